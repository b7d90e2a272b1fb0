package net.dalvavo.golf.model;

import javax.swing.undo.StateEditable;

import org.eclipse.emf.common.notify.Notifier;

public class UndoableOperation implements OperationNotifier {
	/**
	 * These codes index OPERATION_NAMES, so they must stay 0, 1 and 2 in this order.
	 */
	public static final int OPERATION_ADD = 0;
	public static final int OPERATION_MODIFY = 1;
	public static final int OPERATION_DELETE = 2;
	
	private static final String[] OPERATION_NAMES = new String[] { "E-ADD", "E-MOD", "E-DEL" };
	
	private int operation;
	private StateEditable state;

	/**
	 * operation must be one of the codes above or toString fails, and state must also be a
	 * Notifier for getNotifier.
	 */
	public UndoableOperation(StateEditable state, int operation) {
		this.state = state;
		this.operation = operation;
	}

	// OperationNotifier methods

	@Override
	public Notifier getNotifier() {
		return (Notifier) state;
	}

	@Override
	public int getOperation() {
		return operation;
	}

	@Override
	public String toString() {
		return OPERATION_NAMES[this.operation] + ": " + this.state.toString ();
	}
}
