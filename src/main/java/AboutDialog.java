/*
 * Shows an undecorated window with a picture and, in the form built for a parent frame, a
 * scrollable read-only text of credits and license terms. Each build method turns an image key
 * into a packaged file name through the main application's resource map. It then loads that file
 * from the classpath when local files are allowed, or from a fixed remote address otherwise. The
 * second constructor and buildContent install the mouse listeners that hide and dispose the
 * window, and prepare positions it over a frame. Since prepare reads the window's current bounds,
 * it should run after the window has been given its size.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JWindow;

/**
 * As a JWindow it has no title bar or close control, so the only ways shown here to close it are
 * the click handlers installed by the second constructor and by buildContent; a window made with
 * the one-argument constructor gets neither.
 */
public class AboutDialog extends JWindow {

    /**
     * Source of the allowLocalFiles and applet2 flags and of the resource map used to resolve
     * image file names; also handed to ErrorReporter when an image fails to load.
     */
    public Main mainApp;
    /**
     * Set only by buildContent; stays null in a window built with the one-argument constructor.
     */
    private JTextArea textArea;

    /**
     * Builds only the picture panel, placed at the top of the content pane, with no text and no
     * mouse listener; mainApp must be assigned before buildHeader runs, because the image lookup
     * reads it.
     */
    public AboutDialog(Main mainApp) throws Exception {
        this.mainApp = mainApp;
	buildHeader();
    }

    /**
     * Owned by the given frame; builds the picture-plus-text layout and makes a press anywhere on
     * the window's own area hide and release it.
     */
    public AboutDialog(Frame frame,Main mainApp) throws Exception {
	super(frame);
        this.mainApp = mainApp;
	buildContent();
	// This listener sits on the window itself, so it only hears presses that land outside child
	// components with their own mouse handling; the text area needs its own listener further down.
	addMouseListener(
	    new MouseAdapter() {
		public void mousePressed(MouseEvent e) {
                    setVisible(false);
                    dispose();
		}
	    }
	);
    }

    /**
     * Loads one picture and puts it in a white panel at the top of the content pane; a failure
     * while loading is reported through ErrorReporter instead of being thrown, so the window still
     * builds.
     */
    public void buildHeader() throws Exception {
	JPanel initPanel = new JPanel(new BorderLayout(5,5));
        initPanel.setBackground(Color.white);
        
        ImageIcon img = null;
        try {
            // Both flags set picks the web-start picture from the classpath, allowLocalFiles alone
            // picks the standard picture from the classpath, and neither picks the standard
            // picture over HTTP; for example allowLocalFiles true with applet2 false ends at the
            // classpath load below.
            if(mainApp.allowLocalFiles && mainApp.applet2){ 
                img = new ImageIcon(getClass().getResource("/System/" + mainApp.resourceNames.lookupResourceFile("aboutOspreyWebStart.gif"))); 
            }
            else{ 
                if(mainApp.allowLocalFiles){
                }
                // getResource returns null for a missing entry and the ImageIcon constructor then
                // throws on it, which the catch reports while img stays null.
                if(mainApp.allowLocalFiles) img = new ImageIcon(getClass().getResource("/System/" + mainApp.resourceNames.lookupResourceFile("aboutOsprey.jpg"))); 
                else {
                    // The address is a fixed base plus the mapped file name; when
                    // lookupResourceFile has no mapping it returns null, which string
                    // concatenation turns into the text null in the path, so the load finds
                    // nothing rather than failing at the lookup.
                    img = new ImageIcon(new URL("http://resources.example:80/grid/Graph/System" + "/" + mainApp.resourceNames.lookupResourceFile("aboutOsprey.jpg")));
                }
            }
        } catch (Exception e){ new ErrorReporter(e,mainApp); }
	// If loading failed, img is still null and the label is created without an icon, leaving an
	// empty white panel.
	initPanel.add(new JLabel(img));
        ((JComponent)getContentPane()).setBorder(BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(0,Color.gray,Color.black),BorderFactory.createCompoundBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(3,3,3,3), BorderFactory.createLineBorder(Color.black)), BorderFactory.createEmptyBorder(10,10,10,10))));
        // The border set just before this stacks, from outside in, a raised bevel with gray
        // highlight and black shadow, a 3-pixel gap, a 1-pixel black line and 10 pixels of
        // padding; buildContent applies the same stack.
        getContentPane().setBackground(Color.white);
	// The NORTH slot keeps the picture at its preferred height at the top of the window, whatever
	// the window's size.
	getContentPane().add(BorderLayout.NORTH,initPanel);
    }

    /**
     * Same image-selection rules as buildHeader but with the second set of image keys; the picture
     * goes in the centre of the panel and the scrollable text below it, and the whole panel fills
     * the content pane.
     */
    public void buildContent() throws Exception {
	JPanel initPanel = new JPanel(new BorderLayout(5,5));
        initPanel.setBackground(Color.white);
        
        ImageIcon img = null;
        try {
        if(mainApp.allowLocalFiles && mainApp.applet2){
            img = new ImageIcon(getClass().getResource("/System/" + mainApp.resourceNames.lookupResourceFile("aboutOspreyWebStart2.gif")));
        }
        else{ 
                if(mainApp.allowLocalFiles){
                }
                if(mainApp.allowLocalFiles) img = new ImageIcon(getClass().getResource("/System/" + mainApp.resourceNames.lookupResourceFile("aboutOsprey2.jpg"))); 
                else {
                        img = new ImageIcon(new URL("http://resources.example:80/grid/Graph/System" + "/" + mainApp.resourceNames.lookupResourceFile("aboutOsprey2.jpg")));
                }
        }
        } catch (Exception e){ new ErrorReporter(e,mainApp); }
	initPanel.add(new JLabel(img),BorderLayout.CENTER);

        // applet2 alone decides the text: when set, a note about reduced online functionality
        // comes before the same credits and license text used in the other branch, so edits to the
        // shared text must be made in both strings.
        if(mainApp.applet2){
            textArea = new JTextArea("NOTE: To help save bandwidth we have removed some of the functionality associated with the online version of Osprey.\n\nFor a fully functional version of Osprey please visit the following URL: http://resources.example/osprey/\n\nThe Osprey Network Visualization System was developed in the Quinn Group at the Westbrook Science Academy in Lakeside, Northland. The following is a list of all the people involved in the project:\n\n" + 
            "Developed and Designed by:\nAlex Morgan\nJamie Taylor\n\n" +
            "Principal Investigators:\nPat Quinn\n\n" +
	    "Contributers:\nSam Rivera\n\n" +
            "Testing Team:\nDana Hill, Lee Carter, Kim Fisher,\nRobin Hayes, Casey Reed, Drew Palmer,\nJordan Wood, Terry Grant, Blake Price,\nAvery Cole, Riley Shaw, Sydney Ellis,\nJesse Lowe\n\n" +
            "For Questions, Comments, Suggestions, Errors, or Commercial Licensing Inquiries Contact the Osprey Administrator at: ospreyadmin@institute.example\n\n" +
            "Visit us at our website at:\nhttp://resources.example/osprey\n\n" + 
	    "-------------------------------------\n" + 
	    "Copyright Notice\n\n" +

	    "Copyright ©2002 Northfield Medical Centre, Lakeside, Northland. All Rights Reserved.\n\n" +

	    "License Agreement for the Osprey Network Visualization System and all documentation\n\n" +

	    "THIS AGREEMENT SETS OUT THE TERMS AND CONDITIONS FOR DOWNLOADING, COPYING, INSTALLING, OR USING OSPREY NETWORK VISUALIZATION SYSTEM SOFTWARE AND ASSOCIATED MATERIAL AND DOCUMENTATION INCLUDING ANY MODIFIED VERSIONS OR UPDATES (COLLECTIVELY \"SOFTWARE\").\n\n" +

	    "READ THE TERMS OF THIS AGREEMENT AND ANY PROVIDED SUPPLEMENTAL LICENSE TERMS (COLLECTIVELY \"AGREEMENT\") CAREFULLY BEFORE OPENING THE SOFTWARE PACKAGE. BY OPENING THE SOFTWARE PACKAGE, YOU AGREE TO THE TERMS OF THIS AGREEMENT AND THAT IT IS ENFORCEABLE LIKE ANY WRITTEN NEGOTIATED AGREEMENT SIGNED BY YOU.\n\n" +

	    "Restrictions\n\n" +

	    "All downloads and use of the Osprey Network Visualization System are subject to the following terms:\n\n" +

	    "As long as you comply with the terms of this Agreement, you are granted a non-exclusive license to install and use the Software on a single computer for educational, research, and not-for-profit purposes, without fee. Except as expressly permitted in this Agreement, you may not use, copy, decompile, reverse engineer, disassemble, modify, rent, lease, loan, sublicense, distribute or create derivative works based upon the Software in whole or part or transmit the Software over a network.\n\n" +

	    "You shall not remove any copyright notices or other proprietary notices from the Software.\n\n" +

	    "Except as expressly stated herein this Agreement does not grant you any intellectual property rights in the Software and all rights not expressly granted herein are reserved by Northfield Medical Centre.\n\n" +

	    "The right to download, copy, install, use, and distribute this software and its documentation by companies or other for profit organizations or in conjunction with for profit activities, are not granted except by prior written arrangement of the copyright holder. For commercial licensing opportunities contact ospreyadmin@institute.example or visit http://resources.example/osprey/servlet/CommercialRegistration/ for more details.\n\n" +

	    "Termination\n\n" +

	    "This Agreement and your license to use the Software will continue so long as you remain in compliance with the terms and conditions of this Agreement. Your license will terminate automatically without notice from Northfield Medical Centre if you breach any of your obligations hereunder. Upon termination, you shall cease using the Software and shall destroy all copies of the Software (and associated materials and documentation) in any form. All disclaimers of warranties and limitations of liability shall survive any termination of this Agreement.\n\n" +

	    "Disclaimers\n\n" +

	    "IN NO EVENT SHALL NORTHFIELD MEDICAL CENTRE BE LIABLE TO ANY PARTY FOR DIRECT, INDIRECT, SPECIAL, INCIDENTAL, OR CONSEQUENTIAL DAMAGES, INCLUDING LOST PROFITS, ARISING OUT OF THE USE OR INABILITY TO USE THIS SOFTWARE AND ITS DOCUMENTATION, EVEN IF NORTHFIELD MEDICAL CENTRE HAS BEEN ADVISED OF THE POSSIBILITY OF SUCH DAMAGE.\n\n" +

	    "THE SOFTWARE AND ACCOMPANYING DOCUMENTATION, IF ANY, PROVIDED HEREUNDER IS PROVIDED \"AS IS\". NORTHFIELD MEDICAL CENTRE SPECIFICALLY DISCLAIMS ANY IMPLIED WARRANTIES OF ANY KIND INCLUDING BUT NOT LIMITED TO WARRANTIES OF MERCHANTABILITY, NONFRINGEMENT, AND FITNESS FOR A PARTICULAR PURPOSE. NORTHFIELD MEDICAL CENTRE HAS NO OBLIGATION TO PROVIDE MAINTENANCE, SUPPORT, UPDATES, ENHANCEMENTS, OR MODIFICATIONS. NORTHFIELD MEDICAL CENTRE DOES NOT WARRANT OR ASSUME RESPONSIBILITY FOR THE ACCURACY OR COMPLETENESS OF ANY INFORMATION, TEXT, GRAPHICS, LINKS, OR OTHER ITEMS CONTAINED WITHIN THE SOFTWARE.\n\n" +

	    "Published research assisted by this software should cite:\n\n" +
		    
	    "Morgan, A., Taylor, J., Quinn P. \"Osprey: A Network Visualization System.\" Genome Biology 2003 4(3):R22\n\n")
                
	    {
		{
		    // The inner braces are an instance initializer of an anonymous JTextArea subclass, run
		    // after the superclass constructor has stored the text; word wrapping keeps long
		    // paragraphs within the viewport width, so no horizontal scrolling is needed.
		    setLineWrap(true);
		    setWrapStyleWord(true);
		    setEnabled(true);
		    // Read-only but left enabled, so the text shows in normal colours and can still be
		    // selected.
		    setEditable(false);
		    // Six rows sets the preferred height of the scroll viewport; the rest of the text is
		    // reached by scrolling.
		    setRows(6);
		}
	    };

        } else {
            // Without applet2 the text starts directly with the credits.
            textArea = new JTextArea("The Osprey Network Visualization System was developed in the Quinn Group at the Westbrook Science Academy in Lakeside, Northland. The following is a list of all the people involved in the project:\n\n" + 
            "Developed and Designed by:\nAlex Morgan\nJamie Taylor\n\n" +
            "Principal Investigators:\nPat Quinn\n\n" +
	    "Contributers:\nSam Rivera\n\n" +
            "Testing Team:\nDana Hill, Lee Carter, Kim Fisher,\nRobin Hayes, Casey Reed, Drew Palmer,\nJordan Wood, Terry Grant, Blake Price,\nAvery Cole, Riley Shaw, Sydney Ellis,\nJesse Lowe\n\n" +
            "For Questions, Comments, Suggestions, Errors, or Commercial Licensing Inquiries Contact the Osprey Administrator at: ospreyadmin@institute.example\n\n" +
            "Visit us at our website at:\nhttp://resources.example/osprey\n\n" + 
	    "-------------------------------------\n" + 
	    "Copyright Notice\n\n" +

	    "Copyright ©2002 Northfield Medical Centre, Lakeside, Northland. All Rights Reserved.\n\n" +

	    "License Agreement for the Osprey Network Visualization System and all documentation\n\n" +

	    "THIS AGREEMENT SETS OUT THE TERMS AND CONDITIONS FOR DOWNLOADING, COPYING, INSTALLING, OR USING OSPREY NETWORK VISUALIZATION SYSTEM SOFTWARE AND ASSOCIATED MATERIAL AND DOCUMENTATION INCLUDING ANY MODIFIED VERSIONS OR UPDATES (COLLECTIVELY \"SOFTWARE\").\n\n" +

	    "READ THE TERMS OF THIS AGREEMENT AND ANY PROVIDED SUPPLEMENTAL LICENSE TERMS (COLLECTIVELY \"AGREEMENT\") CAREFULLY BEFORE OPENING THE SOFTWARE PACKAGE. BY OPENING THE SOFTWARE PACKAGE, YOU AGREE TO THE TERMS OF THIS AGREEMENT AND THAT IT IS ENFORCEABLE LIKE ANY WRITTEN NEGOTIATED AGREEMENT SIGNED BY YOU.\n\n" +

	    "Restrictions\n\n" +

	    "All downloads and use of the Osprey Network Visualization System are subject to the following terms:\n\n" +

	    "As long as you comply with the terms of this Agreement, you are granted a non-exclusive license to install and use the Software on a single computer for educational, research, and not-for-profit purposes, without fee. Except as expressly permitted in this Agreement, you may not use, copy, decompile, reverse engineer, disassemble, modify, rent, lease, loan, sublicense, distribute or create derivative works based upon the Software in whole or part or transmit the Software over a network.\n\n" +

	    "You shall not remove any copyright notices or other proprietary notices from the Software.\n\n" +

	    "Except as expressly stated herein this Agreement does not grant you any intellectual property rights in the Software and all rights not expressly granted herein are reserved by Northfield Medical Centre.\n\n" +

	    "The right to download, copy, install, use, and distribute this software and its documentation by companies or other for profit organizations or in conjunction with for profit activities, are not granted except by prior written arrangement of the copyright holder. For commercial licensing opportunities contact ospreyadmin@institute.example or visit http://resources.example/osprey/servlet/CommercialRegistration/ for more details.\n\n" +

	    "Termination\n\n" +

	    "This Agreement and your license to use the Software will continue so long as you remain in compliance with the terms and conditions of this Agreement. Your license will terminate automatically without notice from Northfield Medical Centre if you breach any of your obligations hereunder. Upon termination, you shall cease using the Software and shall destroy all copies of the Software (and associated materials and documentation) in any form. All disclaimers of warranties and limitations of liability shall survive any termination of this Agreement.\n\n" +

	    "Disclaimers\n\n" +

	    "IN NO EVENT SHALL NORTHFIELD MEDICAL CENTRE BE LIABLE TO ANY PARTY FOR DIRECT, INDIRECT, SPECIAL, INCIDENTAL, OR CONSEQUENTIAL DAMAGES, INCLUDING LOST PROFITS, ARISING OUT OF THE USE OR INABILITY TO USE THIS SOFTWARE AND ITS DOCUMENTATION, EVEN IF NORTHFIELD MEDICAL CENTRE HAS BEEN ADVISED OF THE POSSIBILITY OF SUCH DAMAGE.\n\n" +

	    "THE SOFTWARE AND ACCOMPANYING DOCUMENTATION, IF ANY, PROVIDED HEREUNDER IS PROVIDED \"AS IS\". NORTHFIELD MEDICAL CENTRE SPECIFICALLY DISCLAIMS ANY IMPLIED WARRANTIES OF ANY KIND INCLUDING BUT NOT LIMITED TO WARRANTIES OF MERCHANTABILITY, NONFRINGEMENT, AND FITNESS FOR A PARTICULAR PURPOSE. NORTHFIELD MEDICAL CENTRE HAS NO OBLIGATION TO PROVIDE MAINTENANCE, SUPPORT, UPDATES, ENHANCEMENTS, OR MODIFICATIONS. NORTHFIELD MEDICAL CENTRE DOES NOT WARRANT OR ASSUME RESPONSIBILITY FOR THE ACCURACY OR COMPLETENESS OF ANY INFORMATION, TEXT, GRAPHICS, LINKS, OR OTHER ITEMS CONTAINED WITHIN THE SOFTWARE.\n\n" +

	    "Published research assisted by this software should cite:\n\n" +
		    
	    "Morgan, A., Taylor, J., Quinn P. \"Osprey: A Network Visualization System.\" Genome Biology 2003 4(3):R22\n\n")

	    {
		{
		    setLineWrap(true);
		    setWrapStyleWord(true);
		    setEnabled(true);
		    setEditable(false);
		    setRows(6);
		}
	    };
        }

        JScrollPane scrollPane = new JScrollPane(textArea); 
        // An empty action map gives the scroll pane's own key bindings no actions to run, so keys
        // bound at the pane level do nothing.
        scrollPane.setActionMap(new ActionMap());
        scrollPane.setVisible(true);
	
        // Pads the text 5 pixels top and bottom and 10 at the sides, replacing the area's default
        // border.
        textArea.setBorder(BorderFactory.createEmptyBorder(5,10,5,10));
        // The text area handles mouse events itself, so presses on it never reach the window's
        // listener; this listener gives the text its own dismiss-on-click behaviour.
        textArea.addMouseListener(
	    new MouseListener() {
		// Dismissal here waits for a full click rather than a press, so a drag to select text does
		// not close the window, whereas the window-level listener closes on the press alone.
		public void mouseClicked(MouseEvent e) {
                    setVisible(false);
                    dispose();
		}
		public void mousePressed(MouseEvent e) {
		}
		public void mouseReleased(MouseEvent e) {
		}
		public void mouseEntered(MouseEvent e) {
		}
		public void mouseExited(MouseEvent e) {

		}
	    }
	);
        
        // SOUTH gives the scroll pane its preferred six-row height under the picture.
        initPanel.add(scrollPane, BorderLayout.SOUTH);

        ((JComponent)getContentPane()).setBorder(BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(0,Color.gray,Color.black),BorderFactory.createCompoundBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(3,3,3,3), BorderFactory.createLineBorder(Color.black)), BorderFactory.createEmptyBorder(10,10,10,10))));
        getContentPane().setBackground(Color.white);
	// Added with no constraint, the panel goes to the centre of the content pane's default
	// BorderLayout and fills it.
	getContentPane().add(initPanel);
    }

    // Centres this window over the given frame, keeping it on the screen.
    public void prepare(Frame refFrame) throws Exception {

	// Uses the frame's current size and screen location and this window's own current bounds; if
	// this window has not been sized yet, its width and height are 0 and its top-left corner lands
	// on the frame's centre.
	Dimension refSize = refFrame.getSize();
	Point refLocation = refFrame.getLocation();
	Point location = new Point(refLocation.x,refLocation.y);

	Rectangle bounds = getBounds();
	// The offset is half the size difference in integer division: for a frame at (100,50) sized
	// 800x600 and a 400x300 window, x = 100 + 400/2 = 300 and y = 50 + 300/2 = 200.
	location.x = location.x + ((refSize.width - bounds.width) / 2);
	location.y = location.y + ((refSize.height - bounds.height) / 2);

	Toolkit t = getToolkit();
	Dimension ds = t.getScreenSize();

	// A window that runs off the bottom is pinned to the bottom edge and moved beside the frame,
	// to the right when the frame starts in the left half of the screen and to the left otherwise;
	// with a 1024x768 screen, a frame at (100,400) sized 800x600 and a 400x500 window, y = 450
	// overflows, so y becomes 268 and x becomes 100 + 800 = 900.
	if (location.y + bounds.height > ds.height) {
		location.y = ds.height - bounds.height;
		location.x = ((refLocation.x < ds.width >> 1)) ? refLocation.x+refSize.width : refLocation.x - bounds.width;
	}
	// The clamps still run after that move, so in the example 900 + 400 exceeds 1024 and x is
	// pulled back to 624; a window wider or taller than the screen ends at 0 on that axis.
	if (location.x + bounds.width > ds.width) location.x = ds.width - bounds.width;
	if (location.x < 0) location.x = 0;
	if (location.y < 0) location.y = 0;

	setLocation(location.x,location.y);
    }

}
