/*
 * Keeps three colour tables that map upper-cased names to Colors: primary, secondary and tertiary.
 * It also keeps the name lists that are shown and pruned. A fixed default table gives known names
 * their preset colours. loadColours and mergeColours fill the tables from maps of names to decimal
 * RGB strings, and addName gives a new name a default or random colour. getColour and setColour
 * pick a table from three flags on main, and pruneNames syncs allNames and filteredNames with the
 * names on the colour manager's current edges. Every public lookup upper-cases the name first, so
 * case never splits entries.
 */
import java.awt.Color;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class ColourRegistry {
    /**
     * Names seen at least once; membership here decides whether a name's primary colour is still
     * to be set, so primary is set only the first time a name appears.
     */
    private Vector orderedNames;
    public Vector filteredNames;
    public Vector allNames;
    public Hashtable defaultColours;
    public Hashtable primaryColours;
    private Hashtable secondaryColours;
    public Hashtable tertiaryColours;
    public Main main;
    
    public ColourRegistry(Main main) throws Exception {
        
        this.main = main;
        
        orderedNames = new Vector();
        primaryColours = new Hashtable();
        filteredNames = new Vector();
        allNames = new Vector();
        tertiaryColours = new Hashtable();
        secondaryColours = new Hashtable();
        defaultColours = new Hashtable();
        
        // Presets looked up by upper-cased name; a name found here takes this colour in the
        // primary table over any loaded or random one.
        defaultColours.put("TWO HYBRID", new Color(0, 0, 255));
        defaultColours.put("PURIFIED COMPLEX", new Color(255,0,0));
        defaultColours.put("AFFINITY PRECIPITATION", new Color(255,80,215));
        defaultColours.put("SYNTHETIC LETHALITY", new Color(0,255,0));
        defaultColours.put("CHEMICAL LETHALITY", new Color(22, 201, 198));
        defaultColours.put("CHEMICAL RESCUE",new Color(22, 125, 0));
        defaultColours.put("RECONSTITUTED COMPLEX",new Color(190, 125, 0));
        defaultColours.put("BICHEMICAL ASSAY",new Color(182, 216, 63));
        defaultColours.put("DOSAGE RESCUE",new Color(252, 157, 0));
        defaultColours.put("SYNTHETIC RESCUE",new Color(252, 233, 190));
        defaultColours.put("DOSAGE LETHALITY",new Color(0,0,0));
        defaultColours.put("AFFINITY CHROMATOGRAPHY",new Color(63, 167, 200));
        
        defaultColours.put("UNKNOWN",Color.gray);  
    } // end constructor
    
    /**
     * Each value must be a decimal string of a packed int; new Color(int) keeps the low 24 bits as
     * RGB with full opacity, so "255" gives (0, 0, 255). A non-numeric value throws
     * NumberFormatException and stops the loop, leaving earlier keys already applied.
     */
    public void loadColours(Hashtable table) throws Exception {
        Enumeration t = table.keys();
        
        while (t.hasMoreElements()) {
            
            String key = (String) t.nextElement();
            Color c = new Color((Integer.valueOf((String) table.get(key))).intValue());
            String name = key.toUpperCase();
            
            // Primary is set only for a name not seen before, and a preset wins over the loaded
            // value. Secondary and tertiary are overwritten every time, even for known names.
            if (!orderedNames.contains(name)) {
                orderedNames.add(name);
                if (!defaultColours.containsKey(name)) {
                    primaryColours.put(name, c);
                }
                else {
                    Color c1 = (Color) defaultColours.get(name);
                    primaryColours.put(name, c1);
                }
                
            }
            
            secondaryColours.put(name, c);
            tertiaryColours.put(name, c);
        } // end while
        
    } // end loadColours
    
    /**
     * Same parsing and primary rule as loadColours. Secondary is only filled where a name has no
     * entry yet. Tertiary is filled only when missing if keepExisting is true, and overwritten
     * otherwise.
     */
    public void mergeColours(Hashtable table, boolean keepExisting) throws Exception {
        Enumeration t = table.keys();
        
        while (t.hasMoreElements()) {
            
            String key = (String) t.nextElement();
            Color c = new Color((Integer.valueOf((String) table.get(key))).intValue());
            String name = key.toUpperCase();
            
            if (!orderedNames.contains(name)) {
                orderedNames.add(name);
                if (!defaultColours.containsKey(name)) {
                    primaryColours.put(name, c);
                }
                else {
                    Color c1 = (Color) defaultColours.get(name);
                    primaryColours.put(name, c1);
                }
            }
            
            if (!secondaryColours.containsKey(name)) {
                secondaryColours.put(name, c);
            }
            
            if (keepExisting == true) {
                if (!tertiaryColours.containsKey(name)) {
                    tertiaryColours.put(name, c);
                }
            }
            else
                tertiaryColours.put(name, c);
        } // end while
        
    } // end mergeColours
    
    /**
     * Does nothing for a name already seen, so existing colours stay. A new name gets its preset,
     * or else a random colour whose components each fall in 0..199, because 200 * Math.random() is
     * below 200 and the cast truncates.
     */
    public void addName(String name1) throws Exception {
        String name = name1.toUpperCase();
        Color c;
        
        if (!orderedNames.contains(name)) {
            orderedNames.add(name);
            if (defaultColours.containsKey(name)) {
                c = (Color) defaultColours.get(name);
            }
            else
                c = new Color((int) (200 * Math.random()),(int) (200 * Math.random()),
                              (int) (200 * Math.random()));
            
            primaryColours.put(name, c);
            // Primary was just set, so its containsKey check always holds here. Secondary and
            // tertiary copy the primary colour only when they have no entry of their own.
            if (!secondaryColours.containsKey(name) &&
                    primaryColours.containsKey(name)) {
                Color c1 = (Color) primaryColours.get(name);
                secondaryColours.put(name, c1);
            }
            
            
            if (!tertiaryColours.containsKey(name) &&
                    primaryColours.containsKey(name)) {
                Color c1 = (Color) primaryColours.get(name);
                tertiaryColours.put(name, c1);
            }
        } // end outer if
        
    } // end addName
    
    /**
     * Checks the tables in fixed priority: isAutoScroll reads primary, isShowGrid reads secondary,
     * isShowLegend reads tertiary. A flag that is set but whose table lacks the name falls through
     * to the next one; for example, with isAutoScroll and isShowGrid both set and the name only in
     * secondary, the secondary colour is returned.
     */
    public Color getColour(String name1) throws Exception {
        
        String name = name1.toUpperCase();
        Color c;
        
        if (main.isAutoScroll)
            if (primaryColours.containsKey(name)) {
                c = (Color) primaryColours.get(name);
                return c;
            }
            
            
        if (main.isShowGrid)
            if (secondaryColours.containsKey(name)) {
                c = (Color) secondaryColours.get(name);
                return c;
            }
            
        if (main.isShowLegend)
            if (tertiaryColours.containsKey(name)) {
                c = (Color) tertiaryColours.get(name);
                return c;
            }
            
            
        // The fallback is the primary entry for "UNKNOWN", which is present only once that name
        // has been added through addName, loadColours or mergeColours; otherwise this returns
        // null.
        c = (Color) primaryColours.get("UNKNOWN");
        return c;
        
    } // end getColour
    
    /**
     * Returns the live table rather than a copy, so a caller's changes alter what getColour
     * returns.
     */
    public Hashtable getSecondaryColours() throws Exception {
        return secondaryColours;
    } // end getSecondaryColours
    
    
    public Hashtable getPrimaryColours() throws Exception {
        return primaryColours;
    } // end getPrimaryColours
    
    public Hashtable getTertiaryColours() throws Exception {
        return tertiaryColours;
    } // end getTertiaryColours
    
    
    /**
     * Chooses the table with an else chain: primary if isAutoScroll, else secondary if isShowGrid,
     * else tertiary whatever isShowLegend holds. Each branch then asks the graph panel to update
     * visibility.
     */
    public void setColour(Color color, String name1) throws Exception {
        
        String name = name1.toUpperCase();
        
        if (main.isAutoScroll) {
            primaryColours.put(name, color);
            main.graphPanel.updateVisibility();
        }
        
        else if (main.isShowGrid) {
            secondaryColours.put(name, color);
            main.graphPanel.updateVisibility();
        }
        
        else {
            tertiaryColours.put(name, color);
            main.graphPanel.updateVisibility();
        }
        
    } // end setColour
    
    
    /**
     * Every source name on every edge is collected, upper-cased, into currentNames. A name not
     * already in allNames is added there and to filteredNames. Both lists are then cut back to
     * names still in use.
     */
    public void pruneNames() throws Exception {
        
        String name;
        Vector currentNames = new Vector();
        
        for (Enumeration t = main.colourManager.getEdges().elements();
             t.hasMoreElements(); ) {
            
            Enumeration t1;
            for (t1 = ((Link) t.nextElement()).sourceNames.elements();
                 t1.hasMoreElements(); ) {
                
                name = ((String) t1.nextElement()).toUpperCase();
                // A name already in allNames is not re-added to filteredNames, so one removed from
                // filteredNames elsewhere stays out while it remains in allNames.
                if (!allNames.contains(name)) {
                    allNames.add(name);
                    if(!filteredNames.contains(name))
                        filteredNames.add(name);
                }
                
                if (!currentNames.contains(name))
                    currentNames.add(name);
                
            } // end inner for loop
            
        } // end outer for loop
        
        // Walks backwards so removeElementAt does not shift the elements still to be checked.
        for (int i = allNames.size()-1; i >= 0; i--) {
            String a = (String) allNames.get(i);
            if (!currentNames.contains(a))
                allNames.removeElementAt(i);
        }
        
        // a combined name goes as soon as one of its parts is no longer in use
        for (int i = filteredNames.size()-1; i >= 0; i--) {
            String a = (String) filteredNames.get(i);
            
            // Each part is trimmed before the check, so "A && B" is tested as "A" and "B"; with
            // only "A" in use the entry is removed.
            StringTokenizer names = new StringTokenizer(a,"&&");
            while(names.hasMoreElements()) {
                if(!currentNames.contains(((String)names.nextToken()).trim())) {
                    filteredNames.removeElementAt(i);
                    break;
                }
            }
        }
        
    } // end pruneNames
    
    
    
} // end ColourRegistry class
