package net.dalvavo.jomt.jview;

import javax.swing.table.TableModel;

/**
 * A table model that gives a tooltip for each cell (model indices).
 */
public interface TooltipTableModel extends TableModel {

    /**
     * @return the tooltip, or null to keep the normal one
     */
    public String getToolTipAt(int row, int column);
}
