package net.dalvavo.golf.control;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;

/**
 * Standard (Swing) cell editor for a JTable posts a command when done
 */
public class CommandCellEditor implements CellEditorListener
{

	/**
	 * Static, so the list is shared by every editor instance; a listener added through one editor
	 * receives commands fired by all of them.
	 */
	protected static final EventListenerList listeners = new EventListenerList();
	protected int runType = CommandRunner.RUN_NEW_THREAD;


	// //////////////////// Members

	private String command = null;
	protected boolean enabled = true;

	// //////////////////// Constructor

	public CommandCellEditor(String command)
	{
		// By default, CommandEvent object is created instead of postCommandName
		this(command, CommandRunner.RUN_NEW_THREAD);
	}
	
	/**
	 * Constructor
	 * @param runType Whether new thread to be made or not
	 */
	public CommandCellEditor(String command, int runType)
	{
		setCommand(command);
		// The CommandManager singleton is added only while the shared list is empty, so it is not
		// registered once per instance.
		if (listeners.getListenerCount() < 1) { // only add if listeners empty
			addCommandListener(CommandManager.getInstance());
		}
		this.runType = runType;
	}

	protected String getCommand()
	{
		return command;
	}

	protected void setCommand(String command)
	{
		this.command = command;
	}
	
	/**
	 * Sets whether this edit command should cause yet another thread
	 * to be created or not. Useful when editing is done interactively, 
	 * in which case a new thread is useful.
	 */
	public void setRunType(int runType)
	{
		this.runType = runType;
	}

	public void addCommandListener(CommandEventListener listener)
	{
		listeners.add(CommandEventListener.class, listener);
	}

	public void removeCommandListener(CommandEventListener listener)
	{
		listeners.remove(CommandEventListener.class, listener);
	}

	public void fireCommand(ChangeEvent e)
	{
		// A disabled editor drops the command silently.
		if (!isEnabled()) {
			return;
		}
		// CommandEvent sends to CommandManager.onCommand(evt), then
		// CommandLogger.logCommand(command);
		// runType is a CommandRunner constant; the event takes the matching CommandEvent one.
		notifyCommandListeners(new CommandEvent(e.getSource(),
				0, command, -1, this.runType == CommandRunner.RUN_NEW_THREAD
						? CommandEvent.THREAD_ANOTHER : CommandEvent.THREAD_SAME));
	}

	protected void notifyCommandListeners(CommandEvent e)
	{

		// see Swing/EventListenerList
		Object[] lst = listeners.getListenerList();
		// EventListenerList stores class/listener pairs; walking backwards from the last pair
		// notifies the most recently added listener first.
		for (int i = lst.length - 2; i >= 0; i -= 2) {
			if (lst[i] == CommandEventListener.class) {
				((CommandEventListener) lst[i + 1]).onCommand(e);
			}
		}
	}

	/**
	 * When user selects something from the menu, the framework will call 
	 * editingStopped(). When editing what somethings with a Java dialog editor,
	 * you must call this to see whether the editing was done or canceled.
	 */
	public void editingStopped(ChangeEvent e)
	{		
		// global command manager
		fireCommand(e);
		
	}

	// Nothing to do when editing is canceled
	public void editingCanceled(ChangeEvent e)
	{
	}

	public boolean isEnabled()
	{
		return enabled;
	}
	
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
	
}
