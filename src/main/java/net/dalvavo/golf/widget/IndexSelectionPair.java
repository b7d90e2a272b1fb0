/*
 * Selection collection that also offers two index sets, one primary and one secondary.
 */
package net.dalvavo.golf.widget;

public interface IndexSelectionPair
extends SelectionCollection {

	public IndexSet getPrimaryIndices();

	public IndexSet getSecondaryIndices();
}
