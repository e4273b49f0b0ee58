import java.awt.Color;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class R{
  /**
   * goColors is read by isKnownTerm, so only the ids listed here, plus "UNKNOWN", count as known.
   */
  public Hashtable goColors;
  public Hashtable goNames;
  /**
   * Reverse of goNames; both tables must be kept in step when an entry is added.
   */
  public Hashtable nameToGo;
  public Vector termList;
  public Vector selectedTerms;
  public Vector allTerms;
  public Hashtable overviewColors;
  public Hashtable processColors;
  public Hashtable componentColors;
  public Main main;

  public R(Main main)
    throws Exception{
    this.main=main;
    selectedTerms = new Vector();
    allTerms = new Vector();
    termList=new Vector();

    //List of colors
    overviewColors = new Hashtable();
    processColors = new Hashtable();
    componentColors = new Hashtable();
    
    goColors = new Hashtable();
    goColors.put("GO:0006914",new Color(255,0,0));
    goColors.put("GO:0007114",new Color(255,255,0));
    goColors.put("GO:0005975",new Color(255,0,255));
    goColors.put("GO:0007049", new Color(0,255,0));
    goColors.put("GO:0008151",new Color(160,255,150));
    goColors.put("GO:0016043",new Color(160,0,160));
    goColors.put("GO:0007148",new Color(255,80,215));
    goColors.put("GO:0006259",new Color(255,182,125));
    goColors.put("GO:0006974",new Color(251,201,197));
    goColors.put("GO:0006281",new Color(251,201,125));
    goColors.put("GO:0006310",new Color(193,201,125));
    goColors.put("GO:0006260",new Color(190,160,168));
    goColors.put("GO:0008152",new Color(0,0,255));
    goColors.put("GO:0007618", new Color(22,201,198));
    goColors.put("GO:0007046", new Color(22,125,0));
    goColors.put("GO:0006468",new Color(190,125,0));
    goColors.put("GO:0006470",new Color(252,157,190));
    goColors.put("GO:0006412",new Color(252,157,0));
    goColors.put("GO:0030163",new Color(252,233,190));
    goColors.put("GO:0006411",new Color(0,0,0));
    goColors.put("GO:0015031",new Color(252,0,190));
    goColors.put("GO:0006403",new Color(190,0,0));
    goColors.put("GO:0006396",new Color(190,190,0));
    goColors.put("GO:0007165",new Color(198,214,255));
    goColors.put("GO:0030435",new Color(198,255,255));
    goColors.put("GO:0006950", new Color(255,203,179));
    goColors.put("GO:0006350", new Color(98,214,220));
    goColors.put("GO:0006810", new Color(98,0,220));
    goColors.put("GO:0007322", new Color(36,36,220));
    // "UNKNOWN" is the fallback key for ids with no color of their own, and colorFor relies on it
    // being in every color map.
    goColors.put("UNKNOWN",new Color(125,125,125));
    
    goNames=new Hashtable();
    goNames.put("GO:0006914","Autophagy");
    goNames.put("GO:0007114","Budding");
    goNames.put("GO:0005975","Carbohydrate Metabolism");
    goNames.put("GO:0007049","Cell Cycle");
    goNames.put("GO:0008151","Cell Growth and/or maintenance");
    goNames.put("GO:0016043","Cell Organization and Biogenesis");
    goNames.put("GO:0007148","Cell Shape and cell size control");
    goNames.put("GO:0006259","DNA metabolism");
    goNames.put("GO:0006974","DNA Damage Response");
    goNames.put("GO:0006281","DNA Repair");
    goNames.put("GO:0006310","DNA recombination");
    goNames.put("GO:0006260","DNA Replication");
    goNames.put("GO:0008152","Metabolism");
    goNames.put("GO:0007618","Mating");
    goNames.put("GO:0007046","Ribosome Biogenesis");
    goNames.put("GO:0006468","Protein amino acid phosphorylation");
    goNames.put("GO:0006470","Protein amino acid dephosphorylation");
    goNames.put("GO:0006412","Protein biosynthesis");
    goNames.put("GO:0030163","Protein Degradation");
    goNames.put("GO:0006411","Protein metabolism and modification");
    goNames.put("GO:0015031","Protein transport");
    goNames.put("GO:0006403","RNA Localization");
    goNames.put("GO:0006396","RNA processing");
    goNames.put("GO:0007165","Signal transduction");
    goNames.put("GO:0030435","Sporulation");
    goNames.put("GO:0006950","Stress Response");
    goNames.put("GO:0006350","Transcription");
    goNames.put("GO:0006810","Transport");
    goNames.put("GO:0007322","Mating (sensu Saccharomyces)");
    goNames.put("UNKNOWN", "UNKNOWN");

    //Reverse Lookup
    nameToGo = new Hashtable();
    nameToGo.put("Autophagy","GO:0006914");
    nameToGo.put("Budding","GO:0007114");
    nameToGo.put("Carbohydrate Metabolism","GO:0005975");
    nameToGo.put("Cell Cycle","GO:0007049");
    nameToGo.put("Cell Growth and/or maintenance","GO:0008151");
    nameToGo.put("Cell Organization and Biogenesis","GO:0016043");
    nameToGo.put("Cell Shape and cell size control","GO:0007148");
    nameToGo.put("DNA metabolism","GO:0006259");
    nameToGo.put("DNA Damage Response","GO:0006974");
    nameToGo.put("DNA Repair","GO:0006281");
    nameToGo.put("DNA recombination","GO:0006310");
    nameToGo.put("DNA Replication","GO:0006260");
    nameToGo.put("Metabolism","GO:0008152");
    nameToGo.put("Mating","GO:0007618");
    nameToGo.put("Ribosome Biogenesis","GO:0007046");
    nameToGo.put("Protein amino acid phosphorylation","GO:0006468");
    nameToGo.put("Protein amino acid dephosphorylation","GO:0006470");
    nameToGo.put("Protein biosynthesis","GO:0006412");
    nameToGo.put("Protein Degradation","GO:0030163");
    nameToGo.put("Protein metabolism and modification","GO:0006411");
    nameToGo.put("Protein transport","GO:0015031");
    nameToGo.put("RNA Localization","GO:0006403");
    nameToGo.put("RNA processing","GO:0006396");
    nameToGo.put("Signal transduction","GO:0007165");
    nameToGo.put("Sporulation","GO:0030435");
    nameToGo.put("Stress Response","GO:0006950");
    nameToGo.put("Transcription","GO:0006350");
    nameToGo.put("Transport","GO:0006810");
    nameToGo.put("Mating (sensu Saccharomyces)","GO:0007322");
    nameToGo.put("UNKNOWN","UNKNOWN");

    //default for overview map
    overviewColors.put("GO:0006914",new Color(255,0,0));
    overviewColors.put("GO:0007114",new Color(255,255,0));
    overviewColors.put("GO:0005975",new Color(255,0,255));
    overviewColors.put("GO:0007049", new Color(0,255,0));
    overviewColors.put("GO:0008151",new Color(160,255,150));
    overviewColors.put("GO:0016043",new Color(160,0,160));
    overviewColors.put("GO:0007148",new Color(255,80,215));
    overviewColors.put("GO:0006259",new Color(255,182,125));
    overviewColors.put("GO:0006974",new Color(251,201,197));
    overviewColors.put("GO:0006281",new Color(251,201,125));
    overviewColors.put("GO:0006310",new Color(193,201,125));
    overviewColors.put("GO:0006260",new Color(190,160,168));
    overviewColors.put("GO:0008152",new Color(0,0,255));
    overviewColors.put("GO:0007618", new Color(22,201,198));
    overviewColors.put("GO:0007046", new Color(22,125,0));
    overviewColors.put("GO:0006468",new Color(190,125,0));
    overviewColors.put("GO:0006470",new Color(252,157,190));
    overviewColors.put("GO:0006412",new Color(252,157,0));
    overviewColors.put("GO:0030163",new Color(252,233,190));
    overviewColors.put("GO:0030435",new Color(198,255,255));
    overviewColors.put("GO:0006411",new Color(0,0,0));
    overviewColors.put("GO:0015031",new Color(252,0,190));
    overviewColors.put("GO:0006403",new Color(190,0,0));
    overviewColors.put("GO:0006396",new Color(190,190,0));
    overviewColors.put("GO:0007165",new Color(198,214,255));
    overviewColors.put("GO:0006950", new Color(255,203,179));
    overviewColors.put("GO:0006350", new Color(98,214,220));
    overviewColors.put("GO:0006810", new Color(98,0,220));
    overviewColors.put("GO:0007322", new Color(36,36,220));
    overviewColors.put("UNKNOWN",new Color(125,125,125));

    //default for process map (currently same as overview)
    processColors.put("GO:0006914",new Color(255,0,0));
    processColors.put("GO:0007114",new Color(255,255,0));
    processColors.put("GO:0005975",new Color(255,0,255));
    processColors.put("GO:0007049", new Color(0,255,0));
    processColors.put("GO:0008151",new Color(160,255,150));
    processColors.put("GO:0016043",new Color(160,0,160));
    processColors.put("GO:0007148",new Color(255,80,215));
    processColors.put("GO:0006259",new Color(255,182,125));
    processColors.put("GO:0006974",new Color(251,201,197));
    processColors.put("GO:0006281",new Color(251,201,125));
    processColors.put("GO:0006310",new Color(193,201,125));
    processColors.put("GO:0006260",new Color(190,160,168));
    processColors.put("GO:0008152",new Color(0,0,255));
    processColors.put("GO:0007618", new Color(22,201,198));
    processColors.put("GO:0007046", new Color(22,125,0));
    processColors.put("GO:0006468",new Color(190,125,0));
    processColors.put("GO:0006470",new Color(252,157,190));
    processColors.put("GO:0006412",new Color(252,157,0));
    processColors.put("GO:0030163",new Color(252,233,190));
    processColors.put("GO:0030435",new Color(198,255,255));
    processColors.put("GO:0006411",new Color(0,0,0));
    processColors.put("GO:0015031",new Color(252,0,190));
    processColors.put("GO:0006403",new Color(190,0,0));
    processColors.put("GO:0006396",new Color(190,190,0));
    processColors.put("GO:0007165",new Color(198,214,255));
    processColors.put("GO:0006950", new Color(255,203,179));
    processColors.put("GO:0006350", new Color(98,214,220));
    processColors.put("GO:0006810", new Color(98,0,220));
    processColors.put("GO:0007322", new Color(36,36,220));
    processColors.put("UNKNOWN",new Color(125,125,125));

    //default for component map (currently same as overview)
    componentColors.put("GO:0006914",new Color(255,0,0));
    componentColors.put("GO:0007114",new Color(255,255,0));
    componentColors.put("GO:0005975",new Color(255,0,255));
    componentColors.put("GO:0007049", new Color(0,255,0));
    componentColors.put("GO:0008151",new Color(160,255,150));
    componentColors.put("GO:0016043",new Color(160,0,160));
    componentColors.put("GO:0007148",new Color(255,80,215));
    componentColors.put("GO:0006259",new Color(255,182,125));
    componentColors.put("GO:0006974",new Color(251,201,197));
    componentColors.put("GO:0006281",new Color(251,201,125));
    componentColors.put("GO:0006310",new Color(193,201,125));
    componentColors.put("GO:0006260",new Color(190,160,168));
    componentColors.put("GO:0008152",new Color(0,0,255));
    componentColors.put("GO:0007618", new Color(22,201,198));
    componentColors.put("GO:0007046", new Color(22,125,0));
    componentColors.put("GO:0006468",new Color(190,125,0));
    componentColors.put("GO:0006470",new Color(252,157,190));
    componentColors.put("GO:0006412",new Color(252,157,0));
    componentColors.put("GO:0030163",new Color(252,233,190));
    componentColors.put("GO:0030435",new Color(198,255,255));
    componentColors.put("GO:0006411",new Color(0,0,0));
    componentColors.put("GO:0015031",new Color(252,0,190));
    componentColors.put("GO:0006403",new Color(190,0,0));
    componentColors.put("GO:0006396",new Color(190,190,0));
    componentColors.put("GO:0007165",new Color(198,214,255));
    componentColors.put("GO:0006950", new Color(255,203,179));
    componentColors.put("GO:0006350", new Color(98,214,220));
    componentColors.put("GO:0006810", new Color(98,0,220));
    componentColors.put("GO:0007322", new Color(36,36,220));
    componentColors.put("UNKNOWN",new Color(125,125,125));
  }

  public void loadColors(Hashtable colors)
    throws Exception{
    Enumeration keys = colors.keys();

    while(keys.hasMoreElements()){
      String key = (String)keys.nextElement();
      String value = (String)colors.get(key);
      // Each value must be a decimal integer string holding a packed RGB value; new Color(int)
      // ignores the top byte, so "16711680" gives red (255,0,0). A non-numeric value throws
      // NumberFormatException partway through, leaving earlier keys already applied.
      int cVal = new Integer(value).intValue();
      Color newColor = new Color(cVal);
      
      // Loaded colors go to the process and component maps only; overviewColors keeps its
      // defaults.
      processColors.put(key,newColor);
      componentColors.put(key,newColor);
    }
  }
  
  public void loadColorsExcept(Hashtable colors, boolean isOverviewMode)
    throws Exception{
    Enumeration keys = colors.keys();

    while(keys.hasMoreElements()){
      String key = (String)keys.nextElement();
      String value = (String)colors.get(key);
      int cVal = new Integer(value).intValue();
      Color newColor = new Color(cVal);
      
      // In overview mode nothing is stored, but every value is still parsed, so a bad value still
      // throws. Otherwise only componentColors changes.
      if(!isOverviewMode){
	componentColors.put(key,newColor);
      }
    }
  }

  public String goNamesOf(String id)
    throws Exception{
    String returner="";
    // StringTokenizer treats "&&" as a set of delimiter characters, so any run of '&' splits, and
    // empty pieces are skipped. For example "GO:0006914 && GO:0007049" yields "Autophagy && Cell
    // Cycle".
    StringTokenizer st = new StringTokenizer(id,"&&");
    while(st.hasMoreElements()){
      String go = st.nextToken().trim();
      // Ids with no entry in goNames are left out; the result is "UNKNOWN" only when no part
      // matched.
      if(goNames.containsKey(go)){
	String cluster = "";
	String goName = (String)goNames.get(go);
	if(returner.equals(""))
	  returner=goName;
	else
	  returner=returner+" && "+goName;
      }
    }
    if(returner.equals(""))
      returner="UNKNOWN";
    return returner;
  }


  /**
   * Checks goColors, not the per-mode maps, so ids added through setColor or loadColors still
   * count as unknown.
   */
  public boolean isKnownTerm(String id)
    throws Exception{
    if(goColors.containsKey(id))
      return true;
    return false;
  }

  public Color colorFor(String id)
    throws Exception{
    // Modes are checked in order overview, process, component, so the first true flag wins. Any id
    // missing from the active map gets that map's "UNKNOWN" color, which exists in all three maps
    // unless it is overwritten or removed.
    if(main.isAutoScroll==true){
      if(overviewColors.containsKey(id))
	return (Color)overviewColors.get(id);
      else
	return (Color)overviewColors.get("UNKNOWN");
    }
    else if(main.isShowGrid){
      if(processColors.containsKey(id))
	return (Color)processColors.get(id);
      else
	return (Color)processColors.get("UNKNOWN");
    }
    else if(main.isShowLegend){
      if(componentColors.containsKey(id))
        return (Color)componentColors.get(id);
      else
	return (Color)componentColors.get("UNKNOWN");
    }
    else
      return (Color)overviewColors.get("UNKNOWN");
  }

  public void setColor(Color newColor, String id)
    throws Exception{
    if(main.isAutoScroll){
      overviewColors.put(id,newColor);
      main.graphPanel.redraw();
    }
    else if(main.isShowGrid){
      processColors.put(id,newColor);
      main.graphPanel.redraw();
    }
    else{
      componentColors.put(id,newColor);
      main.graphPanel.redraw();
    }
  }

  /**
   * These getters return the live tables, so callers that change them change what colorFor
   * returns.
   */
  public Hashtable getProcessColors()
    throws Exception{
    return processColors;
  }

  public Hashtable getOverviewColors()
    throws Exception{
    return overviewColors;
  }
  
  public Hashtable getComponentColors()
    throws Exception{
    return componentColors;
  }

  /**
   * Merges the tokens of every current pie slice into allTerms and selectedTerms, then drops terms
   * that no slice uses any more. Terms that are new to allTerms are selected by default, while
   * terms already known keep their current selection state.
   */
  public void buildTermLists()
    throws Exception{
    Vector usedTerms = new Vector();
    Vector slices = new Vector(main.colourManager.getNodes().values());
    Enumeration e = slices.elements();
    while(e.hasMoreElements()){
      PieSlice pie = (PieSlice)e.nextElement();
      Vector tokens = pie.getTokens();
      for(int i=0;i<tokens.size();i++){
	if(!allTerms.contains(((String)tokens.get(i)))){
	  allTerms.add((String)tokens.get(i));
	  if(!selectedTerms.contains(((String)tokens.get(i))))
	    selectedTerms.add((String)tokens.get(i));
	}
	if(!usedTerms.contains((String)tokens.get(i)))
	  usedTerms.add((String)tokens.get(i));
      }
      // A slice with no tokens counts as the term "UNKNOWN".
      if(tokens.size()==0){
	if(!allTerms.contains("UNKNOWN")){
	  allTerms.add("UNKNOWN");
	  if(!selectedTerms.contains("UNKNOWN"))
	    selectedTerms.add("UNKNOWN");
	}
	if(!usedTerms.contains("UNKNOWN"))
	  usedTerms.add("UNKNOWN");
      }
    }

    // Walking backwards keeps the indices still to be visited valid while elements are removed.
    for(int i=allTerms.size()-1;i>=0;i--){
      if(!usedTerms.contains(allTerms.get(i)))
	allTerms.removeElementAt(i);
    }
    for(int i=selectedTerms.size()-1;i>=0;i--){
      String sel=(String)selectedTerms.get(i);
      StringTokenizer st = new StringTokenizer(sel,"&&");
      while(st.hasMoreElements()){
	String token = st.nextToken().trim();
	// A selection joined with "&&" is dropped once any part is unused; after removal the loop
	// stops tokenizing that string, so each selection is removed at most once.
	if(!usedTerms.contains(token)){
	  selectedTerms.removeElementAt(i);
	  break;
	}
      }
    }
  }
}
