/*
 * Selection collection backed by int indices; getFirstIndex gives -1 when there are none.
 */
package net.dalvavo.golf.widget;

public interface IndexSet
extends SelectionCollection {

	public int[] getIndices();

	default int getFirstIndex() {
		final int[] set = getIndices();
		return (set.length > 0) ? set[0] : -1;
	}
}
