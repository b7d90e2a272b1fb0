package net.dalvavo.golf.control;

import java.util.EventListener;

/**
 * CommandManager implements this; CommandCellEditor and AbstractCommand post their events through
 * it.
 */
public interface CommandEventListener extends EventListener
{
	/**
	 * This method is called when the user selects or enters a command from a menu,
	 * a button or a text field the CommandEvent is created and the
	 * CommandManager is responsible for issuing the related action. You should
	 * forward that event to the underlying model for proper handling, not here!
	 * Notification mechanisms like Java beans or our data changed event should help. 
	 * 
	 * @param event
	 */
    void onCommand(CommandEvent event);
}
