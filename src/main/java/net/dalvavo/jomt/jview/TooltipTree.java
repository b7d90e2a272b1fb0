/*
 * Shows per-node, per-column tooltips from the tree-table model when it is a TooltipTreeModel, and
 * the default tooltip otherwise. The mouse row is turned into a tree path, its last component
 * becomes the node, and the view column is mapped to a model column before the model is asked.
 */
package net.dalvavo.jomt.jview;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.tree.TreePath;

/**
 * Intercept JTree.getToolTipText to return tool tips which based on
 * {@link TooltipTreeModel#getToolTipFor(Object,int)}.
 */
public class TooltipTree extends TreeTable {
    private static final long serialVersionUID = 3971545044944639467L;

    public TooltipTree() {
        super();
    }


    public TooltipTree(TreeTableModel model) {
        super(model);
    }


    @Override
    public String getToolTipText(MouseEvent event) {
        TreeTableModel treeModel = getTreeTableModel();
        String tooltipText;
        if (treeModel instanceof TooltipTreeModel) {

            Point p = event.getPoint();
            TreePath path = getPathAtPoint(p);
            int column = columnAtPoint(p);
            // A miss on either row or column, or a null answer from the model, falls back to the
            // inherited tooltip.
            if (path != null && column >= 0) {

                Object nodeObject = path.getLastPathComponent();
                int logicalColumn = convertColumnIndexToModel(column);

                tooltipText = getNodeTooltip((TooltipTreeModel)treeModel, nodeObject,
                        logicalColumn);
                if (tooltipText != null) {
                    return tooltipText;
                }
            }
        }

        return super.getToolTipText(event);
    }


    public TreePath getPathAtPoint(Point p) {
        int row = rowAtPoint(p);
        // rowAtPoint gives -1 outside all rows; that case returns null rather than asking the
        // tree.
        if (row >= 0) {
            return tree.getPathForRow(row);
        } else {
            return null;
        }
    }


    protected String getNodeTooltip(TooltipTreeModel m, Object node, int column) {
        return m.getToolTipFor(node, column);
    }

}
