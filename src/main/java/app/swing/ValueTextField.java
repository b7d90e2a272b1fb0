/*
 * A one-line text field that exposes its text as a model value and tracks edits the same way.
 * Document changes set edited, while setInitialValue and setValue load text silently and reset the
 * flag. Focus events go to a shared CommandSource and Enter to a shared CommandAction, both built
 * with the model update command. Enter fires only when the text was edited.
 */
package app.swing;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import net.dalvavo.golf.control.ModelCommandNames;
import net.dalvavo.golf.control.CommandSource;
import net.dalvavo.golf.control.CommandAction;
import net.dalvavo.golf.model.ValueHolder;

public class ValueTextField extends JTextField implements ValueHolder {

	private static final long serialVersionUID = 2481574442921512252L;
	/**
	 * Both listeners are static, so every field registers the same two objects.
	 */
	private static CommandAction actionListener = new CommandAction(
			ModelCommandNames.getUpdateCommand());
	protected static CommandSource focusListener = new CommandSource(
			ModelCommandNames.getUpdateCommand());

	private boolean edited = false; // If model should be updated
	private DirtyTracker documentListener = new DirtyTracker();

	public ValueTextField() {
		super();
		addListeners();
	}

	public ValueTextField(String value) {
		super(value);
		addListeners();
	}

	public ValueTextField(int columns) {
		super(columns);
		addListeners();
	}

	public ValueTextField(String text, int columns) {
		super(text, columns);
		addListeners();
	}

	public ValueTextField(Document doc, String text, int columns) {
		super(doc, text, columns);
		addListeners();
	}

	protected void addListeners() {
		addFocusListener(focusListener);
		addActionListener(actionListener); // Enter - key
		getDocument().addDocumentListener(documentListener);
	}

	public static CommandAction getActionListener() {
		return actionListener;
	}

	public static CommandSource getFocusListener() {
		return focusListener;
	}

	/**
	 * Suppressing the event when nothing changed keeps Enter on an untouched field from sending an
	 * update. edited is not cleared here, so later Enters keep firing until setInitialValue runs.
	 */
	@Override
	protected void fireActionPerformed() {
		if (isEdited())
			super.fireActionPerformed();
	}

	/**
	 * Detaching the tracker around setText keeps a loaded value from counting as an edit.
	 */
	public void setInitialValue(String text) {
		getDocument().removeDocumentListener(documentListener);
		setText(text);
		edited = false;
		getDocument().addDocumentListener(documentListener);
	}

	@Override
	public boolean isEdited() {
		return edited;
	}

	@Override
	public String getValue() {
		return getText();
	}

	@Override
	public void setValue(Object rtnValue) {
		setInitialValue((String) rtnValue);
	}

	private final class DirtyTracker implements DocumentListener {
		@Override
		public void removeUpdate(DocumentEvent e) {
			edited = true;
		}

		@Override
		public void insertUpdate(DocumentEvent e) {
			edited = true;
		}

		@Override
		public void changedUpdate(DocumentEvent e) {
			edited = true;
		}
	}
}
