/*
 * Table that, when column resizing is enabled, refits row heights a short while after rows change
 * rather than at once. tableChanged and the end of each edit schedule a per-row task on a shared
 * scheduled executor. After 300 ms the task moves to the event thread, calls fitRowHeight and
 * removes the row's entry. Starting an edit cancels every pending task and fits those rows at
 * once.
 */
package app.swing;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellEditor;

import net.dalvavo.jomt.jutil.ExecutorHolder;

public class RowRepaintTable extends AutoResizeTable {
  private static final long serialVersionUID = 6144215686411496177L;

  /**
   * Keyed by row index, with at most one pending task per row; an entry is removed on the event
   * thread once its fit has run.
   */
  private final Map<Integer, ScheduledFuture<?>> pendingRepaints = new HashMap<>();

  private static final long repaintDelayMillis = 300L;

  @Override
  public void tableChanged(TableModelEvent e) {
    super.tableChanged(e);
    // Deletions schedule nothing, since the rows they name are gone.
    if (this.isColumnResizeEnabled() && e.getType() != TableModelEvent.DELETE) {
      // For a whole-table change the first row can be -1 and the last Integer.MAX_VALUE, so with 5
      // rows the clamping leaves rows 0 to 4.
      int start = Math.max(e.getFirstRow(), 0);
      int end = Math.min(e.getLastRow(), this.getRowCount() - 1);
      for (int row = start; row <= end; row++) {
        scheduleRepaint(row);
      }
    }
  }

  @Override
  public boolean editCellAt(int row, int column, EventObject e) {
    boolean editing = super.editCellAt(row, column, e);
    if (editing && this.isColumnResizeEnabled()) {
      for (Map.Entry<Integer, ScheduledFuture<?>> entry : pendingRepaints.entrySet()) {
        // cancel(false) lets a task already running finish, and fitting each row at once gives it
        // the right height before the editor opens.
        entry.getValue().cancel(false);
        fitRowHeight(entry.getKey());
      }
      pendingRepaints.clear();

      TableCellEditor editor = this.getCellEditor();
      if (editor != null) {
        editor.addCellEditorListener(new CellEditorListener() {
          @Override
          public void editingStopped(ChangeEvent evt) {
            // The listener removes itself, so it reacts only to this edit, and it reschedules the
            // edited row only if that row still exists.
            editor.removeCellEditorListener(this);
            // 指定行のみ再スケジュール
            if (row >= 0 && row < getRowCount()) {
              scheduleRepaint(row);
            }
          }

          @Override
          public void editingCanceled(ChangeEvent evt) {
            editor.removeCellEditorListener(this);
            // 指定行のみ再スケジュール
            if (row >= 0 && row < getRowCount()) {
              scheduleRepaint(row);
            }
          }
        });
      }
    }
    return editing;
  }

  /**
   * Schedules a delayed row height fit for the given row.<br>
   * Each row can only have one pending task.
   * The task executes on the EDT.
   *
   * @param row the row to schedule the task for
   */
  private void scheduleRepaint(int row) {
    Runnable rowRepainter = new Runnable() {
      @Override
      public void run() {
        SwingUtilities.invokeLater(() -> {
          fitRowHeight(row);
          pendingRepaints.remove(row);
        });
      }
    };

    // A row that is already pending keeps its first schedule, so repeated changes within 300 ms do
    // not push the fit further back.
    if (!pendingRepaints.containsKey(row)) {
      pendingRepaints.put(row,
          ExecutorHolder.getScheduledExecutor().schedule(rowRepainter,
              repaintDelayMillis, TimeUnit.MILLISECONDS));
    }
  }
}
