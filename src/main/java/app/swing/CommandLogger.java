/*
 * Counts how often each command name is logged, only while the command-log setting in the static
 * settings is on, and keeps the counts as decimal strings in a shared static map.
 */
package app.swing;

import java.util.HashMap;
import java.util.Map;

public class CommandLogger {
	public static JudeProperties settings = null;

	public static void clear() {
		settings = null;
	}

	public static Map<String, String> commandCounts = new HashMap<String, String>();

	public static void logCommand(String command) {
		if(command == null)
			return;
		
		// settings must be assigned before a non-null command is logged; after clear() it is null
		// again and this call would throw.
		if(! settings.getBool("jude.report_command_log"))
			return;

		if(commandCounts.containsKey(command)) {
			String value = commandCounts.get(command);
			// A stored "2" is parsed, incremented and stored back as "3".
			int count = Integer.parseInt(value);
			count++;
			commandCounts.put(command, Integer.toString(count));
		}
		else {
			commandCounts.put(command, Integer.toString(1));
		}
	}
}
