/*
 * Element provider that can also walk a tree, giving the children, the parent and a has-children
 * check for each element.
 */
package app.swing;

import java.util.Collection;

public interface TreeContentProvider extends ElementProvider {

    @Override
    Collection<?> getElements(Object element);

    Collection<?> getChildren(Object element);

    Object getParent(Object element);

    boolean hasChildren(Object element);
}
