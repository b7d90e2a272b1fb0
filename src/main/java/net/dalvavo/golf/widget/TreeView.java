/*
 * Tree widget that is also a selection provider, offering cell editing control, TreePath
 * selection, row lookup by point, row expansion, node and cell value access, and a text
 * description of a ChangeEvent.
 */
package net.dalvavo.golf.widget;

import java.util.List;

import javax.swing.CellEditor;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

public interface TreeView
extends SelectionProvider, BoundedWidget {

	public CellEditor getCellEditor();

	public TreePath[] getSelectionPaths();

	public boolean isEditable();

	public void setEditable(boolean editable);

	public void stopEditing();

	public void repaint();

	public TreeCellRenderer getCellRenderer();

	public int getRowForLocation(int aX, int aY);

	public int getRowCount();

	public void expandRow(int currentRow);

	public void setSelectionPaths(List<TreePath> selections);

	public Object getCellValue(int aColumn, int aRow);

	public void setEditingValue(Object value);

	public Object getSelectedNode();

	public Object getRootNode();

	public String describeChange(ChangeEvent aE);

	/**
	 * Marked deprecated here; TreeTableView redeclares it without the mark.
	 */
	@Deprecated
    public Object convertValue(Object userObject);

	public void selectPath(TreePath aPath);

	public void updateUI();
}
