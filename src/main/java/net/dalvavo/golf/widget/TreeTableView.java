/*
 * Joins EditableTable and TreeView into one tree-table widget type and redeclares most of their
 * members here. getSelectedRow, getEditingRow and getValueAt come from the table side, the tree
 * members from TreeView, and selectPath is inherited without being redeclared. convertValue is
 * redeclared without TreeView's @Deprecated mark.
 */
package net.dalvavo.golf.widget;

import java.util.List;

import javax.swing.CellEditor;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

public interface TreeTableView
extends EditableTable, TreeView,
		BoundedWidget {

	@Override
	public int getSelectedRow();

	@Override
	public int getEditingRow();

	@Override
	public Object getValueAt(int row, int aColumn);

	@Override
	public CellEditor getCellEditor();

	@Override
	public TreePath[] getSelectionPaths();

	@Override
	public boolean isEditable();

	@Override
	public void setEditable(boolean editable);

	@Override
	public void stopEditing();

	@Override
	public void repaint();

	@Override
	public TreeCellRenderer getCellRenderer();

	@Override
	public int getRowForLocation(int aX, int aY);

	/**
	 * Declared with the same signature in both EditableTable and TreeView; this single declaration
	 * serves both.
	 */
	@Override
	public int getRowCount();

	@Override
	public void expandRow(int currentRow);

	@Override
	public void setSelectionPaths(List<TreePath> selections);

	@Override
	public Object getCellValue(int aColumn, int aRow);

	@Override
	public void setEditingValue(Object value);

	@Override
	public Object getSelectedNode();

	@Override
	public Object getRootNode();

	@Override
	public String describeChange(ChangeEvent aE);

	@Override
	public Object convertValue(Object userObject);

	@Override
	public void updateUI();
}
