/*
 * Draws one graph edge between two nodes, which are looked up by id in owner.colourManager.nodes
 * as PieSlice objects, and records the data behind that edge. The constructor and addEntry store
 * each source/target pair as a DatabaseMap under the upper-cased source name. selectByMode then
 * chooses which cluster names are active and sets directionMode from the Tag modes of the matching
 * entries. draw paints a line, or an arc when both ends are the same node, either in one colour or
 * as one coloured segment per active name, and calls fillArrowHead. fillArrowHead goes through
 * buildArrowHead, computeArrowPoints and setArrowPoint, which all write into the shared
 * polyX/polyY arrays. draw also stores segment and loopArc, and hitTest reads them, so hit results
 * reflect the most recent draw.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class Link
{
    /**
     * Recomputed at the start of every draw as lineWidth * scale; for example lineWidth 2 and
     * scale 3 give a length of 6, a width of 6 and a half-width of 3.
     */
    public double arrowLength;
    public double arrowWidth;
    public double arrowHalfWidth;
    /**
     * Scratch triangle for the current arrowhead, with index 0 as the tip. Each buildArrowHead
     * call overwrites it, so fillPolygon must follow each build before the next one.
     */
    public int[] polyX = new int[3];
    public int[] polyY = new int[3];

    /**
     * Rebuilt by selectByMode. Its size sets how many coloured segments or arc slices draw
     * produces.
     */
    public Vector activeNames; //holds strings of entries plotted on this link

    /**
     * Keys into owner.colourManager.nodes; draw and hitTest treat equal end nodes as a self-loop.
     */
    public int fromId, toId;
    private double weight;
    private Color color;

    public int edgeId;
    /**
     * addEntry only adds a name not already present, so entries here are upper-cased and unique;
     * each one also keys entriesByName.
     */
    public Vector sourceNames; //holds strings of all children on this link
    public Vector targetNames; //holds strings of all parents on this link
    /**
     * Keys are upper-cased source names. Each value is a Vector of DatabaseMap, one per distinct
     * target name.
     */
    public Hashtable entriesByName;	//Stores reference to a DatabaseMap vector for each source

    /**
     * Unzoomed width; zoom is applied only when the strokes are built.
     */
    private float lineWidth;
    private float baseWidth;

    /**
     * scale is baseScale times zoom (or times the factor given to setScale), and baseScale keeps
     * the unzoomed value so both can be recomputed.
     */
    private double scale;
    private double baseScale;
    private Color lineColor;
    /**
     * thickStroke draws the edge itself, selectedStroke draws the wider highlight underneath it,
     * and thinStroke (width 1) is restored after each stroke change.
     */
    private BasicStroke thickStroke;
    private BasicStroke thinStroke;
    private BasicStroke selectedStroke;
    private int highlightPadding = 5;
    /**
     * Shared by every Link; draw switches to orange when the background colour matches it, so the
     * highlight stays visible.
     */
    public static Color highlightColor = Color.cyan;
    private double hitMargin = 5.0;
    /**
     * Equals lineWidth + hitMargin; for example lineWidth 3 gives a clickable band 8 pixels wide
     * in buildHitPolygon.
     */
    private double hitWidth;
    /**
     * Centre-to-centre line saved by draw, before any arrow trimming, and used by buildHitPolygon.
     */
    private Line2D.Double segment;
    /**
     * Only assigned in draw, so a self-loop needs at least one draw before hitTest can test it.
     */
    private Arc2D.Double loopArc;

    private boolean highlighted;
    private boolean visible;
    private boolean enabled;
    private int depth;

    private Main owner;

    /**
     * "AB" gives one arrowhead at the target end. Any other value, and selectByMode only ever sets
     * "BOTH", takes the two-ended path in draw and fillArrowHead.
     */
    public String directionMode = "AB";//stores flow mode for lines.

    /**
     * importance is taken as the source name and text as the target name. Both are trimmed and
     * upper-cased for lookups, while the DatabaseMap gets the trimmed target text as given.
     */
    public Link(Main owner, int fromId, int toId, Color color, double weight, String importance, String text, String evidence, int depth, double lineWidth, int edgeId, String source, String conf, Color lineColor, double scale) throws Exception
    {
        this.owner = owner;
        this.edgeId = edgeId;
        this.fromId = fromId;
        this.toId = toId;
        this.weight = weight;
        this.color = color;

        this.lineColor = lineColor;
        // The zoom is applied now while baseScale keeps the raw value; for example scale 2 at zoom
        // 1.5 stores 3.0 here and 2 as the base.
        this.scale = scale * (float)owner.graphPanel.zoom; //for dynamic resizing
        this.baseScale = scale; //for dynamic resizing

        String targetString=text.trim();
        String sourceString=importance.trim();

//fill names
        sourceNames=new Vector();
        sourceNames.add(sourceString.toUpperCase());
        targetNames=new Vector();
        targetNames.add(targetString.toUpperCase());
        entriesByName=new Hashtable();//there is a vector of DatabaseMap objects for each source name
        entriesByName.put(sourceString.toUpperCase(),new Vector());
        ((Vector)entriesByName.get(sourceString.toUpperCase())).add(new DatabaseMap(conf,source,targetString,evidence, depth));

        activeNames=new Vector();
        this.depth=depth;
        this.lineWidth =(float)lineWidth;
        baseWidth = (float)1.0;
        // Here the highlight stroke uses the unzoomed lineWidth plus zoomed padding; for example
        // lineWidth 2 at zoom 2 gives thickStroke 4 and selectedStroke 2 + 10 = 12.
        float stroke = this.lineWidth * (float)owner.graphPanel.zoom;
        float pad = (float)highlightPadding * (float)owner.graphPanel.zoom;
        thickStroke = new BasicStroke(stroke);
        selectedStroke = new BasicStroke((float)(this.lineWidth + pad));
        thinStroke = new BasicStroke(baseWidth);
        hitWidth = (double)(this.lineWidth + hitMargin);
        visible=true;
        enabled=true;
        highlighted=false;
        // Starts as a zero-length line at the origin, so buildHitPolygon gives a zero-area polygon
        // until draw sets the real endpoints.
        segment = new Line2D.Double(0.0,0.0,0.0,0.0);
    }

    public Color getLineColor() throws Exception
    {
        return this.lineColor;
    }

    public double getScale() throws Exception
    {
        return this.scale;
    }

    public float getLineWidth() throws Exception
    {
        return this.lineWidth;
    }

    /**
     * A normal edge is hit when the point lies in the band of width hitWidth around segment; a
     * self-loop is tested against the arc last built by draw.
     */
    public boolean hitTest(int x, int y)throws Exception{
        if(fromId != toId){
            Polygon p = buildHitPolygon();
            if (p.contains(x,y)){
                return true;
            }
        }else{
            if(loopArc.contains(x,y)){
                return true;
            }
        }
        return false;
    }
    public int getEdgeId() throws Exception{
        return edgeId;
    }

    /**
     * Builds a four-corner band of width hitWidth around segment. Horizontal and vertical lines
     * get special cases because the general branch works from a slope.
     */
    private Polygon buildHitPolygon()throws Exception{
        Polygon p = new Polygon();
        double x1, x2;
        double y1, y2;
        double m, theta;
        double fx, fy;
        double gx, gy;

        x1 = segment.getX1(); x2 = segment.getX2();
        y1 = segment.getY1(); y2 = segment.getY2();

        // A vertical line gets an infinite slope instead of dividing by zero; a zero-length
        // segment also lands here.
        if(x1!=x2)  m=(y2-y1)/(x2-x1);
        else        m=Double.POSITIVE_INFINITY;

        //Case of a horizontal line; adjust in y dimension
        if(m==0){
            // The band runs from y - hitWidth up to the line and is then moved down by
            // (int)hitWidth/2, which casts before dividing; for example hitWidth 7.0 gives a band
            // from y-4 to y+3.
            p.addPoint((int)x1, (int)(y1-hitWidth));
            p.addPoint((int)x1, (int)y1);
            p.addPoint((int)x2, (int)y2);
            p.addPoint((int)x2, (int)(y2-hitWidth));
            p.translate(0, (int)hitWidth/2);
        }else if(m==Double.POSITIVE_INFINITY){
            p.addPoint((int)(x1-hitWidth), (int)y1);
            p.addPoint((int)x1, (int)y1);
            p.addPoint((int)x2, (int)y2);
            p.addPoint((int)(x2-hitWidth), (int)y2);
            p.translate((int)hitWidth/2, 0);
        }else{
            // fx works out to cos(theta)*hitWidth/2 and fy to sin(theta)*hitWidth/2. Swapping them
            // into gx and gy offsets each corner by (-sin, +cos) or (+sin, -cos) times the
            // half-width.
            theta = Math.atan(m);

            // The right angle is passed to sin and cos in radians, so the offset is
            // perpendicular to the line.
            fx = Math.sin(Math.PI/2-theta)*(hitWidth/2.0);
            fy = Math.cos(Math.PI/2-theta)*(hitWidth/2.0);

            gx = fy;
            gy = fx;

            // Example: slope 1 and hitWidth 8 give an offset of about 2.83, so the corners start
            // at (x1-2.83, y1+2.83) and (x1+2.83, y1-2.83) and are truncated to int.
            p.addPoint((int)(x1-gx), (int)(y1+gy));
            p.addPoint((int)(x1+gx), (int)(y1-gy));
            p.addPoint((int)(x2+gx), (int)(y2-gy));
            p.addPoint((int)(x2-gx), (int)(y2+gy));
        }
        return p;
    }

    /**
     * draw only paints an edge that is both visible and enabled; this method reports the same
     * condition.
     */
    public boolean isActive()throws Exception{
        if ((visible)&&(enabled)){
            return true;
        }
        return false;

    }
    public void setVisible(boolean show)throws Exception{
        visible=show;
    }
    public void setEnabled(boolean enable)throws Exception{
        enabled=enable;
    }
    public boolean isEnabled()throws Exception{
        return enabled;
    }
    public void highlight()throws Exception{
        highlighted=true;
    }
    public void unhighlight()throws Exception{
        highlighted=false;
    }
    public boolean isHighlighted()throws Exception{
        return highlighted;
    }

    /**
     * Shows the edge when both end nodes have at least one selected name. Otherwise the edge shows
     * only if "UNKNOWN" is among the annotation filter's selected terms. enabled is left alone.
     */
    public void updateVisibility()throws Exception{
        PieSlice temp1 = (PieSlice)owner.colourManager.nodes.get(new Integer(fromId));
        PieSlice temp2 = (PieSlice)owner.colourManager.nodes.get(new Integer(toId));

        if ((temp1.selectedNames.size()!=0)&&
                (temp2.selectedNames.size()!=0)){
            visible=true;
        }else{//otherwise visible only if the UNKNOWN type is selected
            if(!(owner.colourManager.annotationFilter.selectedTerms.contains("UNKNOWN"))){
                visible=false;
            }
            else
            {
                visible=true;
            }
        }
    }

    /**
     * Rebuilds activeNames and directionMode for mode 0, 1 or 2. Any other mode just empties
     * activeNames and leaves visible and directionMode as they were.
     */
    public void selectByMode(int mode)throws Exception{
        activeNames=new Vector();

        switch(mode){
            // The user-defined mode always shows the edge with the single name "UserDefined". The
            // cluster scan below only serves to raise directionMode to "BOTH".
            case 0://USERDEFINED
                activeNames.add("UserDefined");
                visible=true;
                directionMode = "AB";
                for(int i=0;i<owner.colourManager.experimentIndex.filteredNames.size();i++){//go through clusters
                    String uTemp=(String)owner.colourManager.experimentIndex.filteredNames.get(i);

                    Vector vTemp=new Vector();
                    // StringTokenizer treats each '&' as a delimiter, so "a && b" gives "a " and "
                    // b", which are trimmed to "a" and "b"; an empty run between two '&'
                    // characters yields no token.
                    StringTokenizer st=new StringTokenizer(uTemp,"&&");
                    while(st.hasMoreElements())
                        vTemp.add(st.nextToken().trim());

                    // A cluster matches only if every member, once upper-cased, is one of this
                    // link's source names. For example, with sourceNames {"A","B"}, "a && b"
                    // matches and "c" does not. A string with no tokens matches with no members.
                    int o=0;
                    for( int j=0;j<vTemp.size();j++){
                        if(sourceNames.contains(((String)vTemp.get(j)).toUpperCase())) o++;
                    }

                    if(o==vTemp.size()){//if all are present, check their direction
                        for( int j=0;j<vTemp.size();j++)
                        {
                            if(!activeNames.contains(vTemp.get(j)))
                            {

                                // The lookup cannot miss, because every name in sourceNames was
                                // put into entriesByName at the same time.
                                Enumeration e1=((Vector)entriesByName.get(((String)vTemp.get(j)).toUpperCase())).elements();
                                int found = 0;
                                while(e1.hasMoreElements() && found == 0 && !directionMode.equals("BOTH"))
                                {
                                    DatabaseMap sourceEntry = (DatabaseMap)e1.nextElement();
                                    // Each DatabaseMap's details are looked up under its own
                                    // upper-cased target name; a missing key gives null and the
                                    // elements() call throws.
                                    Vector v_entries_userdef=(Vector)sourceEntry.details.get(sourceEntry.targetName.toUpperCase());
                                    Enumeration e_userdef = v_entries_userdef.elements();
                                    while(e_userdef.hasMoreElements() && !directionMode.equals("BOTH"))
                                    {
                                        String temp = ((Tag) e_userdef.nextElement()).mode;
                                        // Once any Tag says "BOTH" it sticks, and the loop
                                        // conditions stop scanning. An "AB" tag never downgrades
                                        // it.
                                        if(temp.equals("BOTH")){
                                            directionMode = "BOTH";
                                        }else if(temp.equals("AB") && !directionMode.equals("BOTH")){
                                            directionMode = "AB";
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            // Like mode 0, but matched members are added to activeNames in their trimmed original
            // case, and later serve as colour keys into experimentIndex.
            case 1://CHILDREN
                directionMode = "AB";
                for(int i=0;i<owner.colourManager.experimentIndex.filteredNames.size();i++){//go through clusters
                    String uTemp=(String)owner.colourManager.experimentIndex.filteredNames.get(i);

                    Vector vTemp=new Vector();
                    StringTokenizer st=new StringTokenizer(uTemp,"&&");
                    while(st.hasMoreElements())
                        vTemp.add(st.nextToken().trim());

                    int o=0;
                    for( int j=0;j<vTemp.size();j++){
                        if(sourceNames.contains(((String)vTemp.get(j)).toUpperCase())) o++;
                    }

                    if(o==vTemp.size()){//if all are present, add all members of cluster to links activelist
                        for( int j=0;j<vTemp.size();j++)
                        {
                            if(!activeNames.contains(vTemp.get(j)))
                            {
                                activeNames.add(vTemp.get(j));
                                Enumeration e1=((Vector)entriesByName.get(((String)vTemp.get(j)).toUpperCase())).elements();
                                int found = 0;
                                while(e1.hasMoreElements() && found == 0 && !directionMode.equals("BOTH"))
                                {
                                    DatabaseMap sourceEntry = (DatabaseMap)e1.nextElement();
                                    Vector v_entries_userdef=(Vector)sourceEntry.details.get(sourceEntry.targetName.toUpperCase());
                                    Enumeration e_userdef = v_entries_userdef.elements();
                                    while(e_userdef.hasMoreElements() && !directionMode.equals("BOTH"))
                                    {
                                        String temp = ((Tag) e_userdef.nextElement()).mode;
                                        if(temp.equals("BOTH")){
                                            directionMode = "BOTH";
                                        }else if(temp.equals("AB") && !directionMode.equals("BOTH")){
                                            directionMode = "AB";
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The edge is hidden when no cluster matched, so an edge with no active names is
                // not drawn in this mode.
                if (activeNames.size()==0)
                    visible=false;
                else
                    visible=true;
                break;
            // Matches owner groups against this link's target names instead of its source names,
            // then adds each matched member to activeNames.
            case 2://PARENT
                directionMode = "AB";
                for(int i=0;i<owner.colourManager.ownerIndex.groupNames.size();i++){//go through clusters
                    String uTemp=(String)owner.colourManager.ownerIndex.groupNames.get(i);

                    Vector vTemp=new Vector();
                    StringTokenizer st=new StringTokenizer(uTemp,"&&");
                    while(st.hasMoreElements())
                        vTemp.add(st.nextToken().trim());

                    int o=0;
                    for( int j=0;j<vTemp.size();j++){
                        if(targetNames.contains(((String)vTemp.get(j)).toUpperCase())) o++;
                    }

                    if(o==vTemp.size()){//if all are present, add all members of cluster to links activelist
                        for( int j=0;j<vTemp.size();j++){
                            if(!activeNames.contains(vTemp.get(j)))
                            {
                                activeNames.add(vTemp.get(j));
                                int found = 0;
                                // A target can sit under any source, so every entry vector is
                                // scanned and only entries whose target equals the member,
                                // ignoring case, are checked for a "BOTH" tag.
                                Enumeration e1 = entriesByName.elements();
                                while(e1.hasMoreElements() && found == 0 && !directionMode.equals("BOTH"))
                                {
                                    Vector t = (Vector)e1.nextElement();
                                    Enumeration e2 = t.elements();
                                    while(e2.hasMoreElements() && found == 0 && !directionMode.equals("BOTH"))
                                    {
                                        DatabaseMap sourceEntry = (DatabaseMap)e2.nextElement();
                                        if(sourceEntry.targetName.toUpperCase().equals(((String)vTemp.get(j)).toUpperCase()))
                                        {
                                          Vector v_entries_ppd=(Vector)sourceEntry.details.get(sourceEntry.targetName.toUpperCase());
                                          Enumeration e_ppd = v_entries_ppd.elements();
                                          while(e_ppd.hasMoreElements() && !directionMode.equals("BOTH"))
                                          {
                                              String temp = ((Tag)e_ppd.nextElement()).mode;
                                              if(temp.equals("BOTH"))
                                              {
                                                  directionMode = "BOTH";
                                              }
                                              else if(temp.equals("AB") && !directionMode.equals("BOTH"))
                                              {
                                                  directionMode = "AB";
                                              }
                                          }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                if (activeNames.size()==0)
                    visible=false;
                else
                    visible=true;
                break;
        }
    }

    /**
     * Exceptions never leave this method; they go to ErrorReporter, and a failure there is
     * ignored. Nothing is drawn when owner.drawEdges is false.
     */
    public void draw(Graphics g)
    {

		try {if(!owner.drawEdges){} else
		{
      
      //arrowhead size follows line width and scale
        arrowLength = lineWidth * scale;
        arrowWidth = lineWidth * scale;
        arrowHalfWidth = arrowWidth/2;

      if (visible && enabled)
      {
        Graphics2D g2 = (Graphics2D) g;
        g2.setStroke(thinStroke);
        PieSlice from = (PieSlice)(owner.colourManager.nodes.get(new Integer(fromId)));
        PieSlice to = (PieSlice)(owner.colourManager.nodes.get(new Integer(toId)));
        double fromNodeY = from.getCenterY();
        double fromNodeX = from.getCenterX();
        double toNodeY = to.getCenterY();
        double toNodeX = to.getCenterX();
        from.getOriginX();
        from.getOriginY();
        to.getOriginX();
        to.getOriginY();
        double fromNodeWidth = from.getWidth();
        double toNodeWidth = to.getWidth();
	    // to_x1/to_y1 is the arrow tail and from_x2/from_y2 the arrow tip. They start at the
	    // source and target centres and are moved to the node borders below.
	    double to_x1 = fromNodeX;
	    double to_y1 = fromNodeY;
    	double from_x2 = toNodeX;
	    double from_y2 = toNodeY;
        // hitTest uses this untrimmed centre-to-centre line.
        segment = new Line2D.Double(fromNodeX, fromNodeY, toNodeX, toNodeY);
        // The slope and intercept b are only used on the branches where spanX is non-zero, so an
        // infinite or undefined slope for a vertical edge is not used.
        double slope = (fromNodeY-toNodeY)/(fromNodeX-toNodeX); //m = (y2-y1)/(x2-x1);
        //y = mx + b --> b = y - mx
        double b = fromNodeY-(slope*fromNodeX);
        if (owner.drawArrows == true)
        {



          // For a one-way arrow, the tip moves from the target centre toward the source by the
          // target radius minus 1, and the line end moves a little further back.
          if (directionMode.equals("AB")){
               //pull the end point back to the border of the target node
               double minor_x = 0;
               double minor_y = 0;
               double major_x = fromNodeX-(toNodeX);
               double major_y = fromNodeY-(toNodeY);
               double minor_r1 = (toNodeWidth/2)-1;
               double u1 = major_x - minor_x;
               double u2 = major_y - minor_y;
               double h1 = Math.sqrt(Math.pow(u1,2)+Math.pow(u2,2));
               double h2 = minor_x*major_y-major_x*minor_y;
               // The square root expression reduces to u * r / h1, a step of r along the unit
               // vector. For example, source (0,0), target (100,0) and width 20 give r = 9 and a
               // tip at (91,0).
               double h3 = u1*Math.sqrt(Math.pow(minor_r1,2)*Math.pow(h1,2))/Math.pow(h1,2);
               double h4 = u2*Math.sqrt(Math.pow(minor_r1,2)*Math.pow(h1,2))/Math.pow(h1,2);
               // The line end is pulled back by r + (int)lineWidth * (scale-1); with lineWidth 2
               // and scale 3 that is 13, so the line stops at (87,0) below the arrowhead.
               double h5 = u1*Math.sqrt(Math.pow((minor_r1+((int)lineWidth)*(scale-1)),2)*Math.pow(h1,2))/Math.pow(h1,2);
               double h6 = u2*Math.sqrt(Math.pow((minor_r1+((int)lineWidth)*(scale-1)),2)*Math.pow(h1,2))/Math.pow(h1,2);
               from_x2 = h3 + toNodeX;
               from_y2 = h4 + toNodeY;

               double buffer_x = Math.abs(to_x1 - from_x2);
               double buffer_y = Math.abs(to_y1 - from_y2);

               // Offsets under 0.001 are snapped to zero so rounding noise does not count as
               // distance.
               if(buffer_x < .001){//treat tiny offsets as zero
                 buffer_x = 0;
               }
               if(buffer_y < .001){
                 buffer_y = 0;
               }
      
               buffer_x = buffer_x*buffer_x;
               buffer_y = buffer_y*buffer_y;

               double distance = Math.sqrt(buffer_x + buffer_y);
               // The line is only shortened when the tail-to-tip distance is more than one arrow
               // length, so very short edges keep their full line.
               if(distance > lineWidth * scale){
                 toNodeX = h5 + toNodeX;
                 toNodeY = h6 + toNodeY;
               }

             }
             else {


               // For a two-way arrow, the same trimming is done at both ends, starting with the
               // tail at the source border.
               double minor_x = 0;
               double minor_y = 0;
               double major_x = toNodeX-(fromNodeX);
               double major_y = toNodeY-(fromNodeY);
               double minor_r1 = (fromNodeWidth/2)-1;

               double u1 = major_x - minor_x;
               double u2 = major_y - minor_y;
               double h1 = Math.sqrt(Math.pow(u1,2)+Math.pow(u2,2));
               double h2 = minor_x*major_y-major_x*minor_y;
               double h3 = u1*Math.sqrt(Math.pow(minor_r1,2)*Math.pow(h1,2))/Math.pow(h1,2);
               double h4 = u2*Math.sqrt(Math.pow(minor_r1,2)*Math.pow(h1,2))/Math.pow(h1,2);
               double h5 = u1*Math.sqrt(Math.pow((minor_r1+((int)lineWidth)*(scale-1)),2)*Math.pow(h1,2))/Math.pow(h1,2);
               double h6 = u2*Math.sqrt(Math.pow((minor_r1+((int)lineWidth)*(scale-1)),2)*Math.pow(h1,2))/Math.pow(h1,2);
               to_x1 = h3 + fromNodeX;
               to_y1 = h4 + fromNodeY;

               // The direction is reversed so the second pass measures from the target back toward
               // the source.
               minor_x = 0;
               minor_y = 0;
               major_x = fromNodeX-(toNodeX);
               major_y = fromNodeY-(toNodeY);
               double buffer_x = Math.abs(to_x1 - from_x2);
               double buffer_y = Math.abs(to_y1 - from_y2);

               if(buffer_x < .001){
                 buffer_x = 0;
               }
               if(buffer_y < .001){
                 buffer_y = 0;
               }
               buffer_x = buffer_x*buffer_x;
               buffer_y = buffer_y*buffer_y;

               double distance = Math.sqrt(buffer_x + buffer_y);

               // Each end is shortened only if the trimmed ends are at least two arrow lengths
               // apart, which leaves room for both heads.
               if(distance >= (lineWidth * scale)*2){
                  fromNodeX = h5 + fromNodeX;
                  fromNodeY = h6 + fromNodeY;
               }

               minor_r1 = (toNodeWidth/2)-1;
               u1 = major_x - minor_x;
               u2 = major_y - minor_y;
               h1 = Math.sqrt(Math.pow(u1,2)+Math.pow(u2,2));
               h2 = minor_x*major_y-major_x*minor_y;
               h3 = u1*Math.sqrt(Math.pow(minor_r1,2)*Math.pow(h1,2))/Math.pow(h1,2);
               h4 = u2*Math.sqrt(Math.pow(minor_r1,2)*Math.pow(h1,2))/Math.pow(h1,2);
               h5 = u1*Math.sqrt(Math.pow((minor_r1+((int)lineWidth)*(scale-1)),2)*Math.pow(h1,2))/Math.pow(h1,2);
               h6 = u2*Math.sqrt(Math.pow((minor_r1+((int)lineWidth)*(scale-1)),2)*Math.pow(h1,2))/Math.pow(h1,2);
               from_x2 = h3 + toNodeX;
               from_y2 = h4 + toNodeY;

               buffer_x = Math.abs(from_x2 - to_x1);
               buffer_y = Math.abs(from_y2 - to_y1);

               if(buffer_x < .001){
                 buffer_x = 0;
               }
               if(buffer_y < .001){
                 buffer_y = 0;
               }
               buffer_x = buffer_x*buffer_x;
               buffer_y = buffer_y*buffer_y;

               distance = Math.sqrt(buffer_x + buffer_y);

               if(distance >= (lineWidth * scale)*2){
                 toNodeX = h5 + toNodeX;
                 toNodeY = h6 + toNodeY;
              }
            }
        }//end of arrow adjustment
        // The span is measured after trimming and is what the coloured segments divide into steps.
        double spanX = Math.abs(toNodeX - fromNodeX);
        double spanY = Math.abs(toNodeY - fromNodeY);
        if(spanX < .001){
          spanX = 0;
        }
        if(spanY < .001){
          spanY = 0;
        }

        double up = fromNodeX;
        double lp_1 = fromNodeY;
        double step;
	    double temp;
	    double tempY;
        // There is at least one increment, so step and k never divide by zero when activeNames is
        // empty.
        int increments = activeNames.size();
            if(increments < 1)
              increments = 1;

        // Steps run along y for a vertical edge and along x otherwise; for example an x span of 90
        // with 3 names gives steps of 30, ending at x+30, x+60 and x+90.
        if(spanX == 0){
          step = spanY/increments;
        }
        else{
          step = spanX/increments;
        }
        temp = fromNodeX;
        tempY = fromNodeY;
        // Integer degrees per arc slice; for example 3 names give slices of 120 degrees, and 1
        // name gives a full 360.
        int k = 360/increments;
        double fx = fromNodeX;
        double fy = fromNodeY;
        // The self-loop circle has a diameter 1.25 times the node width and sits left of and below
        // the node origin. It is rebuilt on every draw and kept for hitTest.
        loopArc = new Arc2D.Double((from.getOriginX()) - .15*(from.getWidth()),(from.getOriginY()) + .75*(from.getWidth()), (from.getWidth())*1.25, (from.getWidth())*1.25, k, k, 0);
        // The highlight is painted first in the wider selectedStroke so the normal edge drawn
        // after it sits on top. It is skipped while the graph panel is exporting.
        if(highlighted && visible && !owner.graphPanel.exporting){
          // Self-loops are detected by node index here, while hitTest compares ids.
          if((from.getIndex()) == (to.getIndex()))
          {
            if(owner.backgroundColour.toString().equals(Link.highlightColor.toString()))
            {
              g2.setPaint(Color.orange);
            }
            else {
              g2.setPaint(highlightColor);
            }
            g2.setStroke(selectedStroke);
            g2.draw(loopArc);
            g2.setStroke(thinStroke);
          }
          else
          {
            if(owner.backgroundColour.toString().equals(Link.highlightColor.toString()))
            {
              g2.setPaint(Color.orange);
            }
            else
            {
              g2.setPaint(highlightColor);
            }
            g2.setStroke(selectedStroke);
            g2.draw(new Line2D.Double(fromNodeX,fromNodeY,toNodeX, toNodeY));
            fillArrowHead(g2,(int)to_x1,(int)to_y1,(int)from_x2, (int)from_y2,(int)fromNodeWidth,(int)toNodeWidth);
            g2.setPaint(highlightColor);
            g2.setStroke(thinStroke);
          }
        }
          // Mode 0 paints the whole edge in color and the arrowhead in lineColor.
          if(owner.colorEdgesBy == 0){
            g2.setPaint(color);
            g2.setStroke(thickStroke);
  	      if((from.getIndex()) ==(to.getIndex())){
            if(visible)
            {
              g2.draw(loopArc);
              g2.setStroke(thinStroke);
            }
          }
          else{
            if(visible)
            {
              g2.draw(new Line2D.Double(fromNodeX,fromNodeY, toNodeX, toNodeY));
              g2.setPaint(this.lineColor);
              fillArrowHead(g2,(int)to_x1,(int)to_y1,(int)from_x2,(int)from_y2,(int)fromNodeWidth,(int)toNodeWidth);
            }
          }
          g2.setStroke(thinStroke);
        }
      else if (owner.colorEdgesBy == 1){
          // When the source lies left of or level with the target, x grows by step on each
          // segment; the else branch mirrors this with x shrinking.
          if(fromNodeX <= toNodeX)
          {
            for(int m = 0;m < activeNames.size();m++)
            {
              g2.setPaint(owner.colourManager.experimentIndex.getColour((String)(activeNames.get(m))));
              if(spanX == 0)
              {
                if(fromNodeY <= toNodeY)
                {
                  // On a vertical edge, y moves toward the target by step per segment.
                  fy = tempY + (step * (m+1));
                  fx = fromNodeX;
                }
                else
                {
                  fy = tempY - (step * (m+1));
                  fx = (fromNodeX);
                }
              }
              else
              {
                // Off-vertical points stay on the line y = slope*x + b through both centres.
                fy = slope*(temp+(step* (m+1))) + b;
                fx = temp+(step* (m+1));
              }
              if((from.getIndex()) != (to.getIndex()))
              {
                g2.setStroke(thickStroke);
                g2.draw(new Line2D.Double(up,lp_1,fx,fy));
                g2.setStroke(thinStroke);
              }
              else
              {
                g2.setStroke(thickStroke);
                // A self-loop gets one k-degree slice per name, starting at k*m, so the slices
                // together form the circle.
                g2.draw(new Arc2D.Double((from.getOriginX()) - .15*(from.getWidth()),(from.getOriginY()) + .75*(from.getWidth()), (from.getWidth())*1.25, (from.getWidth())*1.25, k*m, k, 0));
                g2.setStroke(thinStroke);
              }
              // Each segment starts where the previous one ended, beginning at the possibly
              // trimmed source point.
              up = fx;
              lp_1 = fy;
            }
            // The arrowhead is drawn after all segments so it is not covered by them.
            if((from.getIndex()) != (to.getIndex())){
              g2.setPaint(this.lineColor);
              fillArrowHead(g2,(int)to_x1,(int)to_y1,(int)from_x2, (int)from_y2,(int)fromNodeWidth,(int)toNodeWidth);
            }
          }
          else
          {
            for(int m = 0;m< activeNames.size();m++)
            {
                g2.setPaint(owner.colourManager.experimentIndex.getColour((String)(activeNames.get(m))));
                if(spanX == 0)
                {
                  if(fromNodeY <= toNodeY)
                  {
                    fy = tempY + (step * (m+1));
                    fx = fromNodeX;
                  }
                  else
                  {
                    fy = tempY - (step * (m+1));
                    fx = fromNodeX;
                  }
                }
                else{
                  fy = slope*(temp-(step*(m+1))) + b;
                  fx = temp-(step* (m+1));
                }
               if((from.getIndex()) != (to.getIndex()))
               {
                  g2.setStroke(thickStroke);
                  g2.draw(new Line2D.Double(up,lp_1,fx,fy));
                  g2.setStroke(thinStroke);
                }
                else
                {
                  g2.setStroke(thickStroke);
                  g2.draw(new Arc2D.Double((from.getOriginX()) - .15*(from.getWidth()),(from.getOriginY()) + .75*(from.getWidth()), (from.getWidth())*1.25, (from.getWidth())*1.25, k*m, k, 0));
                  g2.setStroke(thinStroke);
                }
                up = fx;
                lp_1 = fy;
              }
              if((from.getIndex()) != (to.getIndex())){
                g2.setPaint(this.lineColor);
                fillArrowHead(g2,(int)to_x1,(int)to_y1,(int)from_x2, (int)from_y2,(int)fromNodeWidth,(int)toNodeWidth);
              }
          }
          }
        else {
          // This branch repeats the mode 1 geometry, but takes segment colours from
          // ownerIndex.getColor.
          if(fromNodeX <= toNodeX)
          {
            for(int m = 0;m < activeNames.size();m++)
            {
              g2.setPaint(owner.colourManager.ownerIndex.getColor((String)(activeNames.get(m))));
              if(spanX == 0)
              {
                if(fromNodeY <= toNodeY)
                {
                  fy = tempY + (step * (m+1));
                  fx = fromNodeX;
                }
                else
                {
                  fy = tempY - (step * (m+1));
                  fx = (fromNodeX);
                }
              }
              else
              {
                fy = slope*(temp+(step* (m+1))) + b;
                fx = temp+(step* (m+1));
              }
              if((from.getIndex()) != (to.getIndex()))
              {
                g2.setStroke(thickStroke);
                g2.draw(new Line2D.Double(up,lp_1,fx,fy));
                g2.setStroke(thinStroke);
              }
              else
              {
                g2.setStroke(thickStroke);
                g2.draw(new Arc2D.Double((from.getOriginX()) - .15*(from.getWidth()),(from.getOriginY()) + .75*(from.getWidth()), (from.getWidth())*1.25, (from.getWidth())*1.25, k*m, k, 0));
                g2.setStroke(thinStroke);
              }
              up = fx;
              lp_1 = fy;
            }
            if((from.getIndex()) != (to.getIndex())){
              g2.setPaint(this.lineColor);
              fillArrowHead(g2,(int)to_x1,(int)to_y1,(int)from_x2, (int)from_y2,(int)fromNodeWidth,(int)toNodeWidth);
            }
          }
          else
          {
            for(int m = 0;m< activeNames.size();m++)
            {
                g2.setPaint(owner.colourManager.ownerIndex.getColor((String)(activeNames.get(m))));
                if(spanX == 0)
                {
                  if(fromNodeY <= toNodeY)
                  {
                    fy = tempY + (step * (m+1));
                    fx = fromNodeX;
                  }
                  else
                  {
                    fy = tempY - (step * (m+1));
                    fx = fromNodeX;
                  }
                }
                else{
                  fy = slope*(temp-(step*(m+1))) + b;
                  fx = temp-(step* (m+1));
                }
                if((from.getIndex()) != (to.getIndex()))
                {
                  g2.setStroke(thickStroke);
                  g2.draw(new Line2D.Double(up,lp_1,fx,fy));
                  g2.setStroke(thinStroke);
                }
                else
                {
                  g2.setStroke(thickStroke);
                  g2.draw(new Arc2D.Double((from.getOriginX()) - .15*(from.getWidth()),(from.getOriginY()) + .75*(from.getWidth()), (from.getWidth())*1.25, (from.getWidth())*1.25, k*m, k, 0));
                  g2.setStroke(thinStroke);
                }
                up = fx;
                lp_1 = fy;
              }
              if((from.getIndex()) != (to.getIndex())){
                g2.setPaint(this.lineColor);
                fillArrowHead(g2,(int)to_x1,(int)to_y1,(int)from_x2, (int)from_y2,(int)fromNodeWidth,(int)toNodeWidth);
              }
          }
          }
        }
		} } catch(Exception e) { try{new ErrorReporter(e, owner);} catch(Exception e1){}}
    }

 
    public double getWeight()throws Exception
    {return weight;}
    /**
     * Returns the live vector, so changes made by a caller alter this link's names.
     */
    public Vector getSourceNames() throws Exception{
        return sourceNames;
    }
    public void setWeight(double val)throws Exception
    {weight=val;}
    public int getFromId()throws Exception
    {return fromId;}
    public int getToId() throws Exception
    {return toId;}
    public Color getColor()throws Exception
    {return color;}
    public void setColor(Color c) throws Exception
    {color = c;}
    public void setLineColor(Color c) throws Exception
    {lineColor = c;}

    /**
     * Adds one source/target pair to this link. A new source gets a fresh entry vector, and an
     * existing pair is merged by DatabaseMap.update instead of being duplicated. Errors are
     * reported, not thrown.
     */
    public void addEntry(String importance,String text, String evidence,int depth, String conf, String source)throws Exception
    {

        try{


        String targetString=text.trim();
        String sourceString=importance.trim();

        // A new source name gets its own vector holding one DatabaseMap, and its target is
        // registered if not already known.
        if(!sourceNames.contains(sourceString.toUpperCase()))
        {
            sourceNames.add(sourceString.toUpperCase());
            if(!targetNames.contains(targetString.toUpperCase()))
                targetNames.add(targetString.toUpperCase());
            entriesByName.put(sourceString.toUpperCase(),new Vector());
            ((Vector)entriesByName.get(sourceString.toUpperCase())).add(new DatabaseMap(conf,source,targetString,evidence, depth));
        }
        else
        {
            Vector temp=(Vector)entriesByName.get(sourceString.toUpperCase());
            Enumeration et=temp.elements();
            int i=0;
            // The scan stops at the first entry whose stored targetName equals the upper-cased
            // target; that entry is updated in place.
            while(et.hasMoreElements()&&!(i==1))
            {
                DatabaseMap curr=(DatabaseMap)et.nextElement();
                if(curr.targetName.equals(targetString.toUpperCase()))
                {
                    i=1;
                    curr.update(source,evidence);
                }
            }
            // With no matching target under this source, a new DatabaseMap is appended to the same
            // vector.
            if(i==0)
            {
                if(!targetNames.contains(targetString.toUpperCase()))
                    targetNames.add(targetString.toUpperCase());
                temp.add(new DatabaseMap(conf,source,targetString,evidence, depth));
            }
        }

        }catch(Exception e){new ErrorReporter(e,owner);}
    }

    /**
     * Resets the raw scale and reapplies the current zoom; the arrow size follows on the next
     * draw.
     */
    public void setBaseScale(double newScale)throws Exception
    {
        baseScale = newScale;
        scale = newScale * (float)owner.graphPanel.zoom;
    }

    /**
     * Rebuilds the zoomed strokes and the hit band for the new width; for example width 2 at zoom
     * 2 gives stroke 4, highlight 14 and hitWidth 7. thinStroke stays at 1.
     */
    public void setLineWidth(double lW) throws Exception
    {
        this.lineWidth = (float)lW;
        float stroke = this.lineWidth * (float)owner.graphPanel.zoom;
        float pad = (float)highlightPadding * (float)owner.graphPanel.zoom;
        hitWidth = lW + hitMargin;
        thickStroke = new BasicStroke(stroke);
        selectedStroke = new BasicStroke(stroke + pad);
    }

    /**
     * Applies the given factor to baseScale in place of the panel zoom.
     */
    public void setScale(double factor) throws Exception
    {
        this.scale = baseScale * (float)factor;
    }

    /**
     * Rebuilds only the two width-dependent strokes for the factor; lineWidth and hitWidth keep
     * their values.
     */
    public void rescaleStrokes(double factor) throws Exception
    {
        float stroke = this.lineWidth * (float)factor;
        float pad = (float)highlightPadding * (float)factor;
        thickStroke = new BasicStroke(stroke);
        selectedStroke = new BasicStroke(stroke + pad);
    }

    /**
     * Receives the tail and tip points computed by draw. No head is drawn when arrows are off or
     * the two node centres coincide.
     */
    public void fillArrowHead(Graphics2D g, int fromNodeX,int fromNodeY, int toNodeX,int toNodeY, int fromNodeWidth,int toNodeWidth)throws Exception
    {
        if (owner.drawArrows == true)
        {
          PieSlice from = (PieSlice)(owner.colourManager.nodes.get(new Integer(fromId)));
          PieSlice to = (PieSlice)(owner.colourManager.nodes.get(new Integer(toId)));
          if ((from.getCenterX() != to.getCenterX()) || (to.getCenterY() != from.getCenterY()))
          {
            // One head goes at the tip. The two-way case adds a second head at the tail by
            // swapping the points, filling after each build because polyX/polyY are reused.
            if(directionMode.equals("AB"))
            {
              buildArrowHead(fromNodeX,fromNodeY,toNodeX,toNodeY);
              g.fillPolygon(polyX, polyY, 3);
            }
            else{
              buildArrowHead(fromNodeX,fromNodeY,toNodeX,toNodeY);
              g.fillPolygon(polyX, polyY, 3);
              buildArrowHead(toNodeX,toNodeY,fromNodeX,fromNodeY);
              g.fillPolygon(polyX, polyY, 3);
             }
          }
        }
    }

    /**
     * Handles axis-aligned edges directly; for example tail (50,100), tip (50,20), length 6 and
     * half-width 3 give (50,20), (47,26) and (53,26), with screen y growing downward.
     */
    public void buildArrowHead(int fNX,int fNY, int tNX,int tNY) throws Exception
    {

        // Equal points also take this branch and put the base below the tip.
        if(fNX == tNX)
        {
            if(tNY < fNY)
                setPoints(tNX,tNY, (int) (tNX-arrowHalfWidth), (int) (tNY+arrowLength), (int) (tNX+arrowHalfWidth), (int) (tNY+arrowLength));
            else
                setPoints(tNX,tNY, (int) (tNX-arrowHalfWidth), (int) (tNY-arrowLength), (int) (tNX+arrowHalfWidth), (int) (tNY-arrowLength));
            return;
        }
        else if(fNY == tNY)
        {
            if(tNX > fNX)
                setPoints(tNX,tNY, (int) (tNX-arrowLength), (int) (tNY-arrowHalfWidth), (int) (tNX-arrowLength), (int) (tNY+arrowHalfWidth));
            else
                setPoints(tNX,tNY, (int) (tNX+arrowLength), (int) (tNY-arrowHalfWidth), (int) (tNX+arrowLength), (int) (tNY+arrowHalfWidth));
            return;
        }
        // Diagonal edges get here with both coordinates different, so computeArrowPoints never
        // divides by a zero hyp.
        computeArrowPoints(fNX,fNY,tNX,tNY);
    }

    public void computeArrowPoints(int fNX,int fNY, int tNX,int tNY)throws Exception
    {
        // Angles are in degrees, clockwise from screen up; for example half-width 3 and length 6
        // give a base angle of about 26.57.
        double base_angle=Math.toDegrees(Math.atan(arrowHalfWidth/arrowLength));
        // With length 6 and width 6, this gives sqrt(42), about 6.48, as the distance from the tip
        // to each base corner.
        double tip_length=Math.sqrt((arrowLength*arrowLength)+arrowWidth);
        double adj =Math.abs(fNX - tNX);
        double hyp =Math.abs(fNY - tNY);
        double opp=adj/hyp;
        // The raw angle is atan(|dx|/|dy|). The quadrant cases turn it into the direction from the
        // tip back toward the source, for example 180 + a when the source is to the left and
        // below.
        double line_angle = Math.toDegrees(Math.atan(opp));

        if (fNX > tNX)
        {
            if (fNY > tNY)
                line_angle = 180-line_angle;
        }
        else
        {
            if (fNY > tNY)
                line_angle = 180 + line_angle;
            else
                line_angle = 360-line_angle;
        }

        polyX[0]=tNX;
        polyY[0]=tNY;
        // The two base corners lie at the line angle plus and minus the base angle, forming a
        // triangle that opens back along the edge.
        setArrowPoint(1,tNX,tNY,tip_length, line_angle-base_angle);
        setArrowPoint(2,tNX,tNY,tip_length,line_angle+base_angle);
    }

    /**
     * Brings the angle into 0 to 360 and converts it to an offset from the origin, with screen y
     * pointing down; the cast truncates toward zero.
     */
    public void setArrowPoint(int pt,int origin_x, int origin_y,double length, double angle)throws Exception
    {
        while(angle < 0)
        {
            angle=360+(angle);
        }
        while (angle > 360)
            angle=angle-360;
        // Up to 90 degrees the point lies up and to the right: x grows by sin and y shrinks by
        // cos.
        if (angle <= 90)
        {
            polyX[pt]=origin_x+(int)(Math.sin(Math.toRadians(angle))*length);
            polyY[pt]=origin_y-(int)(Math.cos(Math.toRadians(angle))*length);
        }
        else if (angle <= 180)
        {
            // Between 90 and 180 the point lies down and to the right after shifting the angle by
            // 90.
            angle = angle - 90;
            polyX[pt]=origin_x+(int)(Math.cos(Math.toRadians(angle))*length);
            polyY[pt]=origin_y+ (int)(Math.sin(Math.toRadians(angle))*length);
        }
        else if(angle <=90)
        {
            angle = angle - 180;
            polyX[pt]=origin_x-(int)(Math.sin(Math.toRadians(angle))*length);
            polyY[pt]=origin_y+(int)(Math.cos(Math.toRadians(angle))*length);
        }
        else
        {
            // Angles above 180 are shifted by 270. For example 225 becomes -45, which gives x -
            // 0.71*length and y + 0.71*length, down and to the left.
            angle = angle - 270;
            polyX[pt]=origin_x-(int)(Math.cos(Math.toRadians(angle))*length);
            polyY[pt]=origin_y-(int)(Math.sin(Math.toRadians(angle))*length);
        }
    }

    /**
     * Writes the triangle directly, with index 0 as the tip, for the axis-aligned cases in
     * buildArrowHead.
     */
    public void setPoints(int origin_x, int origin_y, int point1x, int point1y, int point2x, int point2y)throws Exception
    {
        polyX[0]=origin_x;
        polyY[0]=origin_y;
        polyX[1]=point1x;
        polyY[1]=point1y;
        polyX[2]=point2x;
        polyY[2]=point2y;
    }
};
