/*
 * Shows a Swing ProgressMonitor for a long task and holds the calling code inside an invisible
 * modal dialog until the task finishes or is canceled. start creates the monitor, starts a
 * one-second Timer, clears the controller and then opens the modal dialog. The timer listener
 * polls the controller's model on the event thread and either updates the bar or stops the timer,
 * closes the monitor and hides the dialog, which lets start return.
 */
package app.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.ProgressMonitor;
import javax.swing.Timer;

public class LongTaskMonitor {
  public static final int UPDATE_INTERVAL_MS = 1000;
  private ProgressMonitor monitor;
  private Timer timer;
  private ControllerState controller;
  private Component parent;
  private JDialog dialog;
  
  public LongTaskMonitor(Component parent, ControllerState controller) {
    this.parent = parent;
    this.controller = controller;
    timer = new Timer(UPDATE_INTERVAL_MS, new MonitorTimerListener());
  }

  public void start() { start(0); }
  
  public void start( int delaySeconds ) {
    monitor = new ProgressMonitor(parent, "Running a Long Task", "", 0, 100);
    monitor.setProgress(0);
    // The popup delay is given in seconds and converted to milliseconds, so a delay of 2 waits
    // 2000 ms before the monitor decides whether to pop up.
    monitor.setMillisToDecideToPopup( delaySeconds * 1000 );
    timer.start();
    controller.clear();
    // Must stay last: a visible modal dialog blocks here until the timer listener calls
    // hideBlockingDialog.
    showBlockingDialog();
  }
  
  protected void showBlockingDialog(){
	// Create the dialog
	dialog = new JDialog() {
		private static final long serialVersionUID = -7654470505161258569L;

		public Dimension getEmptySize(){
			return new Dimension(0, 0);
		}
		
		// The dialog reports a zero size; its only role is to hold the caller in setVisible(true)
		// until hideBlockingDialog runs.
		@Override
		public int getWidth(){
			return 0;
		}
		
		@Override
		public int getHeight(){
			return 0;
		}	
	};

	// Set Modal
	dialog.setModal(true);

	// Show
	dialog.setVisible(true);
  }
  
  protected void hideBlockingDialog(){
	dialog.setVisible(false);
	dialog.dispose();
  }

  class MonitorTimerListener implements ActionListener {
    @Override
	public void actionPerformed(ActionEvent e) {		
		if(monitor.isCanceled()){
		    timer.stop();
	        controller.getModel().setCanceled(true);
			monitor.close();
			hideBlockingDialog();
	    } else if (controller.getModel().isDone() 
					|| controller.getModel().isCanceled()) {
	        timer.stop();
	        monitor.close();
	        hideBlockingDialog();
	    } else {
	    	int progress = controller.getModel().getDisplayProgress();
	    	monitor.setProgress(progress);
	    	monitor.setNote("Completed " + progress + "%.");
	    }
	}
  }
}
