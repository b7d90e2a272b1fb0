/*
 * Adapts a Swing DefaultTableModel to TableModel2, passing each call straight to the wrapped
 * model; setModel switches the target for all later calls.
 */
package app.swing;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import net.dalvavo.golf.widget.TableModel2;

public class TableModelAdapter implements TableModel2 {
    private DefaultTableModel model;

    public TableModelAdapter(DefaultTableModel model) {
        this.model = model;
    }

    public DefaultTableModel getModel() {
        return model;
    }

    public void setModel(DefaultTableModel model) {
        this.model = model;
    }

    @Override
    public int getColumnCount() {
        return model.getColumnCount();
    }

    @Override
    public Object getValueAt(int row, int col) {
        return model.getValueAt(row, col);
    }

    @Override
    public void setRowValues(int row, Vector anItem) {
        // insertRow adds a row at that index and shifts later rows down, so existing rows are not
        // overwritten.
        model.insertRow(row, anItem);
    }

    @Override
    public int getRowCount() {
        return model.getRowCount();
    }

    @Override
    public void setCellText(String stringValue, int rowIndex, int propOffset) {
        // propOffset is used directly as the model column index.
        model.setValueAt(stringValue, rowIndex, propOffset);
    }

    @Override
    public void removeRow(int i) {
        model.removeRow(i);
    }

}
