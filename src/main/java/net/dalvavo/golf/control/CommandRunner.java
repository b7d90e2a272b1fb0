package net.dalvavo.golf.control;

import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

/**
 * A command runner may run in the calling thread (default) or another thread.
 * It functions as an observable subject exposing the command's status to
 * other objects.
 * Use this class to run a command in a thread.
 */
public class CommandRunner implements Runnable {

	// //////////////////// Members

	protected AbstractCommand command = null;
	protected CommandEvent event = null;

	protected boolean customNameSet;
	protected String customName = null;

	protected Thread thread = null;

	/**
	 * The exception handler which is to be set as always the default handler,
	 * but it may be something other than the default.
	 */
	protected Thread.UncaughtExceptionHandler exceptionHandler;

	protected int runType = RUN_SAME_THREAD; // run in same thread

	/*
	 * Which thread is selected
	 */
	public final static int RUN_SAME_THREAD = 0; // GUI
	public final static int RUN_NEW_THREAD = 1; // different

	protected int status = STATUS_IDLE;

	public final static int STATUS_IDLE = 0;
	public final static int STATUS_DONE = 1;

	/**
	 * Copy-on-write so listeners can be added or removed while a notification is iterating.
	 */
	private final CopyOnWriteArrayList<CommandResultListener> listeners = new CopyOnWriteArrayList<>();
	
	private static final Logger log = LoggerFactory
			.getLogger(CommandRunner.class);
	private static final Marker marker = MarkerFactory.getMarker("command");

	// ////////////////////

	public CommandRunner(AbstractCommand cmd) 
	{
		// Captures the constructing thread's handler; run later installs it on whichever thread
		// executes the command.
		this(cmd, Thread.currentThread().getUncaughtExceptionHandler());
	}
	
	/**
	 * A constructor that utilizes a caller specified exception handler.
	 * Later this exception handler becomes the exception handler registered to
	 * the associated command thread.
	 * 
	 * @param cmd
	 *            the command to be run
	 * @param handler
	 *            the handler responding to exceptions thrown by the thread
	 */
	public CommandRunner(AbstractCommand cmd, Thread.UncaughtExceptionHandler handler) 
	{
		this.command = cmd;
		this.exceptionHandler = handler;

		customNameSet = false;
	}

	/**
	 * Returns name of command being run by this runner
	 */
	public String getCommandName() 
	{
		// A custom name, once set, replaces the command's own name.
		if (customNameSet) {
			return customName;
		}
		
		return command.getName();
	}

	/**
	 * Runs the command / CommandManager event.
	 * By default, the exception handler is set to
	 * the default handler, but this can be overridden.
	 * Multiple CommandRunner objects may have a different handler.
	 * 
	 * @see start() 
	 */
	public void run() {
		if (command != null) {
			
			if (exceptionHandler != null) {
				// Installed on the executing thread, pooled executor threads included, and left
				// there after the run.
				Thread.currentThread().setUncaughtExceptionHandler(
						exceptionHandler);
			} else {
				log.warn(marker, "UncaughtExceptionHandler has not been set",
						command);
			}

			// Listeners hear of success only when start returns normally.
			try {
				// issue the command / event
				log.trace(marker, "start {}", command);
				command.start();
				log.trace(marker, "end {}", command);
				notifyFinished();

			} catch (Throwable e) {

				// Catch exception only when it is runtime exception.
				if (isRuntimeException(e)) {
					// Runtime exceptions go to the listeners; anything else, such as an Error, is
					// rethrown to the thread and its handler.
					notifyFailed(e);
				} else {

					// Otherwise pass it to the thread
					throw e;
				}
			}
		}
	}

	/**
	 * Runs the command / CommandManager event in a certain thread.
	 * The thread depends on the type of runner (property runType).
	 * 
	 * Runs this command in an own thread (if command has no GUI component).
	 */
	public void start() {
		// For command to be run and returns immediately
		if (runType == RUN_NEW_THREAD) {
			// Hands the runner to a shared executor and returns at once; the result code and
			// listener calls come later.
			net.dalvavo.jomt.jutil.ExecutorHolder.getExecutor().execute(this);

		} else {
			// For command to be run while waits completion for ret code
			run();
		}
	}

	/**
	 * Lowers the priority of the given thread by two, down to the minimum priority.
	 */
	protected void adjustPriority(Thread thread) {
		// Example: priority 5 becomes 3, while 2 is clamped to MIN_PRIORITY (1).
		int prio = thread.getPriority();
		prio -= 2;
		if (prio < Thread.MIN_PRIORITY)
			prio = Thread.MIN_PRIORITY;
		thread.setPriority(prio);
	}
	
	/**
	 * Check if custom name is set.
	 * 
	 * @return true if custom command name is set.
	 */
	public boolean isCustomNameSet() {

		return customNameSet;
	}

	public void setRunType(int type) {
		runType = type;
	}

	public void setEvent(CommandEvent event) {
		this.event = event;
		if (command != null) {
			// Passes the event on so the command's modifier checks can see it.
			command.setEvent(this.event);
		}
	}

	/**
	 * Registers a command result listener.
	 * 
	 * @param listener a listener
	 */
	public void addListener(CommandResultListener listener)
	{
		// null listeners are rejected explicitly.
		listeners.addIfAbsent(Objects.requireNonNull(listener, "listener"));
	}

	/**
	 * Deregisters a command result listener.
	 * 
	 * @param listener
	 *            a listener
	 * @see #addListener(CommandResultListener)
	 */
	public void removeListener(CommandResultListener listener)
	{
		listeners.remove(listener);
	}
	
	// Check accepted handle a runtime exception
	// Or possible to be thrown to the caller
	// ex) Error
	/**
	 * A method that returns true if the throwable is a runtime exception.
	 * Overriding this method allows to specialize, which throwables are
	 * to be handled immediately by this executing thread.
	 * 
	 * @param t the throwable
	 * @return true if exception does not need to be re-thrown
	 */
	protected boolean isRuntimeException(Throwable t) 
	{
		return (t instanceof RuntimeException);
	}

	// listeners notification

	private void notifyFinished() 
	{
		// Without an event or listeners there is no one to notify.
		if (event == null || listeners.isEmpty()) {
			return;
		}
		
		for (CommandResultListener it : listeners) {
			it.commandFinished(event);
		}
	}

	private void notifyFailed(Throwable t) throws RuntimeException, Error
	{
		// With no event or no listeners the failure is rethrown, so it still reaches the thread's
		// handler.
		if (event == null || listeners.isEmpty()) {
			if (t instanceof RuntimeException) {
					throw (RuntimeException)t;
			} else if (t instanceof Error) {
					throw (Error)t;
			}
			return;
		}
		
		for (CommandResultListener it : listeners) {
			it.commandFailed(event, t);
		}
	}
}
