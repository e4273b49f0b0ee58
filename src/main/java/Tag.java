import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A named tag with a mode, a note, a level, and items stored as one ';'-separated string.
 */
public class Tag{

	// declarations
	public String name, mode, items, note;
	public int level;


	public Tag(String tagName, String tagMode, String tagNote, String tagItems, int tagLevel) throws Exception {
		
		// setting the internal variables for this tag
		name = tagName;
		mode = tagMode;
		items = tagItems;
		level = tagLevel;
		note = tagNote;
	}


	public String getMode() throws Exception {
		
		return mode;
	}

	public String getItems() throws Exception {
		
		return items;
	}


	public String getNote() throws Exception {
		
		return note;

	}

	public int getLevel() throws Exception {
		
		return level;
	}


	
	/**
	 * Merges two item lists. Old items keep their order, and new tokens not already present are
	 * appended. The result has leading and trailing ';'. For example, ";a;b;" merged with "b;c"
	 * gives ";a;b;c;". Duplicates already in the old items are kept.
	 */
	public void mergeItems(String newMode, String newItems) throws Exception {
		
		
		// setting up the vectors. old = items, new = newItems
		Vector oldVector = new Vector();
		Vector newVector = new Vector();

		// StringTokenizer skips empty tokens, so the leading and trailing ';' add no blank items.
		// items must be non-null.
		StringTokenizer oldToke = new StringTokenizer( this.items, ";");
		while( oldToke.hasMoreElements() ){ oldVector.add( oldToke.nextToken() ); }

		StringTokenizer newToke = new StringTokenizer( newItems, ";");
		while( newToke.hasMoreElements() ){ newVector.add( newToke.nextToken() ); }


		// now adding all the unique tokens in the new vector to the oldVector
		int counter = 0;
		int tempNewItemsSize = newVector.size();

		while( counter < tempNewItemsSize ){

			// check to see if the old set contains the new value
			if( !(oldVector.contains((String)newVector.get(counter))) ){
		
				oldVector.add( (String)newVector.get(counter) );
			}
			
			counter++;
		}


		// creating the string for the 'merged' items
		String mergedItems = "";

		counter = 0;
		tempNewItemsSize = oldVector.size();

		while( counter < tempNewItemsSize ){
		
			mergedItems += ";"+(String)oldVector.get(counter);

			counter++;
		}

		// With no tokens on either side the result is just ";".
		mergedItems += ";";



		// now we update this tags items and mode properties
		this.items = mergedItems;
		
		// Both branches assign newMode, so the mode always takes the newer value.
		if( newMode.equals("BOTH") ){ this.mode = newMode; }else{ this.mode = newMode; }
	}
	
	
// end of class
}
