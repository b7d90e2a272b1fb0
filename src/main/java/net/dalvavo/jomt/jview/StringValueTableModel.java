package net.dalvavo.jomt.jview;

import javax.swing.table.TableModel;

/**
 * A table model that gives the text of each cell (model indices), as sorters and filters use it.
 */
public interface StringValueTableModel extends TableModel {

    public String getStringValueAt(int row, int column);
}
