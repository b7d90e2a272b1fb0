package net.dalvavo.golf.control;

/**
 * CommandRunner calls these on whichever thread ran the command.
 */
public interface CommandResultListener
{

    /**
     * This method is called when a command is finished successfully.
     */
    void commandFinished(CommandEvent commandEvent);

    /**
     * This method is called when a command is failed to run.
     * 
     * @param commandEvent
     * @param exception
     */
    void commandFailed(CommandEvent commandEvent, Throwable exception);

}
