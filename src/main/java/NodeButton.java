/*
 * Draws the selected gene's node as a filled circle on a button embedded in the gene info pane.
 * When main colours by function, the circle is split into equal pie slices, one per label the
 * panel exposes through getPieLabels, each filled with the annotation filter's colour. Otherwise
 * it takes the colour of the single selected node or the colour given at construction.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;

import javax.swing.JButton;

    //this button paints the colored oval for a single node
    public class NodeButton extends JButton{

        public Color nodeColor;
        public Main main;
        private final GeneInfoPanel panel;

        public NodeButton(GeneInfoPanel panel, final Color color, Main main)
                throws Exception
        {
            this.panel = panel;
            this.main = main;
            nodeColor = color;
            // Content-area filling is turned off so that super.paintComponent does not paint over
            // the custom drawing.
            setContentAreaFilled(false);
        }

        //paint color in the oval, as a pie when coloring by function
        public void paintComponent(Graphics g) {

            try{
                Graphics2D g2d = (Graphics2D)g;

                g2d.setColor(main.getBackgroundColor());

                // Clears a fixed 55 by 80 area with the application's background before drawing.
                g2d.fillRect(0, 0, 55, 80);

                if (main.colorByFunction)
                {
                    if (GeneInfoPanel.getPieLabels(panel).size() == 0)
                    {
                        g2d.setPaint(main.colourManager.annotationFilter.colorFor("UNKNOWN"));
                        g2d.fill(new Arc2D.Double(5, 10, 45, 45, 0, 360, Arc2D.PIE));
                    }
                    else
                    {
                        // 360 / size is integer division, so 3 labels give 120-degree slices and 7
                        // labels give 51. With more than one label, the first slice starts 5
                        // degrees early, spanning -5 to 120 for 3 labels.
                        double angle = 360 / GeneInfoPanel.getPieLabels(panel).size();
                        for (int i = 0; i < GeneInfoPanel.getPieLabels(panel).size(); i++)
                        {
                            g2d.setPaint(main.colourManager.annotationFilter.colorFor((String) GeneInfoPanel.getPieLabels(panel).get(i)));
                            Arc2D a = null;
                            if (i == 0 && GeneInfoPanel.getPieLabels(panel).size() > 1)
                            {
                                a = new Arc2D.Double(5, 10, 45, 45, -5, angle + 5, Arc2D.PIE);
                            }
                            else
                            {
                                a = new Arc2D.Double(5, 10, 45, 45, angle * i, angle, Arc2D.PIE);
                            }
                            g2d.fill(a);
                        }
                    }
                }
                else{

                    // With exactly one node selected, that slice's colour is looked up by the
                    // Integer key held in the selection; otherwise the colour passed at
                    // construction is used.
                    if (main.graphPanel.selectedNodes.size() == 1){
                        PieSlice gene = (PieSlice) main.colourManager.nodes.get((Integer) main.graphPanel.selectedNodes.get(0));
                        g.setColor(gene.getColor());
                        g.fillOval(5, 10, 45, 45);
                        
                    }
                    else {
                        g.setColor(nodeColor);
                        g.fillOval(5, 10, 45, 45);
                    }
                }
                //super.paintComponent must come after the custom painting
                super.paintComponent(g);
            }

            catch(Exception ex){
                try{
                    new ErrorReporter(ex, main);
                }
                catch(Exception fatal){}
            }
        }
    }
