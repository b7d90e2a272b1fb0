package net.dalvavo.golf.widget;

public abstract class SelectionFilter
extends SelectionTracker {

	private static final long serialVersionUID = 1L;

	public SelectionFilter(SelectionProvider provider) {
		super(provider);
	}

	@Override
	public void setProvider(SelectionProvider provider) {
		final Selection selection = (provider != null)
				? provider.getSelection()
				: null;

		// Goes through updateSelection below, so the provider's selection passes through
		// transformIn.
		setSelection(normalizeSelection(selection));
	}

	@Override
	public void setSelectionFor(SelectionProvider source, Selection aSelection) {
		// Outgoing selections are converted with transformOut before reaching the source.
		super.setSelectionFor(source, transformOut(normalizeSelection(aSelection)));
	}

	@Override
	public void updateSelection(SelectionProvider source, Selection aSelection) {
		final Selection in = transformIn(normalizeSelection(aSelection));

		// Attributing to the current provider keeps SelectionTracker on its change-only path.
		super.updateSelection(this.getProvider(), in);
	}

	/**
	 * L'implantation de cette méthode doit convertir la selection donnée pour
	 * les clients de ce filtre.
	 */
	protected abstract Selection transformIn(Selection aSelection);

	/**
	 * L'implantation de cette méthode doit convertir la selection donnée pour
	 * l'objet source sous-jacent ce filtre.
	 */
	protected abstract Selection transformOut(Selection aSelection);
}
