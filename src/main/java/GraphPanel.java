import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The canvas that draws the network. Nodes (PieSlice) and edges (Link) are read from
 * main.colourManager; this panel keeps the selection as lists of their ids, handles the mouse,
 * zoom, printing and export, and holds the layouts.
 */
public class GraphPanel extends JPanel implements Printable {

	public Main main;

	// state flags
	public boolean ready = false;
	public boolean redrawEnabled = true;
	public boolean needsReset = false;
	public boolean interactive = true;
	public boolean printing = false;
	public boolean exporting = false;
	public boolean dataLoaded = true;

	// zoom factor, 1.0 is 100 %
	public double zoom = 1.0;
	public double graphWidth = 600;
	public double graphHeight = 670;
	public int maxWidth = 5000;
	public int maxHeight = 5000;

	// selection: Integer ids, each id in exactly one list of its pair
	public Vector selectedNodes = new Vector();
	public Vector unselectedNodes = new Vector();
	public Vector selectedEdges = new Vector();
	public Vector unselectedEdges = new Vector();

	// paint modes read by PieSlice.paint
	public boolean legendMode = true;
	public boolean pieChartMode = false;
	public boolean showLabels = false;
	public boolean bucketSelected = false;

	private boolean showLoners = true;
	private boolean relaxing = false;
	private Vector hiddenLoners = new Vector();
	private BufferedImage scratch;

	// mouse state
	private boolean dragging = false;
	private boolean moved = false;
	private Vector dragNodes = new Vector();
	private int lastX, lastY;
	private Rectangle band;

	/**
	 * One adapter serves as both mouse and motion listener. The preferred size starts at 600 by
	 * 670 until layoutGraph measures the nodes.
	 */
	public GraphPanel(Main main) {
		this.main = main;
		setBackground(main.backgroundColour != null ? main.backgroundColour : Color.white);
		setOpaque(true);
		setPreferredSize(new Dimension((int) graphWidth, (int) graphHeight));
		MouseAdapter mouse = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				try {
					pressed(e);
				} catch (Exception ex) {
					try {
						new ErrorReporter(ex, GraphPanel.this.main);
					} catch (Exception ex1) {}
				}
			}
			public void mouseDragged(MouseEvent e) {
				try {
					dragged(e);
				} catch (Exception ex) {
					try {
						new ErrorReporter(ex, GraphPanel.this.main);
					} catch (Exception ex1) {}
				}
			}
			public void mouseReleased(MouseEvent e) {
				try {
					released(e);
				} catch (Exception ex) {
					try {
						new ErrorReporter(ex, GraphPanel.this.main);
					} catch (Exception ex1) {}
				}
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
	}

	// ---------------------------------------------------------------- painting

	/**
	 * Before the panel is shown JComponent.getGraphics returns null; PieSlice measures its
	 * fonts through this, so a BufferedImage's graphics stands in.
	 */
	public Graphics getGraphics() {
		Graphics g = super.getGraphics();
		if (g == null) {
			if (scratch == null)
				scratch = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
			g = scratch.createGraphics();
		}
		return g;
	}

	// callers pass getGraphics() from any thread, or null; the paint is queued instead
	public void update(Graphics g) {
		repaint();
	}

	public void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		Color bg = main.backgroundColour != null ? main.backgroundColour : Color.white;
		g2.setPaint(bg);
		// The larger of panel and graph size is filled, plus 1, so an export image bigger than the
		// panel is cleared to its edges.
		g2.fillRect(0, 0, (int) Math.max(getWidth(), graphWidth) + 1, (int) Math.max(getHeight(), graphHeight) + 1);
		if (main.colourManager == null)
			return;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// while dragging only the items chosen in the dragging options are drawn, unless Always
		boolean partial = dragging && moved && !main.dragAlways;
		try {
			// updateVisibility on another thread holds this while the nodes' and links' names change
			synchronized (main.colourManager.edges) {
				if (main.drawEdges && (!partial || main.dragEdges)) {
					Enumeration e = main.colourManager.edges.elements();
					while (e.hasMoreElements()) {
						Link link = (Link) e.nextElement();
						if (link.isActive())
							link.draw(g2);
					}
				}
				// Nodes are painted in two passes, shapes first and labels second, so every label
				// lies above every node. The mode flags are left at the label setting.
				if (main.drawNodes && (!partial || main.dragNodes)) {
					legendMode = !main.colorByFunction;
					pieChartMode = main.colorByFunction;
					showLabels = false;
					paintNodes(g2);
				}
				if (main.drawLabels && (!partial || main.dragLabels)) {
					legendMode = false;
					pieChartMode = false;
					showLabels = true;
					paintNodes(g2);
				}
			}
			// The rubber band is drawn on screen but never into an export.
			if (band != null && !exporting) {
				g2.setPaint(Color.gray);
				g2.setStroke(new BasicStroke(1f));
				g2.draw(band);
			}
		} catch (Exception ex) {
			try {
				new ErrorReporter(ex, main);
			} catch (Exception ex1) {}
		}
	}

	private void paintNodes(Graphics2D g2) throws Exception {
		Enumeration e = main.colourManager.nodes.elements();
		while (e.hasMoreElements())
			((PieSlice) e.nextElement()).paint(g2);
	}

	// PieSlice: a node can be drawn as pie wedges once annotation data is there
	public boolean canSegment() {
		return dataLoaded;
	}

	public void redraw() {
		repaint();
	}

	/**
	 * The whole graph painted into an image of graphWidth by graphHeight, for JPG and PNG.
	 */
	public BufferedImage renderImage() throws Exception {
		// The bounds are measured first, so the image matches the current extent. The size is at
		// least 1 by 1 because BufferedImage rejects zero sizes.
		layoutGraph();
		BufferedImage img = new BufferedImage(Math.max(1, (int) graphWidth), Math.max(1, (int) graphHeight), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		paintComponent(g);
		g.dispose();
		return img;
	}

	// ---------------------------------------------------------------- printing

	public int print(Graphics g, PageFormat format, int page) {
		// Only page index 0 exists, so the whole graph prints on one page.
		if (page > 0)
			return NO_SUCH_PAGE;
		// g already stands in the page's orientation, and print() fits the graph to the page and
		// moves it 80 from the edge, which gives the margin, so the page is drawn from its origin
		paintComponent(g);
		return PAGE_EXISTS;
	}

	public void preparePage(int width, int height, int landscape) throws Exception {
		// Before measuring, nodes are moved by shiftForward when one lies within 80 of the top or
		// left.
		if (hasShiftedSlices()) {
			Enumeration e = main.colourManager.nodes.elements();
			while (e.hasMoreElements())
				((PieSlice) e.nextElement()).shiftForward();
		}
		layoutGraph();
	}

	// true when a visible node or its label lies within 80 px of the top or left edge
	public boolean hasShiftedSlices() throws Exception {
		Enumeration e = main.colourManager.nodes.elements();
		while (e.hasMoreElements()) {
			PieSlice node = (PieSlice) e.nextElement();
			if (node.isVisible() && (node.getOriginX() < 80 || node.labelbounds.getY() < 80))
				return true;
		}
		return false;
	}

	public void restoreLayout() throws Exception {
		layoutGraph();
		repaint();
	}

	// ---------------------------------------------------------------- geometry and zoom

	/**
	 * graphWidth and graphHeight become the extent of the visible nodes and labels plus a
	 * margin, and the scroll pane follows them.
	 */
	public void layoutGraph() throws Exception {
		// The extent is at least 100 by 100, plus the 20 margin. For example, a node reaching x =
		// 480 gives graphWidth 500.
		double w = 100, h = 100;
		if (main.colourManager != null) {
			Enumeration e = main.colourManager.nodes.elements();
			while (e.hasMoreElements()) {
				PieSlice node = (PieSlice) e.nextElement();
				if (node.isVisible()) {
					w = Math.max(w, Math.max(node.getOriginX() + node.getWidth(), node.labelbounds.getMaxX()));
					h = Math.max(h, Math.max(node.getOriginY() + node.getWidth(), node.labelbounds.getMaxY()));
				}
			}
		}
		// This value is not capped here. Only setGraphWidth and setGraphHeight cap it at maxWidth
		// and maxHeight.
		graphWidth = w + 20;
		graphHeight = h + 20;
		resize();
	}

	private void resize() {
		setPreferredSize(new Dimension((int) graphWidth, (int) graphHeight));
		revalidate();
		repaint();
	}

	public void setGraphWidth(int w) throws Exception {
		// Capped at maxWidth, so 6000 becomes 5000.
		graphWidth = Math.min(w, maxWidth);
		resize();
	}

	public void setGraphHeight(int h) throws Exception {
		graphHeight = Math.min(h, maxHeight);
		resize();
	}

	// the visible area, for placing new nodes
	public double getPanelWidth() throws Exception {
		// At least 600 by 500, even before the panel is shown and its visible rect is empty.
		return Math.max(600, getVisibleRect().width);
	}

	public double getPanelHeight() throws Exception {
		return Math.max(500, getVisibleRect().height);
	}

	public void setZoom(int percent) throws Exception {
		// A zero or negative percent leaves the zoom unchanged.
		if (percent <= 0)
			return;
		double z = percent / 100.0;
		// Nodes and edges are rescaled only when the factor changes. zoomLevel and the zoom box
		// are updated in either case.
		if (main.colourManager != null && z != zoom) {
			Enumeration e = main.colourManager.nodes.elements();
			while (e.hasMoreElements())
				((PieSlice) e.nextElement()).setScale(z);
			e = main.colourManager.edges.elements();
			while (e.hasMoreElements()) {
				Link link = (Link) e.nextElement();
				link.setScale(z);
				link.rescaleStrokes(z);
			}
		}
		zoom = z;
		main.zoomLevel = percent + "%";
		// The box is set only when it shows a different "N%" string, so setting it does not repeat
		// the same value.
		if (main.menuSet != null && main.menuSet.zoomBox != null && !main.zoomLevel.equals(main.menuSet.zoomBox.getSelectedItem()))
			main.menuSet.zoomBox.setSelectedItem(main.zoomLevel);
		layoutGraph();
	}

	private int zoomPercent() {
		return (int) Math.round(zoom * 100);
	}

	// 25 % steps between 25 and 125 %, as the zoom box offers
	public void zoomIn() throws Exception {
		int p = zoomPercent();
		// Steps up to the next multiple of 25, capped at 125. For example, 100 gives 125, 60 gives
		// 75 and 125 stays 125.
		setZoom(Math.min(125, (p / 25 + 1) * 25));
	}

	public void zoomOut() throws Exception {
		int p = zoomPercent();
		// Steps down to the multiple of 25 below, floored at 25. For example, 100 gives 75, 110
		// gives 100 and 25 stays 25.
		setZoom(Math.max(25, ((p + 24) / 25 - 1) * 25));
	}

	public void fitToScreen() throws Exception {
		cropWhiteSpace();
		Rectangle view = getVisibleRect();
		if (view.width <= 0 || view.height <= 0 || graphWidth <= 0 || graphHeight <= 0)
			return;
		// graphWidth / zoom is the size at 100 %, so f is the zoom that fits the view. A 500 wide
		// view with a 1000 wide graph at 100 % gives 50 %. The result is cut to int and kept
		// between 25 and 125.
		double f = Math.min(view.width / (graphWidth / zoom), view.height / (graphHeight / zoom));
		setZoom(Math.max(25, Math.min(125, (int) (f * 100))));
		// Cropped again because the rescale moves the nodes away from the 20 px margin.
		cropWhiteSpace();
		scrollRectToVisible(new Rectangle(0, 0, 1, 1));
	}

	// moves the graph to a 20 px margin at the top left and shrinks the canvas to it
	public void cropWhiteSpace() throws Exception {
		// A limit of MAX_VALUE makes any visible node trigger the move. With no visible node,
		// nothing moves.
		moveToMargin(Double.MAX_VALUE);
		layoutGraph();
	}

	// moves all nodes so that the visible ones start 20 px from the top left, when one of them
	// (or its label) lies left of or above limit
	private void moveToMargin(double limit) throws Exception {
		double minX = limit, minY = limit;
		Enumeration e = main.colourManager.nodes.elements();
		while (e.hasMoreElements()) {
			PieSlice node = (PieSlice) e.nextElement();
			if (node.isVisible()) {
				minX = Math.min(minX, Math.min(node.getOriginX(), node.labelbounds.getX()));
				minY = Math.min(minY, Math.min(node.getOriginY(), node.labelbounds.getY()));
			}
		}
		// Hidden nodes move by the same offset, so they keep their places relative to the rest.
		// For example, minX 5 moves everything 15 right.
		if (minX < limit || minY < limit) {
			e = main.colourManager.nodes.elements();
			while (e.hasMoreElements())
				((PieSlice) e.nextElement()).moveBy(20 - minX, 20 - minY);
		}
	}

	// ---------------------------------------------------------------- selection

	private PieSlice node(Object id) {
		return (PieSlice) main.colourManager.nodes.get(id);
	}

	private Link edge(Object id) {
		return (Link) main.colourManager.edges.get(id);
	}

	public void selectNode(PieSlice node) throws Exception {
		// Ids are Integer boxes of getIndex. Vector.contains and remove use equals, so a new
		// Integer matches the stored one.
		Integer id = new Integer(node.getIndex());
		node.hover();
		unselectedNodes.remove(id);
		if (!selectedNodes.contains(id))
			selectedNodes.add(id);
	}

	private void deselectNode(PieSlice node) throws Exception {
		Integer id = new Integer(node.getIndex());
		node.unhover();
		selectedNodes.remove(id);
		if (!unselectedNodes.contains(id))
			unselectedNodes.add(id);
	}

	private void selectEdge(Link link) throws Exception {
		Integer id = new Integer(link.getEdgeId());
		link.highlight();
		unselectedEdges.remove(id);
		if (!selectedEdges.contains(id))
			selectedEdges.add(id);
	}

	private void deselectEdge(Link link) throws Exception {
		Integer id = new Integer(link.getEdgeId());
		link.unhighlight();
		selectedEdges.remove(id);
		if (!unselectedEdges.contains(id))
			unselectedEdges.add(id);
	}

	public Vector getSelectedNodes() throws Exception {
		return selectedNodes;
	}

	public void clearSelection() throws Exception {
		// The loop runs backwards, so removeElementAt does not skip entries. Ids whose node is
		// gone are dropped rather than moved to the unselected list.
		for (int i = selectedNodes.size() - 1; i >= 0; i--) {
			PieSlice node = node(selectedNodes.get(i));
			if (node != null)
				deselectNode(node);
			else
				selectedNodes.removeElementAt(i);
		}
		for (int i = selectedEdges.size() - 1; i >= 0; i--) {
			Link link = edge(selectedEdges.get(i));
			if (link != null)
				deselectEdge(link);
			else
				selectedEdges.removeElementAt(i);
		}
		updateSelectionMenus();
	}

	public void selectAllNodes() throws Exception {
		Enumeration e = main.colourManager.nodes.elements();
		while (e.hasMoreElements()) {
			PieSlice node = (PieSlice) e.nextElement();
			if (node.isVisible())
				selectNode(node);
		}
		updateSelectionMenus();
	}

	/**
	 * A bait is the first gene (A) of a visible interaction; a two-way interaction has both.
	 */
	public void selectAllBaits() throws Exception {
		// The baits replace the current selection.
		clearSelection();
		Enumeration e = main.colourManager.edges.elements();
		while (e.hasMoreElements()) {
			Link link = (Link) e.nextElement();
			if (link.isActive()) {
				PieSlice from = node(new Integer(link.getFromId()));
				PieSlice to = node(new Integer(link.getToId()));
				if (from != null && from.isVisible())
					selectNode(from);
				// The second gene is selected only for two-way interactions, where directionMode
				// is "BOTH".
				if (link.directionMode.equals("BOTH") && to != null && to.isVisible())
					selectNode(to);
			}
		}
		updateSelectionMenus();
		repaint();
	}

	// locked nodes are the interactive ones: layouts, relax and drag leave them where they are
	public void lockSelectedNodes() throws Exception {
		// Locking is setInteractive(true), which place and addDragNode both respect.
		for (int i = 0; i < selectedNodes.size(); i++) {
			PieSlice node = node(selectedNodes.get(i));
			if (node != null)
				node.setInteractive(true);
		}
		markChanged();
	}

	public void unlockSelectedNodes() throws Exception {
		for (int i = 0; i < selectedNodes.size(); i++) {
			PieSlice node = node(selectedNodes.get(i));
			if (node != null)
				node.setInteractive(false);
		}
		markChanged();
	}

	// selects the nodes just inserted (main.history)
	public void restoreHistory() throws Exception {
		clearSelection();
		for (int i = 0; i < main.history.size(); i++) {
			PieSlice node = (PieSlice) main.history.get(i);
			// History nodes that are hidden or no longer in the table are skipped.
			if (node.isVisible() && main.colourManager.nodes.containsKey(new Integer(node.getIndex())))
				selectNode(node);
		}
		updateSelectionMenus();
		repaint();
	}

	/**
	 * Brings the id lists in line with the loader's tables: new ids join the unselected lists,
	 * ids that are gone are dropped, hidden items are deselected and the select flags follow
	 * the lists.
	 */
	public void updateSelection() throws Exception {
		if (main.colourManager == null)
			return;
		Hashtable nodes = main.colourManager.nodes;
		Hashtable edges = main.colourManager.edges;
		// Ids of deleted nodes and edges leave both lists first. The loops below then run over the
		// tables themselves.
		dropMissing(selectedNodes, nodes);
		dropMissing(unselectedNodes, nodes);
		dropMissing(selectedEdges, edges);
		dropMissing(unselectedEdges, edges);
		Enumeration e = nodes.keys();
		while (e.hasMoreElements()) {
			Object id = e.nextElement();
			PieSlice node = (PieSlice) nodes.get(id);
			// A selected node that is now hidden is deselected and moves to the unselected list.
			if (selectedNodes.contains(id) && node.isVisible())
				node.hover();
			else
				deselectNode(node);
		}
		e = edges.keys();
		while (e.hasMoreElements()) {
			Object id = e.nextElement();
			Link link = (Link) edges.get(id);
			if (selectedEdges.contains(id) && link.isActive())
				link.highlight();
			else
				deselectEdge(link);
		}
		updateSelectionMenus();
	}

	private void dropMissing(Vector ids, Hashtable table) {
		for (int i = ids.size() - 1; i >= 0; i--) {
			if (!table.containsKey(ids.get(i)))
				ids.removeElementAt(i);
		}
	}

	// the Edit items that need a selection, and the selected counts in the status bar
	public void updateSelectionMenus() throws Exception {
		main.setCutEnabled(selectedNodes.size() > 0);
		main.setCopyEnabled(selectedNodes.size() > 0);
		// Paste follows the edge selection, while Cut, Copy and Delete follow the node selection.
		main.setPasteEnabled(selectedEdges.size() > 0);
		main.setDeleteEnabled(selectedNodes.size() > 0);
		if (main.exportDialog != null) {
			main.exportDialog.updateSelectionControls();
			main.exportDialog.refreshSelectedEdgeCount();
		}
	}

	public void unregisterNode(int id) throws Exception {
		selectedNodes.remove(new Integer(id));
		unselectedNodes.remove(new Integer(id));
		hiddenLoners.remove(new Integer(id));
	}

	public void unregisterEdge(int id) throws Exception {
		selectedEdges.remove(new Integer(id));
		unselectedEdges.remove(new Integer(id));
	}

	public void clearGraph() throws Exception {
		selectedNodes.clear();
		unselectedNodes.clear();
		selectedEdges.clear();
		unselectedEdges.clear();
		hiddenLoners.clear();
		repaint();
	}

	// ---------------------------------------------------------------- lookups

	public boolean containsNodeName(String name) throws Exception {
		return getNodeId(name) != -1;
	}

	public int getNodeId(String name) throws Exception {
		Enumeration e = main.colourManager.nodes.elements();
		while (e.hasMoreElements()) {
			PieSlice node = (PieSlice) e.nextElement();
			// Matches the name or the label, ignoring case, and returns the first hit in table
			// order, or -1.
			if (node.getName().equalsIgnoreCase(name) || node.getLabel().equalsIgnoreCase(name))
				return node.getIndex();
		}
		return -1;
	}

	public boolean hasEdges() throws Exception {
		return main.colourManager.edges.size() > 0;
	}

	public boolean hasVisibleNodes() throws Exception {
		Enumeration e = main.colourManager.nodes.elements();
		while (e.hasMoreElements()) {
			if (((PieSlice) e.nextElement()).isVisible())
				return true;
		}
		return false;
	}

	// ---------------------------------------------------------------- visibility and colours

	public boolean isShowingLoners() throws Exception {
		return showLoners;
	}

	public void setShowLoners(boolean show) throws Exception {
		showLoners = show;
		// the status bar's toggle and View > Loner Nodes follow, as their own listeners set each other
		main.exportDialog.lonerNodesButton.setText(show ? "Loner Nodes? YES" : "Loner Nodes? NO");
		(show ? main.linearRadio : main.hideLonersButton).setSelected(true);
		// redrawEnabled is forced true for this one update, then restored, so the change shows
		// even inside a batch that turned redraw off.
		boolean enabled = redrawEnabled;
		redrawEnabled = true;
		updateVisibility();
		redrawEnabled = enabled;
	}

	/**
	 * An edge shows when its experimental system and its source are among the visible ones
	 * (experimentIndex.filteredNames, ownerIndex.groupNames), its genes pass the GO process
	 * filter, and both its nodes show. Without loners, a node with no such edge is hidden. The
	 * edge colour mode and the node colour mode are applied on the way.
	 */
	public void updateVisibility() throws Exception {
		// Nothing is recomputed while redrawEnabled is false. The caller must run this again
		// afterwards.
		if (!redrawEnabled || main.colourManager == null)
			return;
		Hashtable nodes = main.colourManager.nodes;
		Hashtable edges = main.colourManager.edges;
		// a node whose links a connection filter disabled stays hidden
		for (int i = 0; i < hiddenLoners.size(); i++) {
			PieSlice node = node(hiddenLoners.get(i));
			// Loners hidden on the last pass are shown again first. A node that has links, none of
			// them enabled, stays hidden.
			if (node != null && (node.getMemberCount() == 0 || enabledLinks(node) > 0))
				node.setVisible(true);
		}
		hiddenLoners.clear();
		// The GO filter applies only when colouring by function, with data loaded and at least one
		// term chosen. With no term chosen, it passes every edge.
		boolean goFilter = main.colorByFunction && dataLoaded && main.colourManager.annotationFilter != null
			&& main.colourManager.annotationFilter.selectedTerms.size() > 0;
		Hashtable passing = new Hashtable();
		Enumeration e = nodes.elements();
		// a paint on the event thread waits while the nodes and links pass through the filters' names
		synchronized (edges) {
			// This loop is skipped entirely when the GO filter is off.
			while (goFilter && e.hasMoreElements())
				((PieSlice) e.nextElement()).updateSelectedNames();
			e = edges.elements();
			while (e.hasMoreElements()) {
				Link link = (Link) e.nextElement();
				// Modes 1 and 2 each refill activeNames. An empty list after either one fails the
				// edge. The mode is set back to colorEdgesBy after the tests, so edges are drawn
				// in the chosen colour mode.
				link.selectByMode(1);
				boolean ok = link.activeNames.size() > 0;
				link.selectByMode(2);
				ok = ok && link.activeNames.size() > 0;
				if (goFilter) {
					link.updateVisibility();
					ok = ok && link.isActive();
				}
				link.selectByMode(main.colorEdgesBy);
				// Edges disabled by a connection filter fail here.
				ok = ok && link.isEnabled();
				link.setVisible(ok);
				if (ok)
					passing.put(new Integer(link.getEdgeId()), link);
			}
		}
		// A hidden loner is recorded, so the next pass can show it again when it gains an edge.
		if (!showLoners) {
			e = nodes.elements();
			while (e.hasMoreElements()) {
				PieSlice node = (PieSlice) e.nextElement();
				if (node.isVisible() && degree(node, passing) == 0) {
					node.setVisible(false);
					hiddenLoners.add(new Integer(node.getIndex()));
				}
			}
		}
		// A passing edge is still hidden when either end was hidden above.
		e = passing.elements();
		while (e.hasMoreElements()) {
			Link link = (Link) e.nextElement();
			PieSlice from = node(new Integer(link.getFromId()));
			PieSlice to = node(new Integer(link.getToId()));
			link.setVisible(from != null && to != null && from.isVisible() && to.isVisible());
		}
		updateSelection();
		if (main.exportDialog != null) {
			main.exportDialog.updateVisibilityControls();
			main.exportDialog.updateVisibleEdgeCount();
		}
		// The bounds are recomputed because the visible set may have changed.
		layoutGraph();
	}

	private int enabledLinks(PieSlice node) throws Exception {
		int count = 0;
		Vector members = node.getMemberIndices();
		for (int i = 0; i < members.size(); i++) {
			Link link = edge(members.get(i));
			if (link != null && link.isEnabled())
				count++;
		}
		return count;
	}

	// edges of the node in the table whose other end is visible
	private int degree(PieSlice node, Hashtable table) throws Exception {
		int count = 0;
		Vector members = node.getMemberIndices();
		for (int i = 0; i < members.size(); i++) {
			Link link = (Link) table.get(members.get(i));
			if (link != null) {
				// The other end of the edge. A self-loop gives the node itself.
				PieSlice other = node(new Integer(link.getFromId() == node.getIndex() ? link.getToId() : link.getFromId()));
				if (other != null && other.isVisible())
					count++;
			}
		}
		return count;
	}

	public void setBackgroundColour(Color c) throws Exception {
		setBackground(c);
		repaint();
	}

	public void setNodeColour(Color c) throws Exception {
		for (int i = 0; i < selectedNodes.size(); i++) {
			PieSlice node = node(selectedNodes.get(i));
			if (node != null)
				node.setColor(c);
		}
		repaint();
	}

	public void setFontColour(Color c) throws Exception {
		for (int i = 0; i < selectedNodes.size(); i++) {
			PieSlice node = node(selectedNodes.get(i));
			if (node != null)
				node.setLabelColor(c);
		}
		repaint();
	}

	/**
	 * After a layout or a load: the selection follows the tables, the bounds are recomputed
	 * and the graph repainted; the mouse works again. needsReset first returns the view to
	 * 100 % at the top left.
	 */
	public void drawNetwork(boolean fit) throws Exception {
		interactive = true;
		// needsReset is used once, returning the view to 100 % at the top left.
		if (needsReset) {
			needsReset = false;
			setZoom(100);
			scrollRectToVisible(new Rectangle(0, 0, 1, 1));
		}
		updateVisibility();
		updateSelection();
		layoutGraph();
		if (fit)
			fitToScreen();
		repaint();
	}

	private void markChanged() throws Exception {
		if (!main.isUnsaved()) {
			main.markModified();
			main.updateTitle();
		}
		repaint();
	}

	// ---------------------------------------------------------------- mouse

	private void pressed(MouseEvent e) throws Exception {
		// Clicks are ignored until the panel is ready and interactive.
		if (!ready || !interactive || main.colourManager == null)
			return;
		requestFocusInWindow();
		int x = e.getX(), y = e.getY();
		PieSlice hitNode = null;
		Enumeration en = main.colourManager.nodes.elements();
		while (en.hasMoreElements()) {
			PieSlice node = (PieSlice) en.nextElement();
			// The last hit in table order wins. Nodes take priority, and edges are tested only
			// when they are drawn.
			if (node.isVisible() && node.hitTest(x, y))
				hitNode = node;
		}
		Link hitEdge = null;
		if (hitNode == null && main.drawEdges) {
			en = main.colourManager.edges.elements();
			while (en.hasMoreElements()) {
				Link link = (Link) en.nextElement();
				if (link.isActive() && link.hitTest(x, y))
					hitEdge = link;
			}
		}
		// Shift or Ctrl makes the click toggle the item instead of replacing the selection.
		boolean toggle = (e.getModifiersEx() & (InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK)) != 0;
		if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)) {
			// A right click on an unselected node selects just that node. On a selected node, the
			// selection is kept for the menu.
			if (hitNode != null && !hitNode.isHovered()) {
				clearSelection();
				selectNode(hitNode);
				showNode(hitNode);
			}
			updateSelectionMenus();
			repaint();
			if (main.contextMenu != null)
				main.contextMenu.show(this, x, y);
			return;
		}
		if (hitNode != null) {
			if (toggle && hitNode.isHovered())
				deselectNode(hitNode);
			else {
				if (!toggle && !hitNode.isHovered())
					clearSelection();
				selectNode(hitNode);
			}
			showNode(hitNode);
		} else if (hitEdge != null) {
			if (toggle && hitEdge.isHighlighted())
				deselectEdge(hitEdge);
			else {
				if (!toggle && !hitEdge.isHighlighted())
					clearSelection();
				selectEdge(hitEdge);
			}
			showEdge(hitEdge);
		} else {
			if (!toggle) {
				clearSelection();
				// A plain click on empty space also clears the info panel.
				main.dataModel.showGene(null, "", "", "", "", 0, "", "", "", "", null);
				main.dataModel.showEdge("", "", "", "", null, null);
			}
			band = new Rectangle(x, y, 0, 0);
		}
		// the nodes a drag moves: the selected ones and the ends of the selected edges
		dragNodes = new Vector();
		// A band press, or a relax in progress, moves no nodes.
		if (band == null && !relaxing) {
			for (int i = 0; i < selectedNodes.size(); i++)
				addDragNode(node(selectedNodes.get(i)));
			for (int i = 0; i < selectedEdges.size(); i++) {
				Link link = edge(selectedEdges.get(i));
				if (link != null) {
					addDragNode(node(new Integer(link.getFromId())));
					addDragNode(node(new Integer(link.getToId())));
				}
			}
		}
		dragging = true;
		moved = false;
		lastX = x;
		lastY = y;
		updateSelectionMenus();
		repaint();
	}

	private void addDragNode(PieSlice node) throws Exception {
		// Hidden and locked nodes are never dragged. The contains check stops a node that ends two
		// selected edges from moving twice.
		if (node != null && node.isVisible() && !node.isInteractive() && !dragNodes.contains(node))
			dragNodes.add(node);
	}

	private void dragged(MouseEvent e) throws Exception {
		if (!dragging)
			return;
		int x = e.getX(), y = e.getY();
		if (band != null) {
			// The band is normalised, so a drag up or left still has a positive width and height.
			band = new Rectangle(Math.min(lastX, x), Math.min(lastY, y), Math.abs(x - lastX), Math.abs(y - lastY));
			repaint();
			return;
		}
		double dx = x - lastX, dy = y - lastY;
		for (int i = 0; i < dragNodes.size(); i++)
			((PieSlice) dragNodes.get(i)).moveBy(dx, dy);
		// moved is set only when nodes shifted, so a click without a move does not mark the file
		// modified.
		if (dragNodes.size() > 0)
			moved = true;
		lastX = x;
		lastY = y;
		repaint();
	}

	private void released(MouseEvent e) throws Exception {
		if (!dragging)
			return;
		dragging = false;
		if (band != null) {
			Enumeration en = main.colourManager.nodes.elements();
			while (en.hasMoreElements()) {
				PieSlice node = (PieSlice) en.nextElement();
				// The band adds to the selection. A plain press has already cleared it.
				if (node.isVisible() && band.contains(node.getCenterX(), node.getCenterY()))
					selectNode(node);
			}
			band = null;
			updateSelectionMenus();
		}
		if (moved) {
			moved = false;
			layoutGraph();
			markChanged();
		}
		repaint();
	}

	private void showNode(PieSlice node) throws Exception {
		main.dataModel.showEdge("", "", "", "", null, null);
		main.dataModel.showGene(node, node.getName(), node.getGroup(), node.getLabel(), node.getSummary(), node.getSliceIndex(),
			node.getHighlightKey(), node.getDetail(), node.getSubtitle(), node.getValueString(), node.getSelectedNames());
	}

	private void showEdge(Link link) throws Exception {
		PieSlice from = node(new Integer(link.getFromId()));
		PieSlice to = node(new Integer(link.getToId()));
		main.dataModel.showGene(null, "", "", "", "", 0, "", "", "", "", null);
		main.dataModel.showEdge(from.getName(), from.getGroup(), to.getName(), to.getGroup(), link.getSourceNames(), link);
	}

	// ---------------------------------------------------------------- relaxation

	public void setRelaxing(boolean r) throws Exception {
		relaxing = r;
	}

	// one force-directed step (LayoutThread) on the given node ids
	public void relax(Vector ids, int dim) throws Exception {
		Vector slices = new Vector();
		for (int i = 0; i < ids.size(); i++) {
			PieSlice node = node(ids.get(i));
			if (node != null)
				slices.add(node);
		}
		// run() is called directly, so the step happens on the calling thread.
		new LayoutThread(main.colourManager, this, slices, main).run();
	}

	// LayoutThread has already placed the node unless it is locked, and RelaxThread redraws
	public void moveNode(PieSlice node, double x, double y) throws Exception {
	}

	// ---------------------------------------------------------------- layouts

	// the selected visible nodes, or all visible ones when all is set or nothing is selected
	private Vector layoutNodes(boolean all) throws Exception {
		Vector v = new Vector();
		if (!all) {
			for (int i = 0; i < selectedNodes.size(); i++) {
				PieSlice node = node(selectedNodes.get(i));
				if (node != null && node.isVisible())
					v.add(node);
			}
		}
		if (v.size() == 0) {
			Enumeration e = main.colourManager.nodes.elements();
			while (e.hasMoreElements()) {
				PieSlice node = (PieSlice) e.nextElement();
				if (node.isVisible())
					v.add(node);
			}
		}
		return v;
	}

	// the visible neighbours of a node
	private Vector neighbours(PieSlice node) throws Exception {
		Vector v = new Vector();
		Vector members = node.getMemberIndices();
		for (int i = 0; i < members.size(); i++) {
			Link link = edge(members.get(i));
			if (link != null && link.isActive()) {
				PieSlice other = node(new Integer(link.getFromId() == node.getIndex() ? link.getToId() : link.getFromId()));
				if (other != null && other != node && other.isVisible() && !v.contains(other))
					v.add(other);
			}
		}
		return v;
	}

	// most connected first
	private void sortByDegree(Vector v) throws Exception {
		final Hashtable deg = new Hashtable();
		for (int i = 0; i < v.size(); i++)
			deg.put(v.get(i), new Integer(((PieSlice) v.get(i)).countSelectedMembers()));
		java.util.Collections.sort(v, new java.util.Comparator() {
			public int compare(Object a, Object b) {
				// Sorted in descending order of countSelectedMembers.
				return ((Integer) deg.get(b)).intValue() - ((Integer) deg.get(a)).intValue();
			}
		});
	}

	// a node's function for functional clustering: its first GO process
	private String function(PieSlice node) throws Exception {
		// Uses the first selected name, otherwise the subtitle, otherwise "".
		Vector names = node.getSelectedNames();
		if (names != null && names.size() > 0)
			return names.get(0).toString();
		String process = node.getSubtitle();
		return process == null ? "" : process;
	}

	// empty slots left between function groups: Gap size None, Small, Medium, Large
	private int gapSlots() throws Exception {
		String gap = main.getGapSize();
		if ("Small".equals(gap))
			return 1;
		if ("Medium".equals(gap))
			return 2;
		if ("Large".equals(gap))
			return 3;
		return 0;
	}

	// the room a node takes on a ring: its circle, or its label when labels are drawn
	private double nodeSize(Vector v) throws Exception {
		double w = 10;
		for (int i = 0; i < v.size(); i++) {
			PieSlice node = (PieSlice) v.get(i);
			w = Math.max(w, node.getWidth());
			if (main.drawLabels && node.isLabelVisible())
				w = Math.max(w, node.labelbounds.getWidth() * 0.8);
		}
		return w;
	}

	// places a ring needs: its nodes, plus the gap slots between function groups
	private int slots(Vector v) throws Exception {
		if (!main.isClustering())
			return v.size();
		Vector groups = new Vector();
		for (int i = 0; i < v.size(); i++) {
			String f = function((PieSlice) v.get(i));
			if (!groups.contains(f))
				groups.add(f);
		}
		// For example, 10 nodes in 3 function groups with a Medium gap need 10 + 2 * 2 = 14 slots.
		return v.size() + gapSlots() * Math.max(0, groups.size() - 1);
	}

	// the radius that holds count nodes of width w side by side
	private double ringRadius(int count, double w) {
		// The circumference holds each node plus 12 * zoom spacing, with at least 30 * zoom. For
		// example, 20 nodes 20 wide at 100 % need about 101.9.
		return Math.max(30 * zoom, count * (w + 12 * zoom) / (2 * Math.PI));
	}

	/**
	 * Puts the node centres evenly on a circle. With functional clustering on, nodes of one
	 * function sit together and gap slots separate the groups. Locked nodes keep their place.
	 */
	private void placeOnCircle(Vector v, double cx, double cy, double r) throws Exception {
		// The start angle -π/2 puts the first node at the top, since screen y grows downward.
		placeOnCircle(v, cx, cy, r, -Math.PI / 2);
	}

	private void placeOnCircle(Vector v, double cx, double cy, double r, double start) throws Exception {
		if (v.size() == 0)
			return;
		Vector order = new Vector(v);
		Vector slots = new Vector();
		if (main.isClustering()) {
			final Hashtable fn = new Hashtable();
			for (int i = 0; i < order.size(); i++)
				fn.put(order.get(i), function((PieSlice) order.get(i)));
			java.util.Collections.sort(order, new java.util.Comparator() {
				public int compare(Object a, Object b) {
					// Sorting by function name keeps each group together. Collections.sort is
					// stable, so the incoming order holds within a group.
					return ((String) fn.get(a)).compareTo((String) fn.get(b));
				}
			});
			int gap = gapSlots();
			for (int i = 0; i < order.size(); i++) {
				// Gaps go only between groups, none after the last, so the wrap from the last
				// group back to the first has no gap.
				if (i > 0 && !fn.get(order.get(i)).equals(fn.get(order.get(i - 1))))
					for (int k = 0; k < gap; k++)
						slots.add(null);
				slots.add(order.get(i));
			}
		} else
			slots = order;
		for (int i = 0; i < slots.size(); i++) {
			PieSlice node = (PieSlice) slots.get(i);
			if (node != null) {
				// The angles are spread over all slots, gaps included.
				double a = 2 * Math.PI * i / slots.size() + start;
				place(node, cx + r * Math.cos(a), cy + r * Math.sin(a));
			}
		}
	}

	private void place(PieSlice node, double x, double y) throws Exception {
		// The origin is the top left of the node's width square. Locked nodes are left where they
		// are.
		if (!node.isInteractive())
			node.setOrigin(x - node.getWidth() / 2, y - node.getWidth() / 2);
	}

	// the centre of the nodes now, kept far enough from the edges for a layout of radius r
	private double[] centre(Vector v, double r, boolean all) throws Exception {
		double cx = 0, cy = 0;
		// For all nodes, or none, the centre is (r, r). Otherwise the centre is the nodes' mean,
		// kept at least r + 40 * zoom from the top and left.
		if (all || v.size() == 0) {
			cx = r;
			cy = r;
		} else {
			for (int i = 0; i < v.size(); i++) {
				cx += ((PieSlice) v.get(i)).getCenterX();
				cy += ((PieSlice) v.get(i)).getCenterY();
			}
			cx = cx / v.size();
			cy = cy / v.size();
		}
		double margin = r + 40 * zoom;
		return new double[] {Math.max(cx, margin), Math.max(cy, margin)};
	}

	// the graph is moved right or down as a whole when a layout put something past the edge
	private void finishLayout() throws Exception {
		// The graph is moved only when a visible node or label lies left of or above 20.
		moveToMargin(20);
		layoutGraph();
		markChanged();
	}

	public void oneCircleLayout() throws Exception {
		Vector v = layoutNodes(false);
		// all is true only when v holds every node in the table, hidden ones included.
		boolean all = v.size() == main.colourManager.nodes.size();
		double r = ringRadius(slots(v), nodeSize(v));
		double[] c = centre(v, r, all);
		placeOnCircle(v, c[0], c[1], r);
		finishLayout();
	}

	/**
	 * Rings of growing radius, the most connected nodes innermost. The smallest ring takes
	 * percentOfNodesInSmallCircle percent of the nodes and its diameter is smallCircleSize percent
	 * of the screen; numConcentricCircles rings in all, the later ones filled in proportion to their
	 * radius.
	 */
	public void concentricCirclesLayout() throws Exception {
		Vector v = layoutNodes(false);
		boolean all = v.size() == main.colourManager.nodes.size();
		sortByDegree(v);
		int rings = Math.max(1, main.getNumConcentricCircles());
		double w = nodeSize(v);
		double screen = Math.min(getPanelWidth(), getPanelHeight());
		double r0 = Math.max(ringRadius(1, w), screen * main.getSmallCircleSize() / 200.0);
		// For example, 40 nodes at 10 % put 4 nodes in the first ring. With one ring, every node
		// goes in it.
		int first = rings == 1 ? v.size() : Math.max(1, (int) Math.ceil(v.size() * main.getPercentOfNodesInSmallCircle() / 100.0));
		Vector groups = new Vector();
		Vector ring = new Vector();
		for (int i = 0; i < Math.min(first, v.size()); i++)
			ring.add(v.get(i));
		groups.add(ring);
		int rest = v.size() - ring.size();
		int weight = 0;
		// weight is 2 + ... + rings. Ring k takes ceil(rest * k / weight) nodes, and the last ring
		// takes what remains. For example, 36 nodes left over 3 rings give 15, then 21.
		for (int k = 2; k <= rings; k++)
			weight += k;
		int next = ring.size();
		for (int k = 2; k <= rings && next < v.size(); k++) {
			int n = k == rings ? v.size() - next : (int) Math.ceil(rest * (double) k / weight);
			ring = new Vector();
			for (int i = 0; i < n && next < v.size(); i++)
				ring.add(v.get(next++));
			groups.add(ring);
		}
		double[] radii = new double[groups.size()];
		double r = 0;
		for (int k = 0; k < groups.size(); k++) {
			int n = slots((Vector) groups.get(k));
			// Each ring is at least r0 and 2w beyond the last one, and wide enough for its slots.
			r = k == 0 ? Math.max(r0, ringRadius(n, w)) : Math.max(r + r0, Math.max(r + w * 2, ringRadius(n, w)));
			radii[k] = r;
		}
		double[] c = centre(v, r, all);
		for (int k = 0; k < groups.size(); k++) {
			Vector g = (Vector) groups.get(k);
			// A single node in the first ring sits at the centre.
			if (k == 0 && g.size() == 1)
				place((PieSlice) g.get(0), c[0], c[1]);
			else
				// each ring turned a little further, so sparse rings do not line up
				placeOnCircle(g, c[0], c[1], radii[k], -Math.PI / 2 + k * 2.4);
		}
		finishLayout();
	}

	/**
	 * Two rings: the highly connected nodes, those with at least innerHubMin
	 * visible edges or, when none reaches it, those as connected as the most connected, inside
	 * (highlyConnectedIn) or outside, the others on the other ring.
	 */
	public void dualRingLayout(boolean highlyConnectedIn) throws Exception {
		Vector v = layoutNodes(false);
		boolean all = v.size() == main.colourManager.nodes.size();
		sortByDegree(v);
		if (v.size() == 0)
			return;
		// The threshold is capped by the top degree, so the most connected node is always a hub.
		// The empty case returned above.
		int min = Math.min(main.getInnerHubMin(), ((PieSlice) v.get(0)).countSelectedMembers());
		Vector hubs = new Vector(), others = new Vector();
		for (int i = 0; i < v.size(); i++) {
			if (((PieSlice) v.get(i)).countSelectedMembers() >= min)
				hubs.add(v.get(i));
			else
				others.add(v.get(i));
		}
		Vector inner = highlyConnectedIn ? hubs : others;
		Vector outer = highlyConnectedIn ? others : hubs;
		double w = nodeSize(v);
		double r1 = ringRadius(slots(inner), w);
		// The outer ring is at least 1.8 times the inner ring plus 2w.
		double r2 = Math.max(r1 * 1.8 + w * 2, ringRadius(slots(outer), w));
		double[] c = centre(v, r2, all);
		if (inner.size() == 1)
			place((PieSlice) inner.get(0), c[0], c[1]);
		else
			placeOnCircle(inner, c[0], c[1], r1);
		placeOnCircle(outer, c[0], c[1], r2);
		finishLayout();
	}

	/**
	 * Each hub keeps its place and its neighbours are set around it in rings: the first ring
	 * holds nodeMinAdd nodes at smallCircleSizeAdd times
	 * three pixels, the next rings more in proportion to their radius. Hubs are the selected
	 * nodes, or without a selection the nodes with at least innerHubMin visible edges. Default
	 * spokes leave neighbours shared with another hub, and other hubs, where they are; forced
	 * spokes take every neighbour.
	 */
	public void spokesLayout(boolean forced) throws Exception {
		Vector hubs = new Vector();
		for (int i = 0; i < selectedNodes.size(); i++) {
			PieSlice node = node(selectedNodes.get(i));
			if (node != null && node.isVisible())
				hubs.add(node);
		}
		if (hubs.size() == 0) {
			Vector v = layoutNodes(true);
			sortByDegree(v);
			for (int i = 0; i < v.size(); i++) {
				// The most connected node is always a hub.
				if (i == 0 || ((PieSlice) v.get(i)).countSelectedMembers() >= main.getInnerHubMin())
					hubs.add(v.get(i));
			}
		}
		sortByDegree(hubs);
		// Hubs start out taken, so no hub becomes a spoke. A node taken by an earlier, better
		// connected hub stays with it.
		Vector taken = new Vector(hubs);
		for (int h = 0; h < hubs.size(); h++) {
			PieSlice hub = (PieSlice) hubs.get(h);
			Vector spokes = new Vector();
			Vector near = neighbours(hub);
			for (int i = 0; i < near.size(); i++) {
				PieSlice n = (PieSlice) near.get(i);
				if (taken.contains(n))
					continue;
				if (!forced && sharedWithHub(n, hub, hubs))
					continue;
				spokes.add(n);
				taken.add(n);
			}
			// The hub itself is not moved. The spokes are set around its current centre.
			placeSpokes(hub.getCenterX(), hub.getCenterY(), spokes, main.getNodeMinAdd(), main.getSmallCircleSizeAdd());
		}
		finishLayout();
	}

	private boolean sharedWithHub(PieSlice n, PieSlice hub, Vector hubs) throws Exception {
		Vector near = neighbours(n);
		for (int i = 0; i < near.size(); i++) {
			if (near.get(i) != hub && hubs.contains(near.get(i)))
				return true;
		}
		return false;
	}

	// the outer radius of the spoke rings for count nodes
	private double spokeRadius(int count, int capacity, int size, double w) {
		double r = 0;
		int ring = 0;
		while (count > 0) {
			r = spokeRing(ring, capacity, size, w);
			// Ring k holds capacity * (k + 1) nodes. With capacity 6, the rings take 6, 12 and 18,
			// so 20 spokes need 3 rings.
			count -= (int) (capacity * (ring + 1));
			ring++;
		}
		return r;
	}

	private double spokeRing(int ring, int capacity, int size, double w) {
		// The first ring's radius is at least size * 3 * zoom and enough for capacity nodes. Ring
		// k sits at (k + 1) times that radius.
		double r0 = Math.max(size * 3 * zoom, ringRadius(Math.max(1, capacity), w));
		return r0 * (ring + 1);
	}

	private void placeSpokes(double cx, double cy, Vector spokes, int capacity, int size) throws Exception {
		capacity = Math.max(1, capacity);
		double w = nodeSize(spokes);
		int next = 0;
		for (int ring = 0; next < spokes.size(); ring++) {
			Vector g = new Vector();
			for (int i = 0; i < capacity * (ring + 1) && next < spokes.size(); i++)
				g.add(spokes.get(next++));
			placeOnCircle(g, cx, cy, spokeRing(ring, capacity, size, w));
		}
	}

	/**
	 * Hubs with at least innerHubMin visible edges on an inner ring, hubs with at least outerHubMin
	 * on an outer ring, each with its own other neighbours as spokes (nodeMin per first ring,
	 * smallCircleSizeCC for its size); nodes without a hub go on the outer ring as well.
	 */
	public void spokedDualRingLayout(boolean allNodes) throws Exception {
		Vector v = layoutNodes(allNodes);
		boolean all = v.size() == main.colourManager.nodes.size();
		sortByDegree(v);
		if (v.size() == 0)
			return;
		int innerMin = Math.min(main.getInnerHubMin(), ((PieSlice) v.get(0)).countSelectedMembers());
		// The outer threshold never exceeds the inner one, and an outer hub also needs more than
		// one edge.
		int outerMin = Math.min(main.getOuterHubMin(), innerMin);
		Vector inner = new Vector(), outer = new Vector(), loose = new Vector();
		for (int i = 0; i < v.size(); i++) {
			int d = ((PieSlice) v.get(i)).countSelectedMembers();
			if (d >= innerMin)
				inner.add(v.get(i));
			else if (d >= outerMin && d > 1)
				outer.add(v.get(i));
		}
		// each remaining node becomes a spoke of its best connected hub
		Hashtable spokes = new Hashtable();
		Vector hubs = new Vector(inner);
		hubs.addAll(outer);
		for (int i = 0; i < hubs.size(); i++)
			spokes.put(hubs.get(i), new Vector());
		for (int i = 0; i < v.size(); i++) {
			PieSlice n = (PieSlice) v.get(i);
			if (hubs.contains(n))
				continue;
			Vector near = neighbours(n);
			PieSlice best = null;
			// Inner hubs are tried before outer ones, each group in degree order. The first hub
			// among the node's neighbours takes it.
			for (int k = 0; k < hubs.size() && best == null; k++) {
				if (near.contains(hubs.get(k)))
					best = (PieSlice) hubs.get(k);
			}
			if (best != null)
				((Vector) spokes.get(best)).add(n);
			else
				loose.add(n);
		}
		int capacity = Math.max(1, main.getNodeMin());
		int size = main.getSmallCircleSizeCC();
		double w = nodeSize(v);
		double[] foot1 = footprints(inner, spokes, capacity, size, w);
		double[] foot2 = footprints(outer, spokes, capacity, size, w);
		// Footprints are radii. Dividing their sum by π makes the circumference twice the sum,
		// which is room for each hub's diameter.
		double r1 = Math.max(ringRadius(1, w), sum(foot1) / Math.PI);
		double max1 = max(foot1);
		// A single inner hub sits at the centre.
		if (inner.size() == 1)
			r1 = 0;
		Vector ring2 = new Vector(outer);
		ring2.addAll(loose);
		double[] foot3 = footprints(ring2, spokes, capacity, size, w);
		double r2 = Math.max(r1 + max1 + max(foot3) + w * 2, sum(foot3) / Math.PI);
		// The centre leaves room for the outer ring plus its largest footprint.
		double[] c = centre(v, r2 + max(foot3), all);
		placeHubs(inner, spokes, foot1, c[0], c[1], r1, capacity, size);
		placeHubs(ring2, spokes, foot3, c[0], c[1], r2, capacity, size);
		finishLayout();
	}

	// the radius each hub needs with its spokes
	private double[] footprints(Vector hubs, Hashtable spokes, int capacity, int size, double w) {
		double[] f = new double[hubs.size()];
		for (int i = 0; i < hubs.size(); i++) {
			Vector s = (Vector) spokes.get(hubs.get(i));
			f[i] = w + (s == null ? 0 : spokeRadius(s.size(), capacity, size, w));
		}
		return f;
	}

	private double sum(double[] f) {
		double s = 0;
		for (int i = 0; i < f.length; i++)
			s += f[i];
		return s;
	}

	private double max(double[] f) {
		double m = 0;
		for (int i = 0; i < f.length; i++)
			m = Math.max(m, f[i]);
		return m;
	}

	// hubs round a ring, each given an arc in proportion to its footprint, spokes round each hub
	private void placeHubs(Vector hubs, Hashtable spokes, double[] foot, double cx, double cy, double r, int capacity, int size) throws Exception {
		double total = sum(foot);
		double a = -Math.PI / 2;
		for (int i = 0; i < hubs.size(); i++) {
			PieSlice hub = (PieSlice) hubs.get(i);
			// Each hub's arc is in proportion to its footprint, and the hub sits in the arc's
			// middle.
			double share = total > 0 ? 2 * Math.PI * foot[i] / total : 0;
			double angle = a + share / 2;
			a += share;
			double x = cx + r * Math.cos(angle), y = cy + r * Math.sin(angle);
			place(hub, x, y);
			Vector s = (Vector) spokes.get(hub);
			if (s != null)
				placeSpokes(hub.getCenterX(), hub.getCenterY(), s, capacity, size);
		}
	}
}
