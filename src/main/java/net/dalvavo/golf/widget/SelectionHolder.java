/*
 * Keeps the current selection for a provider and notifies registered WidgetSelectionListeners when
 * it changes. Changes go through updateSelection, which compares the normalized new selection with
 * the current one and, only when they differ by equals, builds a SelectionEvent for
 * fireSelectionChanged; that stores the selection and then calls each listener in registration
 * order. A null selection is treated as ObjectSelection.empty(), both when stored and when read
 * back.
 */
package net.dalvavo.golf.widget;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

public class SelectionHolder {

	private final static Logger LOG = LoggerFactory.getLogger(SelectionHolder.class);

	/**
	 * 選択変更イベントを TRACE レベルでログ出力する際のマーカーです。
	 */
	private static final Marker SELECTION_MARKER = MarkerFactory.getMarker("selection");

	private final List<WidgetSelectionListener> listeners
			= new ArrayList<WidgetSelectionListener>();

	protected SelectionProvider provider;

	protected Selection selection;

	public SelectionHolder(SelectionProvider provider) {
		this.provider = provider;
	}

	public SelectionProvider getProvider() {
		return provider;
	}

	public Selection getSelection() {
		return normalizeSelection(selection);
	}

	public void setSelection(Selection aSelection) {
		updateSelection(provider, aSelection);
	}

	public void addSelectionListener(WidgetSelectionListener listener) {
		// Null fails with NullPointerException and a listener already present is ignored, so each
		// is called at most once per event.
		if (!listeners.contains(Objects.requireNonNull(listener, "listener"))) {
			listeners.add(listener);
		}
	}

	public void removeSelectionListener(WidgetSelectionListener listener) {
		listeners.remove(listener);
	}

	protected void fireSelectionChanged(SelectionEvent aEvent) {
		Objects.requireNonNull(aEvent, "event");

		final Selection aSelection = normalizeSelection(aEvent.getSelection());

		LOG.trace(SELECTION_MARKER, "Selection Changed: source={},selection={}", aEvent
				.getSource(), aSelection);

		// Stored before listeners run, so a listener that calls getSelection sees the new value.
		setCurrentSelection(aSelection);

		if (!listeners.isEmpty()) {
			// The ArrayList is iterated directly, so a listener must not add or remove listeners
			// while being called.
			for (WidgetSelectionListener aListener : listeners) {
	            aListener.selectionChanged(aEvent);
            }
		}
	}

	protected void setCurrentSelection(Selection aSelection) {
		this.selection = aSelection;
	}

	void updateSelection(SelectionProvider source, Selection selection) {
		// setSelection passes the constructor's provider here, so that provider must not be null
		// for setSelection to work.
		Objects.requireNonNull(source, "source");

		final Selection oldSelection = getSelection();
		final Selection newSelection = normalizeSelection(selection);

		// Setting the same selection object again compares equal and fires nothing.
		if (!Objects.equals(newSelection, oldSelection)) {
			fireSelectionChanged(new SelectionEvent(source, newSelection));
		}
	}

	/**
	 * null の場合は空の選択を返します。
	 */
	static Selection normalizeSelection(Selection selection) {
		return (selection != null) ? selection : ObjectSelection.empty();
	}
}
