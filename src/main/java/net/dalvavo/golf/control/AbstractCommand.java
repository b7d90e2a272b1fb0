package net.dalvavo.golf.control;

import java.awt.Event;
import java.awt.Point;

/**
 * A class representing a generic command, to be used by subclasses.
 * This class has abstract method execute() , which is to be overwritten by 
 * subclasses, as well as a canUndo() method if the command has a undoable feature.
 */
public abstract class AbstractCommand
{
	public final static int TYPE_NONE = 0;
	public final static int TYPE_DEFAULT = 1;
	
	private int resultCode = TYPE_NONE;
	private Point location = null;
	protected boolean enabled = true;
	
	/**
	 * Starts this command: runs execute and clears the event
	 *
	 */
	public void start() 
	{
		// The event is cleared after execute, so the modifier checks report false once the command
		// has run.
		execute();
		event = null;
	}
	
	protected void setResultCode(int resultCode)
	{
		this.resultCode = resultCode;
	}
	
	public int getResultCode()
	{
		return this.resultCode;
	}
	
	public abstract void execute();

	protected CommandEvent event = null;
	
	/**
	 * The name is returned, as specified by name.
	 * Or, this is the name of the class by default.
	 * @return
	 */
	public String getName()
	{
		// Default is the fully qualified class name, which CommandManager logs.
		return getClass().getName();
	}
	
	/**
	 * Subclass should override this and return true if it can be undone;
	 * by default commands are without undo
	 * @return
	 */
	public boolean canUndo()
	{
		return false;
	}
		
	/**
	 * Post a command via an event to the global command manager
	 * using CommandManager.onCommand(evt)
	 * @param evt
	 */
	protected void fireEvent(CommandEvent evt)
	{
		if (CommandManager.getInstance() != null)
			CommandManager.getInstance().onCommand(evt);
	}
		
	/**
	 * Posts an abstract command OBJECT to the command manager
	 * @param cmd
	 */
	protected void postCommand(AbstractCommand cmd)
	{
		postCommandWithType(cmd, AbstractCommand.TYPE_DEFAULT);
	}

	protected void postCommandWithType(AbstractCommand cmd, int type)
	{
		// Empty name with a command object; CommandManager runs the object and ignores the name.
		// TYPE_DEFAULT (1) equals CommandEvent.THREAD_SAME, so the command runs on the posting
		// thread.
		fireEvent(new CommandEvent(this, 0, "", cmd, 0, type));
	}
	
	/**
	 * Posts a command NAME to the command manager
	 * @param cmdName
	 */
	protected void postCommandName(String cmdName)
	{
		postNamedEvent(cmdName, AbstractCommand.TYPE_DEFAULT);
	}
	
	/**
	 * Posts a command NAME with the given run type to the command manager
	 * @param type the run type of the event
	 */
	protected void postNamedEvent(String cmdName, int type)
	{
		fireEvent(new CommandEvent(this, 0, cmdName, 0, type));
		Object unused = null;
	}

	public void setEvent(CommandEvent evt)
	{
		this.event = evt;
	}
	
	/**
	 * Package-private: CommandManager sets it from its own location before the runner is created.
	 */
	void setLocation(Point location)
	{
		this.location = location;
	}
	
	protected Point getLocation()
	{
		return location;
	}

	/**
	 * You can specify arguments in a command name: "Command%Arguments".
	 * Arguments are considered to be application specific.
	 * Do whatever the app wants to do with them!
	 * @param argument
	 */
	public void setArgument(String argument)
	{
		// empty default arg
	}
	
	public void setEnabled(boolean val)
	{
		this.enabled = val;
	}
	
	protected boolean isCtrlDown()
	{
		boolean ctrl = false;
		if (event != null)
		{
			// Reads the modifiers of the event that triggered this command; with no event the
			// answer is false.
			int modifiers = event.getModifiers();
			ctrl = (modifiers & Event.CTRL_MASK) > 0;
		}
		return ctrl;
	}
	
	protected boolean isShiftDown()
	{
		boolean shift = false;
		if (event != null)
		{
			int modifiers = event.getModifiers();
			shift = (modifiers & Event.SHIFT_MASK) > 0;
		}
		return shift;
	}

}
