package app.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.CellEditor;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * Table cell editor that picks a value editor per row through findHandler, then forwards editing
 * calls and events to it. With no delegate, each call falls back to a neutral answer.
 */
public abstract class AbstractCellEditorBase extends AbstractCellEditor implements CommitableCellEditor, CellEditorListener, TableCellEditor  {
  @Override
  public Object getCellEditorValue() {
    return delegate != null ? delegate.getCellEditorValue() : null;
  }

  @Override
  public boolean isCellEditable(EventObject event) {

    // No event, sources other than a JTable, and points outside any cell count as editable. Mouse
    // events are checked at the clicked cell, others at the selected cell. On a cell the handler
    // allows, a mouse event also needs at least clickCount clicks, e.g. 2 for double-click editing.
    Object source = event == null ? null : event.getSource();
    int row;
    int column;
    Point p;
    if (source instanceof JTable) {
      JTable table = (JTable) source;
      if (event instanceof MouseEvent) {
        p = ((MouseEvent) event).getPoint();
        row = table.rowAtPoint(p);
        column = table.columnAtPoint(p);
      } else {
        row = table.getSelectedRow();
        column = table.getSelectedColumn();
      }
      if ((row >= 0) && (column >= 0)) {
        if (!isEditableAt(table, row, column)) {
          return false;
        }
        if (event instanceof MouseEvent) {
          return ((MouseEvent) event).getClickCount() >= clickCount;
        }
      }
    }
    return true;
  }

  /**
   * Return if ok to select
   */
  @Override
  public boolean shouldSelectCell(EventObject event) {
    return (delegate == null ? true : delegate.shouldSelectCell(event));
  }

  @Override
  public boolean stopCellEditing() {
    // With no delegate the edit cannot be stopped, so false is returned.
    if (delegate == null)
      return false;
    return delegate.stopCellEditing();
  }

  @Override
  public void cancelCellEditing() {
    if (delegate != null)
      delegate.cancelCellEditing();
  }

  /**
   * Implements the <code>TableCellEditor</code> interface.
   */
  @Override
  public Component getTableCellEditorComponent(JTable table, Object value,
      final boolean isSelected, int row, int column) {
    // The previous delegate is detached first, so its later stop or cancel events are not
    // forwarded for this cell.
    if (delegate != null) {
      delegate.removeCellEditorListener(this);
      delegate = null;
    }
    // No handler, or a handler without an editor, yields no component.
    ElementInfo descriptor = findHandler(getRowValue(table, row));
    if (descriptor == null)
      return null;
    delegate = descriptor.getOwner();
    if (delegate == null) {
      return null;
    }
    ValueEditor typedDelegate = delegate;
    typedDelegate.addCellEditorListener(this);
    Font font = table.getFont();
    if (typedDelegate instanceof Sizeable) {
      // Inside an auto-resizing table the editor wraps to the column width. Indexed editors are
      // also capped at three lines, e.g. 48 pixels for a 16-pixel line height.
      if (table instanceof AutoResizeTable) {
        TableColumn col = table.getColumnModel().getColumn(column);
        int width = col.getWidth();
        Sizeable commitableDelegate = (Sizeable) typedDelegate;
        commitableDelegate.setWrapped(true);
        commitableDelegate.setFixedSize(new Dimension(width, 0));
        if (typedDelegate instanceof IndexedCellEditor) {
          ((IndexedCellEditor) typedDelegate).setSelected(true);
          FontMetrics metrics = table.getFontMetrics(font);
          int lineHeight = metrics.getHeight();
          commitableDelegate.setMaximumSize(new Dimension(0, lineHeight * 3));
        }
      }
    }
    // The delegate edits the holder's source object, not the raw table value.
    Object editableValue = getEditableValue(value);
    Component result;
    // Table-aware delegates get the full cell context; others get only the table and the value.
    if (typedDelegate instanceof TableCellEditor) {
      TableCellEditor editor = (TableCellEditor) typedDelegate;
      result = editor.getTableCellEditorComponent(table, editableValue, isSelected, row, column);
    } else {
      result = typedDelegate.prepareEditorComponent(table, editableValue);
    }
    result.setFont(font);

    return result;
  }

  @Override
  public void editingStopped(ChangeEvent e) {
    // Re-fired as this editor's own events, since the table listens to this editor and not to the
    // delegate.
    fireEditingStopped();
  }

  @Override
  public void editingCanceled(ChangeEvent event) {
    fireEditingCanceled();
  }

  @Override
  public void commitEdit() {
    if (delegate instanceof CommitableCellEditor) {
      ((CommitableCellEditor) delegate).commitEdit();
    }
  }

  @Override
  public void addMouseListener(MouseListener listener) {
    if (delegate instanceof CommitableCellEditor) {
      ((CommitableCellEditor) delegate).addMouseListener(listener);
    }
  }

  @Override
  public void removeMouseListener(MouseListener listener) {
    if (delegate instanceof CommitableCellEditor) {
      ((CommitableCellEditor) delegate).removeMouseListener(listener);
    }
  }

  protected abstract Object getRowValue(JTable table, int row);

  protected abstract ElementInfo findHandler(Object value);

  protected boolean isEditableAt(final JTable table, int row, int column) {
    return canSetProperty(getRowValue(table, row));
  }

  /**
   * Get the "settable" value.
   * 
   * @param value The value received from the table.
   * @return The value to be edited.
   */
  protected Object getEditableValue(Object value) {
    // When the model has a PropertySource for the value, its source object is edited; otherwise the
    // value itself is.
    PropertySource valueHolder_ = getValueHolder(value);
    if (valueHolder_ != null) {
      return valueHolder_.getSourceObject();
    } else {
      return value;
    }
  }

  /**
   * Determine if the handler found for the value allows editing.
   * 
   * @param value the row value
   * @return true if there is no handler, or its editor is present and editable
   */
  protected boolean canSetProperty(Object value) {
    // A row without a handler is editable, and one whose handler has no editor is not. Otherwise
    // that editor decides, asked with no event.
    ElementInfo descriptor = findHandler(value);
    if (descriptor != null) {
      CellEditor owner = descriptor.getOwner();
      return owner != null && owner.isCellEditable(null);
    }
    return true;
  }

  protected PropertySource getValueHolder(Object element) {
    return model.getPropertySource(element);
  }

  public AbstractCellEditorBase(PropertySourceProvider model) {
    this.model = model;
  }

  protected PropertySourceProvider model;

  public int getClickCount() {
    return clickCount;
  }

  public void setClickCount(int clickCount) {
    this.clickCount = clickCount;
  }

  static final private long serialVersionUID = 1L;

  protected PropertySource valueHolder;
  protected ValueEditor delegate;
  /**
   * Number of clicks a mouse event needs to start editing.
   */
  protected int clickCount = 1;

}
