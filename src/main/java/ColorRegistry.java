/*
 * Keeps three parallel tables that map upper-cased names to colours, plus a fixed table of default
 * colours that takes precedence in the display table. loadColors, loadColorsMerged and addName
 * fill the tables; a name's display colour is set only the first time it is seen, while the other
 * two tables follow their own overwrite rules. getColor and setColor pick a table from the owner's
 * isAutoScroll, isShowGrid and isShowLegend flags, checked in that order. pruneNames rebuilds the
 * source and group name lists from the target names of the colour manager's edges.
 */
import java.awt.Color;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class ColorRegistry
{
    public Main owner;
    /**
     * Upper-cased names that already have a display colour; once a name is here, later loads leave
     * its displayColors entry alone.
     */
    public Vector seenNames;

    public Vector groupNames;
    public Vector sourceNames;

    /**
     * Fixed colours keyed by upper-case name; they replace loaded colours in displayColors and are
     * used by addName instead of a random colour.
     */
    public Hashtable defaultColors;

    /**
     * Each of these three tables maps an upper-cased name to a Color; getColor and setColor choose
     * among them by the owner's flags.
     */
    public Hashtable displayColors;
    public Hashtable altColors;
    public Hashtable lastColors;

    public ColorRegistry(Main owner) throws Exception
    {
        this.owner = owner;

        seenNames = new Vector();
        groupNames = new Vector();
        sourceNames = new Vector();

        displayColors = new Hashtable();
        altColors = new Hashtable();
        lastColors = new Hashtable();

        defaultColors = new Hashtable();

        // Keys are written in upper case because every lookup upper-cases the name first.
        defaultColors.put("UETZ ET AL", new Color(  0,  0,255) );
        defaultColors.put("HARNPICHARNCHAI ET AL", new Color(  0,255,  0) );
        defaultColors.put("HO ET AL", new Color(255,  0,  0) );
        defaultColors.put("GAVIN ET AL", new Color(  0,255,255) );
        defaultColors.put("TONG ET AL", new Color(255,255,  0) );
        defaultColors.put("ITO ET AL", new Color(200,200, 90) );
        defaultColors.put("FATICA ET AL", new Color( 90,200, 90) );
        defaultColors.put("BASSLER ET AL", new Color(213, 90,213) );
        defaultColors.put("MIPS", new Color(63,167,200) );
        defaultColors.put("BIND", new Color(  0,  0,  0) );
    }

    public void loadColors(Hashtable colorsIn) throws Exception
    {
        Enumeration enum1;
        String currentName;
        Color newColor;
        Color standardColor;

        enum1 = colorsIn.keys();
        while ( enum1.hasMoreElements() == true )
        {
            currentName = (String)enum1.nextElement();
            // The value must be a decimal integer string; Color(int) takes red from bits 16-23,
            // green from 8-15 and blue from 0-7, so "16711680" gives (255,0,0). A non-numeric
            // value throws and leaves earlier entries of this call already applied.
            newColor = new Color( ( (new Integer( (String)colorsIn.get(currentName) ) ).intValue() ) );
            // Upper-casing happens only after the value is read, because colorsIn must be looked
            // up with its original key.
            currentName = currentName.toUpperCase();

            if ( seenNames.contains(currentName) == false )
            {
                seenNames.add(currentName);

                if ( defaultColors.containsKey(currentName) == false )
                {
                    displayColors.put( currentName, newColor );
                }
                else
                {
                    standardColor = (Color)defaultColors.get(currentName);
                    displayColors.put( currentName, standardColor );
                }
            }

            // Unlike displayColors, both of these tables are overwritten on every load; if two
            // keys differ only in case, which one wins depends on the Hashtable's key order.
            altColors.put( currentName, newColor );
            lastColors.put( currentName, newColor );
        }
    }

    /**
     * Same first-sighting rule for displayColors as loadColors, but altColors keeps any colour it
     * already has, and lastColors keeps its colour only when isForensics is true.
     */
    public void loadColorsMerged(Hashtable colorsIn, boolean isForensics) throws Exception
    {
        Enumeration enum1;
        String currentName;
        Color newColor;
        Color standardColor;

        enum1 = colorsIn.keys();
        while ( enum1.hasMoreElements() == true )
        {
            currentName = (String)enum1.nextElement();
            newColor = new Color( ( (new Integer( (String)colorsIn.get(currentName) ) ).intValue() ) );
            currentName = currentName.toUpperCase();

            if ( seenNames.contains(currentName) == false )
            {
                seenNames.add(currentName);

                if ( defaultColors.containsKey(currentName) == false )
                {
                    displayColors.put( currentName, newColor );
                }
                else
                {
                    standardColor = (Color)defaultColors.get(currentName);
                    displayColors.put( currentName, standardColor );
                }
            }

            if ( altColors.containsKey(currentName) == false )
            {
                altColors.put( currentName, newColor );
            }

            if ( isForensics == true )
            {
                if ( lastColors.containsKey(currentName) == false )
                {
                    lastColors.put( currentName, newColor );
                }
            }
            else
            {
                lastColors.put( currentName, newColor );
            }
        }
    }

    public void addName(String nameIn) throws Exception
    {
        Color newColor;
        Color standardColor;

        nameIn = nameIn.toUpperCase();

        if ( seenNames.contains(nameIn) == false )
        {
            seenNames.add(nameIn);

            if ( defaultColors.containsKey(nameIn) == true )
            {
                standardColor = (Color)defaultColors.get(nameIn);
                newColor = standardColor;
            }
            else
            {
                // Each component is 200 * random() truncated, so it lies in 0..199.
                newColor = new Color( (int)(200 * Math.random()), (int)(200 * Math.random()), (int)(200 * Math.random()) );
            }

            displayColors.put( nameIn, newColor );

            // A new name inherits its display colour in these two tables only when no earlier load
            // already gave it one there.
            if ( altColors.containsKey(nameIn) == false )
            {
                if ( displayColors.containsKey(nameIn) == true )
                {
                    newColor = (Color)displayColors.get(nameIn);
                    altColors.put( nameIn, newColor );
                }
            }

            if ( lastColors.containsKey(nameIn) == false )
            {
                if ( displayColors.containsKey(nameIn) == true )
                {
                    newColor = (Color)displayColors.get(nameIn);
                    lastColors.put( nameIn, newColor );
                }
            }
        }
    }

    /**
     * A flag that is set but whose table lacks the name falls through to the next check; for
     * example, with isAutoScroll true, isShowGrid false and the name present only in altColors,
     * the result is GRAY.
     */
    public Color getColor(String nameIn) throws Exception
    {
        Color currentColor;

        nameIn = nameIn.toUpperCase();

        if ( owner.isAutoScroll == true )
        {
            if ( displayColors.containsKey(nameIn) == true )
            {
                currentColor = (Color)displayColors.get(nameIn);
                return currentColor;
            }
        }

        if ( owner.isShowGrid == true )
        {
            if ( altColors.containsKey(nameIn) == true )
            {
                currentColor = (Color)altColors.get(nameIn);
                return currentColor;
            }
        }

        if ( owner.isShowLegend == true )
        {
            if ( lastColors.containsKey(nameIn) == true )
            {
                currentColor = (Color)lastColors.get(nameIn);
                return currentColor;
            }
        }

        return Color.GRAY;
    }

    /**
     * Writes to exactly one table, chosen with the same precedence as getColor, except that
     * lastColors is written whenever the first two flags are false, whatever isShowLegend holds;
     * the graph panel then refreshes visibility.
     */
    public void setColor(String nameIn, Color colorIn) throws Exception
    {
        nameIn = nameIn.toUpperCase();

        if ( owner.isAutoScroll == true )
        {
            displayColors.put( nameIn, colorIn );
            owner.graphPanel.updateVisibility();
        }
        else if ( owner.isShowGrid == true )
        {
            altColors.put( nameIn, colorIn );
            owner.graphPanel.updateVisibility();
        }
        else
        {
            lastColors.put( nameIn, colorIn );
            owner.graphPanel.updateVisibility();
        }
    }

    /**
     * These getters hand out the registry's own tables, so changes made through them change the
     * registry.
     */
    public Hashtable getAltColors() throws Exception
    {
        return altColors;
    }

    public Hashtable getDisplayColors() throws Exception
    {
        return displayColors;
    }

    public Hashtable getLastColors() throws Exception
    {
        return lastColors;
    }


    public void pruneNames() throws Exception
    {
        Enumeration enum1;
        Enumeration enum2;
        Link link;
        String currentName;
        Vector allNames;
        StringTokenizer tok;

        allNames = new Vector();

        // Collects every upper-cased target name of every edge into allNames; a name seen for the
        // first time is added to sourceNames and groupNames.
        enum1 = owner.colourManager.getEdges().elements();
        while ( enum1.hasMoreElements() == true )
        {
            link = (Link)enum1.nextElement();

            enum2 = link.targetNames.elements();
            while ( enum2.hasMoreElements() == true )
            {
                currentName = ((String)enum2.nextElement()).toUpperCase();

                if ( sourceNames.contains(currentName) == false )
                {
                    sourceNames.add(currentName);
                    if ( groupNames.contains(currentName) == false ) { groupNames.add(currentName); }
                }

                if ( allNames.contains(currentName) == false )
                {
                    allNames.add(currentName);
                }
            }
        }

        // Walks backwards so that removing an element does not shift the indexes still to be
        // visited.
        for ( int i = sourceNames.size() - 1 ; i >= 0 ; i-- )
        {
            if ( allNames.contains( sourceNames.get(i) ) == false )
            {
                sourceNames.removeElementAt(i);
            }
        }

        // A group name joins member names with "&&"; drop the group once any member is gone.
        for ( int i = groupNames.size() - 1 ; i >= 0 ; i-- )
        {
            currentName = (String)groupNames.get(i);

            // StringTokenizer treats each character of "&&" as a delimiter, so a single "&" also
            // splits; a name with no "&" yields itself as the only token, and one made only of
            // delimiters yields none and is kept.
            tok = new StringTokenizer( currentName, "&&" );
            while ( tok.hasMoreElements() == true )
            {
                if ( allNames.contains( tok.nextToken().trim() ) == false )
                {
                    groupNames.removeElementAt(i);
                    // Stops after the removal, because index i no longer refers to this group.
                    break;
                }
            }
        }
    }

}// End of the ColorRegistry class...
