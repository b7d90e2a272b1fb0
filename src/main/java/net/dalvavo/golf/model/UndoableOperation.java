/*
 * Records an edited StateEditable together with an operation code and exposes both through
 * OperationNotifier. The state object must also be a Notifier, because getNotifier casts it.
 * toString prefixes the operation's name to the state's own text.
 */
package net.dalvavo.golf.model;

import javax.swing.undo.StateEditable;

import org.eclipse.emf.common.notify.Notifier;

public class UndoableOperation implements OperationNotifier {
	/**
	 * These codes are OperationNotifier's ADD, SET and REMOVE, and they index OPERATION_NAMES.
	 */
	public static final int OPERATION_ADD = 0;
	public static final int OPERATION_MODIFY = 2;
	public static final int OPERATION_DELETE = 1;
	
	/**
	 * Indexed by operation code: 0 gives E-ADD, 1 gives E-DEL and 2 gives E-MOD. Any other code
	 * makes toString throw ArrayIndexOutOfBoundsException.
	 */
	private static final String[] OPERATION_NAMES = new String[] { "E-ADD", "E-DEL", "E-MOD" };
	
	private int operation;
	private StateEditable state;

	public UndoableOperation(StateEditable state, int operation) {
		this.state = state;
		this.operation = operation;
	}

	// OperationNotifier methods

	@Override
	public Notifier getNotifier() {
		// Throws ClassCastException when the state passed to the constructor is not a Notifier.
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
