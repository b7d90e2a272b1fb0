package net.dalvavo.golf.control;

/**
 * This command has 2 phases combined.
 * prepare() at first, and execute.
 * 
 *
 */
public abstract class ComposableCommand extends AbstractCommand {

	protected boolean prepared;
	protected boolean prepareResult;
	
	/**
	 * Runs prepare at most once; every later call returns the cached result, even a false one.
	 */
	public boolean canExecute() {
		if (prepared == true) {
			return prepareResult;
		} else {
			prepareResult = prepare();
			prepared = true;
			return prepareResult;
		}
	}
	
	abstract protected boolean prepare();
}
