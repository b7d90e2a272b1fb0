package app.swing;

import java.util.Collections;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Objects;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/**
 * Rows are exposed as model objects. indexOf and iterator go through getRowObject in model order,
 * not in the table's sorted view order.
 */
public interface SortableTableModel extends Iterable<Object>, TableModel {
  /**
   * Finds the index for the specific object
   *
   * @param object the object to look for
   * @return the row index of the object, otherwise {@code -1}
   */
  default int indexOf(Object object) {
    // This is a linear scan that compares with equals. It returns the first matching row, and a
    // null object matches the first null row.
    for (int index = 0, total = getRowCount(); index < total; index++) {
      if (Objects.equals(getRowObject(index), object))
        return index;
    }
    return -1;
  }

  /**
   * Retrieves the object for a specific row index
   *
   * @param index the row index in the model
   */
  Object getRowObject(int index);

  @Override
  default Iterator<Object> iterator() {
    return new Iterator<>() {
      int index = 0;

      @Override
      public boolean hasNext() {
        // The row count is read again on every call, so rows added or removed while iterating
        // change where the iteration stops.
        return index < getRowCount();
      }

      @Override
      public Object next() {
        if (!hasNext())
          throw new NoSuchElementException();
        return getRowObject(index++);
      }
    };
  }

  /**
   * Iterable over the selected rows
   */
  static Iterable<Object> selectedRows(JTable table) {
    return () -> selectedRowIterator(table);
  }

  static Iterator<Object> selectedRowIterator(JTable table) throws ClassCastException {
    // The table's model must implement this interface, or the cast throws ClassCastException when
    // an iterator is requested.
    var model = (SortableTableModel) table.getModel();
    ListSelectionModel selection = table.getSelectionModel();
    var firstIndex = selection.getMinSelectionIndex();
    var lastIndex = selection.getMaxSelectionIndex();
    // A bound of -1 means nothing is selected.
    if (firstIndex < 0 || lastIndex < 0) {
      return Collections.emptyIterator();
    }

    return new Iterator<>() {
      int index = firstIndex;

      @Override
      public boolean hasNext() {
        // Unselected view indices between the first and last selected ones are skipped.
        while (index <= lastIndex) {
          if (selection.isSelectedIndex(index)) {
            return index < model.getRowCount();
          }
          index++;
        }
        return false;
      }

      @Override
      public Object next() {
        if (!hasNext())
          throw new NoSuchElementException();
        // Selection indices are view indices. They must be converted before the lookup, or a
        // sorted or filtered table would return the wrong row.
        var idx = table.convertRowIndexToModel(index++);
        return model.getRowObject(idx);
      }
    };
  }
}
