package net.dalvavo.golf.control;

import java.awt.event.ActionEvent;

/**
 * This class has a an action command. The purpose for this class is to process an 
 * input action. To generate the event, you should use a property 'ActionCommand' that 
 * is to set a command name to the property and pass the event to onCommand(evt) 
 * function in CommandManager class.
 */
public class CommandEvent extends ActionEvent
{
    private static final long serialVersionUID = 8135043770464527351L;
	/**
	 * The command object that this event has.
	 */
	protected AbstractCommand command;

	/**
	 * Read by CommandManager: THREAD_SAME maps to RUN_SAME_THREAD and THREAD_ANOTHER to
	 * RUN_NEW_THREAD; any other value leaves the runner's own default.
	 */
	public static final int THREAD_SAME = 1;
	public static final int THREAD_ANOTHER = 2;

	
	// Default is run from the same thread
	protected int runType = THREAD_SAME;
	
	public CommandEvent(Object source, int id, String command, int modifiers)
	{
		super(source, id, command, modifiers);
		// With no command object the manager resolves the name through CommandFactory.
		this.command = null;
	}

    public CommandEvent(Object source, int id, String command, int modifiers, int runType)
	{
		super(source, id, command, modifiers);
		this.command = null;
        this.runType = runType;
	}

	public CommandEvent(Object source, int id, String commandName,
	        AbstractCommand command, int modifier)
	{
		super(source, id, commandName, modifier);
		this.command = command;
	}

    public CommandEvent(Object source, int id, String commandName,
            AbstractCommand command, int modifier, int runType)
    {
        this(source, id, commandName, command, modifier);
        this.runType = runType;
    }
    
	public AbstractCommand getCommand()
	{
		return command;
	}

	/**
	 * Returns the command name
	 * @return = ActionEvent.getActionCommand()
	 */
	public String getCommandName()
	{
		return getActionCommand();
	}

	public int getRunType()
	{
		return runType;
	}
	
	/**
	 * Run types outside the two constants print as "?".
	 */
	public String toString()
	{
		String str = "Name: " + getCommandName() + ", Object: " + command +
			", runType: ";

		if (runType == THREAD_SAME) 
			str += "THREAD_SAME";
		else if (runType == THREAD_ANOTHER)
			str += "THREAD_ANOTHER";
		else
			str += "?";
		
		return str;
	}
	
}
