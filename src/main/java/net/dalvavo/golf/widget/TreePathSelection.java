/*
 * Selection collection that gives Swing TreePaths for all elements or for one element.
 */
package net.dalvavo.golf.widget;

import javax.swing.tree.TreePath;

public interface TreePathSelection extends SelectionCollection {

    public TreePath[] getAllPaths();

    public TreePath[] getPathsFor(Object rawElement);
}
