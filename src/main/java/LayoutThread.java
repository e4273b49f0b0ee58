import java.util.Enumeration;
import java.util.Vector;

/**
 * One pass of a force-directed layout over visible nodes: springs along active edges, then
 * repulsion between nearby nodes, then a clamped move. panelheight and padding hold each node's
 * pending x and y displacement.
 */
public class LayoutThread extends Thread {

	private InteractionNetworkLoader network;
	private GraphPanel layout;
	private Vector nodes;
	public Main main;


	// preparing the thread
	public LayoutThread(InteractionNetworkLoader net, GraphPanel lay, Vector initNodes, Main mainFrame) throws Exception {
		
		main = mainFrame;
		network = net;
		layout = lay;
		nodes = initNodes;
	}
	
	
	public void run() {
		
		try{

		// grab the nodes from the model
		PieSlice currentNode = null, compareNode = null;
		Enumeration allNodes1 = nodes.elements();

		
		while ( allNodes1.hasMoreElements() ) {
		
			currentNode = (PieSlice)allNodes1.nextElement();
		
		
			if ( currentNode.isVisible() ){


				// go through the edges of the current node
				int fromId = -1, toId = -1;
				Link currentEdge = null;
				double xdistance = 0, ydistance = 0;
				double distance = 0, magnitude = 0;


				Vector allEdges1 = currentNode.getMemberIndices();

				for (int i = 0; i < allEdges1.size(); i++ ) {

					// grab the current edge in question
					currentEdge = (Link)network.edges.get( (Integer)allEdges1.get(i) );

					// check to see if the current edge is part of the active graph
					if ( currentEdge.isActive() ) {

						fromId = currentEdge.getFromId();
						toId = currentEdge.getToId();

						// check to see if the indices aren't the same for a self-link
						if ( fromId != toId ){

							// now we need to use the edges' target
							// and calculate the difference in distance
							if ( fromId == currentNode.getIndex() ) {

								// grab the 'to' node
								compareNode = (PieSlice)network.nodes.get( new Integer(toId) );

							}else{

								// grab the 'from' node
								compareNode = (PieSlice)network.nodes.get( new Integer(fromId) );
							}

				
							xdistance = compareNode.getOriginX() - currentNode.getOriginX();
							ydistance = compareNode.getOriginY() - currentNode.getOriginY();

							distance = Math.sqrt( xdistance*xdistance + ydistance*ydistance );
	
							// Nodes closer than the edge weight are pushed apart, and farther ones
							// are pulled together. For weight 60 and distance 30, the magnitude is
							// 30/90 = 1/3, so a 30-pixel x offset becomes 10: the other node moves
							// +10 and this node moves -10.
							magnitude = (currentEdge.getWeight() - distance)/( distance*3.0 );

							// Zero distance gives an infinite magnitude, which is replaced by no
							// movement.
							if( (new Double(magnitude)).isInfinite() ){ magnitude = 0; }

							xdistance = magnitude * xdistance;
							ydistance = magnitude * ydistance;
			
		
							// move the compare node and the current node
							compareNode.panelheight += xdistance;
							compareNode.padding += ydistance;

							currentNode.panelheight += -xdistance;
							currentNode.padding += -ydistance;
						}
					}
				}
			}
		}
		

		// compare every node to another, excluding itself	
		Enumeration allNodes2 = nodes.elements();
		while ( allNodes2.hasMoreElements() ) {

			currentNode = (PieSlice)allNodes2.nextElement();

			if (currentNode.isVisible() ){

				double aggregatex = 0;
				double aggregatey = 0;


				Enumeration allNodes3 = nodes.elements();
				while (allNodes3.hasMoreElements()) {

					compareNode = (PieSlice)allNodes3.nextElement();

					if (compareNode.isVisible() ) {

						if (currentNode != compareNode) {

							// calculating the squared distance
							double dx = currentNode.getOriginX() - compareNode.getOriginX();
							double dy = currentNode.getOriginY() - compareNode.getOriginY();

							// Squared distance is used, so dx/dxdy has size 1/distance. Only pairs
							// within 100 units (10000 squared) repel.
							double dxdy = ( dx*dx ) + ( dy*dy );


							// coinciding nodes get a random push
							if (dxdy == 0.0) { aggregatex += Math.random(); aggregatey += Math.random();

							// only nodes closer than 100 push each other
							}else if ( dxdy < 100*100 ) {
							
								aggregatex += dx/( dxdy );
								aggregatey += dy/( dxdy );
							}
						}
					}
				}



				// aggregate the totals
				if ( ( (aggregatex*aggregatex) + (aggregatey*aggregatey) ) > 0 ) {

					// move the node
					double scalar = (Math.sqrt((aggregatex*aggregatex)+(aggregatey*aggregatey)))/2.0;

					currentNode.panelheight += aggregatex/scalar;
					currentNode.padding += aggregatey/scalar;					
				}
			}
		}


		// setting the tempx and tempy to origin + the positive / negative upper value
		Enumeration allNodes4 = nodes.elements();
		while ( allNodes4.hasMoreElements() ) {

			currentNode = (PieSlice)allNodes4.nextElement();

			if (currentNode.isVisible() ) {
			
				double tempx = 0, tempy = 0;

				// movement clamped to 7 in each direction
				tempx = currentNode.getOriginX() + Math.max(-7.0, Math.min(7.0, currentNode.panelheight));
				tempy = currentNode.getOriginY() + Math.max(-7.0, Math.min(7.0, currentNode.padding));

				// creating default values if infinite / NaN or too small
				if (tempx <= 10.0 || Double.isNaN(tempx) || tempx == Double.POSITIVE_INFINITY) {

					if (tempy > 10.0 && ! Double.isNaN(tempy) && tempy != Double.POSITIVE_INFINITY) {

						tempx = 35;
	
					}else{

						tempx = 35;
						tempy = 35;
					}
				}
	
	
				// creating default values if infinite / NaN or too small
				if (tempy <= 10.0 || Double.isNaN(tempy) || tempy == Double.POSITIVE_INFINITY) {

					if (tempx > 10.0 && ! Double.isNaN(tempx) && tempy != Double.POSITIVE_INFINITY) {

					tempy = 35;

					}else{

					tempx = 35;
					tempy = 35;
					}
				}


				// only nodes that aren't interactive take the new origin
				if( !currentNode.isInteractive() ){

					currentNode.setOrigin( tempx, tempy );
				}

					
				// drawing the node at the new origin
				layout.moveNode(currentNode, tempx, tempy);


				// Pending displacement is halved rather than zeroed, so the next pass over these
				// nodes starts with half of it, e.g. 12 becomes 6.
				currentNode.panelheight = currentNode.panelheight/2;
				currentNode.padding = currentNode.padding/2;

			}
		}

		// done the layout thread


		}catch(Exception exc) { try{ new ErrorReporter( exc, main );}catch(Exception ex){} }
	}
}
