/*
 * Shows per-cell tooltips taken from the table model when that model is a TooltipTableModel, and
 * falls back to the normal table tooltip otherwise. A mouse position is resolved to a view cell,
 * converted to model indices, and passed through the overridable getCellTooltip to the model.
 */
package net.dalvavo.jomt.jview;

import app.swing.AutoResizeTable;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Intercept JTable.getToolTipText to return tool tips which based on
 * {@link TooltipTableModel#getToolTipAt(int,int)}.
 */
public class TooltipTable extends AutoResizeTable {
    private static final long serialVersionUID = 3971545044944639467L;

    public TooltipTable() {
        super();
    }


    public TooltipTable(int numRows, int numColumns) {
        super(numRows, numColumns);
    }


    public TooltipTable(Object[][] rowData, Object[] columnNames) {
        super(rowData, columnNames);
    }


    public TooltipTable(TableModel dm) {
        super(dm);
    }


    public TooltipTable(TableModel dm, TableColumnModel cm) {
        super(dm, cm);
    }


    public TooltipTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm) {
        super(dm, cm, sm);
    }


    @SuppressWarnings("rawtypes")
    public TooltipTable(Vector rowData, Vector columnNames) {
        super(rowData, columnNames);
    }


    @Override
    public String getToolTipText(MouseEvent event) {
        TableModel tableModel = getModel();
        String cellTooltipText;
        if (tableModel instanceof TooltipTableModel) {
            Point p = event.getPoint();
            int viewRow = rowAtPoint(p);
            int viewColumn = columnAtPoint(p);
            // rowAtPoint and columnAtPoint return -1 outside any cell, so points below the last
            // row or past the last column skip the model lookup.
            if (viewRow >= 0 && viewColumn >= 0) {
                // View indices differ from model indices once rows are sorted or columns dragged;
                // for example, view row 0 may be model row 7 after sorting.
                int modelRow = convertRowIndexToModel(viewRow);
                int modelColumn = convertColumnIndexToModel(viewColumn);
                cellTooltipText = getCellTooltip((TooltipTableModel)tableModel, modelRow,
                        modelColumn);
                // A null from the model means no cell tooltip, so the default one is used.
                if (cellTooltipText != null) {
                    return cellTooltipText;
                }
            }
        }
        return super.getToolTipText(event);
    }


    /**
     * return tooltip text
     * 
     * @param m model
     * @param r row
     * @param c column
     * @return tooltip text
     */
    protected String getCellTooltip(TooltipTableModel m, int r, int c) {
        return m.getToolTipAt(r, c);
    }

}
