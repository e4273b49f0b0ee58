/**
 * Holds two strings, returned unchanged by getName (first) and getLabel (second).
 */
public class StringPair
{
	private String first, second;
	
	public StringPair(String first, String second) throws Exception
	{
		this.first = first;
		this.second = second;
	}
	public String getName() throws Exception {return first;}
	public String getLabel() throws Exception {return second;}
}
