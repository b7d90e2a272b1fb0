/*
 * Dialog with Start, optional Cancel and Close buttons, a percentage bar and a read-only text area
 * that follows a task through a ControllerState. Starting marks the dialog running, clears the
 * controller and starts a one-second Timer; each tick copies the model's display progress and
 * message into the bar and text area. The running flag gates close(), so the dialog can be
 * dismissed only after a tick finds the model done or the controller enabled, and it closes itself
 * when the controller is also modified.
 */
package app.swing;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.Timer;

public class ProgressDialog extends JDialog {
  private static final long serialVersionUID = -2890812087428004259L;
  public static final int UPDATE_INTERVAL_MS = 1000;
  private JProgressBar progressBar;
  private Timer timer;
  private JButton startButton;
  private JButton cancelButton;
  private JButton closeButton;
  private ControllerState controller;
  private JTextArea logArea;
  private boolean running = false;
  
  private WindowAdapter windowListener;


  public ProgressDialog(Frame frame, boolean modal, ControllerState controller, boolean autoStart) throws HeadlessException {
    super(frame, "ProgressDialog", modal);
    this.controller = controller;
    
    startButton = new JButton("Start");
    startButton.setActionCommand("start");
    startButton.addActionListener(new ButtonListener());
    
    cancelButton = new JButton("Cancel");
    cancelButton.setActionCommand("cancel");
    cancelButton.addActionListener(new ButtonListener());
    cancelButton.setEnabled(false);
    
    closeButton = new JButton("Close");
    closeButton.setActionCommand("close");
    closeButton.addActionListener(new ButtonListener());
    
    progressBar = new JProgressBar(0, 100);
    progressBar.setValue(0);
    progressBar.setStringPainted(true);
    
    logArea = new FontAwareTextArea(5, 10);
    // The prompt is shown only when the user must start the task by hand.
    if ( !autoStart )
    	logArea.setText( "Push [Start] Button..." );
    logArea.setEditable(false);
    logArea.setCaret( new HiddenCaret() );
    
    JPanel panel = new JPanel();
    panel.add(startButton);
    panel.add(progressBar);
    // The Cancel button is added to the panel only when the controller is visible; otherwise it is
    // created but never shown.
    if (controller.isVisible()) {
        panel.add(cancelButton);
    }
    panel.add(closeButton);
    
    JPanel contentPane = new JPanel();
    contentPane.setLayout(new BorderLayout());
    contentPane.add(panel, BorderLayout.NORTH);
    contentPane.add(new JScrollPane(logArea), BorderLayout.CENTER);
    
	setContentPane(contentPane);
    addWindowListener(windowListener);
	timer = new Timer(UPDATE_INTERVAL_MS, new TimerListener());

	// Auto-start runs after the timer exists, because start() starts it.
	if ( autoStart )
		start();
  }
  
  /**
   * True only while running with the model not yet done and the controller not enabled; for
   * example, a dialog that was never started returns false.
   */
  public boolean canClose() {
    	if ( running )
  			if ( !controller.getModel().isDone() && !controller.isEnabled() )
    			return true;
  			else
    			return false;
    	else
        	return false;
    }

  public ProgressDialog(Frame frame, boolean modal, ControllerState controller) throws HeadlessException {
	this( frame, modal, controller, false);
  }
  
  class ButtonListener implements ActionListener {
    @Override
	public void actionPerformed(ActionEvent e) {
      if (e.getActionCommand().equals("start")) {
        start();
      } else if (e.getActionCommand().equals("cancel")) {
    	requestCancel();
      } else if (e.getActionCommand().equals("close")) {
          close();
      }
    }
  }
  
  /**
   * Sets running first so that close() ignores requests until a timer tick clears it.
   */
  private void start() {
	running = true;
    startButton.setEnabled(false);
    closeButton.setEnabled(false);
    controller.clear();
    timer.start();
    cancelButton.setEnabled(true);
  }
  
  private void requestCancel() {
    cancelButton.setEnabled(false);
    // Cancelling only flags the model; the dialog keeps running until a later tick sees the model
    // done or the controller enabled.
    controller.getModel().setCanceled(true);
  }
  
  private void close() {
      // Ignored while a task runs; a stopped dialog hides, disposes and asks the controller to
      // refresh.
      if ( !running ) {
          setVisible(false);
          dispose();
          controller.refresh();
      }
  }  

  class TimerListener implements ActionListener {
    @Override
	public void actionPerformed(ActionEvent e) {
      progressBar.setValue(controller.getModel().getDisplayProgress());
      logArea.setText(controller.getModel().getMessage());
      if (controller.isModified() && controller.getModel().isDone()) {
          timer.stop();
          // running must be false before close(), which otherwise does nothing.
          running = false;
          close();
      } else if ( controller.getModel().isDone() || controller.isEnabled() ) {
          cancelButton.setEnabled(false);
          timer.stop();
          running = false;
          closeButton.setEnabled(true);
      }
    }
  }

  /**
   * Sets the window listener of this dialog and registers it.
   */
public void setWindowListener(WindowAdapter windowListener) {
	this.windowListener = windowListener;
	addWindowListener(windowListener);
}
}
