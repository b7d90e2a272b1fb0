package net.dalvavo.golf.widget;

import java.util.Vector;

/**
 * Wrapper for a data model of a table.
 */
public interface TableModel2
{
    /**
     * Rows and columns are addressed by int index.
     */
    public int getRowCount();
    public void setCellText(String text, int row, int column);
    public void removeRow(int row);
    /**
     * Row values are passed as a raw Vector.
     */
    public void setRowValues(int row, Vector rowData);
    public int getColumnCount();
    public Object getValueAt(int row, int col);
}
