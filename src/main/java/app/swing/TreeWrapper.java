/*
 * Adapts a JTree to TreeView and keeps a SelectionHolder in step with the tree's selection. The
 * holder is filled from selectionOf when the wrapper is built or given a new component, and again
 * on each tree selection event, so getSelection returns the last value recorded and does not query
 * the tree. setSelection works the other way: it turns a TreePathSelection, or a collection of
 * model objects, into paths on the tree, and the tree's own selection event then updates the
 * holder. Most other methods cast the component to JTree and forward a single call.
 */
package app.swing;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.CellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import net.dalvavo.golf.widget.ObjectSelection;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.golf.widget.SelectionCollection;
import net.dalvavo.golf.widget.SelectionHolder;
import net.dalvavo.golf.widget.WidgetSelectionListener;
import net.dalvavo.golf.widget.TreePathSelection;
import net.dalvavo.golf.widget.TreePathSelectionImpl;
import net.dalvavo.golf.widget.TreeView;

public class TreeWrapper extends ComponentWidget2 implements TreeView {

    /**
     * Caches the last selection read from the tree and keeps the listeners that
     * addSelectionListener registers.
     */
    private final SelectionHolder selectionHelper = new SelectionHolder(this);

    public TreeWrapper(final JTree tree) {
        super(tree);
        selectionHelper.setSelection(getCurrentSelection());
        // Each change re-reads the whole selection from the current component instead of using the
        // event's own paths.
        tree.getSelectionModel().addTreeSelectionListener(event -> {
            selectionHelper.setSelection(getCurrentSelection());
        });
    }

    @Override
    public void setComponent(final Component component) {
        super.setComponent(component);
        // Re-reads the selection from the new tree so the holder does not keep the previous tree's
        // paths.
        selectionHelper.setSelection(getCurrentSelection());
    }

    public TreeCellEditor getTreeCellEditor() {
        return ((JTree)component).getCellEditor();
    }

    @Override
    public TreePath[] getSelectionPaths() {
        return ((JTree)component).getSelectionPaths();
    }

    @Override
    public void setSelectionPaths(final List<TreePath> paths) {
        // A null list leaves the selection as it is, while an empty list clears it through an
        // empty array.
        if (paths == null) {
            return;
        }
        // JTree takes a TreePath array; entries keep their list order.
        final TreePath[] array = new TreePath[paths.size()];
        for (int i = 0; i < paths.size(); ++i) {
            array[i] = paths.get(i);
        }
        ((JTree)component).setSelectionPaths(array);
    }

    @Override
    public boolean isEditable() {
        return ((JTree)component).isEditing();
    }

    @Override
    public void setEditable(final boolean editable) {
        ((JTree)component).setEditable(editable);
    }

    @Override
    public Object getCellValue(final int x, final int y) {
        // Gives the TreePath under the point, or null where no row lies, not the node itself;
        // convertValue turns such a path into its node.
        return ((JTree)component).getPathForLocation(x, y);
    }

    @Override
    public void stopEditing() {
        ((JTree)component).clearSelection();
    }

    @Override
    public void repaint() {
        component.repaint();
    }

    @Override
    public void setEditingValue(final Object obj) {
        ((JTree)component).addSelectionPath((TreePath)obj);
    }

    @Override
    public TreeCellRenderer getCellRenderer() {
        return ((JTree)component).getCellRenderer();
    }

    @Override
    public Object getRootNode() {
        return ((JTree)component).getSelectionPath();
    }

    @Override
    public int getRowForLocation(final int x, final int y) {
        // Unlike a path lookup, the closest-row lookup returns the nearest row even for a point
        // below the last row, and -1 only when no rows are visible.
        return ((JTree)component).getClosestRowForLocation(x, y);
    }

    @Override
    public int getRowCount() {
        return ((JTree)component).getRowCount();
    }

    @Override
    public void expandRow(final int row) {
        ((JTree)component).scrollRowToVisible(row);
    }

    @Override
    public Object getSelectedNode() {
        return convertValue(((JTree)component).getSelectionPath());
    }

    @Override
    public Object convertValue(final Object object) {
        // Expects a TreePath and returns its last component, which is the node itself.
        return ((TreePath)object).getLastPathComponent();
    }

    @Override
    public String describeChange(final ChangeEvent event) {
        // The event source must be a DefaultCellEditor; the result is the editor's current value
        // turned into text with toString.
        return ((DefaultCellEditor)event.getSource()).getCellEditorValue().toString();
    }

    @Override
    public void selectPath(final TreePath path) {
        ((JTree)component).startEditingAtPath(path);
    }

    @Override
    public void updateUI() {
        ((JTree)component).updateUI();
    }

    @Override
    public Selection getSelection() {
        return selectionHelper.getSelection();
    }

    @Override
    public void setSelection(final Selection selection) {
        final JTree tree = (JTree)component;
        if (tree != null) {
            // A path selection is applied as given, and only its first path is scrolled into view.
            if (selection instanceof TreePathSelection) {
                final TreePath[] paths = ((TreePathSelection)selection).getAllPaths();
                tree.setSelectionPaths(paths);
                if ((paths != null) && (paths.length > 0)) {
                    tree.scrollPathToVisible(paths[0]);
                }
            } else if (selection instanceof SelectionCollection) {
                // Model objects are mapped to paths and each found path is scrolled to in turn, so
                // when they lie far apart the last one ends up in view.
                final TreePath[] paths = pathsOf(tree, (SelectionCollection)selection);
                tree.setSelectionPaths(paths);
                if ((paths != null) && (paths.length > 0)) {
                    for (final TreePath path : paths) {
                        tree.scrollPathToVisible(path);
                    }
                }
            } else {
                // Reset to an empty selection.
                tree.clearSelection();
            }
        }
    }

    @Override
    public void addSelectionListener(final WidgetSelectionListener listener) {
        selectionHelper.addSelectionListener(listener);
    }

    @Override
    public void removeSelectionListener(final WidgetSelectionListener listener) {
        selectionHelper.removeSelectionListener(listener);
    }

    /**
     * Gets the selection (if any) of the given tree.
     * 
     * @param tree the given tree.
     * @return an object selection holding the paths that are currently selected. If none, an empty selection.
     */
    public static Selection selectionOf(final JTree tree) {
        // A null tree, or no selection at all, yields an empty ObjectSelection rather than an
        // empty TreePathSelectionImpl.
        if (tree != null) {
            // JTree gives null, not an empty array, when nothing is selected, so a non-null array
            // here holds at least one path.
            final TreePath[] paths = tree.getSelectionPaths();
            if (paths != null) {
                return new TreePathSelectionImpl(paths);
            }
        }
        return ObjectSelection.empty();
    }

    protected Selection getCurrentSelection() {
        return selectionOf((JTree)component);
    }

    /**
     * Computes the paths for each element of the given selection.
     * Each element in the selection should have a corresponding path in the given tree model.
     * Elements without representing paths are ignored.
     * 
     * @param tree the tree providing the model.
     * @param selection the initial selection.
     * @return an array of tree paths, representing the given selection. May be empty but never null.
     */
    static TreePath[] pathsOf(final JTree tree, final SelectionCollection selection) {
        // Only a PathTreeModel can map objects to paths; any other model gives an empty array,
        // which setSelection passes on and which so clears the tree's selection.
        final TreeModel model = tree.getModel();
        final List<TreePath> paths = new ArrayList<>(selection.size());
        if (model instanceof PathTreeModel) {
            final PathTreeModel pathModel = (PathTreeModel)model;
            for (final Object object : selection) {
                // Objects the model has no path for come back as null and are dropped, so three
                // objects with one missing give two paths.
                final TreePath path = pathModel.getPath(object);
                if (path != null) {
                    paths.add(path);
                }
            }
        }
        return paths.toArray(new TreePath[paths.size()]);
    }

    @Override
    public CellEditor getCellEditor() {
        // Returns the same editor as getTreeCellEditor, typed as CellEditor for the interface.
        return getTreeCellEditor();
    }
}
