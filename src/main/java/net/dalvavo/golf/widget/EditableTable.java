/*
 * Table view offering selected and editing rows, cell values and a row count.
 */
package net.dalvavo.golf.widget;

public interface EditableTable
extends SelectionProvider, BoundedWidget {

	public int getSelectedRow();

	public int getEditingRow();

	public Object getValueAt(int row, int aColumn);

	public int getRowCount();
}
