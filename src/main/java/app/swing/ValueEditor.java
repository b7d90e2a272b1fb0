package app.swing;

import java.awt.Component;

import javax.swing.CellEditor;

public interface ValueEditor extends CellEditor {
	/**
	 * Sets the editor value.
	 * 
	 * @param value
	 *            the new value
	 */
	public void setEditorValue(Object value);

	/**
	 * Prepares the given component for the value and returns the component to use.
	 */
	public Component prepareEditorComponent(Component editor,
			Object value);
}
