package net.dalvavo.golf.control;

import app.swing.CommandLogger;

import java.awt.Point;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

/**
 * This class implements the singleton pattern and provides a factory for editor
 * commands. The Factory is a classic design pattern as described by Erich
 * Gamma et al. (the Gang of Four, GoF), it creates objects of a given class on
 * demand and gets active by a call of createCommand.
 * This implementation has basic functions to post commands.
 */
public class CommandManager implements CommandEventListener
{
	
	// singleton instance
	private static CommandManager instance;
	
	// factory instance
	private CommandFactory factory = new CommandFactory();
	
	private Point location = null;
	
	private CommandResultListener listener;
	
	/**
	 * Default visibility is a bad idea; see the design patterns (by Gamma et al.)
	 * Never define a CommandManager from the outside!
	 */
	private CommandManager()
	{
		
	}
	
	/**
	 * Public static switch: once set, onCommand drops every event until it is cleared.
	 */
	public static boolean disabled = false; 
	
	private static final Logger log = LoggerFactory.getLogger(CommandManager.class);
	private static final Marker marker = MarkerFactory.getMarker("command");

	
	public static CommandManager getInstance()
	{
		if (instance == null) instance = new CommandManager();
		return instance;
	}

	/**
	 * Sets the factory used to create command runners.
	 * @param factory
	 */
	public void setFactory(CommandFactory factory)
	{
		this.factory = factory;
	}
	
	public void setPackagePrefix(String prefix)
	{
		factory.setPackagePrefix(prefix);
	}
	
	// process an action event to post a command
	public void onCommand(CommandEvent evt)
	{
		if (disabled) {	//If some exception occurs, set this flg. 
			return;		//Cut off Next or later command to prevent
						//the condition of app is broken.
		}
		// Null when the name resolves to no command class; the event is then dropped.
		CommandRunner cmdRunner = createRunner(evt);
		if (cmdRunner == null) // command does not exist
			return;

		if (log.isDebugEnabled(marker)) {
			String commandName = cmdRunner.getCommandName();
			if (commandName == null) {
				commandName = cmdRunner.getClass().getCanonicalName();
			}
			log.debug(marker, "CM: {} was Performed.",commandName);
		}
		// event posting might return immediately for threaded commands (!)
		cmdRunner.start();
	}
	
	public void setListener(CommandResultListener listener)
	{
		this.listener = listener;
	}
	
	/**
	 * Create command runner from command event.
	 * 
	 * @param evt
	 *            a command event to create it. if a command is available, it
	 *            is set to new command runner.
	 * @return created command runner or null
	 */
	protected CommandRunner createRunner(CommandEvent evt)
	{
		AbstractCommand cmd = null;
		CommandRunner cmdRunner = null;
		String name = null;
		String cmdName = evt.getCommandName();
		AbstractCommand command = evt.getCommand();
		
		if (command == null) {
			// decode argument and remove it from command name
			String arg = null;
			String newName = cmdName;
			// Only the first "%" splits: "Open%a.txt" gives name "Open" and argument "a.txt"; a
			// trailing "%" gives no argument.
			int pos = cmdName.indexOf("%");
			
			// the name has '%'
			if (pos != -1) {
				newName = cmdName.substring(0, pos);
				if (pos + 1 < cmdName.length()) {
					arg = cmdName.substring(pos + 1);
				}
			}
			
			// create new command
			cmd = CommandFactory.createCommand(newName);
			if (cmd == null) {
				return null;
			}
			name = cmd.getName(); //full qualified name. 
			if (arg != null) {
				cmd.setArgument(arg);
			}
		} else {
			// the command is available, we are using it
			name = command.getName();
			cmd = command;
		}
		
		// log command name
		CommandLogger.logCommand(name);
		if (log.isDebugEnabled(marker)) {
			log.debug(marker, "CM: {}", name);
		}
		
		// set location
		if (location != null) {
			cmd.setLocation(location);
		}
		
		// create command runner
		cmdRunner = factory.createRunner(cmd);
		
		// set command event
		cmdRunner.setEvent(evt);
		
		// No default branch, so other run types keep the runner's RUN_SAME_THREAD default.
		switch (evt.getRunType()) {
		case CommandEvent.THREAD_SAME :
			cmdRunner.setRunType(CommandRunner.RUN_SAME_THREAD);
			break;
		case CommandEvent.THREAD_ANOTHER :
			cmdRunner.setRunType(CommandRunner.RUN_NEW_THREAD);
			break;
		}
		
		// The single result listener is attached to every runner created after it is set.
		if (listener != null) {
			cmdRunner.addListener(listener);
		}
		
		return cmdRunner;
	}
	
	protected boolean isPythonCommand(String cmdName)
	{
		return cmdName.startsWith("Py");
	}

	public void setLocation(Point location)
	{
		this.location = location;
	}
	
	public Point getLocation()
	{
		return location;
	}

	/**
	 * The result code is read right after posting, which reflects this run because TYPE_DEFAULT
	 * keeps it on this thread. If the manager is disabled the command never runs and the code
	 * stays as it was.
	 */
	public int runCommand(AbstractCommand cmd) {
		postCommand(cmd, AbstractCommand.TYPE_DEFAULT);
		return cmd.getResultCode();
	}
	
	private void postCommand(AbstractCommand cmd, int runtype)
	{
		// same thread executing
		onCommand(new CommandEvent(this, 0, "", cmd, 0, runtype));
	}
	public CommandFactory getFactory()
	{
		return factory;
	}
}
