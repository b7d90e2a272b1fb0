/*
 * A text area that reports its text as a model value and tracks whether the user has changed it.
 * Any insert, remove or attribute change in the document sets edited. setInitialValue and setValue
 * load text without setting the flag and reset it. Focus events go to one CommandSource, built
 * with the model update command and shared by every instance.
 */
package app.swing;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import net.dalvavo.golf.control.ModelCommandNames;
import net.dalvavo.golf.control.CommandSource;
import net.dalvavo.golf.model.ValueHolder;

public class ValueTextArea extends FontAwareTextArea implements ValueHolder {

	private static final long serialVersionUID = 5936814859624694085L;
	/**
	 * Static, so every instance registers this same listener object.
	 */
	protected static CommandSource focusListener = new CommandSource(
			ModelCommandNames.getUpdateCommand());

	private boolean edited = false; // If model should be updated
	private DirtyTracker documentListener = new DirtyTracker();

	public ValueTextArea() {
		super();
		addListeners();
	}

	public ValueTextArea(String text) {
		super(text);
		addListeners();
	}

	public ValueTextArea(int rows, int columns) {
		super(rows, columns);
		addListeners();
	}

	public ValueTextArea(String text, int rows, int columns) {
		super(text, rows, columns);
		addListeners();
	}

	public ValueTextArea(Document doc) {
		super(doc);
		addListeners();
	}

	public ValueTextArea(Document doc, String text, int rows, int columns) {
		super(doc, text, rows, columns);
		addListeners();
	}

	protected void addListeners() {
		addFocusListener(focusListener);
		getDocument().addDocumentListener(documentListener);
	}

	public static CommandSource getFocusListener() {
		return focusListener;
	}

	/**
	 * The tracker is detached while the text is replaced, so the programmatic change does not
	 * count as an edit. edited then stays false until the next document change.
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
		// Expects a String, so any other type throws ClassCastException; null passes the cast.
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
		public void changedUpdate(final DocumentEvent e) {
			edited = true;
		}
	}
}
