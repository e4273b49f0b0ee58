/**
 * Holds one source's attributes, set once by the constructor with no setters, and read through
 * getters that each just return a field although they declare Exception. Some arguments are stored
 * under other names: color is kept as code and read by getCode, taxID is kept as tag and read by
 * getTag, and alternateID is kept as keyword and read by getKeyword. Note that symbol comes before
 * alternateID in the argument order.
 */
public class SourceInfo
{
 public SourceInfo(int index, String sourceName, String group, String description, String colour, String color, String link, String taxID, String symbol, String alternateID) throws Exception {
    this.index = index;
    this.name = sourceName;
    this.description = description;
    this.group = group;
    this.colour = colour;
    this.code = color;
    this.link=link;
    this.tag = taxID;
    this.keyword = alternateID;
    this.symbol = symbol;
 }


 public int getIndex() throws Exception 
 {
 return index;
 }

 public String getKeyword() throws Exception 
 {
 return keyword;
 }
 public String getSymbol() throws Exception 
 {
 return symbol;
 }
 public String getName() throws Exception 
 {
  return name;
 }

     public String getDescription() throws Exception 
 {
  return description;
 }

  public String getGroup() throws Exception 
 {
  return group;
 }

public String getColour() throws Exception 
 {
  return colour;
 }
 public String getCode() throws Exception 
 {
  return code;
 }

 public String getLink() throws Exception 
 {
  return link;
 }
 public String getTag() throws Exception 
 {
  return tag;
 }

 private int index;
 private String name;
 private String description;
 private String group;
 private String colour;
 private String code;
 private String link;
 private String tag;
 private String keyword;
 private String symbol;
 }
