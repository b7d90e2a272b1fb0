/*
 * Adds a settable index and a selected flag to a counting cell editor.
 */
package app.swing;

public interface IndexedCellEditor extends CountingCellEditor {

	public int getIndex();

	public void setIndex(int index);

	public boolean isSelected();

	public void setSelected(boolean selected);

}
