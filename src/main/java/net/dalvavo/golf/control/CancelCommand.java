/*
 * A command whose execution does nothing when run.
 */
package net.dalvavo.golf.control;

public class CancelCommand extends AbstractCommand {

	/**
	 * Empty on purpose, so the result code stays TYPE_NONE.
	 */
	@Override
	public void execute() {
	}
	
}
