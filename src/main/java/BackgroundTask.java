import javax.swing.SwingUtilities;

/**
 * A generic background task that runs on its own thread and repaints the canvas when done.
 */

public abstract class BackgroundTask { 
 /**private: stores the result of the task
 pre: none
 post: none
 @param result    the result object returned by the task
 @see #compute() */
	 private synchronized void setResult(Object result) {
	 	this.result = result;
	 }//setResult
 /**public: calls Object(); for construction
 pre: none
 post: none
 ** @param main    the Main to which this task belongs
*/
	 public BackgroundTask(Main main) {

        this.main = main;
        
	 	Runnable repaintRunnable = new Runnable() {
        		public void run() {
                    BackgroundTask.this.repaintCanvas();
        		}//run
	 	};//repaintRunnable
	 	Runnable taskRunnable = new Runnable() {
        		// The repaint runnable is captured when the task is constructed and queued on the
        		// event thread after compute finishes.
        		private final Runnable callback=repaintRunnable;
        		public void run() {
					try {
						setResult(compute());
                    } finally{
						// The thread is cleared even when compute throws, so start() never starts
						// it again; the repaint is skipped in that case because the exception
						// leaves run first.
						threadHolder.clearThread();
					}
        			// Repainting is queued on the Swing event thread because the task itself runs
        			// on a background thread.
        			SwingUtilities.invokeLater(callback);
        		}//run
	 	};//taskRunnable
	 	Thread thread = new Thread(taskRunnable);
        this.threadHolder = new ThreadHolder(thread);
	 }//BackgroundTask
 /**public: executes the background task
 pre: none
 post: none
 @return result    the result obtained from the task, or null */
	 public abstract Object compute();
 /**public: repaints the canvas of the Main
 pre: none
 post: none */
	 public void repaintCanvas() {
    // The canvas is updated through its current Graphics object right away instead of waiting for
    // a later repaint.
    main.graphPanel.update(main.graphPanel.getGraphics());
	 }//repaintCanvas
 /**public: starts the thread associated with this task, unless it has already run
 pre: none
 post: none */
	 public void start() {
		Thread t = threadHolder.getThread();
		// After a run the thread is null, so a second start() does nothing instead of throwing
		// IllegalThreadStateException.
		if(t!=null) {
			t.start();
		}
	 }//start
 /**public: interrupts the thread associated with this task, unless it has already run
 pre: none
 post: none */
	 public void interrupt() {
		Thread t = threadHolder.getThread();
		if(t!=null) {
			t.interrupt();
		}
	 }//interrupt
	 private Main main;	// the Main owning this task
    private Object result;	// the result created by this task
    private ThreadHolder threadHolder;	// the thread associated with this task

	 public static void storeResult(BackgroundTask task, Object result) { task.setResult(result); }
	 public static ThreadHolder getThreadHolder(BackgroundTask task) { return task.threadHolder; }
	 
	 /**
	  * Reads and clears are synchronized because the task thread clears the reference while other
	  * threads may call start().
	  */
	 static class ThreadHolder{
	 	ThreadHolder(Thread t) { thread = t; }
	 	public synchronized Thread getThread() { return thread; }
	 	public synchronized void clearThread() { thread = null; }
	 	private Thread thread;
	 } 

}
