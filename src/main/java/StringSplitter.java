import java.util.Vector;

/**
 * This class takes a string a break it up into a vector of strings delimited
 * by a character.
 */

public class StringSplitter {
 /**public: calls Object(); for construction
 pre: none
 post: none
 @exception Exception    raised if construction fails */
	 public StringSplitter() throws Exception {
	 }//StringSplitter
 /**public: breaks a string into a vector of strings delimited by a character;
 an empty field between two delimiters is stored as "BLANK"
 pre: none
 post: none
 @param s1    the input string
 @param c    the delimiter
 @return splitVector    the vector of strings split from the input string */
	 public static Vector split(String s1, char c) throws Exception {
	 	// Empty input returns an empty vector, so "" gives no fields rather than one empty field.
	 	Vector splitVector = new Vector();
	 	int j = 0;
	 	int k = 0;
	 	if(s1.length() <= 0) {
	 		return splitVector;
	 	}
	 	do {
	 		j = s1.indexOf(c, k);
	 		// The last field is whatever follows the final delimiter, so a trailing delimiter adds
	 		// an empty string: "a," gives "a", "".
	 		if (j == -1) {
	 			splitVector.add(s1.substring(k, s1.length()));
	 		} else if (k == j) {
	 			splitVector.add("BLANK");
	 			k++;
	 		} else {
	 			splitVector.add(s1.substring(k, j));
	 			k = j + 1;
	 		}
	 	} while (j != -1);
	 	return splitVector;
	 }//split

}
