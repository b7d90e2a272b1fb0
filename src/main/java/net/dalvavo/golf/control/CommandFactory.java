package net.dalvavo.golf.control;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A factory for creation of commands.
 * This class frees the connection between a command name and a command object,
 * by having the connection in a new, dynamic class.
 * You can have several application-specific factories (subclasses),
 * for a user context, for instance, in order to customize the factory pattern.
 */
public class CommandFactory {
	
	/**
	 * Static, so every factory instance shares one prefix, and the last constructor or setter call
	 * to set it wins.
	 */
	private static String packagePrefix = null;
	private static Logger log = LoggerFactory.getLogger(CommandFactory.class); 
		
	public CommandFactory()
	{
	}
	
	/**
	 * Creates a runner for the given command.
	 * 
	 * @param cmd
	 * @return
	 */
	public CommandRunner createRunner(AbstractCommand cmd)
	{
		return new CommandRunner(cmd);
	}
	
	public CommandFactory(String packagePrefix)
	{
		this.packagePrefix = packagePrefix;
	}
	
	public void setPackagePrefix(String packagePrefix)
	{
		this.packagePrefix = packagePrefix;
	}
	
	public static AbstractCommand createCommand(String commandClass)
	{
		Class cls = null;
		// if name not a fully qualified class name, use default prefix
		String prefix = packagePrefix;
		// Example: prefix "a.b" with "Save" gives "a.b.SaveCommand"; "x.Save" gives
		// "x.SaveCommand".
		if (commandClass.indexOf(".") == -1) {
			commandClass = prefix + "." + commandClass + "Command";
		} else {
			commandClass = commandClass + "Command";
		}
				
		Object obj = null;
		// Any lookup or instantiation failure is logged at info and yields null, as does a class
		// that is not an AbstractCommand.
		try {
			cls = Class.forName(commandClass);
			if (cls == null) return null;
			obj = cls.newInstance();
			
		} catch (Exception ex) {
			log.info("Command NotFound '{}'", commandClass);
		}
		
		if (obj != null && obj instanceof AbstractCommand)
			return (AbstractCommand)obj;
		return null;
	}
	
}
