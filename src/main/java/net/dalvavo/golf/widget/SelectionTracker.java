/*
 * Selection holder that also listens to other providers: selectionChanged forwards their events
 * into updateSelection, and each fired event records its provider, which getProvider then returns
 * in place of the constructor's provider.
 */
package net.dalvavo.golf.widget;

import java.util.Objects;

public class SelectionTracker
extends SelectionHolder
implements WidgetSelectionListener {

	protected SelectionProvider selectionProvider;

	public SelectionTracker(SelectionProvider provider) {
		super(provider);
	}

	@Override
	public SelectionProvider getProvider() {
		return selectionProvider != null
				? selectionProvider
				: super.getProvider();
	}

	public void setProvider(SelectionProvider provider) {
		if (provider != null) {
			updateSelection(provider, normalizeSelection(provider.getSelection()));
		} else {
			// With null, clears to the empty selection under the constructor's provider.
			updateSelection(super.getProvider(), normalizeSelection(null));
		}
	}

	public void setSelectionFor(SelectionProvider source, Selection selection) {
		Objects.requireNonNull(source, "provider");

		source.setSelection(selection);
	}

	@Override
	public void updateSelection(SelectionProvider source, Selection aSelection) {
		// An event from any provider other than the current one fires without the equality check,
		// so switching source notifies even with an equal selection; events from the current
		// provider keep the inherited check.
		if (getProvider() != source) {
			fireSelectionChanged(new SelectionEvent(source, normalizeSelection(aSelection)));
		} else {
			super.updateSelection(source, aSelection);
		}
	}

	@Override
	public void selectionChanged(SelectionEvent anEvent) {
		updateSelection(anEvent.getProvider(), anEvent.getSelection());
	}


	@Override
	protected void fireSelectionChanged(SelectionEvent anEvent) {
		selectionProvider = anEvent.getProvider();
		super.fireSelectionChanged(anEvent);
	}
}
