/*
 * Declares state that Swing undo can store and restore, and that is publicly cloneable.
 */
package net.dalvavo.golf.model;

import javax.swing.undo.StateEditable;

public interface EditableState
	extends Cloneable, StateEditable {

	public abstract Object clone();
}
