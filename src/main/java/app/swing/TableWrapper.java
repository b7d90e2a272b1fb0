package app.swing;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

import net.dalvavo.golf.widget.EditableTable;
import net.dalvavo.golf.widget.IndexSelectionPair;
import net.dalvavo.golf.widget.IndexSet;
import net.dalvavo.golf.widget.IndexedSelection;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.golf.widget.SelectionCollection;
import net.dalvavo.golf.widget.SelectionHolder;
import net.dalvavo.golf.widget.WidgetSelectionListener;
import net.dalvavo.golf.widget.TableSelection;

/**
 * Mirrors the JTable selection into a SelectionHolder. The cached selection is rebuilt whenever a
 * row or column selection change settles.
 */
public class TableWrapper extends ComponentWidget2 implements EditableTable {

    private final SelectionHolder selectionHelper = new SelectionHolder(this);

    /**
     * Shared by the row and column selection models. Events still marked adjusting are skipped, so
     * a drag or a batched update triggers one rebuild at the end.
     */
    private final ListSelectionListener selectionListener = event -> {
        if (!event.getValueIsAdjusting()) {
            selectionHelper.setSelection(getCurrentSelection());
        }
    };

    public TableWrapper(final JTable table) {
        super(table);
        // Seeded before the listeners are attached, so getSelection is valid as soon as the
        // constructor returns.
        selectionHelper.setSelection(getCurrentSelection());
        table.getSelectionModel().addListSelectionListener(selectionListener);
        table.getColumnModel().getSelectionModel().addListSelectionListener(selectionListener);
    }

    @Override
    public void setComponent(final Component component) {
        // The selection listeners move from the old table to the new one.
        final JTable old = (JTable)this.component;
        old.getSelectionModel().removeListSelectionListener(selectionListener);
        old.getColumnModel().getSelectionModel().removeListSelectionListener(selectionListener);
        super.setComponent(component);
        ((JTable)component).getSelectionModel().addListSelectionListener(selectionListener);
        ((JTable)component).getColumnModel().getSelectionModel().addListSelectionListener(selectionListener);
        // Rebuilds the cached selection from whatever component is now wrapped.
        selectionHelper.setSelection(getCurrentSelection());
    }

    @Override
    public int getSelectedRow() {
        return ((JTable)component).getSelectedRow();
    }

    @Override
    public int getEditingRow() {
        return ((JTable)component).getEditingRow();
    }

    @Override
    public Object getValueAt(final int row, final int column) {
        return ((JTable)component).getValueAt(row, column);
    }

    @Override
    public int getRowCount() {
        return ((JTable)getComponent()).getRowCount();
    }

    @Override
    public Selection getSelection() {
        return selectionHelper.getSelection();
    }

    @Override
    public void setSelection(final Selection selection) {
        final JTable table = (JTable)component;
        if (table != null) {
            final TableModel model = table.getModel();
            // Objects can be mapped to rows only for a SelectionCollection over a
            // SortableTableModel. Anything else clears the row selection and leaves column
            // selection untouched.
            if ((selection instanceof SelectionCollection) && (model instanceof SortableTableModel)) {
                applySelection(table, (SortableTableModel)model, (SelectionCollection)selection);
            } else {
                // Reset to an empty selection.
                table.getSelectionModel().clearSelection();
            }
        }
    }

    @Override
    public void addSelectionListener(final WidgetSelectionListener listener) {
        selectionHelper.addSelectionListener(listener);
    }

    @Override
    public void removeSelectionListener(final WidgetSelectionListener listener) {
        selectionHelper.removeSelectionListener(listener);
    }

    /**
     * Gets the selection (if any) of the given table.
     * 
     * @param table the given table.
     * @return a selection consisting of zero rows, one row, or several rows.
     */
    public static Selection selectionOf(final JTable table) {
        // A null table, or a model that is not a SortableTableModel, yields an empty selection.
        final TableModel model = table != null ? table.getModel() : null;
        if (!(model instanceof SortableTableModel)) {
            return TableSelection.empty();
        }
        final int[] selectedRows = table.getSelectedRows();
        if ((selectedRows != null) && (selectedRows.length > 0)) {
            final List<Object> objects = collectValues(table, (SortableTableModel)model, selectedRows);
            final int[] selectedColumns = table.getSelectedColumns();
            // Rows carry view indices and their objects, aligned by position. Columns carry
            // indices only.
            final IndexedSelection rows = new IndexedSelection(selectedRows, objects);
            final IndexedSelection columns = new IndexedSelection(selectedColumns);
            return new TableSelection(objects, rows, columns);
        }
        return TableSelection.empty();
    }

    protected Selection getCurrentSelection() {
        return selectionOf((JTable)component);
    }

    /**
     * Applies the given selection to the given table.
     * 
     * @param table the given table.
     * @param model the model of the table.
     * @param selection the given selection to be applied.
     */
    protected void applySelection(final JTable table, final SortableTableModel model, final SelectionCollection selection) {
        // Rows are always replaced. Columns change only for an IndexSelectionPair on a table that
        // allows column selection.
        setSelectedIndices(table.getSelectionModel(), getSelectedRowIndices(table, model, selection));
        if (selection instanceof IndexSelectionPair) {
            if (table.getColumnSelectionAllowed()) {
                setSelectedIndices(table.getColumnModel().getSelectionModel(), ((IndexSelectionPair)selection).getSecondaryIndices().getIndices());
            }
        }
    }

    /**
     * Sets the given indices on the given selection model. Each run of consecutive indices is added as one
     * interval, and the model is kept adjusting while it changes so that listeners see fewer notifications.
     * 
     * @param model the model to set the selected indices on.
     * @param indices the indices to be selected.
     */
    static void setSelectedIndices(final ListSelectionModel model, final int[] indices) {
        // Records the caller's adjusting state, so the finally block ends only a batch this call
        // started and leaves an outer batch open.
        final boolean wasAdjusting = model.getValueIsAdjusting();
        try {
            // Clears only a non-empty model, which avoids a needless event.
            if (!model.isSelectionEmpty()) {
                if (!model.getValueIsAdjusting()) {
                    model.setValueIsAdjusting(true);
                }
                model.clearSelection();
            }
            int first = -1;
            int last = -1;
            // Runs one step past the end with -1 as a sentinel, so the last run is flushed. For
            // example, {2,3,4,7} adds 2–4 and then 7–7. Unsorted input only yields more, shorter
            // intervals. An empty array just leaves the selection cleared.
            for (int i = 0; i <= indices.length; ++i) {
                final int candidate = i < indices.length ? indices[i] : -1;
                if (first < 0) {
                    first = candidate;
                    last = first;
                } else if (candidate == last + 1) {
                    // Move interval endpoint with next selected row.
                    last = candidate;
                } else {
                    // Adjusting is switched on before the first add, so listeners get one settled
                    // event rather than one per interval.
                    if (!model.getValueIsAdjusting()) {
                        model.setValueIsAdjusting(true);
                    }
                    // Add selection interval for previous block.
                    model.addSelectionInterval(first, last);
                    first = candidate;
                    last = first;
                }
            }
        } finally {
            // Switching adjusting off here delivers the final combined change to listeners.
            if (!wasAdjusting && model.getValueIsAdjusting()) {
                model.setValueIsAdjusting(false);
            }
        }
    }

    /**
     * Collects the objects of the given selected rows. A selected row that cannot be associated to an object is
     * represented by null.
     * 
     * @param table the table owning the selected rows.
     * @param model the model of the table.
     * @param selectedRows the indices of the selected rows.
     * @return a possibly empty list of selected objects.
     */
    static List<Object> collectValues(final JTable table, final SortableTableModel model, final int[] selectedRows) {
        final List<Object> objects = new ArrayList<>(selectedRows.length);
        for (final int row : selectedRows) {
            // Selected rows are view indices, and the model index follows sorting and filtering. A
            // negative model index maps to null, keeping the list aligned with selectedRows.
            final int modelIndex = table.convertRowIndexToModel(row);
            if (modelIndex >= 0) {
                objects.add(model.getRowObject(modelIndex));
            } else {
                objects.add(null);
            }
        }
        return objects;
    }

    /**
     * Gets the indices of the given selection, as they relate to the given table.
     * 
     * @param table the table owning the given selection.
     * @param model the table model of the given table.
     * @param selection the given selection.
     * @return the indices of the selection as they relate to the given table.
     */
    static int[] getSelectedRowIndices(final JTable table, final SortableTableModel model, final SelectionCollection selection) {
        final int[] selectedRows;
        // Primary indices, when present, are used unchanged as view rows. Only an empty index set
        // falls back to mapping its objects.
        if (selection instanceof IndexSelectionPair) {
            final IndexSelectionPair pair = (IndexSelectionPair)selection;
            final IndexSet indices = pair.getPrimaryIndices();
            selectedRows = indices.getIndices();
            if (selectedRows.length > 0) {
                return selectedRows;
            }
        }
        // No indices, or a selection that is not an IndexSelectionPair: map its objects.
        return toViewRows(table, model, selection);
    }

    /**
     * Gets the rows in the table for the objects in the given selection.
     * 
     * @param table the table providing the view.
     * @param model the table model of the given table.
     * @param selection the selected objects.
     * @return the selected rows as they relate to the view of the given table.
     */
    static int[] toViewRows(final JTable table, final SortableTableModel model, final SelectionCollection selection) {
        int len = 0;
        // Sized for the worst case and trimmed at the end. For example, 5 objects with 2 shown
        // give an array of length 2. Rows follow the selection's order, not view order.
        final int[] result = new int[selection.size()];
        for (final Object value : selection) {
            final int modelRow = model.indexOf(value);
            // Objects absent from the model are dropped. So are model rows hidden by a filter, for
            // which the view index is -1.
            if (modelRow >= 0) {
                // Objects outside the view are skipped.
                final int viewRow = table.convertRowIndexToView(modelRow);
                if (viewRow >= 0) {
                    result[len++] = viewRow;
                }
            }
        }
        return len < result.length ? Arrays.copyOf(result, len) : result;
    }
}
