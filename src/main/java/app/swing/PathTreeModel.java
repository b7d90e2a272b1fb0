/*
 * Tree model that can find an element's parent and its root-to-element path. getPath wraps the
 * path elements in a TreePath, or returns null when there are none.
 */
package app.swing;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public interface PathTreeModel extends TreeModel {
    public Object getParent(Object child);
    public default TreePath getPath(Object element) {
        Object[] pathElements = this.getPathElements(element);
        return pathElements != null ? new TreePath(pathElements) : null;
    }
    public Object[] getPathElements(Object element);
}
