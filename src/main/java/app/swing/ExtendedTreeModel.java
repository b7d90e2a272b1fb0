/*
 * Joins the path-aware tree model with a model extension and adds no members of its own.
 */
package app.swing;

import net.dalvavo.jomt.jview.ModelExtension;

public interface ExtendedTreeModel extends PathTreeModel, ModelExtension {

}
