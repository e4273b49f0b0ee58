import java.util.Hashtable;
import java.util.Vector;

/**
 * One owner (source) of an edge for one experimental system. Its interaction details are kept as
 * Tags under the upper-cased owner name: the bait in name, the direction in mode, the owner in
 * note, the pubmed ids in items and the interaction id in level.
 */
public class DatabaseMap {

	public String targetName;
	public Hashtable details;

	public DatabaseMap(String bait, String direction, String owner, String pubmed, int id) throws Exception {
		targetName = owner;
		details = new Hashtable();
		Vector tags = new Vector();
		tags.add(new Tag(bait, direction, owner, pubmed, id));
		// The key is upper-cased, so update must upper-case targetName to find it.
		details.put(owner.toUpperCase(), tags);
	}

	// a further row for the same owner: its direction and pubmed ids are merged into the Tag
	public void update(String direction, String pubmed) throws Exception {
		// Only the first Tag is merged into; the constructor stores exactly one.
		Tag tag = (Tag) ((Vector) details.get(targetName.toUpperCase())).get(0);
		tag.mergeItems(direction, pubmed);
	}
}
