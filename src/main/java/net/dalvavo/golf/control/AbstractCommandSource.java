package net.dalvavo.golf.control;

/**
 * Convenience class to create a new command source.
 * Commands are sent to the global CommandManager,
 * a class implementing the CommandEventListener interface.
 */
public abstract class AbstractCommandSource
{
    
	/**
	 * Bound to the singleton at construction, so all sources post to the same manager.
	 */
	protected CommandManager model = CommandManager.getInstance();
	
	public static void main(String[] args)
	{
	}

	
	// To use CommandEvent object
	protected void postEvent(CommandEvent evt)
	{
		model.onCommand(evt);
	}

	/**
	 * Post a command to the model (a CommandEventListener)
	 * @param cmdName
	 */
	protected void postCommandName(String cmdName)
	{
		// Zero id and modifiers; the event keeps the default run type THREAD_SAME.
		model.onCommand(new CommandEvent(this, 0, cmdName,
				0));
	}
	
}
