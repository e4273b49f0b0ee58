import java.util.Vector;

//
// RelaxThread
//
// This Thread allows the graph to be relaxed for a specified number of loops
// confined to a specific space on the screen and containing a special vector of nodes.
//

public class RelaxThread extends java.lang.Thread {

  //
  // Defining global variables
  //
    
  private Thread relaxThread;
  /**
   * Set true by start and false by stopRelaxing. Only the open-ended loop reads it.
   */
  private boolean running;
    
  //
  // The number of iterations this algorithm will perform
  // or zero to run until stopRelaxing is called
  //

  private int iterations;
    
  //
  // Our array of nodes to be repositioned by the algorithm and the reference
  // to the main class
  //
    
  private Vector nodes;
  private int dimension;
    
  public Main main;
    
  public RelaxThread(Main main, int dimension, Vector nodes) throws Exception { 

    //
    // Save our reference to the main class
    //
        
    this.main=main;
        
    //
    // Ensure these variables are default when the class is set up
    //
        
    iterations=0;
    running=false;
        
    //
    // Store the dimension passed to the relax algorithm
    //
        
    this.dimension=dimension;
        
    //
    // Stash a reference to all the nodes which will be edited in this Thread
    //
        
    this.nodes=nodes;
  }
    
  /**
   * Leaves main and nodes null, and run needs both.
   */
  public RelaxThread() throws Exception { }
    
  //
  // Execute the algorithm
  //
  
  public void run() {
    // Fixed-count mode relaxes and sleeps each step and redraws once at the end. Open-ended mode
    // redraws after every step.
    try {

      //
      // Show the relaxing status
      //
            
      main.exportDialog.setStatus(" Relaxing Graph...");
            
      //
      // Determine whether we are running a limited number of iterations
      // or until the stopRelaxing method is called
      //
            
      if (iterations>0) {
                
	//
	// Run for the specified number of iterations
	//
                
	for (int c1=0; c1<iterations; c1++) {
                    
	  //
	  // Allow the algorithm to relax the spring model
	  //
            
	  main.graphPanel.relax(nodes, dimension);
                    
	  //
	  // Delay the Thread until we draw the new positions
	  //
                                    
	  try {
	    // sleep is static and pauses the current thread for 100 ms, so n iterations take at least
	    // n x 100 ms. An interruption is reported and the loop goes on.
	    relaxThread.sleep(100);
	  }
	  catch (Exception e) {
	    ErrorReporter eR=new ErrorReporter(e, main);
	  }
	}
                
	//
	// Allow the graph to be redrawn after finished
	//
                
	main.graphPanel.redraw();
      }
      else {
                
	//
	// Run until the stopRelaxing method is called
	//
                
	while (running) {
                    
	  //
	  // Allow the algorithm to relax the spring model
	  //
                    
	  main.graphPanel.relax(nodes, dimension);
                    
	  //
	  // Allow the graph to be redrawn after finished
	  //
                    
	  main.graphPanel.redraw();
                    
	  //
	  // Delay the Thread until we draw the new positions
	  //
                

	  try {
	    // This allows at most about ten relax-and-redraw steps per second.
	    relaxThread.sleep(100);                                    
	  }
	  catch (Exception e) {
	    ErrorReporter eR=new ErrorReporter(e, main);
	  }
	}
                
      }
            
      //
      // Hide the progress bar window
      //
            
      main.colourManager.progressDialog.setVisible(false);
            
      //
      // Clear the status
      //
            
      main.exportDialog.setStatus("");
            
      //
      // Release our thread reference
      //
            
      relaxThread=null;
    }
    catch (Exception e) {
      try {
	ErrorReporter eR=new ErrorReporter(e, main);
      }
      catch (Exception ee) {
	// Do Nothing
      }	       			
    }    
  }
    
  //
  // Start executing the algorithm within a thread
  //
    
  public void start() {
    // Overrides Thread.start: the work runs on a separate Thread wrapping this object, and the
    // null check keeps one run at a time. run clears the field when it completes normally, so a
    // later call can start again.
    try {

      //
      // Only start a new thread if none is running
      //
            
      if (relaxThread == null) {
	relaxThread=new Thread(this);
                
	//
	// Prepare the loop until we are told to stop
	//
                
	running=true;
	// running is set before the thread starts, so the open-ended loop sees true on its first
	// check.
	relaxThread.start();
      }
    }
    catch (Exception e) {
      try {
	ErrorReporter eR=new ErrorReporter(e, main);
      }
      catch (Exception ee) {
	// Do Nothing
      }	       			
    }    
  }
    
  //
  // Stop running the algorithm
  //
    
  public void stopRelaxing() throws Exception {
    // Takes effect after the current relax, redraw and sleep, so up to about 100 ms plus one step
    // later. In fixed-count mode it has no effect.
    running=false;
  }
}
