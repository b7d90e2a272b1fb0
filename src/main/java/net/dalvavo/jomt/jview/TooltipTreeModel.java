package net.dalvavo.jomt.jview;

/**
 * A tree table model that gives a tooltip for each node and column.
 */
public interface TooltipTreeModel extends TreeTableModel {

    /**
     * @return the tooltip, or null to keep the normal one
     */
    public String getToolTipFor(Object node, int column);
}
