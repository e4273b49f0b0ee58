/*
 * Builds and keeps an interaction graph: nodes maps ids to PieSlice nodes, with user-defined nodes
 * getting negative ids; edges maps edge ids to Link objects; edgeKeys holds one "from-to" key per
 * linked pair; and interactionFilters decides whether another record for a pair adds anything.
 * loadNetwork, expandNode and reloadSelectedNodes probe with DESCRIBE interactions, read
 * interaction rows, fetch orf_info rows for missing end ids to create nodes, then rewind the rows
 * to add or merge edges. addGenes, addNodes and addInteraction resolve names through a caller's
 * lookup table. connectFlag tells each catch block how to go offline and which warning to show.
 */
import java.awt.Dimension;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class InteractionNetworkLoader {

	/**
	 * Current step shown by the progress Runnables in expandNode, addGenes, addNodes and
	 * loadNodeInteractions; the worker thread sets it just before posting each update.
	 */
	public int progress = 0;
	/**
	 * Maximum of the progress bar in expandNode, addGenes and addNodes. In expandNode it is set
	 * from the number of missing gene ids and is reused when the interaction stage starts.
	 */
	public int nodeTotal = 0;
	/**
	 * Row count of the interaction result in expandNode and loadNodeInteractions, shown as the "of
	 * N" part of the progress text.
	 */
	public int interactionTotal = 0;
	/**
	 * Rows handled so far in the interaction pass. This and the other counters are fields because
	 * the anonymous Runnables read them while the worker keeps changing them, and an anonymous
	 * class may read only final locals.
	 */
	public int interactionCount;
	/**
	 * Number of interaction rows counted in the first pass over a result set; it becomes the
	 * progress maximum for the second pass.
	 */
	public int interactionRows;
	/**
	 * Genes turned into nodes so far in the current orf_info pass; reset to 0 before each pass.
	 */
	public int addedNodeCount;
	/**
	 * Gene ids taken from interaction rows that are not yet keys of nodes, each listed once in
	 * first-seen order; they form the id list of the orf_info query.
	 */
	public Vector pendingGeneIds;
	/**
	 * Names already handled by addGenes. It is created there; addInteraction skips the lookup for
	 * any name in it and, when offline, appends each user-defined name it creates.
	 */
	public Vector addedGeneNames;
	/**
	 * Maps a pair key plus upper-cased experiment and owner to an EdgeFilter holding the direction
	 * and pubmed ids already accepted for that combination. Example: ids 3 and 5, experiment y2h
	 * and owner lab give the key 3-5Y2HLAB. loadNetwork recreates it empty.
	 */
	public Hashtable interactionFilters;
	/**
	 * Id given to the second name's user-defined node in online addInteraction, kept apart from
	 * newNodeId, which the first name uses.
	 */
	public int altNodeId;
	/**
	 * Id of the user-defined node most recently created by addGenes, addNodes or the first name in
	 * online addInteraction.
	 */
	public int newNodeId;
	/**
	 * Counter for user-defined node ids. It starts at -1 and is decremented before each use, so
	 * the first such node gets -2 and the next -3; the getIndex() >= 0 checks in updateNodeInfo,
	 * reloadSelectedNodes and loadNodeInteractions leave these nodes out.
	 */
	public int nextUserNodeId;
	public int pendingIndex;
	/**
	 * Running id for interactions read from files; it is not reset, so entries added to an
	 * existing network keep numbering on.
	 */
	public int entryCount = 0;
	/**
	 * Upper-cased names that matched more than one lookup entry. addGenes and addNodes replace
	 * this list and the three below at the start of each call, while addInteraction appends to
	 * whatever list is current.
	 */
	public Vector ambiguousNames = new Vector();
	/**
	 * Names, as typed, turned into user-defined nodes by addGenes, addNodes or online
	 * addInteraction.
	 */
	public Vector userDefinedNames = new Vector();
	/**
	 * Upper-cased names whose node already existed, either under its database id or by name in
	 * nodeIdsByName or the graph panel.
	 */
	public Vector duplicateNames = new Vector();
	/**
	 * Names, as typed, that contain an asterisk, slash, backslash, percent sign, double quote or
	 * single quote and were therefore not looked up; they are only collected while online.
	 */
	public Vector invalidNames = new Vector();
	/**
	 * Ids of the edges created by the most recent loadNetwork, expandNode, reloadSelectedNodes or
	 * loadNodeInteractions call. Each of these replaces the vector first, and addInteraction does
	 * not append to it.
	 */
	public Vector edgeIds = new Vector();
	/**
	 * Node table keyed by Integer id: nodes from the database use their orf_info or lookup id,
	 * user-defined nodes the negative ids from nextUserNodeId.
	 */
	public Hashtable nodes;
	/**
	 * Nodes created by the latest loadNetwork, expandNode or reloadSelectedNodes call, keyed like
	 * nodes; the name-based adders do not fill it.
	 */
	public Hashtable newNodes;
	/**
	 * Maps "fromId-toId" to an edge id. A pair gets a key only when neither order is present yet,
	 * so it has at most one key; every lookup tests both orders, so 3-5 and 5-3 resolve to the
	 * same edge.
	 */
	public Hashtable edgeKeys;
	/**
	 * Edge table keyed by Integer edge id from nextEdgeId; removal leaves gaps that are never
	 * refilled.
	 */
	public Hashtable edges;
	/**
	 * Maps a name as passed to addGenes, addNodes or addInteraction to the node id it resolved to.
	 * addInteraction reads it to find the ends of an edge, and removeNode drops the entry under
	 * the node's getName().
	 */
	public Hashtable nodeIdsByName;
	/**
	 * Receives experiment names through addName as interactions are added; loadNetwork creates a
	 * fresh one filled from app.colourMap.
	 */
	public ColourRegistry experimentIndex;
	/**
	 * Its isKnownTerm decides which node tokens survive, and buildTermLists is called after nodes
	 * change; loadNetwork creates a fresh one filled from app.goColors.
	 */
	public R annotationFilter;
	/**
	 * Receives owner names through addName as interactions are added; loadNetwork creates a fresh
	 * one filled from app.annotationCache.
	 */
	public ColorRegistry ownerIndex;
	/**
	 * Next edge id. It only grows, so an id freed by removeEdge or removeNode is never handed out
	 * again.
	 */
	public int nextEdgeId;
	/**
	 * Dialog made in the constructor; loadNetwork and updateNodeInfo hide and dispose it when they
	 * finish, and the other loaders also write their progress text to
	 * app.colourManager.progressDialog.
	 */
	public ProgressDialog progressDialog;
	public Main app;
	public DbConnection database;
	/**
	 * Gate for every DESCRIBE probe and for database lookups in the name-based adders. It becomes
	 * true only when setOfflineMode(true, ...) reconnects without throwing.
	 */
	public boolean onlineMode = false;

	/**
	 * Sets up empty tables, opens the database connection, tries to go online and then loads the
	 * interactions listed in idString. The load runs even when the connection failed; in that case
	 * it only shows the offline warning.
	 */
	public InteractionNetworkLoader(Main parent, String idString) throws Exception {
		app = parent;
		nextUserNodeId = -1;
		pendingIndex = -1;
		nodes = new Hashtable();
		edgeKeys = new Hashtable();
		edges = new Hashtable();
		nodeIdsByName = new Hashtable();
		nextEdgeId = 0;
		progressDialog = new ProgressDialog(app.parentFrame, app, 1, 1);
		progressDialog.setSize(new Dimension(500, 200));
		try {
			// A display name other than the fixed one uses the host and database name the app
			// holds, while the fixed name uses built-in connection values. In both branches
			// databaseFlag "TRUE" selects the four-argument DbConnection constructor and any other
			// value the three-argument one.
			if (!app.databaseDisplayName.equals("Yeast GRID") && app.databaseDisplayName != null) {
				if (app.databaseFlag.equals("TRUE")) {
					database = new DbConnection(app.serverHost, app.databaseName, app.databaseOption1, app.databaseOption2, app);
				}
				else {
					database = new DbConnection(app.serverHost, app.databaseName, app);
				}
			}
			else {
				if (app.databaseFlag.equals("TRUE")) {
					database = new DbConnection("interactions-db.example", "yeast_grid", "NONE", "NONE", app);
				}
				else {
					database = new DbConnection("http://interactions-db.example/dbquery/servlet/DatabaseQueryLayer", "yeast_grid", app);
				}
			}
			// Reconnecting here is what sets onlineMode to true; only after that does loadNetwork
			// query.
			setOfflineMode(true, false);
		} catch (Exception e) {
			// A failure while creating the connection leaves onlineMode false and the online menu
			// items disabled, and the error is reported.
			setOfflineMode(false, false);
			new ErrorReporter(e, app);
		}
		// Runs after both outcomes above; while offline, loadNetwork shows connection warning 1
		// and adds nothing.
		loadNetwork(idString);
	}

	public Vector getAmbiguousNames() throws Exception {
		return this.ambiguousNames;
	}

	public Vector getUserDefinedNames() throws Exception {
		return this.userDefinedNames;
	}

	public Vector getDuplicateNames() throws Exception {
		return this.duplicateNames;
	}

	public Vector getInvalidNames() throws Exception {
		return this.invalidNames;
	}

	/**
	 * Returns the live table itself, so a caller that changes it changes the network.
	 */
	public Hashtable getNodes() throws Exception {
		return nodes;
	}

	/**
	 * With true, this reconnects, enables the online menu items and sets the flag. With false, it
	 * disables those items, sets the flag and, when reset is true, also clears the network. If
	 * reconnect throws, the flag keeps its old value, the Work Offline/Online item's text is set
	 * to match it and warning 4 is shown.
	 */
	public void setOfflineMode(boolean offline, boolean reset) throws Exception {
		try {
			if (offline) {
				// Reconnect runs first: if it throws, none of the menu items below are enabled and
				// the title is not updated.
				database.reconnect();
				app.changeDatabaseMenu.setEnabled(true);
				app.allInteractionsItem.setEnabled(true);
				app.onlyInteractionsWithinItem.setEnabled(true);
				app.updateAnnotationItem.setEnabled(true);
				app.dataModel.getInteractionsButton.setEnabled(true);
				app.aboutItem.setText("Work Offline");
				this.onlineMode = offline;
				app.updateTitle();
			}
			else {
				app.changeDatabaseMenu.setEnabled(false);
				app.allInteractionsItem.setEnabled(false);
				app.onlyInteractionsWithinItem.setEnabled(false);
				app.updateAnnotationItem.setEnabled(false);
				app.dataModel.getInteractionsButton.setEnabled(false);
				app.aboutItem.setText("Work Online");
				this.onlineMode = offline;
				app.updateTitle();
				// Only the annotation-failure paths (connectFlag 2) in this class pass reset as
				// true, so only they call app.resetNetwork after a partly finished load.
				if (reset) {
					app.resetNetwork();
				}
			}
			this.onlineMode = offline;
		} catch (Exception e) {
			app.aboutItem.setText(this.onlineMode ? "Work Offline" : "Work Online");
			app.showConnectionWarning(4);
			new ErrorReporter(e, app);
		}
	}

	/**
	 * Removes one edge from every structure that refers to it: edges, edgeKeys,
	 * interactionFilters, the graph panel and the member lists of both end nodes. index must be a
	 * key of edges; otherwise toBeRemoved is null and the key lookup below throws.
	 */
	public void removeEdge(int index) throws Exception {
		Link toBeRemoved = ((Link)edges.remove(new Integer(index)));
		// The key was stored in whichever order the first record for the pair had, so the A-B form
		// is tried before falling back to B-A.
		if (edgeKeys.containsKey(new String(toBeRemoved.getFromId()+"-"+toBeRemoved.getToId()))) {
			edgeKeys.remove(new String(toBeRemoved.getFromId()+"-"+toBeRemoved.getToId()));
		}
		else {
			edgeKeys.remove(new String(toBeRemoved.getToId()+"-"+toBeRemoved.getFromId()));
		}
		// Drops the filter entries derived from the Link's stored entries; see removeEdgeFilters
		// for the key shape.
		removeEdgeFilters(toBeRemoved);
		app.graphPanel.unregisterEdge(toBeRemoved.getEdgeId());
		((PieSlice)nodes.get(new Integer(toBeRemoved.getFromId()))).removeMember(index);
		((PieSlice)nodes.get(new Integer(toBeRemoved.getToId()))).removeMember(index);
	}

	/**
	 * Removes a node together with all its edges. Each edge is dropped from edges, edgeKeys, the
	 * filters and the graph panel, and from the other end's member list. The target's own list is
	 * only read, since it is discarded with the node.
	 */
	public void removeNode(int index) throws Exception {
		PieSlice target = (PieSlice)nodes.get(new Integer(index));
		// Frees the name so a later addGenes, addNodes or addInteraction can create a node with it
		// again.
		nodeIdsByName.remove(target.getName());
		// The member list holds the ids of the node's edges; each one is looked up in edges and
		// must be present there.
		Vector edgeIndices = target.getMemberIndices();
		for (int i = 0; i < edgeIndices.size(); i++) {
			int edgeIndex = ((Integer)(edgeIndices.get(i))).intValue();
			Link toBeRemoved = ((Link)edges.remove(new Integer(edgeIndex)));
			if (edgeKeys.containsKey(new String(toBeRemoved.getFromId()+"-"+toBeRemoved.getToId()))) {
				edgeKeys.remove(new String(toBeRemoved.getFromId()+"-"+toBeRemoved.getToId()));
			}
			else {
				edgeKeys.remove(new String(toBeRemoved.getToId()+"-"+toBeRemoved.getFromId()));
			}
			removeEdgeFilters(toBeRemoved);
			app.graphPanel.unregisterEdge(toBeRemoved.getEdgeId());
			PieSlice node = (PieSlice)nodes.get(new Integer(toBeRemoved.getFromId()));
			// Picks the end that is not the target. Example: edge 7 from 3 to 5 with target 3
			// gives node 5, which loses member 7. For a self-loop from 3 to 3 both ends are the
			// target, and the check below skips the removal.
			if (node.getIndex() == target.getIndex()) {
				node = (PieSlice)nodes.get(new Integer(toBeRemoved.getToId()));
			}
			if (node.getIndex() != target.getIndex()) {
				node.removeMember(edgeIndex);
			}
		}
		// The node is unregistered from the panel before it leaves nodes.
		app.graphPanel.unregisterNode(target.getIndex());
		nodes.remove(new Integer(index));
	}

	public Hashtable getNewNodes() throws Exception {
		return this.newNodes;
	}

	public Vector getEdgeIds() throws Exception {
		return this.edgeIds;
	}

	/**
	 * Resets every filter to its full selection. The experiment, owner and annotation filters of
	 * app.colourManager are refilled with all their names, every node here is made visible, and
	 * the filter-off button and exit item are disabled.
	 */
	public void saveNetworkSnapshot() throws Exception {
		// Marks the network modified and redraws the title only when the state changes from saved
		// to unsaved.
		if (!app.isUnsaved()) {
			app.markModified();
			app.updateTitle();
		}
		// Clear then refill, so filteredNames ends up holding every name of allNames in the same
		// order.
		app.colourManager.experimentIndex.filteredNames.clear();
		Enumeration experiments = app.colourManager.experimentIndex.allNames.elements();
		while (experiments.hasMoreElements()) {
			String temp = (String)experiments.nextElement();
			app.colourManager.experimentIndex.filteredNames.add(temp);
		}
		app.colourManager.ownerIndex.groupNames.clear();
		Enumeration owners = app.colourManager.ownerIndex.sourceNames.elements();
		while (owners.hasMoreElements()) {
			String temp = (String)owners.nextElement();
			app.colourManager.ownerIndex.groupNames.add(temp);
		}
		app.colourManager.annotationFilter.selectedTerms.clear();
		Enumeration terms = app.colourManager.annotationFilter.allTerms.elements();
		while (terms.hasMoreElements()) {
			String temp = (String)terms.nextElement();
			app.colourManager.annotationFilter.selectedTerms.add(temp);
		}
		// Only this loader's nodes are made visible here, while the filters reset above belong to
		// app.colourManager.
		Enumeration nodeList = nodes.elements();
		while (nodeList.hasMoreElements()) {
			((PieSlice)nodeList.nextElement()).setVisible(true);
		}
		app.graphPanel.updateSelection();
		app.graphPanel.updateVisibility();
		// redrawEnabled is off while setShowLoners runs, and the view is refreshed by
		// updateVisibility at the end. showAllNodes and hideUnconnectedNodes follow the same
		// pattern and skip their refresh while redrawEnabled is false.
		app.graphPanel.redrawEnabled = false;
		app.graphPanel.setShowLoners(true);
		app.graphPanel.redrawEnabled = true;
		app.detailPanel.filtersOffButton.setEnabled(false);
		app.exitItem.setEnabled(false);
		app.hasSelection = false;
		app.graphPanel.updateVisibility();
	}

	/**
	 * Makes every node of app.colourManager.nodes visible again, calls selectMembers(2) on each
	 * and shows unconnected nodes. It then disables the connectivity-off button and open item and
	 * clears app.colourModified before one final refresh.
	 */
	public void restoreView() throws Exception {
		if (!app.isUnsaved()) {
			app.markModified();
			app.updateTitle();
		}
		Enumeration nodeList = app.colourManager.nodes.elements();
		while (nodeList.hasMoreElements()) {
			PieSlice node = (PieSlice)nodeList.nextElement();
			node.setVisible(true);
			node.selectMembers(2);
		}
		app.graphPanel.redrawEnabled = false;
		app.graphPanel.setShowLoners(true);
		app.graphPanel.redrawEnabled = true;
		app.detailPanel.connectivityOffButton.setEnabled(false);
		app.openItem.setEnabled(false);
		app.colourModified = false;
		app.graphPanel.updateVisibility();
	}

	/**
	 * Loads the network for a comma-separated list of interaction ids. It reads those interaction
	 * rows, creates nodes from orf_info for end ids not yet in nodes, then adds or merges one edge
	 * per pair. It also recreates the per-load tables, including the filters and the three name
	 * registries.
	 */
	public void loadNetwork(String idString) throws Exception {
		// 0 means an unexpected error, 1 a failure of the interactions probe or query, 2 a failure
		// of the orf_info query. The catch block maps 1 to offline plus connection warning 2, and
		// 2 to offline with a reset plus network-loss warning 1.
		int connectFlag = 0;
		// newNodes, edgeIds and interactionFilters start empty for every load, but nodes, edges,
		// edgeKeys and nextEdgeId are kept, so a second load extends the existing network.
		newNodes = new Hashtable();
		edgeIds = new Vector();
		interactionFilters = new Hashtable();
		experimentIndex = new ColourRegistry(app);
		experimentIndex.loadColours(app.colourMap);
		annotationFilter = new R(app);
		annotationFilter.loadColors(app.goColors);
		ownerIndex = new ColorRegistry(app);
		ownerIndex.loadColors(app.annotationCache);
		try {
			Vector requestedGenes = new Vector();
			// Each token is trimmed, parsed as an integer and kept once. Example: "12, 7,12" gives
			// [12, 7]. A token that is not a number throws NumberFormatException, which reaches
			// the catch with connectFlag 0 and is only reported.
			StringTokenizer st = new StringTokenizer(idString, ",");
			while (st.hasMoreTokens()) {
				String geneName = st.nextToken();
				Integer requestedId = Integer.valueOf(geneName.trim());
				if (!requestedGenes.contains(requestedId)) {
					requestedGenes.add(requestedId);
				}
			}
			// Offline, nothing is queried and connection warning 1 is shown; the dialog is never
			// shown on this path.
			if (onlineMode) {
				try {
					// Cheap probe of the interactions table before the real query; a failure here
					// sets flag 1, and the loader then goes offline.
					String tableQuery = "DESCRIBE interactions";
					database.queryRows(tableQuery);
				} catch (Exception e) {
					connectFlag = 1;
					throw new Exception();
				}
				// An empty id list runs no query; the dialog is simply hidden and disposed below.
				if (requestedGenes.size() > 0) {
					// Joins the ids with or. Example: [12, 7] gives select * from interactions
					// where (interaction_id=12 or interaction_id=7) AND (deprecated='F').
					String query = "select * from interactions where (";
					for (int i = 0; i < requestedGenes.size(); i++) {
						if (i < (requestedGenes.size() - 1)) {
							query = query + "interaction_id=" + ((Integer)requestedGenes.get(i)).intValue() + " or ";
						}
						else {
							query = query + "interaction_id=" + ((Integer)requestedGenes.get(i)).intValue();
						}
					}
					query += ") AND (deprecated='F')";
					ResultSet interactionResults;
					try {
						interactionResults = database.queryRows(query);
					} catch (Exception ue) {
						new ErrorReporter(ue, app);
						connectFlag = 1;
						throw new Exception();
					}
					// Posted with invokeLater, so the dialog appears on the event thread while
					// this thread goes on reading rows.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							try {
								progressDialog.setLocationRelativeTo(app.parentFrame);
								progressDialog.progressBar.setVisible(false);
								progressDialog.setVisible(true);
								progressDialog.reportArea.setText("Progress: \n\nQuering the database for annotation relevant to the new nodes being added to the network, this process may take a few moments depending on the number of new nodes and speed of your connection");
								progressDialog.progressBar.revalidate();
								progressDialog.update(progressDialog.getGraphics());
							} catch (Exception e) {
								try {
									app.isExporting = false;
									new ErrorReporter(e, app);
									app.setMenuState(0);
								} catch (Exception ue) {}
							}
						}
					});
					// First pass over the interaction rows. Example: rows (3,5) and (5,9) with 5
					// already a node give pendingGeneIds [3, 9].
					pendingGeneIds = new Vector();
					int rows = 0;
					interactionRows = 0;
					if (interactionResults != null) {
						while (interactionResults.next()) {
							interactionRows++;
							String tmpB = "B";
							String tmpA = "A";
							Integer sourceId = new Integer(interactionResults.getInt("gene"+tmpA));
							Integer destId = new Integer(interactionResults.getInt("gene"+tmpB));
							// An id is queued only when it is neither a node nor already queued.
							if (!nodes.containsKey(sourceId) && !pendingGeneIds.contains(sourceId)) {
								pendingGeneIds.add(sourceId);
							}
							if (!nodes.containsKey(destId) && !pendingGeneIds.contains(destId)) {
								pendingGeneIds.add(destId);
							}
						}
					}
					// When every end is already a node, no orf_info query runs and the load goes
					// straight to the edge pass.
					if (pendingGeneIds.size() > 0) {
						// Builds the id list for orf_info the same way. Example: [3, 9] gives (
						// id=3 or id=9), followed by the deprecation filter and GROUP BY id, so
						// each gene comes back at most once.
						String geneQuery = "select * from orf_info where ( id=";
						for (int i = 0; i < pendingGeneIds.size(); i++) {
							if (i < (pendingGeneIds.size() - 1)) {
								geneQuery = geneQuery + ((Integer)pendingGeneIds.get(i)).intValue() + " or id=";
							}
							else {
								geneQuery = geneQuery + ((Integer)pendingGeneIds.get(i)).intValue() + ")";
							}
						}
						geneQuery += " AND depricated='F' GROUP BY id";
						ResultSet geneResults = null;
						try {
							geneResults = database.queryRows(geneQuery);
						} catch (Exception ue) {
							new ErrorReporter(ue, app);
							connectFlag = 2;
							throw new Exception();
						}
						addedNodeCount = 0;
						if (geneResults != null) {
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									try {
										progressDialog.reportArea.setText("Progress: \n\nAdding Nodes");
										progressDialog.progressBar.setVisible(true);
										progressDialog.progressBar.setValue(1);
										progressDialog.setProgressMaximum(pendingGeneIds.size());
									} catch (Exception e) {
										try {
											app.isExporting = false;
											new ErrorReporter(e, app);
											app.setMenuState(0);
										} catch (Exception ue) {}
									}
								}
							});
							// Counts the gene rows for the progress text and then rewinds with
							// beforeFirst; this needs a scrollable result set, because beforeFirst
							// throws on a forward-only one.
							rows = 0;
							while (geneResults.next()) {
								rows++;
							}
							// Copied into a final local so the anonymous Runnable below can read
							// it.
							final int tempRows = rows;
							geneResults.beforeFirst();
							//first pass, add all the nodes to the network
							while (geneResults.next()) {
								addedNodeCount++;
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										try {
											progressDialog.reportArea.setText("Progress: \n\nAdding new node: " + addedNodeCount + " of " + tempRows);
											progressDialog.progressBar.setValue(addedNodeCount);
											progressDialog.progressBar.revalidate();
											progressDialog.update(progressDialog.getGraphics());
										} catch (Exception e) {
											try {
												app.isExporting = false;
												new ErrorReporter(e, app);
												app.setMenuState(0);
											} catch (Exception ue) {}
										}
									}
								});
								//add new nodes for all the genes that were returned by the query
								int geneId = geneResults.getInt("id");
								String geneName = geneResults.getString("orf_name");
								String displayName = geneResults.getString("gene_names");
								String externalId = geneResults.getString("external_ids");
								String detail = geneResults.getString("description");
								String specialIds = geneResults.getString("special_ids");
								String specialNames = geneResults.getString("special_names");
								String cc = geneResults.getString("component_names");
								String mf = geneResults.getString("function_names");
								String bp = geneResults.getString("process_names");
								// Every column read here must be non-null, because trim on null
								// throws and ends the load through the generic catch.
								geneName = geneName.trim();
								displayName = displayName.trim();
								externalId = externalId.trim();
								detail = detail.trim();
								specialIds = specialIds.trim();
								cc = cc.trim();
								mf = mf.trim();
								bp = bp.trim();
								String tempName = "";
								// Label choice: a gene_names value of NONE falls back to the orf
								// name; otherwise the text before the first semicolon is used, so
								// "ABC1;XYZ2" gives ABC1.
								if (displayName.equals("NONE")) {
									tempName = geneName;
								}
								else {
									StringTokenizer st_1 = new StringTokenizer(displayName, ";");
									tempName = st_1.nextToken();
								}
								if (externalId == null || externalId.equals("")) {
									externalId = "NONE";
								}
								// Random start position that leaves a 100-unit margin on the right
								// and bottom: an 800-wide panel gives x in [0, 700).
								double x = (app.graphPanel.getPanelWidth() - 100.0) * Math.random();
								double y = (app.graphPanel.getPanelHeight() - 100.0) * Math.random();
								PieSlice node = new PieSlice(geneId, geneName, displayName, externalId, detail,
																				tempName, x, y,
																				app.getHighlightColor(), app, false,
																				app.getDefaultNodeSize(), app.getDefaultFontName(), app.getDefaultFontSize(), app.getDefaultFontStyle(), specialIds, specialNames, app.getDefaultFontColour(), cc, bp, mf, true);
								// Stored in nodes and in newNodes, so callers can tell which nodes
								// this load created.
								nodes.put(new Integer(geneId), node);
								newNodes.put(new Integer(geneId), node);
								Vector localTokens = node.getTokens();
								// Walks backwards so that remove(i) only shifts entries that were
								// already checked.
								for (int i = localTokens.size()-1; i >= 0; i--) {
									String tempString = ((String)localTokens.get(i));
									if (!annotationFilter.isKnownTerm(tempString)) {
										localTokens.remove(i);
									}
								}
							}
						}
					}
					// Second pass over the same rows, rewound to the start; by now every end id
					// that orf_info returned is a node.
					if (interactionResults != null) {
						interactionResults.beforeFirst();
						String tmpB = "B";
						String tmpA = "A";
						interactionCount = 0;
						// invokeAndWait returns only after the dialog has been reset for the
						// interaction stage, so the per-row updates start from that state.
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() {
								try {
									progressDialog.reportArea.setText("Progress: \n\nAdding Interactions");
									progressDialog.progressBar.setValue(1);
									progressDialog.progressBar.setVisible(true);
									progressDialog.setProgressMaximum(interactionRows);
									progressDialog.progressBar.revalidate();
									progressDialog.update(progressDialog.getGraphics());
								} catch (Exception e) {
									try {
										app.isExporting = false;
										new ErrorReporter(e, app);
										app.setMenuState(0);
									} catch (Exception ue) {}
								}
							}
						});
						while (interactionResults.next()) {
							interactionCount++;
							// Waits for each update, so the Runnable reads interactionCount before
							// the loop increments it again.
							SwingUtilities.invokeAndWait(new Runnable() {
								public void run() {
									try {
										progressDialog.reportArea.setText("Progress: \n\nAdding possible new interaction: " + interactionCount + " of " + interactionRows);
										progressDialog.progressBar.setValue(interactionCount);
										progressDialog.progressBar.revalidate();
										progressDialog.update(progressDialog.getGraphics());
									} catch (Exception e) {
										try {
											app.isExporting = false;
											new ErrorReporter(e, app);
											app.setMenuState(0);
										} catch (Exception ue) {}
									}
								}
							});
							//iterate through all the interactions
							//for interactions to exist both nodes must exist
							Integer interactionId = new Integer(interactionResults.getInt("interaction_id"));
							Integer geneId1 = new Integer(interactionResults.getInt("gene"+tmpA));
							Integer geneId2 = new Integer(interactionResults.getInt("gene"+tmpB));
							String experiment = interactionResults.getString("experimental_system");
							String owner = interactionResults.getString("owner");
							String pubmed = interactionResults.getString("pubmed_id");
							String direction = interactionResults.getString("direction");
							String bait = interactionResults.getString("bait_allele");
							experiment = experiment.trim();
							owner = owner.trim();
							pubmed = pubmed.trim();
							direction = direction.trim();
							experiment = experiment.toUpperCase();
							owner = owner.toUpperCase();
							direction = direction.toUpperCase();
							// Pair keys in both orders. They feed the filter check, while the edge
							// lookup below rebuilds the same strings.
							String tempAB = new String(geneId1.intValue()+"-"+geneId2.intValue());
							String tempBA = new String(geneId2.intValue()+"-"+geneId1.intValue());
							//make sure that both nodes exist in the current network
							boolean filterMatch = true;
							// A row whose end did not become a node, for example because orf_info
							// returned no row for that id, is skipped entirely.
							if (!nodes.containsKey(geneId1)) {
								filterMatch = false;
							}
							if (!nodes.containsKey(geneId2)) {
								filterMatch = false;
							}
							if (filterMatch) {
								// Rows that bring nothing new for this pair, experiment and owner
								// (same direction and only known pubmed ids) are dropped here.
								if (isInteractionAllowed(tempAB, tempBA, experiment, owner, direction, pubmed)) {
									//both nodes exist, record the interaction on them
									PieSlice tempSlice = (PieSlice)nodes.get(geneId1);
									// Both ends record the interaction id, whether the row creates
									// an edge or merges into an existing one.
									tempSlice.addSelectedIndex(interactionId);
									PieSlice tempSlice2 = (PieSlice)nodes.get(geneId2);
									tempSlice2.addSelectedIndex(interactionId);
									String tempAB2 = new String(geneId1.intValue()+"-"+geneId2.intValue());
									String tempBA2 = new String(geneId2.intValue()+"-"+geneId1.intValue());
									// No edge joins these two nodes yet in either order: a new
									// Link gets id nextEdgeId, and both nodes list it as a member.
									if (!edgeKeys.containsKey(tempAB2) && !edgeKeys.containsKey(tempBA2)) {
										//edge is new
										edgeKeys.put(tempAB2, new Integer(nextEdgeId));
										Link link = new Link(app, geneId1, geneId2, app.getEdgeColour(), 80.0, experiment, owner, pubmed, interactionId, app.getDefaultEdgeSize(), nextEdgeId, direction, bait, app.getArrowColour(), app.getDefaultArrowSize());
										edges.put(new Integer(nextEdgeId), link);
										edgeIds.add(new Integer(nextEdgeId));
										tempSlice.addMember(nextEdgeId);
										tempSlice2.addMember(nextEdgeId);
										nextEdgeId++;
									}
									else {
										//edge exists already, add any additional interaction information
										if (edgeKeys.containsKey(tempAB2)) {
											int edgeIndex = ((Integer)edgeKeys.get(tempAB2)).intValue();
											Link tempEdge = (Link)edges.get(new Integer(edgeIndex));
											tempEdge.addEntry(experiment, owner, pubmed, interactionId.intValue(), bait, direction);
										}
										else {
											int edgeIndex = ((Integer)edgeKeys.get(tempBA2)).intValue();
											Link tempEdge = (Link)edges.get(new Integer(edgeIndex));
											tempEdge.addEntry(experiment, owner, pubmed, interactionId.intValue(), bait, direction);
										}
									}
									// Records the accepted row, so a later row with the same pair,
									// experiment, owner, direction and pubmed ids is refused by
									// isInteractionAllowed.
									addInteractionFilter(tempAB2, tempBA2, experiment, owner, direction, pubmed);
									experimentIndex.addName(experiment);
									ownerIndex.addName(owner);
								}
							}
						}
					}
				}
				// Reached after a successful load and after an empty id list.
				progressDialog.setVisible(false);
				progressDialog.dispose();
			}
			else {
				app.showConnectionWarning(1);
			}
		} catch (Exception e) {
			// The dialog is closed before the flag decides which warning to show.
			progressDialog.setVisible(false);
			progressDialog.dispose();
			if (connectFlag == 1) {
				//error occurred at beginning of query process, interactions table is corrupt or unavailable
				setOfflineMode(false, false);
				app.showConnectionWarning(2);
			}
			else if (connectFlag == 2) {
				//error occurred while loading gene annotation, display alert and reset the view
				setOfflineMode(false, true);
				app.showNetworkLossWarning(1);
			}
			else {
				new ErrorReporter(e, app);
			}
		}
	}

	/**
	 * Refreshes the annotation of the selected nodes with non-negative ids, using one orf_info
	 * query each, then strips unknown tokens and rebuilds the term lists.
	 */
	public void updateNodeInfo() throws Exception {
		int connectFlag = 0;
		try {
			if (onlineMode) {
				try {
					String tableQuery = "DESCRIBE interactions";
					database.queryRows(tableQuery);
				} catch (Exception e) {
					connectFlag = 1;
					throw new Exception();
				}
			}
			// getSelectedNodes returns node ids, which are used below as keys of nodes.
			Vector selectedNodeIndices = app.graphPanel.getSelectedNodes();
			// The dialog only appears when something is selected; with no selection the loop is
			// empty and the dialog is just hidden and disposed.
			if (selectedNodeIndices.size() > 0) {
				app.parentFrame.update(app.parentFrame.getGraphics());
				progressDialog.setLocationRelativeTo(app.parentFrame);
				progressDialog.setVisible(true);
				progressDialog.setProgressMaximum(selectedNodeIndices.size());
				progressDialog.progressBar.setValue(0);
				app.colourManager.progressDialog.reportArea.setText("Progress: \n\nUpdating Node Information");
				progressDialog.progressBar.revalidate();
				progressDialog.update(progressDialog.getGraphics());
				progressDialog.progressBar.update(progressDialog.progressBar.getGraphics());
			}
			for (int i = 0; i < selectedNodeIndices.size(); i++) {
				PieSlice node = (PieSlice)nodes.get(selectedNodeIndices.get(i));
				app.colourManager.progressDialog.reportArea.setText("Progress: \n\nChecking and Updating " + node.getLabel() + " (" + (i + 1) + " of " + selectedNodeIndices.size() + ")");
				progressDialog.progressBar.setValue(i + 1);
				progressDialog.progressBar.revalidate();
				progressDialog.update(progressDialog.getGraphics());
				progressDialog.progressBar.update(progressDialog.progressBar.getGraphics());
				// Negative indices are the user-defined ids from nextUserNodeId; they are not
				// queried.
				if (node.getIndex() >= 0) {
					ResultSet geneResults;
					try {
						// The id is taken from getSliceIndex and quoted as a string literal in the
						// WHERE clause.
						geneResults = database.queryRows("SELECT gene_names, external_ids, description, special_ids, special_names, component_names, function_names, process_names FROM orf_info WHERE id='" + node.getSliceIndex() + "'");
					} catch (Exception e) {
						new ErrorReporter(e, app);
						connectFlag = 1;
						throw new Exception();
					}
					// Only the first row counts. With no row the node keeps its old values, but
					// buildTermLists and updateSelectedNames still run.
					if (geneResults.next()) {
						String externalId = geneResults.getString("external_ids");
						String displayName = geneResults.getString("gene_names");
						String detail = geneResults.getString("description");
						String specialIds = geneResults.getString("special_ids");
						String specialNames = geneResults.getString("special_names");
						String compName = geneResults.getString("component_names");
						String funcName = geneResults.getString("function_names");
						String procName = geneResults.getString("process_names");
						// Only these three values are trimmed; the others are passed on as the
						// database returned them.
						specialIds = specialIds.trim();
						specialNames = specialNames.trim();
						detail = detail.trim();
						// Column to setter: gene_names to setGroup, external_ids to
						// setFallbackText, special_ids and special_names to the key and value
						// lists, process_names to setSubtitle, function_names to setDetail,
						// component_names to setHighlightKey and description to setSummary.
						node.setGroup(displayName);
						node.setFallbackText(externalId);
						node.setKeyList(specialIds);
						node.setValueList(specialNames);
						node.setSubtitle(procName);
						node.setDetail(funcName);
						node.setHighlightKey(compName);
						node.setSummary(detail);
						// parseSpec receives the same trimmed special id and name strings that
						// were given to the two list setters above.
						node.parseSpec(specialIds, specialNames);
						//strip out any unknown annotations
						Vector tempTokens = node.getTokens();
						for (int i1 = tempTokens.size()-1; i1 >= 0; i1--) {
							String tempString = ((String)tempTokens.get(i1));
							if (!annotationFilter.isKnownTerm(tempString)) {
								tempTokens.remove(i1);
							}
						}
					}
					// Rebuilt after every node, so the term lists take in each refreshed node as
					// the loop goes on.
					annotationFilter.buildTermLists();
					node.updateSelectedNames();
				}
			}
			progressDialog.setVisible(false);
			progressDialog.dispose();
		} catch (Exception e) {
			progressDialog.setVisible(false);
			progressDialog.dispose();
			if (connectFlag == 1) {
				//error occurred at beginning of query process, interactions table is corrupt or unavailable
				setOfflineMode(false, false);
				app.showConnectionWarning(2);
			}
			else if (connectFlag == 2) {
				setOfflineMode(false, true);
				app.showNetworkLossWarning(1);
			}
			else {
				new ErrorReporter(e, app);
			}
		}
	}

	/**
	 * Derives each edge's visibility from its ends: it is shown when both nodes are visible,
	 * otherwise hidden and unhighlighted. Both end ids must be keys of nodes.
	 */
	public void updateEdgeVisibility() throws Exception {
		Enumeration edgeList = edges.elements();
		while (edgeList.hasMoreElements()) {
			Link edge = (Link)edgeList.nextElement();
			PieSlice fromNode = (PieSlice)nodes.get(new Integer(edge.getFromId()));
			PieSlice toNode = (PieSlice)nodes.get(new Integer(edge.getToId()));
			//an edge is only shown when both of its nodes are shown
			if (fromNode.isVisible() && toNode.isVisible()) {
				edge.setVisible(true);
			}
			else {
				edge.setVisible(false);
				edge.unhighlight();
			}
		}
	}

	/**
	 * Makes every node visible. updateVisibility only runs when refresh is true and the panel's
	 * redrawEnabled is set, so callers doing several changes can refresh once at the end.
	 */
	public void showAllNodes(boolean refresh) throws Exception {
		Enumeration nodeList = nodes.elements();
		while (nodeList.hasMoreElements()) {
			((PieSlice)nodeList.nextElement()).setVisible(true);
		}
		if (refresh && app.graphPanel.redrawEnabled) {
			app.graphPanel.updateVisibility();
		}
	}

	/**
	 * Hides nodes with no selected members and shows the rest, refreshing under the same condition
	 * as showAllNodes.
	 */
	public void hideUnconnectedNodes(boolean refresh) throws Exception {
		Enumeration nodeList = nodes.elements();
		while (nodeList.hasMoreElements()) {
			PieSlice node = (PieSlice)nodeList.nextElement();
			// A node with a count of 0 is unhovered before it is hidden.
			if (node.countSelectedMembers() <= 0) {
				node.unhover();
				node.setVisible(false);
			}
			else {
				node.setVisible(true);
			}
		}
		if (refresh && app.graphPanel.redrawEnabled) {
			app.graphPanel.updateVisibility();
		}
	}

	/**
	 * Adds the interactions whose ids are listed, plus nodes for any end not yet present, in the
	 * same two passes as loadNetwork. Differences: progress goes to
	 * app.colourManager.progressDialog, new nodes get updateSelectedNames and join app.history,
	 * and at the end node's details are shown when the network table has one row per requested id.
	 */
	public void expandNode(Vector interactionIds, PieSlice node) throws Exception {
		int connectFlag = 0;
		try {
			if (onlineMode) {
				try {
					String tableQuery2 = "DESCRIBE interactions";
					database.queryRows(tableQuery2);
				} catch (Exception e) {
					connectFlag = 1;
					throw new Exception();
				}
			}
			// Like loadNetwork, the per-operation tables start empty, but the filters are kept, so
			// rows accepted earlier can be refused now.
			newNodes = new Hashtable();
			edgeIds = new Vector();
			// An empty id list leaves the modified flag alone; only a real expansion marks the
			// network changed.
			if (interactionIds.size() > 0) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						try {
							if (!app.isUnsaved()) {
								app.markModified();
								app.updateTitle();
							}
						} catch (Exception e) {
							try {
								app.isExporting = false;
								new ErrorReporter(e, app);
								app.setMenuState(0);
							} catch (Exception ue) {}
						}
					}
				});
			}
			// This dialog is app.colourManager.progressDialog rather than this loader's own one.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						app.colourManager.progressDialog.setLocationRelativeTo(app.parentFrame);
						app.colourManager.progressDialog.progressBar.setVisible(false);
						app.colourManager.progressDialog.setVisible(true);
						app.colourManager.progressDialog.reportArea.setText("Progress: \n\nQuering the database for interactions, this process may take a few moments depending on the size of your query and speed of your connection");
						app.colourManager.progressDialog.progressBar.revalidate();
						app.colourManager.progressDialog.update(app.colourManager.progressDialog.getGraphics());
					} catch (Exception e) {
						try {
							app.isExporting = false;
							new ErrorReporter(e, app);
							app.setMenuState(0);
						} catch (Exception ue) {}
					}
				}
			});
			// Elements may be Integer or String: String.valueOf, trim and parseInt accept both, so
			// " 42" and 42 both give interaction_id=42. The string is built even for an empty
			// list, but the query only runs when the list is non-empty.
			String query = "select * from interactions where (";
			for (int i = 0; i < interactionIds.size(); i++) {
				if (i < (interactionIds.size() - 1)) {
					query = query + "interaction_id=" + Integer.parseInt(String.valueOf(interactionIds.get(i)).trim()) + " or ";
				}
				else {
					query = query + "interaction_id=" + Integer.parseInt(String.valueOf(interactionIds.get(i)).trim());
				}
			}
			query += ") AND (deprecated='F')";
			ResultSet interactionResults = null;
			if (interactionIds.size() > 0) {
				try {
					interactionResults = database.queryRows(query);
				} catch (Exception ue) {
					new ErrorReporter(ue, app);
					connectFlag = 1;
					throw new Exception();
				}
			}
			// With no query run, both passes are skipped and only the details step and refresh
			// below happen.
			if (interactionResults != null) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						try {
							app.colourManager.progressDialog.reportArea.setText("Progress: \n\nQuering the database for annotation relevant to the new nodes being added to the network, this process may take a few moments depending on the number of new nodes and speed of your connection");
							app.colourManager.progressDialog.progressBar.revalidate();
							app.colourManager.progressDialog.update(app.colourManager.progressDialog.getGraphics());
						} catch (Exception e) {
							try {
								app.isExporting = false;
								new ErrorReporter(e, app);
								app.setMenuState(0);
							} catch (Exception ue) {}
						}
					}
				});
				// First pass as in loadNetwork: count the rows and queue the end ids missing from
				// nodes.
				pendingGeneIds = new Vector();
				interactionRows = 0;
				if (interactionResults != null) {
					while (interactionResults.next()) {
						interactionRows++;
						String tmpB = "B";
						String tmpA = "A";
						Integer sourceId = new Integer(interactionResults.getInt("gene"+tmpA));
						Integer destId = new Integer(interactionResults.getInt("gene"+tmpB));
						if (!nodes.containsKey(sourceId) && !pendingGeneIds.contains(sourceId)) {
							pendingGeneIds.add(sourceId);
						}
						if (!nodes.containsKey(destId) && !pendingGeneIds.contains(destId)) {
							pendingGeneIds.add(destId);
						}
					}
				}
				if (pendingGeneIds.size() > 0) {
					String geneQuery = "select * from orf_info where ( id=";
					for (int i = 0; i < pendingGeneIds.size(); i++) {
						if (i < (pendingGeneIds.size() - 1)) {
							geneQuery = geneQuery + ((Integer)pendingGeneIds.get(i)).intValue() + " or id=";
						}
						else {
							geneQuery = geneQuery + ((Integer)pendingGeneIds.get(i)).intValue() + ")";
						}
					}
					geneQuery += " AND depricated='F' GROUP BY id";
					ResultSet geneResults = null;
					try {
						geneResults = database.queryRows(geneQuery);
					} catch (Exception ue) {
						new ErrorReporter(ue, app);
						connectFlag = 2;
						throw new Exception();
					}
					addedNodeCount = 0;
					if (geneResults != null) {
						// Set before the Runnable is posted, so the maximum is the number of
						// queued ids rather than the number of rows returned.
						nodeTotal = pendingGeneIds.size();
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								try {
									app.colourManager.progressDialog.reportArea.setText("Progress: \n\nAdding Nodes");
									app.colourManager.progressDialog.progressBar.setVisible(true);
									app.colourManager.progressDialog.progressBar.setValue(1);
									app.colourManager.progressDialog.setProgressMaximum(nodeTotal);
								} catch (Exception e) {
									try {
										app.isExporting = false;
										new ErrorReporter(e, app);
										app.setMenuState(0);
									} catch (Exception ue) {}
								}
							}
						});
						while (geneResults.next()) {
							//first pass, add all the nodes to the network
							addedNodeCount++;
							progress = addedNodeCount;
							// invokeAndWait keeps progress from moving on before the Runnable has
							// read it.
							SwingUtilities.invokeAndWait(new Runnable() {
								public void run() {
									try {
										app.colourManager.progressDialog.reportArea.setText("Adding new node: " + progress + " of " + nodeTotal);
										app.colourManager.progressDialog.progressBar.setValue(progress);
										app.colourManager.progressDialog.progressBar.revalidate();
										app.colourManager.progressDialog.update(app.colourManager.progressDialog.getGraphics());
									} catch (Exception e) {
										try {
											app.isExporting = false;
											new ErrorReporter(e, app);
											app.setMenuState(0);
										} catch (Exception ue) {}
									}
								}
							});
							//add nodes for all the genes that were returned by the query
							int geneId = geneResults.getInt("id");
							String geneName = geneResults.getString("orf_name");
							String displayName = geneResults.getString("gene_names");
							String externalId = geneResults.getString("external_ids");
							String detail = geneResults.getString("description");
							String specialId = geneResults.getString("special_ids");
							String specialName = geneResults.getString("special_names");
							String compName = geneResults.getString("component_names");
							String funcName = geneResults.getString("function_names");
							String procName = geneResults.getString("process_names");
							geneName = geneName.trim();
							displayName = displayName.trim();
							externalId = externalId.trim();
							detail = detail.trim();
							specialId = specialId.trim();
							compName = compName.trim();
							funcName = funcName.trim();
							procName = procName.trim();
							String temp = "";
							if (displayName.equals("NONE")) {
								temp = geneName;
							}
							else {
								StringTokenizer st_1 = new StringTokenizer(displayName, ";");
								temp = st_1.nextToken();
							}
							if (externalId == null || externalId.equals("")) {
								externalId = "NONE";
							}
							//init parameters of the new pieSlice
							double x = (app.graphPanel.getPanelWidth() - 100.0) * Math.random();
							double y = (app.graphPanel.getPanelHeight() - 100.0) * Math.random();
							PieSlice tempNode = new PieSlice(geneId, geneName, displayName, externalId, detail,
																								temp, x, y,
																								app.getHighlightColor(), app, false,
																								app.getDefaultNodeSize(), app.getDefaultFontName(), app.getDefaultFontSize(), app.getDefaultFontStyle(), specialId, specialName, app.getDefaultFontColour(), compName, procName, funcName, true);
							// As in loadNetwork, the node is stored in nodes and in newNodes under
							// its orf_info id.
							nodes.put(new Integer(geneId), tempNode);
							newNodes.put(new Integer(geneId), tempNode);
							//strip out any unknown annotations
							Vector tempTokens = tempNode.getTokens();
							for (int i1 = tempTokens.size()-1; i1 >= 0; i1--) {
								String tempString = ((String)tempTokens.get(i1));
								if (!annotationFilter.isKnownTerm(tempString)) {
									tempTokens.remove(i1);
								}
							}
							// Selected names are refreshed right after the unknown tokens are
							// removed.
							tempNode.updateSelectedNames();
							// Appended to app.history unless the list already contains it.
							if (!app.history.contains(tempNode)) {
								app.history.add(tempNode);
							}
						}
					}
				}
				if (interactionResults != null) {
					interactionResults.beforeFirst();
					String tmpB = "B";
					String tmpA = "A";
					// interactionTotal is the row count from the first pass and labels the
					// progress text of the second.
					interactionTotal = interactionRows;
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							try {
								app.colourManager.progressDialog.reportArea.setText("Progress: \n\nAdding Interactions");
								app.colourManager.progressDialog.progressBar.setVisible(true);
								app.colourManager.progressDialog.progressBar.setValue(1);
								app.colourManager.progressDialog.setProgressMaximum(nodeTotal);
							} catch (Exception e) {
								try {
									app.isExporting = false;
									new ErrorReporter(e, app);
									app.setMenuState(0);
								} catch (Exception ue) {}
							}
						}
					});
					interactionCount = 0;
					while (interactionResults.next()) {
						interactionCount++;
						progress = interactionCount;
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() {
								try {
									app.colourManager.progressDialog.reportArea.setText("Progress: \n\nAdding possible new interaction: " + progress + " of " + interactionTotal);
									app.colourManager.progressDialog.progressBar.setValue(progress);
									app.colourManager.progressDialog.progressBar.revalidate();
									app.colourManager.progressDialog.update(app.colourManager.progressDialog.getGraphics());
								} catch (Exception e) {
									try {
										app.isExporting = false;
										new ErrorReporter(e, app);
										app.setMenuState(0);
									} catch (Exception ue) {}
								}
							}
						});
						//iterate through all the interactions
						//for interactions to exist both nodes must exist
						Integer interactionId = new Integer(interactionResults.getInt("interaction_id"));
						Integer geneId1 = new Integer(interactionResults.getInt("gene"+tmpA));
						Integer geneId2 = new Integer(interactionResults.getInt("gene"+tmpB));
						String experiment = interactionResults.getString("experimental_system");
						String owner = interactionResults.getString("owner");
						String pubmed = interactionResults.getString("pubmed_id");
						String direction = interactionResults.getString("direction");
						String bait = interactionResults.getString("bait_allele");
						experiment = experiment.trim();
						owner = owner.trim();
						pubmed = pubmed.trim();
						direction = direction.trim();
						experiment = experiment.toUpperCase();
						owner = owner.toUpperCase();
						direction = direction.toUpperCase();
						String tempAB = new String(geneId1.intValue()+"-"+geneId2.intValue());
						String tempBA = new String(geneId2.intValue()+"-"+geneId1.intValue());
						boolean filterMatch = true;
						if (!nodes.containsKey(geneId1)) {
							filterMatch = false;
						}
						if (!nodes.containsKey(geneId2)) {
							filterMatch = false;
						}
						// Same gate as in loadNetwork: both ends must be nodes, and the filter
						// must find something new in the row.
						if (filterMatch) {
							if (isInteractionAllowed(tempAB, tempBA, experiment, owner, direction, pubmed)) {
								//both nodes exist, record the interaction on them
								PieSlice tempSlice = (PieSlice)nodes.get(geneId1);
								tempSlice.addSelectedIndex(interactionId);
								PieSlice tempSlice2 = (PieSlice)nodes.get(geneId2);
								tempSlice2.addSelectedIndex(interactionId);
								String tempAB2 = new String(geneId1.intValue()+"-"+geneId2.intValue());
								String tempBA2 = new String(geneId2.intValue()+"-"+geneId1.intValue());
								if (!edgeKeys.containsKey(tempAB2) && !edgeKeys.containsKey(tempBA2)) {
									edgeKeys.put(tempAB2, new Integer(nextEdgeId));
									Link link = new Link(app, geneId1, geneId2, app.getEdgeColour(), 80.0, experiment, owner, pubmed, interactionId, app.getDefaultEdgeSize(), nextEdgeId, direction, bait, app.getArrowColour(), app.getDefaultArrowSize());
									edges.put(new Integer(nextEdgeId), link);
									edgeIds.add(new Integer(nextEdgeId));
									tempSlice.addMember(nextEdgeId);
									tempSlice2.addMember(nextEdgeId);
									nextEdgeId++;
								}
								else {
									//edge exists already, add any additional interaction information
									if (edgeKeys.containsKey(tempAB2)) {
										int edgeIndex = ((Integer)edgeKeys.get(tempAB2)).intValue();
										Link tempEdge = (Link)edges.get(new Integer(edgeIndex));
										tempEdge.addEntry(experiment, owner, pubmed, interactionId.intValue(), bait, direction);
									}
									else {
										int edgeIndex = ((Integer)edgeKeys.get(tempBA2)).intValue();
										Link tempEdge = (Link)edges.get(new Integer(edgeIndex));
										tempEdge.addEntry(experiment, owner, pubmed, interactionId.intValue(), bait, direction);
									}
								}
								addInteractionFilter(tempAB2, tempBA2, experiment, owner, direction, pubmed);
								experimentIndex.addName(experiment);
								ownerIndex.addName(owner);
							}
						}
					}
				}
			}
			// The details step runs only when the table exists, a node was passed and the table
			// has exactly one row per requested id; it switches node to enabled and shows its data
			// on the event thread.
			if (app.dataModel.networkView.table != null && node != null && app.dataModel.networkView.table.getRowCount() == interactionIds.size()) {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						try {
							node.setEnabled(true);
							app.dataModel.showGene(node, node.getName(), node.getGroup(), node.getLabel(), node.getSummary(), node.getSliceIndex(), node.getHighlightKey(), node.getDetail(), node.getSubtitle(), node.getValueString(), node.getSelectedNames());
						} catch (Exception e) {
							try {
								app.isExporting = false;
								new ErrorReporter(e, app);
								app.setMenuState(0);
							} catch (Exception ue) {}
						}
					}
				});
			}
			// Reached only when nothing threw; errors skip the refresh and go to the catch.
			app.graphPanel.updateVisibility();
		} catch (Exception e) {
			// All clean-up is posted to the event thread. The dialog is disposed first, and the
			// offline switch and warning then run in the order they were posted.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						app.colourManager.progressDialog.progressBar.setVisible(true);
						app.disposeProgressDialog();
					} catch (Exception e) {
						try {
							app.closeProgressDialog();
							new ErrorReporter(e, app);
						} catch (Exception ue) {}
					}
				}
			});
			// Flag 1 posts the offline switch without reset plus connection warning 2, and flag 2
			// posts it with reset plus network-loss warning 1; any other error is reported at once
			// on this thread.
			if (connectFlag == 1) {
				//error occurred at beginning of query process, interactions table is corrupt or unavailable
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						try {
							setOfflineMode(false, false);
							app.showConnectionWarning(2);
						} catch (Exception e) {
							try {
								app.isExporting = false;
								new ErrorReporter(e, app);
								app.setMenuState(0);
							} catch (Exception ue) {}
						}
					}
				});
			}
			else if (connectFlag == 2) {
				//error occurred while loading gene annotation, display alert and reset the view
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						try {
							setOfflineMode(false, true);
							app.showNetworkLossWarning(1);
						} catch (Exception e) {
							try {
								app.isExporting = false;
								new ErrorReporter(e, app);
								app.setMenuState(0);
							} catch (Exception ue) {}
						}
					}
				});
			}
			else {
				new ErrorReporter(e, app);
			}
		}
	}

	/**
	 * Visits each edge once from each end and sets its weight to 60.0 times the zoom when the
	 * opposite end has more than one edge. Example: A-B alone keeps its weight; with A-B and B-C,
	 * visiting from A finds B with two edges, so A-B is reweighted. Edges and opposite nodes are
	 * read from app.colourManager's tables.
	 */
	public void updateEdgeWeights() throws Exception {
		Enumeration nodeList = nodes.elements();
		while (nodeList.hasMoreElements()) {
			PieSlice node = (PieSlice)nodeList.nextElement();
			// iList holds the ids of the node's edges as Integer keys.
			Vector iList = node.getMemberIndices();
			for (int i = 0; i < iList.size(); i++) {
				Link edge = (Link)app.colourManager.edges.get((Integer)iList.get(i));
				int node1Id = edge.getFromId();
				int node2Id = edge.getToId();
				PieSlice node2;
				// Picks the opposite end; for a self-loop both tests lead back to the node itself.
				if (node1Id == node.getIndex()) {
					node2 = (PieSlice)app.colourManager.nodes.get(new Integer(node2Id));
				}
				else {
					node2 = (PieSlice)app.colourManager.nodes.get(new Integer(node1Id));
				}
				if (node2.getMemberIndices().size() > 1) {
					edge.setWeight(60.0 * app.graphPanel.zoom);
				}
			}
		}
	}

	/**
	 * Ends a load from a file: the file loaders add their genes and interactions one by one, so the
	 * edge weights are recomputed once all new edges exist.
	 */
	public void finishLoading() throws Exception {
		updateEdgeWeights();
	}

	/**
	 * Expands the selected nodes with non-negative ids that are not yet enabled. It marks them
	 * enabled, reads every interaction where they are geneA or geneB, creates nodes for missing
	 * ends from orf_info, and adds or merges edges as loadNetwork does.
	 */
	public void reloadSelectedNodes() throws Exception {
		int connectFlag = 0;
		try {
			Vector selectedNodeIndices = app.graphPanel.getSelectedNodes();
			// Last index of the selection; an empty selection gives -1, and the loop below never
			// runs.
			int limit1 = selectedNodeIndices.size() - 1;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						progressDialog.setLocationRelativeTo(app.parentFrame);
						progressDialog.progressBar.setVisible(false);
						progressDialog.setVisible(true);
					} catch (Exception e) {
						try {
							app.isExporting = false;
							new ErrorReporter(e, app);
							app.setMenuState(0);
						} catch (Exception ue) {}
					}
				}
			});
			// Sets the changed flag directly and posts the title update to the event thread.
			app.changed = true;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						app.updateTitle();
					} catch (Exception e) {
						try {
							app.isExporting = false;
							new ErrorReporter(e, app);
							app.setMenuState(0);
						} catch (Exception ue) {}
					}
				}
			});
			// Reset so they list only what this expansion creates.
			newNodes = new Hashtable();
			edgeIds = new Vector();
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					try {
						app.colourManager.progressDialog.reportArea.setText("Progress: \n\nQuering the database for interactions, this process may take a few moments depending on the size of your query and speed of your connection");
						progressDialog.progressBar.revalidate();
						progressDialog.update(progressDialog.getGraphics());
					} catch (Exception e) {
						try {
							app.isExporting = false;
							new ErrorReporter(e, app);
							app.setMenuState(0);
						} catch (Exception ue) {}
					}
				}
			});
			// The probe runs after the dialog setup, so a failing probe is reported with the
			// dialog already shown.
			if (onlineMode) {
				try {
					String tableQuery = "DESCRIBE interactions";
					database.queryRows(tableQuery);
				} catch (Exception e) {
					connectFlag = 1;
					throw new Exception();
				}
			}
			Vector selectedNodes = new Vector();
			for (int i = 0; i <= limit1; i++) {
				PieSlice tempSlice = (PieSlice)nodes.get(selectedNodeIndices.get(i));
				int sliceIndex = tempSlice.getIndex();
				// Each qualifying node is enabled and listed once; negative ids and nodes already
				// enabled are skipped.
				if (sliceIndex >= 0 && !tempSlice.isEnabled()) {
					tempSlice.setEnabled(true);
					if (!selectedNodes.contains(new Integer(sliceIndex))) {
						selectedNodes.add(new Integer(sliceIndex));
					}
				}
			}
			ResultSet interactionResults = null;
			String cond1 = "geneA";
			String cond2 = "geneB";
			// With nothing left to expand, no query runs, interactionResults stays null and both
			// passes are skipped.
			if (selectedNodes.size() > 0) {
				// Two tests per id joined by or. Example: [3, 5] gives select * from interactions
				// where (geneA='3' or geneB='3' or geneA='5' or geneB='5') AND (deprecated='F').
				String query = "select * from interactions where (";
				for (int i = 0; i < selectedNodes.size(); i++) {
					if (i < (selectedNodes.size() - 1)) {
						query = query + cond1 + "='" + ((Integer)selectedNodes.get(i)).intValue() + "' or " + cond2 + "='" + ((Integer)selectedNodes.get(i)).intValue() + "' or ";
					}
					else {
						query = query + cond1 + "='" + ((Integer)selectedNodes.get(i)).intValue() + "' or " + cond2 + "='" + ((Integer)selectedNodes.get(i)).intValue() + "') AND ";
					}
				}
				query += "(deprecated='F')";
				try {
					interactionResults = database.queryRows(query);
				} catch (Exception e) {
					new ErrorReporter(e, app);
					connectFlag = 1;
					throw new Exception();
				}
			}
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						app.colourManager.progressDialog.reportArea.setText("Progress: \n\nQuering the database for annotation relevant to the new nodes being added to the network, this process may take a few moments depending on the number of new nodes and speed of your connection");
						progressDialog.progressBar.revalidate();
						progressDialog.update(progressDialog.getGraphics());
					} catch (Exception e) {
						try {
							app.isExporting = false;
							new ErrorReporter(e, app);
							app.setMenuState(0);
						} catch (Exception ue) {}
					}
				}
			});
			// From here on the steps match loadNetwork: collect missing end ids, query orf_info,
			// create nodes, rewind and add edges.
			pendingGeneIds = new Vector();
			int rows = 0;
			interactionRows = 0;
			if (interactionResults != null) {
				while (interactionResults.next()) {
					interactionRows++;
					String tmpB = "B";
					String tmpA = "A";
					Integer geneId1 = new Integer(interactionResults.getInt("gene"+tmpA));
					Integer geneId2 = new Integer(interactionResults.getInt("gene"+tmpB));
					if (!nodes.containsKey(geneId1) && !pendingGeneIds.contains(geneId1)) {
						pendingGeneIds.add(geneId1);
					}
					if (!nodes.containsKey(geneId2) && !pendingGeneIds.contains(geneId2)) {
						pendingGeneIds.add(geneId2);
					}
				}
			}
			if (pendingGeneIds.size() > 0) {
				String geneQuery = "select * from orf_info where ( id=";
				for (int i = 0; i < pendingGeneIds.size(); i++) {
					if (i < (pendingGeneIds.size() - 1)) {
						geneQuery = geneQuery + ((Integer)pendingGeneIds.get(i)).intValue() + " or id=";
					}
					else {
						geneQuery = geneQuery + ((Integer)pendingGeneIds.get(i)).intValue() + ")";
					}
				}
				geneQuery += " AND depricated='F' GROUP BY id";
				ResultSet geneResults = null;
				try {
					geneResults = database.queryRows(geneQuery);
				} catch (Exception e) {
					new ErrorReporter(e, app);
					connectFlag = 2;
					throw new Exception();
				}
				addedNodeCount = 0;
				if (geneResults != null) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							try {
								app.colourManager.progressDialog.reportArea.setText("Progress: \n\nAdding Nodes");
								progressDialog.progressBar.setVisible(true);
								progressDialog.progressBar.setValue(1);
								progressDialog.setProgressMaximum(pendingGeneIds.size());
							} catch (Exception e) {
								try {
									app.isExporting = false;
									new ErrorReporter(e, app);
									app.setMenuState(0);
								} catch (Exception ue) {}
							}
						}
					});
					// Counts the gene rows and rewinds, which again needs a scrollable result set.
					rows = 0;
					while (geneResults.next()) {
						rows++;
					}
					final int tempRows = rows;
					geneResults.beforeFirst();
					//first pass, add all the nodes to the network
					while (geneResults.next()) {
						addedNodeCount++;
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								try {
									app.colourManager.progressDialog.reportArea.setText("Progress: \n\nAdding new node: " + addedNodeCount + " of " + tempRows);
									progressDialog.progressBar.setValue(addedNodeCount);
									progressDialog.progressBar.revalidate();
									progressDialog.update(progressDialog.getGraphics());
								} catch (Exception e) {
									try {
										app.isExporting = false;
										new ErrorReporter(e, app);
										app.setMenuState(0);
									} catch (Exception ue) {}
								}
							}
						});
						//add new nodes for all the genes that were returned by the query
						int geneId = geneResults.getInt("id");
						String geneName = geneResults.getString("orf_name");
						String displayName = geneResults.getString("gene_names");
						String externalId = geneResults.getString("external_ids");
						String detail = geneResults.getString("description");
						String specialIds = geneResults.getString("special_ids");
						String specialNames = geneResults.getString("special_names");
						String cc = geneResults.getString("component_names");
						String mf = geneResults.getString("function_names");
						String bp = geneResults.getString("process_names");
						geneName = geneName.trim();
						displayName = displayName.trim();
						externalId = externalId.trim();
						detail = detail.trim();
						specialIds = specialIds.trim();
						cc = cc.trim();
						mf = mf.trim();
						bp = bp.trim();
						String tempName = "";
						if (displayName.equals("NONE")) {
							tempName = geneName;
						}
						else {
							StringTokenizer st_1 = new StringTokenizer(displayName, ";");
							tempName = st_1.nextToken();
						}
						if (externalId == null || externalId.equals("")) {
							externalId = "NONE";
						}
						double x = (app.graphPanel.getPanelWidth() - 100.0) * Math.random();
						double y = (app.graphPanel.getPanelHeight() - 100.0) * Math.random();
						PieSlice node = new PieSlice(geneId, geneName, displayName, externalId, detail,
																		tempName, x, y,
																		app.getHighlightColor(), app, false,
																		app.getDefaultNodeSize(),
																		app.getDefaultFontName(), app.getDefaultFontSize(),
																		app.getDefaultFontStyle(), specialIds, specialNames, app.getDefaultFontColour(), cc, bp, mf, true);
						nodes.put(new Integer(geneId), node);
						newNodes.put(new Integer(geneId), node);
						Vector tempTokens = node.getTokens();
						for (int i = tempTokens.size()-1; i >= 0; i--) {
							String tempString = ((String)tempTokens.get(i));
							if (!annotationFilter.isKnownTerm(tempString)) {
								tempTokens.remove(i);
							}
						}
						// Unlike in loadNetwork, the new node's selected names are updated and it
						// joins app.history.
						node.updateSelectedNames();
						if (!app.history.contains(node)) {
							app.history.add(node);
						}
					}
				}
			}
			if (interactionResults != null) {
				interactionResults.beforeFirst();
				String tmpB = "B";
				String tmpA = "A";
				interactionCount = 0;
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						try {
							app.colourManager.progressDialog.reportArea.setText("Progress: \n\nAdding Interactions");
							progressDialog.progressBar.setValue(1);
							progressDialog.progressBar.setVisible(true);
							progressDialog.setProgressMaximum(interactionRows);
							progressDialog.progressBar.revalidate();
							progressDialog.update(progressDialog.getGraphics());
						} catch (Exception e) {
							try {
								app.isExporting = false;
								new ErrorReporter(e, app);
								app.setMenuState(0);
							} catch (Exception ue) {}
						}
					}
				});
				while (interactionResults.next()) {
					interactionCount++;
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							try {
								app.colourManager.progressDialog.reportArea.setText("Progress: \n\nAdding possible new interaction: " + interactionCount + " of " + interactionRows);
								progressDialog.progressBar.setValue(interactionCount);
								progressDialog.progressBar.revalidate();
								progressDialog.update(progressDialog.getGraphics());
							} catch (Exception e) {
								try {
									app.isExporting = false;
									new ErrorReporter(e, app);
									app.setMenuState(0);
								} catch (Exception ue) {}
							}
						}
					});
					//iterate through all the interactions
					//for interactions to exist both nodes must exist
					Integer interactionId = new Integer(interactionResults.getInt("interaction_id"));
					Integer geneId1 = new Integer(interactionResults.getInt("gene"+tmpA));
					Integer geneId2 = new Integer(interactionResults.getInt("gene"+tmpB));
					String experiment = interactionResults.getString("experimental_system");
					String owner = interactionResults.getString("owner");
					String pubmed = interactionResults.getString("pubmed_id");
					String direction = interactionResults.getString("direction");
					String bait = interactionResults.getString("bait_allele");
					experiment = experiment.trim();
					owner = owner.trim();
					pubmed = pubmed.trim();
					direction = direction.trim();
					experiment = experiment.toUpperCase();
					owner = owner.toUpperCase();
					direction = direction.toUpperCase();
					String tempAB = new String(geneId1.intValue()+"-"+geneId2.intValue());
					String tempBA = new String(geneId2.intValue()+"-"+geneId1.intValue());
					//make sure that both nodes exist in the current network
					boolean filterMatch = true;
					if (!nodes.containsKey(geneId1)) {
						filterMatch = false;
					}
					if (!nodes.containsKey(geneId2)) {
						filterMatch = false;
					}
					if (filterMatch) {
						if (isInteractionAllowed(tempAB, tempBA, experiment, owner, direction, pubmed)) {
							//both nodes exist, record the interaction on them
							PieSlice tempSlice = (PieSlice)nodes.get(geneId1);
							tempSlice.addSelectedIndex(interactionId);
							PieSlice tempSlice2 = (PieSlice)nodes.get(geneId2);
							tempSlice2.addSelectedIndex(interactionId);
							String tempAB2 = new String(geneId1.intValue()+"-"+geneId2.intValue());
							String tempBA2 = new String(geneId2.intValue()+"-"+geneId1.intValue());
							if (!edgeKeys.containsKey(tempAB2) && !edgeKeys.containsKey(tempBA2)) {
								edgeKeys.put(tempAB2, new Integer(nextEdgeId));
								Link link = new Link(app, geneId1, geneId2, app.getEdgeColour(), 80.0, experiment, owner, pubmed, interactionId, app.getDefaultEdgeSize(), nextEdgeId, direction, bait, app.getArrowColour(), app.getDefaultArrowSize());
								edges.put(new Integer(nextEdgeId), link);
								edgeIds.add(new Integer(nextEdgeId));
								tempSlice.addMember(nextEdgeId);
								tempSlice2.addMember(nextEdgeId);
								nextEdgeId++;
							}
							else {
								//edge exists already, add any additional interaction information
								if (edgeKeys.containsKey(tempAB2)) {
									int edgeIndex = ((Integer)edgeKeys.get(tempAB2)).intValue();
									Link tempEdge = (Link)edges.get(new Integer(edgeIndex));
									tempEdge.addEntry(experiment, owner, pubmed, interactionId.intValue(), bait, direction);
								}
								else {
									int edgeIndex = ((Integer)edgeKeys.get(tempBA2)).intValue();
									Link tempEdge = (Link)edges.get(new Integer(edgeIndex));
									tempEdge.addEntry(experiment, owner, pubmed, interactionId.intValue(), bait, direction);
								}
							}
							addInteractionFilter(tempAB2, tempBA2, experiment, owner, direction, pubmed);
							experimentIndex.addName(experiment);
							ownerIndex.addName(owner);
						}
					}
				}
			}
			// The refresh only runs when nothing threw.
			app.graphPanel.updateVisibility();
		} catch (Exception e) {
			// Failure path: the bar is made visible again before the app disposes the dialog, and
			// then the flag picks the warning.
			progressDialog.progressBar.setVisible(true);
			app.disposeProgressDialog();
			if (connectFlag == 1) {
				//error occurred at beginning of query process, interactions table is corrupt or unavailable
				setOfflineMode(false, false);
				app.showConnectionWarning(2);
			}
			else if (connectFlag == 2) {
				//error occurred while loading gene annotation, display alert and reset the view
				setOfflineMode(false, true);
				app.showNetworkLossWarning(1);
			}
			else {
				new ErrorReporter(e, app);
			}
		}
	}

	public Hashtable getEdges() throws Exception {
		return this.edges;
	}

	/**
	 * Turns a list of StringPair names into nodes, using geneLookup, which maps an upper-cased
	 * name to a Vector of ConnectionSettings. Online, each name is sorted into invalid
	 * (metacharacters), a single match (node under its looked-up id), no match (user-defined node)
	 * or several matches (ambiguous). Offline, every unknown name becomes a user-defined node.
	 * Names repeated in the list are handled once.
	 */
	public void addGenes(Vector geneIds, Hashtable geneLookup) throws Exception {
		int connectFlag = 0;
		try {
			if (onlineMode) {
				try {
					String tableQuery = "DESCRIBE interactions";
					database.queryRows(tableQuery);
				} catch (Exception e) {
					connectFlag = 1;
					throw new Exception();
				}
			}
			// Fresh result lists for this call; addedGeneNames also guards the addInteraction
			// calls that follow.
			addedGeneNames = new Vector();
			ambiguousNames = new Vector();
			userDefinedNames = new Vector();
			duplicateNames = new Vector();
			invalidNames = new Vector();
			nodeTotal = geneIds.size();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						app.colourManager.progressDialog.progressBar.setVisible(true);
						app.colourManager.progressDialog.reportArea.setText("Progress: \n\nAdding Genes");
						app.colourManager.progressDialog.setProgressMaximum(nodeTotal);
					} catch (Exception e) {
						try {
							app.isExporting = false;
							new ErrorReporter(e, app);
							app.setMenuState(0);
						} catch (Exception ue) {}
					}
				}
			});
			// progress holds the 0-based index, and the text and bar show it plus one, so the
			// third name reads 3 of N.
			progress = 0;
			for (int i = 0; i < geneIds.size(); i++) {
				progress = i;
				String geneName = ((StringPair)geneIds.get(i)).getName();
				String aliasName = ((StringPair)geneIds.get(i)).getLabel();
				// A repeat of a name already handled in this call is skipped silently and is not
				// counted as a duplicate.
				if (!addedGeneNames.contains(geneName)) {
					addedGeneNames.add(geneName);
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							try {
								app.colourManager.progressDialog.reportArea.setText("Progress: \n\nAttempting to Add Gene: ( " + (progress+1) + " of " + nodeTotal + " )");
								progressDialog.progressBar.setValue(progress+1);
								progressDialog.progressBar.revalidate();
								progressDialog.update(progressDialog.getGraphics());
								progressDialog.progressBar.update(progressDialog.progressBar.getGraphics());
							} catch (Exception e) {
								try {
									app.isExporting = false;
									new ErrorReporter(e, app);
									app.setMenuState(0);
								} catch (Exception ue) {}
							}
						}
					});
					// Placeholder values used for user-defined nodes.
					String compName = "UNKNOWN";
					String funcName = "UNKNOWN";
					String aliasList = aliasName;
					String nodeSummary = "NONE";
					String nodeKeys = "NONE";
					String nodeValues = "NONE";
					double x = (app.graphPanel.getPanelWidth() - 100.0) * Math.random();
					double y = (app.graphPanel.getPanelHeight() - 100.0) * Math.random();
					if (onlineMode) {
						int metaCount = 0;
						char[] nameArray = geneName.toCharArray();
						boolean hasStar = false;
						//names containing query metacharacters are rejected
						for (int i1 = 0; i1 < nameArray.length && hasStar == false; i1++) {
							// Any asterisk, slash, backslash, percent sign, double quote or single
							// quote makes the name invalid: it goes into invalidNames once and is
							// not looked up. Example: ABC* is rejected, while ABC1 goes on to the
							// lookup.
							char testChar = nameArray[i1];
							if (testChar == '*' || testChar == '/' || testChar == '\\' || testChar == '%' || testChar == '"' || testChar == '\'') {
								if (!invalidNames.contains(geneName)) {
									invalidNames.add(geneName);
									hasStar = true;
								}
								metaCount++;
							}
						}
						if (metaCount == 0) {
							Vector matches = new Vector();
							try {
								// Lookups use the upper-cased name, so abc1 and ABC1 find the same
								// entries. The duplicate and ambiguous lists record this
								// upper-cased form, while the user-defined and invalid lists keep
								// the typed name.
								matches = (Vector)geneLookup.get(geneName.toUpperCase());
							} catch (Exception e) {
								new ErrorReporter(e, app);
								connectFlag = 2;
								throw new Exception();
							}
							int matchCount = 0;
							if (matches != null) {
								matchCount = matches.size();
							}
							// Exactly one match: the node takes the entry's id and annotation, and
							// aliasName from the pair fills the position where the loaders above
							// pass their chosen display label.
							if (matchCount == 1) {
								ConnectionSettings tempSettings = (ConnectionSettings)matches.get(0);
								String orfId = tempSettings.getId();
								String orfName = tempSettings.getOrfName();
								String displayName = tempSettings.getGeneNames();
								String externRef = tempSettings.getExternalIds();
								String desc = tempSettings.getDescription();
								String specRef = tempSettings.getSpecialIds();
								String specLabel = tempSettings.getSpecialNames();
								String compLabel = tempSettings.getComponentNames();
								String funcLabel = tempSettings.getFunctionNames();
								String procLabel = tempSettings.getProcessNames();
								String aliases = aliasName;
								orfName = orfName.trim();
								displayName = displayName.trim();
								externRef = externRef.trim();
								desc = desc.trim();
								specRef = specRef.trim();
								specLabel = specLabel.trim();
								// The id string must parse as an integer; otherwise the
								// NumberFormatException ends the call through the generic catch. A
								// node that already exists under this id only records the name as
								// a duplicate.
								if (!nodes.containsKey(new Integer(orfId))) {
									//gene does not exist in network, add new node
									nodeIdsByName.put(geneName, new Integer(orfId));
									// nodeIdsByName gets the typed name first, so a later
									// addInteraction naming the same gene resolves to this id.
									PieSlice node = new PieSlice(new Integer(orfId).intValue(), orfName, displayName, externRef, desc,
																					aliases, x, y,
																					app.getHighlightColor(), app, false, app.getDefaultNodeSize(),
																					app.getDefaultFontName(), app.getDefaultFontSize(), app.getDefaultFontStyle(),
																					specRef, specLabel, app.getDefaultFontColour(), compLabel, procLabel, funcLabel, true);
									nodes.put(new Integer(orfId), node);
									Vector tempTokens = node.getTokens();
									for (int i2 = tempTokens.size()-1; i2 >= 0; i2--) {
										String tempString = ((String)tempTokens.get(i2));
										if (!annotationFilter.isKnownTerm(tempString)) {
											tempTokens.remove(i2);
										}
									}
									node.updateSelectedNames();
								}
								else {
									if (!duplicateNames.contains(geneName.toUpperCase())) {
										duplicateNames.add(geneName.toUpperCase());
									}
								}
							}
							else if (matchCount == 0) {
								// No match: a name already known here or to the graph panel counts
								// as a duplicate; otherwise the gene is kept as a user-defined
								// node.
								if (!nodeIdsByName.containsKey(geneName) && !app.graphPanel.containsNodeName(geneName)) {
									//gene probably isn't in database, add as a user-defined node
									nextUserNodeId--;
									// Example: with nextUserNodeId at -1, the first user-defined
									// node gets -2 and the next one -3.
									newNodeId = nextUserNodeId;
									nodeIdsByName.put(geneName, new Integer(newNodeId));
									userDefinedNames.add(geneName);
									// User-defined nodes receive the fixed placeholder strings
									// declared above in place of database annotation.
									PieSlice node = new PieSlice(newNodeId, geneName, "user_defined", "NONE", "user_defined_node",
																					aliasList, x, y,
																					app.getHighlightColor(), app, false, app.getDefaultNodeSize(),
																					app.getDefaultFontName(), app.getDefaultFontSize(), app.getDefaultFontStyle(), compName, funcName,
																					app.getDefaultFontColour(), nodeSummary, nodeValues, nodeKeys, true);
									nodes.put(new Integer(newNodeId), node);
								}
								else {
									if (!duplicateNames.contains(geneName.toUpperCase())) {
										duplicateNames.add(geneName.toUpperCase());
									}
								}
							}
							else {
								if (!ambiguousNames.contains(geneName.toUpperCase())) {
									ambiguousNames.add(geneName.toUpperCase());
								}
							}
						}
					}
					else {
						// Offline: there is no lookup at all, and every name not yet known becomes
						// a user-defined node.
						if (!nodeIdsByName.containsKey(geneName) && !app.graphPanel.containsNodeName(geneName)) {
							//not connected, adding gene as a user-defined node
							nextUserNodeId--;
							newNodeId = nextUserNodeId;
							nodeIdsByName.put(geneName, new Integer(newNodeId));
							userDefinedNames.add(geneName);
							PieSlice node = new PieSlice(newNodeId, geneName, "user_defined", "NONE", "user_defined_node",
																			aliasList, x, y,
																			app.getHighlightColor(), app, false, app.getDefaultNodeSize(),
																			app.getDefaultFontName(), app.getDefaultFontSize(), app.getDefaultFontStyle(), compName, funcName,
																			app.getDefaultFontColour(), nodeSummary, nodeValues, nodeKeys, true);
							nodes.put(new Integer(newNodeId), node);
						}
						else {
							if (!duplicateNames.contains(geneName.toUpperCase())) {
								duplicateNames.add(geneName.toUpperCase());
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure disposes the dialog; names handled before the failure keep their nodes.
			app.disposeProgressDialog();
			if (connectFlag == 1) {
				//error occurred at beginning of query process, interactions table is corrupt or unavailable
				setOfflineMode(false, false);
				app.showConnectionWarning(2);
			}
			else if (connectFlag == 2) {
				//error occurred while looking up genes, display alert and reset the view
				setOfflineMode(false, true);
				app.showNetworkLossWarning(1);
			}
			else {
				new ErrorReporter(e, app);
			}
		}
	}

	/**
	 * Like addGenes, but it has no per-call name list. Each node that is created is recorded in
	 * graphPanel.unselectedNodes and the selection is reset; refreshView runs for each node only when
	 * isModify is true.
	 */
	public void addNodes(Vector requestedGenes, boolean isModify, Hashtable geneLookup) throws Exception {
		// The four result lists are replaced before the try, so even a failed call starts from
		// empty lists.
		ambiguousNames = new Vector();
		userDefinedNames = new Vector();
		duplicateNames = new Vector();
		invalidNames = new Vector();
		int connectFlag = 0;
		try {
			if (onlineMode) {
				try {
					String tableQuery = "DESCRIBE interactions";
					database.queryRows(tableQuery);
				} catch (Exception e) {
					connectFlag = 1;
					throw new Exception();
				}
			}
			// No progress setup when the request is empty; the loop below then does nothing.
			if (requestedGenes.size() > 0) {
				nodeTotal = requestedGenes.size();
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						try {
							app.colourManager.progressDialog.reportArea.setText("Progress: \n\nAdding Nodes");
							progressDialog.progressBar.setVisible(true);
							progressDialog.progressBar.setValue(1);
							progressDialog.setProgressMaximum(nodeTotal);
						} catch (Exception e) {
							try {
								app.isExporting = false;
								new ErrorReporter(e, app);
								app.setMenuState(0);
							} catch (Exception ue) {}
						}
					}
				});
			}
			for (int i = 0; i < requestedGenes.size(); i++) {
				String geneName = ((StringPair)requestedGenes.get(i)).getName();
				progress = i;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						try {
							app.colourManager.progressDialog.reportArea.setText("Progress: \n\nAttempting to Add Gene:  ( " + (progress+1) + " of " + nodeTotal + " )");
							progressDialog.progressBar.setValue(progress);
							progressDialog.progressBar.revalidate();
							progressDialog.update(progressDialog.getGraphics());
						} catch (Exception e) {
							try {
								app.isExporting = false;
								new ErrorReporter(e, app);
								app.setMenuState(0);
							} catch (Exception ue) {}
						}
					}
				});
				//init default values
				String compName = "UNKNOWN";
				String funcName = "UNKNOWN";
				String nodeSummary = "NONE";
				String nodeKeys = "NONE";
				String nodeValues = "NONE";
				double x = (app.graphPanel.getPanelWidth() - 100.0) * Math.random();
				double y = (app.graphPanel.getPanelHeight() - 100.0) * Math.random();
				PieSlice node = null;
				// Online handling follows addGenes, except that names are not checked against
				// earlier ones in the same call and list entries are added without a contains
				// check, so a repeated name is listed again.
				if (onlineMode) {
					int metaCount = 0;
					char[] nameArray = geneName.toCharArray();
					boolean hasStar = false;
					//names containing query metacharacters are rejected
					for (int i1 = 0; i1 < nameArray.length && hasStar == false; i1++) {
						// The first metacharacter ends the scan and records the name in
						// invalidNames.
						char testChar = nameArray[i1];
						if (testChar == '*' || testChar == '/' || testChar == '\\' || testChar == '%' || testChar == '"' || testChar == '\'') {
							invalidNames.add(geneName);
							metaCount++;
							hasStar = true;
						}
					}
					if (metaCount == 0) {
						Vector matches = new Vector();
						try {
							matches = (Vector)geneLookup.get(geneName.toUpperCase());
						} catch (Exception e) {
							new ErrorReporter(e, app);
							connectFlag = 2;
							throw new Exception();
						}
						int matchCount = 0;
						if (matches != null) {
							matchCount = matches.size();
						}
						if (matchCount == 1) {
							ConnectionSettings tempSettings = (ConnectionSettings)matches.get(0);
							String orfId = tempSettings.getId();
							String orfName = tempSettings.getOrfName();
							String displayName2 = tempSettings.getGeneNames();
							String externRef = tempSettings.getExternalIds();
							String desc = tempSettings.getDescription();
							String specRef = tempSettings.getSpecialIds();
							String specLabel = tempSettings.getSpecialNames();
							String compLabel = tempSettings.getComponentNames();
							String funcLabel = tempSettings.getFunctionNames();
							String procLabel = tempSettings.getProcessNames();
							String canonicalName2 = geneName;
							orfName = orfName.trim();
							displayName2 = displayName2.trim();
							externRef = externRef.trim();
							desc = desc.trim();
							specRef = specRef.trim();
							specLabel = specLabel.trim();
							if (!nodes.containsKey(new Integer(orfId))) {
								//gene does not exist in network, add new node
								nodeIdsByName.put(geneName, new Integer(orfId));
								node = new PieSlice(new Integer(orfId).intValue(), orfName, displayName2, externRef, desc,
																		canonicalName2, x, y,
																		app.getHighlightColor(), app, false, app.getDefaultNodeSize(),
																		app.getDefaultFontName(), app.getDefaultFontSize(), app.getDefaultFontStyle(),
																		specRef, specLabel, app.getDefaultFontColour(), compLabel, procLabel, funcLabel, true);
								nodes.put(new Integer(orfId), node);
								Vector nodeTokens = node.getTokens();
								for (int i2 = nodeTokens.size()-1; i2 >= 0; i2--) {
									String tempString = ((String)nodeTokens.get(i2));
									if (!annotationFilter.isKnownTerm(tempString)) {
										nodeTokens.remove(i2);
									}
								}
								// buildTermLists runs after each database node, which addGenes
								// does not do.
								annotationFilter.buildTermLists();
								node.updateSelectedNames();
							}
							else {
								duplicateNames.add(geneName.toUpperCase());
							}
						}
						else if (matchCount == 0) {
							if (!nodeIdsByName.containsKey(geneName) && !app.graphPanel.containsNodeName(geneName)) {
								//gene probably isn't in database, add as a user-defined node
								nextUserNodeId--;
								newNodeId = nextUserNodeId;
								nodeIdsByName.put(geneName, new Integer(newNodeId));
								userDefinedNames.add(geneName);
								node = new PieSlice(newNodeId, geneName, "user_defined", "NONE", "user_defined_node",
																		geneName, x, y,
																		app.getHighlightColor(), app, false, app.getDefaultNodeSize(),
																		app.getDefaultFontName(), app.getDefaultFontSize(), app.getDefaultFontStyle(), compName, funcName,
																		app.getDefaultFontColour(), nodeSummary, nodeValues, nodeKeys, true);
								nodes.put(new Integer(newNodeId), node);
							}
							else {
								duplicateNames.add(geneName.toUpperCase());
							}
						}
						else {
							ambiguousNames.add(geneName.toUpperCase());
						}
					}
				}
				else {
					// Offline branch: unlike in addGenes, the user-defined node's tokens are
					// filtered and its selected names updated.
					if (!nodeIdsByName.containsKey(geneName) && !app.graphPanel.containsNodeName(geneName)) {
						//not connected, adding gene as a user-defined node
						nextUserNodeId--;
						newNodeId = nextUserNodeId;
						nodeIdsByName.put(geneName, new Integer(newNodeId));
						userDefinedNames.add(geneName);
						node = new PieSlice(newNodeId, geneName, "user_defined", "NONE", "user_defined_node",
																geneName, x, y,
																app.getHighlightColor(), app, false, app.getDefaultNodeSize(),
																app.getDefaultFontName(), app.getDefaultFontSize(), app.getDefaultFontStyle(), compName, funcName,
																app.getDefaultFontColour(), nodeSummary, nodeValues, nodeKeys, true);
						nodes.put(new Integer(newNodeId), node);
						Vector tempTokens = node.getTokens();
						for (int i2 = tempTokens.size()-1; i2 >= 0; i2--) {
							String tempString = ((String)tempTokens.get(i2));
							if (!annotationFilter.isKnownTerm(tempString)) {
								tempTokens.remove(i2);
							}
						}
						node.updateSelectedNames();
					}
					else {
						duplicateNames.add(geneName.toUpperCase());
					}
				}
				// node is still null for invalid, ambiguous and duplicate names, so only nodes
				// created in this iteration are added to the panel's unselected list and trigger
				// updateSelection.
				if (node != null) {
					app.graphPanel.unselectedNodes.add(new Integer(node.getIndex()));
					app.graphPanel.updateSelection();
					if (isModify) {
						app.graphPanel.updateVisibility();
					}
				}
			}
		} catch (Exception e) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						app.disposeProgressDialog();
					} catch (Exception e) {
						try {
							app.isExporting = false;
							new ErrorReporter(e, app);
							app.setMenuState(0);
						} catch (Exception ue) {}
					}
				}
			});
			if (connectFlag == 1) {
				//error occurred at beginning of query process, interactions table is corrupt or unavailable
				setOfflineMode(false, false);
				app.showConnectionWarning(2);
			}
			else if (connectFlag == 2) {
				//error occurred while looking up genes, display alert and reset the view
				setOfflineMode(false, true);
				app.showNetworkLossWarning(1);
			}
			else {
				new ErrorReporter(e, app);
			}
		}
	}

	/**
	 * Adds one interaction between two named genes and creates nodes for names that are new.
	 * Online, each name is resolved like in addGenes unless it is invalid or already in
	 * addedGeneNames, and the edge is made only when neither name is invalid or ambiguous.
	 * Offline, both names become user-defined nodes if unknown. Unlike the query loaders,
	 * isInteractionAllowed is not consulted.
	 */
	public void addInteraction(int interactionId, String geneName1, String label1, String geneName2, String label2, String experiment, String owner, String pubmed, String direction, String bait, Hashtable geneLookup) throws Exception {
		int connectFlag = 0;
		try {
			// Names are trimmed here, so nodeIdsByName and the result lists store the trimmed
			// form.
			String nameA = geneName1.trim();
			String nameB = geneName2.trim();
			double x = (app.graphPanel.getPanelWidth() - 100.0) * Math.random();
			double y = (app.graphPanel.getPanelHeight() - 100.0) * Math.random();
			// Online branch: each name goes through the character check, the lookup and node
			// creation; the placeholder values below serve user-defined nodes.
			if (onlineMode) {
				boolean ambiguousA = false;
				boolean ambiguousB = false;
				String compName = "UNKNOWN";
				String funcName = "UNKNOWN";
				String nodeSummary = "NONE";
				String nodeKeys = "NONE";
				String nodeValues = "NONE";
				boolean invalidA = false;
				char[] nameArray = nameA.toCharArray();
				// The whole name is scanned, but invalidNames gets it only once.
				for (int i = 0; i < nameArray.length; i++) {
					char testChar = nameArray[i];
					if (testChar == '*' || testChar == '/' || testChar == '\\' || testChar == '%' || testChar == '"' || testChar == '\'') {
						if (!invalidNames.contains(nameA)) {
							invalidNames.add(nameA);
						}
						invalidA = true;
					}
				}
				// A name already handled by addGenes skips the lookup; its id must then come from
				// nodeIdsByName or the graph panel below.
				if (!invalidA && !addedGeneNames.contains(nameA)) {
					Vector matches = new Vector();
					try {
						matches = (Vector)geneLookup.get(nameA.toUpperCase());
					} catch (Exception e) {
						new ErrorReporter(e, app);
						connectFlag = 2;
						throw new Exception();
					}
					int matchCount = 0;
					if (matches != null) {
						matchCount = matches.size();
					}
					if (matchCount == 1) {
						ConnectionSettings tempSettings = (ConnectionSettings)matches.get(0);
						String orfId = tempSettings.getId();
						String orfName = tempSettings.getOrfName();
						String displayName = tempSettings.getGeneNames();
						String externRef = tempSettings.getExternalIds();
						String desc = tempSettings.getDescription();
						String specRef = tempSettings.getSpecialIds();
						String specLabel = tempSettings.getSpecialNames();
						String compLabel = tempSettings.getComponentNames();
						String funcLabel = tempSettings.getFunctionNames();
						String procLabel = tempSettings.getProcessNames();
						String aliases = label1;
						orfName = orfName.trim();
						displayName = displayName.trim();
						externRef = externRef.trim();
						desc = desc.trim();
						specRef = specRef.trim();
						specLabel = specLabel.trim();
						if (!nodes.containsKey(new Integer(orfId))) {
							nodeIdsByName.put(nameA, new Integer(orfId));
							PieSlice node = new PieSlice(new Integer(orfId).intValue(), orfName, displayName, externRef, desc,
																			aliases, x, y,
																			app.getHighlightColor(), app, false, app.getDefaultNodeSize(),
																			app.getDefaultFontName(), app.getDefaultFontSize(), app.getDefaultFontStyle(),
																			specRef, specLabel, app.getDefaultFontColour(), compLabel, procLabel, funcLabel, true);
							nodes.put(new Integer(orfId), node);
							Vector tempTokens = node.getTokens();
							for (int i2 = tempTokens.size()-1; i2 >= 0; i2--) {
								String tempString = ((String)tempTokens.get(i2));
								if (!annotationFilter.isKnownTerm(tempString)) {
									tempTokens.remove(i2);
								}
							}
							node.updateSelectedNames();
						}
						else if (!duplicateNames.contains(nameA.toUpperCase())) {
							duplicateNames.add(nameA.toUpperCase());
						}
					}
					else if (matchCount == 0) {
						if (!nodeIdsByName.containsKey(nameA) && !app.graphPanel.containsNodeName(nameA)) {
							//gene probably isn't in database, add as a user-defined node
							this.nextUserNodeId--;
							newNodeId = this.nextUserNodeId;
							nodeIdsByName.put(nameA, new Integer(newNodeId));
							userDefinedNames.add(nameA);
							PieSlice node = new PieSlice(newNodeId, nameA, "user_defined", "NONE", "user_defined_node",
																			label1, x, y,
																			app.getHighlightColor(), app, false, app.getDefaultNodeSize(),
																			app.getDefaultFontName(), app.getDefaultFontSize(), app.getDefaultFontStyle(), compName, funcName,
																			app.getDefaultFontColour(), nodeSummary, nodeValues, nodeKeys, true);
							nodes.put(new Integer(newNodeId), node);
						}
						else if (!duplicateNames.contains(nameA.toUpperCase())) {
							duplicateNames.add(nameA.toUpperCase());
						}
					}
					else {
						// Several matches: no node is made, and ambiguousA stops the edge from
						// being created.
						ambiguousA = true;
						if (!ambiguousNames.contains(nameA.toUpperCase())) {
							ambiguousNames.add(nameA.toUpperCase());
						}
					}
				}
				boolean invalidB = false;
				char[] nameArray2 = nameB.toCharArray();
				for (int i = 0; i < nameArray2.length; i++) {
					char testChar = nameArray2[i];
					if (testChar == '*' || testChar == '/' || testChar == '\\' || testChar == '%' || testChar == '"' || testChar == '\'') {
						if (!invalidNames.contains(nameB)) {
							invalidNames.add(nameB);
						}
						invalidB = true;
					}
				}
				// The second name gets its own random position, so two new nodes do not start on
				// the same spot.
				if (!invalidB && !addedGeneNames.contains(nameB)) {
					double x2 = (app.graphPanel.getPanelWidth() - 100.0) * Math.random();
					double y2 = (app.graphPanel.getPanelHeight() - 100.0) * Math.random();
					Vector matches = new Vector();
					try {
						matches = (Vector)geneLookup.get(nameB.toUpperCase());
					} catch (Exception e) {
						new ErrorReporter(e, app);
						connectFlag = 2;
						throw new Exception();
					}
					int matchCount = 0;
					if (matches != null) {
						matchCount = matches.size();
					}
					if (matchCount == 1) {
						ConnectionSettings tempSettings = (ConnectionSettings)matches.get(0);
						String orfId = tempSettings.getId();
						String orfName = tempSettings.getOrfName();
						String displayName = tempSettings.getGeneNames();
						String externRef = tempSettings.getExternalIds();
						String desc = tempSettings.getDescription();
						String specRef = tempSettings.getSpecialIds();
						String specLabel = tempSettings.getSpecialNames();
						String compLabel = tempSettings.getComponentNames();
						String funcLabel = tempSettings.getFunctionNames();
						String procLabel = tempSettings.getProcessNames();
						String aliases = label2;
						orfName = orfName.trim();
						displayName = displayName.trim();
						externRef = externRef.trim();
						desc = desc.trim();
						specRef = specRef.trim();
						specLabel = specLabel.trim();
						if (!nodes.containsKey(new Integer(orfId))) {
							nodeIdsByName.put(nameB, new Integer(orfId));
							PieSlice node = new PieSlice(new Integer(orfId).intValue(), orfName, displayName, externRef, desc,
																			aliases, x2, y2,
																			app.getHighlightColor(), app, false, app.getDefaultNodeSize(),
																			app.getDefaultFontName(), app.getDefaultFontSize(), app.getDefaultFontStyle(),
																			specRef, specLabel, app.getDefaultFontColour(), compLabel, procLabel, funcLabel, true);
							nodes.put(new Integer(orfId), node);
							Vector tempTokens = node.getTokens();
							for (int i2 = tempTokens.size()-1; i2 >= 0; i2--) {
								String tempString = ((String)tempTokens.get(i2));
								if (!annotationFilter.isKnownTerm(tempString)) {
									tempTokens.remove(i2);
								}
							}
							node.updateSelectedNames();
						}
						else if (!duplicateNames.contains(nameB.toUpperCase())) {
							duplicateNames.add(nameB.toUpperCase());
						}
					}
					else if (matchCount == 0) {
						if (!nodeIdsByName.containsKey(nameB) && !app.graphPanel.containsNodeName(nameB)) {
							//gene probably isn't in database, add as a user-defined node
							this.nextUserNodeId--;
							altNodeId = this.nextUserNodeId;
							nodeIdsByName.put(nameB, new Integer(altNodeId));
							userDefinedNames.add(nameB);
							PieSlice node = new PieSlice(altNodeId, nameB, "user_defined", "NONE", "user_defined_node",
																			label2, x2, y2,
																			app.getHighlightColor(), app, false, app.getDefaultNodeSize(),
																			app.getDefaultFontName(), app.getDefaultFontSize(), app.getDefaultFontStyle(), compName, funcName,
																			app.getDefaultFontColour(), nodeSummary, nodeValues, nodeKeys, true);
							nodes.put(new Integer(altNodeId), node);
						}
						else if (!duplicateNames.contains(nameB.toUpperCase())) {
							duplicateNames.add(nameB.toUpperCase());
						}
					}
					else {
						ambiguousB = true;
						if (!ambiguousNames.contains(nameB.toUpperCase())) {
							ambiguousNames.add(nameB.toUpperCase());
						}
					}
				}
				// An edge is only built when both names resolved. A duplicate name still counts as
				// resolved, since its id is looked up below.
				if (!ambiguousA && !ambiguousB && !invalidA && !invalidB) {
					int idA;
					// The id comes from nodeIdsByName when the name was added through this loader,
					// otherwise from the graph panel's own name lookup.
					if (nodeIdsByName.containsKey(nameA)) {
						idA = ((Integer)nodeIdsByName.get(nameA)).intValue();
					}
					else {
						idA = app.graphPanel.getNodeId(nameA);
					}
					int idB;
					if (nodeIdsByName.containsKey(nameB)) {
						idB = ((Integer)nodeIdsByName.get(nameB)).intValue();
					}
					else {
						idB = app.graphPanel.getNodeId(nameB);
					}
					// Both ids must be keys of nodes here; the interaction id is recorded on both
					// ends as in the query loaders.
					PieSlice nodeA = (PieSlice)nodes.get(new Integer(idA));
					nodeA.addSelectedIndex(new Integer(interactionId));
					PieSlice nodeB = (PieSlice)nodes.get(new Integer(idB));
					nodeB.addSelectedIndex(new Integer(interactionId));
					// Keys use the resolved ids. Example: ids -2 and 14 give -2-14 and 14--2, two
					// distinct strings.
					String tempAB = idA + "-" + idB;
					String tempBA = idB + "-" + idA;
					// New pair: the key is stored in the A-B order of this call, and unlike in the
					// query loaders the new edge id is not added to edgeIds.
					if (!edgeKeys.containsKey(tempAB) && !edgeKeys.containsKey(tempBA)) {
						edgeKeys.put(tempAB, new Integer(nextEdgeId));
						Link link = new Link(app, idA, idB, app.getEdgeColour(), 80.0, experiment, owner, pubmed, interactionId, app.getDefaultEdgeSize(), nextEdgeId, direction, bait, app.getArrowColour(), app.getDefaultArrowSize());
						edges.put(new Integer(nextEdgeId), link);
						nodeA.addMember(nextEdgeId);
						nodeB.addMember(nextEdgeId);
						nextEdgeId++;
					}
					else if (edgeKeys.containsKey(tempAB)) {
						int edgeIndex = ((Integer)edgeKeys.get(tempAB)).intValue();
						((Link)edges.get(new Integer(edgeIndex))).addEntry(experiment, owner, pubmed, interactionId, bait, direction);
					}
					else {
						//edge is stored the other way round
						direction = "BOTH";
						// Because the stored key runs B-A, this row's direction was replaced by
						// BOTH just above, and that value goes into both the edge entry and the
						// filter below.
						int edgeIndex = ((Integer)edgeKeys.get(tempBA)).intValue();
						((Link)edges.get(new Integer(edgeIndex))).addEntry(experiment, owner, pubmed, interactionId, bait, direction);
					}
					// The filter is updated even though isInteractionAllowed was never asked, so
					// later query loaders compare against this record.
					addInteractionFilter(tempAB, tempBA, experiment, owner, direction, pubmed);
					experimentIndex.addName(experiment);
					ownerIndex.addName(owner);
				}
			}
			else {
				// Offline: the two names are handled like the online no-match case, without any
				// lookup or character check, and each new name is also added to addedGeneNames.
				double x2 = (app.graphPanel.getPanelWidth() - 100.0) * Math.random();
				double y2 = (app.graphPanel.getPanelHeight() - 100.0) * Math.random();
				String compName = "UNKNOWN";
				String funcName = "UNKNOWN";
				String nodeSummary = "NONE";
				String nodeKeys = "NONE";
				String nodeValues = "NONE";
				if (!nodeIdsByName.containsKey(nameA) && !app.graphPanel.containsNodeName(nameA)) {
					this.nextUserNodeId--;
					int userNodeId = this.nextUserNodeId;
					nodeIdsByName.put(nameA, new Integer(userNodeId));
					PieSlice node = new PieSlice(userNodeId, nameA, "user_defined", "NONE", "user_defined_node",
																	label1, x2, y2,
																	app.getHighlightColor(), app, false, app.getDefaultNodeSize(),
																	app.getDefaultFontName(), app.getDefaultFontSize(), app.getDefaultFontStyle(), compName, funcName,
																	app.getDefaultFontColour(), nodeSummary, nodeValues, nodeKeys, true);
					nodes.put(new Integer(userNodeId), node);
					addedGeneNames.add(nameA);
				}
				double x3 = (app.graphPanel.getPanelWidth() - 100.0) * Math.random();
				double y3 = (app.graphPanel.getPanelHeight() - 100.0) * Math.random();
				if (!nodeIdsByName.containsKey(nameB) && !app.graphPanel.containsNodeName(nameB)) {
					this.nextUserNodeId--;
					int userNodeId = this.nextUserNodeId;
					nodeIdsByName.put(nameB, new Integer(userNodeId));
					PieSlice node = new PieSlice(userNodeId, nameB, "user_defined", "NONE", "user_defined_node",
																	label2, x3, y3,
																	app.getHighlightColor(), app, false, app.getDefaultNodeSize(),
																	app.getDefaultFontName(), app.getDefaultFontSize(), app.getDefaultFontStyle(), compName, funcName,
																	app.getDefaultFontColour(), nodeSummary, nodeValues, nodeKeys, true);
					nodes.put(new Integer(userNodeId), node);
					addedGeneNames.add(nameB);
				}
				// From here the edge is built as in the online branch, but without the ambiguity
				// and validity gate.
				int idA;
				if (nodeIdsByName.containsKey(nameA)) {
					idA = ((Integer)nodeIdsByName.get(nameA)).intValue();
				}
				else {
					idA = app.graphPanel.getNodeId(nameA);
				}
				int idB;
				if (nodeIdsByName.containsKey(nameB)) {
					idB = ((Integer)nodeIdsByName.get(nameB)).intValue();
				}
				else {
					idB = app.graphPanel.getNodeId(nameB);
				}
				PieSlice nodeA = (PieSlice)nodes.get(new Integer(idA));
				nodeA.addSelectedIndex(new Integer(interactionId));
				PieSlice nodeB = (PieSlice)nodes.get(new Integer(idB));
				nodeB.addSelectedIndex(new Integer(interactionId));
				String tempAB = idA + "-" + idB;
				String tempBA = idB + "-" + idA;
				if (!edgeKeys.containsKey(tempAB) && !edgeKeys.containsKey(tempBA)) {
					edgeKeys.put(tempAB, new Integer(nextEdgeId));
					Link link = new Link(app, idA, idB, app.getEdgeColour(), 80.0, experiment, owner, pubmed, interactionId, app.getDefaultEdgeSize(), nextEdgeId, direction, bait, app.getArrowColour(), app.getDefaultArrowSize());
					edges.put(new Integer(nextEdgeId), link);
					nodeA.addMember(nextEdgeId);
					nodeB.addMember(nextEdgeId);
					nextEdgeId++;
				}
				else if (edgeKeys.containsKey(tempAB)) {
					int edgeIndex = ((Integer)edgeKeys.get(tempAB)).intValue();
					((Link)edges.get(new Integer(edgeIndex))).addEntry(experiment, owner, pubmed, interactionId, bait, direction);
				}
				else {
					//edge is stored the other way round
					direction = "BOTH";
					int edgeIndex = ((Integer)edgeKeys.get(tempBA)).intValue();
					((Link)edges.get(new Integer(edgeIndex))).addEntry(experiment, owner, pubmed, interactionId, bait, direction);
				}
				addInteractionFilter(tempAB, tempBA, experiment, owner, direction, pubmed);
				experimentIndex.addName(experiment);
				ownerIndex.addName(owner);
			}
		} catch (Exception e) {
			// The catch mirrors addGenes: flag 1 goes offline with connection warning 2, and flag
			// 2 goes offline with a reset and network-loss warning 1.
			app.disposeProgressDialog();
			if (connectFlag == 1) {
				setOfflineMode(false, false);
				app.showConnectionWarning(2);
			}
			else if (connectFlag == 2) {
				//error occurred while looking up genes, display alert and reset the view
				setOfflineMode(false, true);
				app.showNetworkLossWarning(1);
			}
			else {
				new ErrorReporter(e, app);
			}
		}
	}

	/**
	 * Fetches all interactions of the selected database nodes that are not enabled, and adds edges
	 * only between ids already in the network; no new nodes are created.
	 * Afterwards edge weights are recomputed and selection and layout are reset.
	 */
	public void loadNodeInteractions() throws Exception {
		int connectFlag = 0;
		try {
			// invokeAndWait makes sure the dialog is showing before the probe and the query start.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					try {
						app.colourManager.progressDialog.setLocationRelativeTo(app.parentFrame);
						app.colourManager.progressDialog.progressBar.setVisible(false);
						app.colourManager.progressDialog.reportArea.setText("Progress: \n\nQuering the database for interactions, this process may take a few moments depending on the size of your query and speed of your connection");
						app.colourManager.progressDialog.progressBar.revalidate();
						app.colourManager.progressDialog.update(app.colourManager.progressDialog.getGraphics());
						app.colourManager.progressDialog.setVisible(true);
					} catch (Exception e) {
						try {
							app.isExporting = false;
							new ErrorReporter(e, app);
							app.setMenuState(0);
						} catch (Exception ue) {}
					}
				}
			});
			if (onlineMode) {
				try {
					String tableQuery = "DESCRIBE interactions";
					database.queryRows(tableQuery);
				} catch (Exception e) {
					connectFlag = 1;
					throw new Exception();
				}
			}
			// Only edgeIds is reset; newNodes keeps what the previous load left in it, since no
			// nodes are created here.
			edgeIds = new Vector();
			Vector selectedNodeIndices = app.graphPanel.getSelectedNodes();
			int limit1 = selectedNodeIndices.size() - 1;
			//only use selected nodes which don't have enabled edges
			Vector selectedNodes = new Vector();
			for (int i = 0; i <= limit1; i++) {
				PieSlice tempSlice = (PieSlice)nodes.get(selectedNodeIndices.get(i));
				int sliceIndex = tempSlice.getIndex();
				// Unlike in reloadSelectedNodes, the chosen nodes are not switched to enabled
				// here.
				if (sliceIndex >= 0 && !tempSlice.isEnabled() && !selectedNodes.contains(new Integer(sliceIndex))) {
					selectedNodes.add(new Integer(sliceIndex));
				}
			}
			ResultSet interactionResults = null;
			String cond1 = "geneA";
			String cond2 = "geneB";
			// Same query shape as in reloadSelectedNodes: two tests per id joined by or, plus the
			// deprecation filter.
			if (selectedNodes.size() > 0) {
				//query the database for all interactions involving the selected nodes
				String query = "select * from interactions where (";
				for (int i = 0; i < selectedNodes.size(); i++) {
					if (i < (selectedNodes.size() - 1)) {
						query = query + cond1 + "='" + ((Integer)selectedNodes.get(i)).intValue() + "' or " + cond2 + "='" + ((Integer)selectedNodes.get(i)).intValue() + "' or ";
					}
					else {
						query = query + cond1 + "='" + ((Integer)selectedNodes.get(i)).intValue() + "' or " + cond2 + "='" + ((Integer)selectedNodes.get(i)).intValue() + "') AND ";
					}
				}
				query += "(deprecated='F')";
				try {
					interactionResults = database.queryRows(query);
				} catch (Exception e) {
					new ErrorReporter(e, app);
					connectFlag = 1;
					throw new Exception();
				}
			}
			interactionCount = 0;
			interactionRows = 0;
			// Counts rows for the progress maximum, then rewinds with beforeFirst for the real
			// pass.
			if (interactionResults != null) {
				//count the potential number of interactions
				while (interactionResults.next()) {
					interactionRows++;
				}
				interactionTotal = interactionRows;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						try {
							app.colourManager.progressDialog.reportArea.setText("Progress: \n\nFiltering/Adding Interactions");
							progressDialog.progressBar.setVisible(true);
							progressDialog.progressBar.setValue(1);
							progressDialog.setProgressMaximum(interactionTotal);
						} catch (Exception e) {
							try {
								app.isExporting = false;
								new ErrorReporter(e, app);
								app.setMenuState(0);
							} catch (Exception ue) {}
						}
					}
				});
				interactionResults.beforeFirst();
				//interactions are only loaded between nodes already in the network
				while (interactionResults.next()) {
					interactionCount++;
					progress = interactionCount;
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							try {
								app.colourManager.progressDialog.reportArea.setText("Progress: \n\nFiltering/Adding interaction: " + progress + " of " + interactionTotal);
								progressDialog.progressBar.setValue(interactionCount);
								progressDialog.progressBar.revalidate();
								progressDialog.update(progressDialog.getGraphics());
							} catch (Exception e) {
								try {
									app.isExporting = false;
									new ErrorReporter(e, app);
									app.setMenuState(0);
								} catch (Exception ue) {}
							}
						}
					});
					Integer interactionId = new Integer(interactionResults.getInt("interaction_id"));
					// Values are used as the database returns them: there is no trim or
					// upper-casing and no isInteractionAllowed check, so every row between two
					// present nodes is recorded.
					Integer geneId1 = new Integer(interactionResults.getInt("geneA"));
					Integer geneId2 = new Integer(interactionResults.getInt("geneB"));
					String experiment = interactionResults.getString("experimental_system");
					String owner = interactionResults.getString("owner");
					String pubmed = interactionResults.getString("pubmed_id");
					String direction = interactionResults.getString("direction");
					String bait = interactionResults.getString("bait_allele");
					// Rows with an end outside the network add no edge, and new ends are never
					// created here.
					if (nodes.containsKey(geneId1) && nodes.containsKey(geneId2)) {
						//tell both slices that they own the current interaction
						PieSlice tempSlice = (PieSlice)nodes.get(geneId1);
						tempSlice.addSelectedIndex(interactionId);
						PieSlice tempSlice2 = (PieSlice)nodes.get(geneId2);
						tempSlice2.addSelectedIndex(interactionId);
						String tempAB2 = new String(geneId1.intValue()+"-"+geneId2.intValue());
						String tempBA2 = new String(geneId2.intValue()+"-"+geneId1.intValue());
						if (!edgeKeys.containsKey(tempAB2) && !edgeKeys.containsKey(tempBA2)) {
							// The key is stored in B-A order; every lookup tests both orders, so
							// removeEdge and later merges still find it.
							edgeKeys.put(tempBA2, new Integer(nextEdgeId));
							Link link = new Link(app, geneId1, geneId2, app.getEdgeColour(), 80.0, experiment, owner, pubmed, interactionId, app.getDefaultEdgeSize(), nextEdgeId, direction, bait, app.getArrowColour(), app.getDefaultArrowSize());
							edges.put(new Integer(nextEdgeId), link);
							edgeIds.add(new Integer(nextEdgeId));
							tempSlice.addMember(nextEdgeId);
							tempSlice2.addMember(nextEdgeId);
							nextEdgeId++;
						}
						else {
							if (edgeKeys.containsKey(tempAB2)) {
								int edgeIndex = ((Integer)edgeKeys.get(tempAB2)).intValue();
								Link tempEdge = (Link)edges.get(new Integer(edgeIndex));
								tempEdge.addEntry(experiment, owner, pubmed, interactionId.intValue(), bait, direction);
							}
							else {
								int edgeIndex = ((Integer)edgeKeys.get(tempBA2)).intValue();
								Link tempEdge = (Link)edges.get(new Integer(edgeIndex));
								tempEdge.addEntry(experiment, owner, pubmed, interactionId.intValue(), bait, direction);
							}
						}
						addInteractionFilter(tempAB2, tempBA2, experiment, owner, direction, pubmed);
					}
					// Experiment and owner names are recorded for every row, including rows whose
					// ends are not in the network; pruneNames runs on them below.
					experimentIndex.addName(experiment);
					ownerIndex.addName(owner);
				}
			}
			// Runs on the event thread and waits, so pruning and the refresh finish before the
			// weights are recomputed.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					try {
						experimentIndex.pruneNames();
						app.graphPanel.updateVisibility();
					} catch (Exception e) {
						try {
							app.closeProgressDialog();
							new ErrorReporter(e, app);
						} catch (Exception ue) {}
					}
				}
			});
			// Weights are recomputed once all new edges exist.
			updateEdgeWeights();
			app.graphPanel.updateSelection();
			app.graphPanel.updateVisibility();
			app.graphPanel.updateSelection();
			app.graphPanel.updateVisibility();
		} catch (Exception e) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						progressDialog.progressBar.setVisible(true);
						app.disposeProgressDialog();
					} catch (Exception e) {
						try {
							app.closeProgressDialog();
							new ErrorReporter(e, app);
						} catch (Exception ue) {}
					}
				}
			});
			// As in expandNode, the offline switch and the warning are posted to the event thread
			// after the dialog clean-up.
			if (connectFlag == 1) {
				//error occurred at beginning of query process, interactions table is corrupt or unavailable
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						try {
							setOfflineMode(false, false);
							app.showConnectionWarning(2);
						} catch (Exception e) {
							try {
								app.closeProgressDialog();
								new ErrorReporter(e, app);
							} catch (Exception ue) {}
						}
					}
				});
			}
			else if (connectFlag == 2) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						try {
							setOfflineMode(false, true);
							app.showNetworkLossWarning(1);
						} catch (Exception e) {
							try {
								app.closeProgressDialog();
								new ErrorReporter(e, app);
							} catch (Exception ue) {}
						}
					}
				});
			}
			else {
				new ErrorReporter(e, app);
			}
		}
	}

	/**
	 * Removes the filter entries built from this edge's stored entries. For each source name, the
	 * Tag list that each DatabaseMap holds under its upper-cased targetName gives one key per tag
	 * in both pair orders: pair key plus upper-cased source name and tag note. Example: ends 3 and
	 * 5, source y2h, note lab give 3-5Y2HLAB and 5-3Y2HLAB.
	 */
	public void removeEdgeFilters(Link edge) throws Exception {
		Enumeration sources = edge.sourceNames.elements();
		while (sources.hasMoreElements()) {
			String sourceName = (String)sources.nextElement();
			Vector maps = (Vector)edge.entriesByName.get(sourceName);
			Enumeration mapList = maps.elements();
			while (mapList.hasMoreElements()) {
				DatabaseMap tempMap = (DatabaseMap)mapList.nextElement();
				Vector entries = (Vector)tempMap.details.get(tempMap.targetName.toUpperCase());
				Enumeration entryList = entries.elements();
				while (entryList.hasMoreElements()) {
					Tag tempTag = (Tag)entryList.nextElement();
					String parentName = tempTag.name;
					String note = tempTag.getNote();
					String confidence = (new Integer(tempTag.getLevel())).toString();
					String attr1 = new Integer(edge.getFromId()).toString();
					String attr2 = new Integer(edge.getToId()).toString();
					// Both orders are built because the order in which the filter was stored is
					// not known here.
					String idKey1 = attr1 + "-" + attr2 + sourceName.toUpperCase() + note.toUpperCase();
					String idKey2 = attr2 + "-" + attr1 + sourceName.toUpperCase() + note.toUpperCase();
					if (interactionFilters.containsKey(idKey1)) {
						interactionFilters.remove(idKey1);
					}
					if (interactionFilters.containsKey(idKey2)) {
						interactionFilters.remove(idKey2);
					}
				}
			}
		}
	}

	/**
	 * Checks the A-B key first and only then B-A, and a pair with no filter yet is always allowed.
	 * Example: with a filter holding direction AB and pubmed 111, a row with 111 and AB is
	 * refused, while a row with 111;222 or with BOTH is allowed.
	 */
	public boolean isInteractionAllowed(String idKey1, String idKey2, String experiment, String owner, String direction, String pubmed) throws Exception {
		boolean isAllowed = false;
		// Keys are the pair key plus upper-cased experiment and owner, matching
		// addInteractionFilter.
		String idKey3 = idKey1 + experiment.toUpperCase() + owner.toUpperCase();
		String idKey4 = idKey2 + experiment.toUpperCase() + owner.toUpperCase();
		if (interactionFilters.containsKey(idKey3)) {
			EdgeFilter edge = (EdgeFilter)interactionFilters.get(idKey3);
			if (edge.matches(direction, pubmed)) {
				isAllowed = true;
			}
		}
		else if (interactionFilters.containsKey(idKey4)) {
			EdgeFilter edge = (EdgeFilter)interactionFilters.get(idKey4);
			if (edge.matches(direction, pubmed)) {
				isAllowed = true;
			}
		}
		else {
			isAllowed = true;
		}
		return isAllowed;
	}

	/**
	 * Finds the filter the same way as isInteractionAllowed. A matching record widens the existing
	 * filter, and a record that does not match leaves it unchanged. A pair with no filter gets a
	 * new one, stored under the A-B key only.
	 */
	public void addInteractionFilter(String idKey1, String idKey2, String experiment, String owner, String direction, String pubmed) throws Exception {
		String idKey3 = idKey1 + experiment.toUpperCase() + owner.toUpperCase();
		String idKey4 = idKey2 + experiment.toUpperCase() + owner.toUpperCase();
		if (interactionFilters.containsKey(idKey3)) {
			EdgeFilter edge = (EdgeFilter)interactionFilters.get(idKey3);
			if (edge.matches(direction, pubmed)) {
				edge.update(direction, pubmed);
			}
		}
		else if (interactionFilters.containsKey(idKey4)) {
			EdgeFilter edge = (EdgeFilter)interactionFilters.get(idKey4);
			if (edge.matches(direction, pubmed)) {
				edge.update(direction, pubmed);
			}
		}
		else {
			// New filters start from this record's direction and pubmed ids.
			interactionFilters.put(idKey3, new EdgeFilter(direction, pubmed));
		}
	}

	/**
	 * Remembers, for one pair, experiment and owner, the last accepted direction and every pubmed
	 * id seen, so repeated records can be recognised.
	 */
	private class EdgeFilter {

		/**
		 * Last direction accepted for the combination; matches compares it against AB and BOTH.
		 */
		public String direction;
		/**
		 * Every pubmed id accepted so far; duplicates can appear, because update appends without
		 * checking.
		 */
		public Vector pubmedIds;

		/**
		 * Splits pubmed on semicolons and trims each part: "111; 222" gives [111, 222], and an
		 * empty string gives no ids.
		 */
		EdgeFilter(String direction, String pubmed) {
			this.direction = direction;
			pubmedIds = new Vector();
			StringTokenizer st = new StringTokenizer(pubmed, ";");
			while (st.hasMoreElements()) {
				String tempString = st.nextToken().trim();
				pubmedIds.add(tempString);
			}
		}

		/**
		 * Overwrites the direction with the newest one and appends every id of the new list,
		 * including ids already present.
		 */
		public void update(String direction, String pubmed) throws Exception {
			this.direction = direction;
			Vector newNames = new Vector();
			StringTokenizer st = new StringTokenizer(pubmed, ";");
			while (st.hasMoreElements()) {
				newNames.add(st.nextToken().trim());
			}
			for (int i = 0; i < newNames.size(); i++) {
				pubmedIds.add((String)newNames.get(i));
			}
		}

		//an interaction passes if it widens a one-way direction or brings a new pubmed id
		public boolean matches(String direction, String pubmed) throws Exception {
			boolean isMatch = false;
			// Only a stored AB followed by BOTH counts as a wider direction; a stored BA followed
			// by BOTH does not. A row that fails this test still matches when any of its pubmed
			// ids is new.
			if (!this.direction.equals("BOTH") && this.direction.equals("AB") && direction.equals("BOTH")) {
				isMatch = true;
			}
			Vector newNames = new Vector();
			StringTokenizer st = new StringTokenizer(pubmed, ";");
			while (st.hasMoreElements()) {
				newNames.add(st.nextToken().trim());
			}
			// Stops at the first id not yet stored. An empty pubmed string adds no ids, so only
			// the direction test can make it match.
			for (int i = 0; i < newNames.size() && !isMatch; i++) {
				if (!pubmedIds.contains((String)newNames.get(i))) {
					isMatch = true;
				}
			}
			return isMatch;
		}
	}

}
