/*
 * Default table model in which each row's object is the row's own data Vector, so the indexing and
 * iteration defaults of SortableTableModel work on it.
 */
package app.swing;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class RowDataTableModel extends DefaultTableModel implements SortableTableModel {
  private static final long serialVersionUID = 6393568697902708327L;

  public RowDataTableModel() {
    super();
  }

  public RowDataTableModel(int rowCount, int columnCount) {
    super(rowCount, columnCount);
  }

  public RowDataTableModel(Object[] columnNames, int rowCount) {
    super(columnNames, rowCount);
  }

  public RowDataTableModel(Object[][] data, Object[] columnNames) {
    super(data, columnNames);
  }

  public RowDataTableModel(Vector columnNames, int rowCount) {
    super(columnNames, rowCount);
  }

  public RowDataTableModel(Vector data, Vector columnNames) {
    super(data, columnNames);
  }

  @Override
  public Object getRowObject(int index) {
    // The live row Vector is returned, so changes made to it bypass model events, and an index out
    // of range throws ArrayIndexOutOfBoundsException.
    return getDataVector().get(index);
  }
}
