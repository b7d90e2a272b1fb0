/*
 * Event carrying a Selection from the SelectionProvider that raised it.
 */
package net.dalvavo.golf.widget;

import java.util.EventObject;
import java.util.Objects;

public class SelectionEvent
extends EventObject {

	private static final long serialVersionUID = 3835149545519723574L;

	protected Selection selection;

	public SelectionEvent(SelectionProvider source, Selection selection) {
		super(source);

		// A null selection fails at once with NullPointerException; SelectionHolder and
		// SelectionTracker swap null for the empty selection before building events.
		Objects.requireNonNull(selection, "selection");
		this.selection = selection;
	}

	public Selection getSelection() {
		return this.selection;
	}

	public SelectionProvider getProvider() {
		// The constructor only accepts a SelectionProvider, so this cast holds.
		return (SelectionProvider) getSource();
	}
}
