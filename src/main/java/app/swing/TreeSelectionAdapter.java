/*
 * Exposes a TreeTable, a table whose tree column is a JTree, through the TreeTableView interface
 * by casting the wrapped component and forwarding to the table or its tree. Selection is kept as a
 * snapshot in a SelectionHolder. The snapshot is refreshed from a listener on the tree's selection
 * model and whenever the component is replaced. setSelection writes paths into the tree, and the
 * snapshot then follows through that listener. Selection listeners are registered on the holder
 * rather than on the tree.
 */
package app.swing;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.CellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import net.dalvavo.golf.widget.TreeTableView;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.golf.widget.WidgetSelectionListener;
import net.dalvavo.golf.widget.SelectionCollection;
import net.dalvavo.golf.widget.TreePathSelection;
import net.dalvavo.golf.widget.SelectionHolder;
import net.dalvavo.golf.widget.ObjectSelection;
import net.dalvavo.golf.widget.TreePathSelectionImpl;
import net.dalvavo.jomt.jview.TreeTable;
import net.dalvavo.jomt.jview.TreeTableModel;

public class TreeSelectionAdapter extends ComponentWidget2 implements TreeTableView {

	private final SelectionHolder selectionTracker = new SelectionHolder(this);

	public TreeSelectionAdapter(TreeTable treeTable) {
		super(treeTable);
		// Seeds the snapshot before any selection event, so getSelection reflects a selection the
		// tree already had.
		selectionTracker.setSelection(currentSelection());
		treeTable.getTree().getSelectionModel().addTreeSelectionListener((e) -> selectionTracker.setSelection(currentSelection()));
	}

	@Override
	public void setComponent(Component component) {
		super.setComponent(component);
		// Must run after super.setComponent, because currentSelection reads the new component
		// field.
		selectionTracker.setSelection(currentSelection());
	}

	public TableCellEditor getTableCellEditor() {
		return ((TreeTable) component).getCellEditor();
	}

	@Override
	public TreePath[] getSelectionPaths() {
		return ((TreeTable) component).getTree().getSelectionPaths();
	}

	@Override
	public void setSelectionPaths(List<TreePath> selectedPaths) {
		// A null list leaves the selection unchanged, while an empty list yields an empty array
		// and clears it.
		if (selectedPaths == null) {
			return;
		}

		TreePath[] result = new TreePath[selectedPaths.size()];
		for (int i = 0; i < selectedPaths.size(); i++) {
			result[i] = selectedPaths.get(i);
		}

		((TreeTable) component).getTree().setSelectionPaths(result);
	}

	@Override
	public boolean isEditable() {
		return ((TreeTable) component).isEditing();
	}

	@Override
	public void setEditable(boolean editable) {
		((TreeTable) component).getTree().setEditable(editable);
	}

	@Override
	public Object getCellValue(int x, int y) {
		// The result is a TreePath, or null when no node lies under the point.
		return ((TreeTable) component).getTree().getPathForLocation(x, y);
	}

	@Override
	public void stopEditing() {
		((TreeTable) component).clearSelection();
	}

	@Override
	public void repaint() {
		component.repaint();
	}

	@Override
	public void setEditingValue(Object editingValue) {
		((TreeTable) component).getTree().addSelectionPath((TreePath) editingValue);
	}

	@Override
	public TreeCellRenderer getCellRenderer() {
		return ((TreeTable) component).getTree().getCellRenderer();
	}

	@Override
	public Object getRootNode() {
		return ((TreeTable) component).getTree().getSelectionPath();
	}

	@Override
	public int getRowForLocation(int x, int y) {
		// Uses the closest row, so a point below the last row still maps to that row instead of
		// -1.
		return ((TreeTable) component).getTree().getClosestRowForLocation(x, y);
	}

	@Override
	public int getRowCount() {
		return ((TreeTable) component).getRowCount();
	}

	@Override
	public void expandRow(int row) {
		JTree tree = ((TreeTable) component).getTree();
		// Only scrolls the row into view and does nothing when no bounds are found for it.
		Rectangle bounds = tree.getPathBounds(tree.getPathForRow(row));
		if (bounds != null) {
			((TreeTable) component).scrollRectToVisible(bounds);
		}
	}

	@Override
	public Object getSelectedNode() {
		return convertValue(((TreeTable) component).getTree().getSelectionPath());
	}

	@Override
	public Object convertValue(Object value) {
		// value must be a non-null TreePath, and the result is its last node.
		return ((TreePath) value).getLastPathComponent();
	}

	@Override
	public String describeChange(ChangeEvent e) {
		// Only works for change events fired by a DefaultCellEditor.
		return ((DefaultCellEditor) e.getSource()).getCellEditorValue().toString();
	}

	@Override
	public void selectPath(TreePath path) {
		TreeTable treeTable = (TreeTable) component;

		// Returns -1 for a path that is not visible, for example one under a collapsed node, and
		// such paths are ignored.
		int row = treeTable.getTree().getRowForPath(path);

		if (row < 0) {
			return;
		}

		int columnCount = treeTable.getColumnCount();
		for (int i = 0; i < columnCount; i++) {
			// Editing starts in the first column reporting the TreeTableModel class, which is the
			// tree column.
			if (treeTable.getColumnClass(i) == TreeTableModel.class) {
				treeTable.editCellAt(row, i);
				return;
			}
		}
	}

	@Override
	public void updateUI() {
		((JTable) component).updateUI();
	}

	@Override
	public int getSelectedRow() {
		return ((TreeTable) component).getEditingColumn();
	}

	@Override
	public int getEditingRow() {
		return ((TreeTable) component).getEditingRow();
	}

	@Override
	public Object getValueAt(int row, int column) {
		return ((TreeTable) component).getCellEditor(row, column);
	}

	@Override
	public Selection getSelection() {
		return selectionTracker.getSelection();
	}

	@Override
	public void setSelection(Selection selection) {
		TreeTable widget = (TreeTable)component;
		// TreePathSelection paths are applied as they are, collection elements are resolved
		// through the model, and any other selection, including null, clears the table. In the
		// first two cases the first path is scrolled into view.
		if (widget != null) {
			if (selection instanceof TreePathSelection) {
				TreePath[] paths = ((TreePathSelection)selection).getAllPaths();
				widget.getTree().setSelectionPaths(paths);
				if (paths != null && paths.length > 0) {
					widget.getTree().scrollPathToVisible(paths[0]);
				}
			} else if (selection instanceof SelectionCollection) {
				SelectionCollection collection = (SelectionCollection)selection;
				TreePath[] paths = toTreePaths(widget, collection);
				widget.getTree().setSelectionPaths(paths);
				if (paths != null && paths.length > 0) {
					widget.getTree().scrollPathToVisible(paths[0]);
				}
			} else {
				widget.clearSelection();
			}
		}
	}

	@Override
	public void addSelectionListener(WidgetSelectionListener listener) {
		selectionTracker.addSelectionListener(listener);
	}

	@Override
	public void removeSelectionListener(WidgetSelectionListener listener) {
		selectionTracker.removeSelectionListener(listener);
	}

	/**
	 * Never returns null: with no component or no selected paths, JTree reports null and an empty
	 * ObjectSelection is returned.
	 */
	protected Selection currentSelection() {
		Selection selection = null;
		TreeTable widget = (TreeTable)component;
		if (widget != null) {
			TreePath[] paths = widget.getTree().getSelectionPaths();
			if (paths != null) {
				selection = new TreePathSelectionImpl(paths);
			}
		}

		return selection != null ? selection : ObjectSelection.empty();
	}

	/**
	 * Only an ExtendedTreeModel can resolve elements to paths; with any other model the result is
	 * empty, so setSelection clears the tree. Elements without a path are dropped, so three
	 * elements with one unresolvable give two paths.
	 */
	static TreePath[] toTreePaths(TreeTable widget, SelectionCollection collection) {
		TreeTableModel model = (TreeTableModel)widget.getTree().getModel();
		List<TreePath> result = new ArrayList<>(collection.size());
		if (model instanceof ExtendedTreeModel) {	
			Iterator<?> iter = collection.iterator();
			while (iter.hasNext()) {
				Object element = iter.next();
				TreePath path = ((ExtendedTreeModel)model).getPath(element);
				if (path != null) {
					result.add(path);
				}
			}
		}

		return result.toArray(new TreePath[result.size()]);
	}

	@Override
	public CellEditor getCellEditor() {
		return getTableCellEditor();
	}

}
