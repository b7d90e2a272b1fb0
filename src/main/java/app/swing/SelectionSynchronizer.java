/*
 * Keeps rows selected when a SortableTableModel deletes them and then inserts them again. A
 * snapshot of the selected row objects is refreshed after every completed selection change. A
 * delete event moves the selected objects among the deleted rows into a weak set, and an insert
 * event queues any of those objects that come back. The queued objects are reselected after the
 * current event finishes. Only the model and selection model present at construction are listened
 * to.
 */
package app.swing;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Keeps row objects of a SortableTableModel selected when they are deleted and then inserted again,
 * such as rows being moved or refreshed.
 */
public class SelectionSynchronizer implements ListSelectionListener, TableModelListener {
	private final JTable table;
	/**
	 * Weak keys let recorded objects that never return disappear without explicit cleanup;
	 * membership uses equals.
	 */
	private final Set<Object> selectedObjects = Collections.newSetFromMap(new WeakHashMap<Object, Boolean>());
	/**
	 * Row objects in ascending view-index order of the selection, and may contain nulls.
	 */
	private final List<Object> selectedValues = new ArrayList<Object>();
	private final Deque<Object> pendingSelections = new ArrayDeque<Object>();

	public SelectionSynchronizer(JTable table) {
		this.table = Objects.requireNonNull(table, "table");
		table.getModel().addTableModelListener(this);
		table.getSelectionModel().addListSelectionListener(this);
	}

	/**
	 * Any other event type, such as an update, drops the recorded objects, so a later insert
	 * restores nothing.
	 */
	public void tableChanged(TableModelEvent e) {
		Object source = e.getSource();
		TableModel model;
		if (source instanceof SortableTableModel) {
			model = (TableModel) source;
			switch (e.getType()) {
			case TableModelEvent.DELETE:
				recordSelectedRows((SortableTableModel) model, e.getFirstRow(), e.getLastRow());
				break;
			case TableModelEvent.INSERT:
				queueRemovedRows((SortableTableModel) model, e.getFirstRow(), e.getLastRow());
				break;
			default:
				selectedObjects.clear();
			}
		}
	}

	/**
	 * The snapshot is needed because, by the time a delete event arrives, the model may no longer
	 * hold the deleted row objects.
	 */
	@Override
	public void valueChanged(ListSelectionEvent e) {
		if (!e.getValueIsAdjusting()) {
			selectedValues.clear();
			TableModel model = table.getModel();
			if (model instanceof SortableTableModel) {
				SortableTableModel rowTableModel = (SortableTableModel) model;
				ListSelectionModel selectionModel = table.getSelectionModel();
				int start = selectionModel.getMinSelectionIndex();
				int end = selectionModel.getMaxSelectionIndex();
				for (int i = start; i <= end; i++)
					if (selectionModel.isSelectedIndex(i))
						selectedValues.add(getRowValue(rowTableModel, i));
			}

		}
	}

	private void recordSelectedRows(final SortableTableModel model, int firstRow, int lastRow) {
		ListSelectionModel selectionModel = table.getSelectionModel();
		if (!selectionModel.getValueIsAdjusting()) {
			final int modelRowCount = model.getRowCount();
			for (int row = firstRow; row <= lastRow; row++) {
				// Rows at or past the current model count are gone already and cannot be
				// converted, so their index is used unchanged as a view index.
				int idx = (row < modelRowCount) ? table.convertRowIndexToView(row) : row;
				if (selectionModel.isSelectedIndex(idx)) {
					Object value = getSelectedValueAt(selectionModel, idx);
					if (value != null)
						selectedObjects.add(value);
				}
			}
		}
	}

	private void queueRemovedRows(SortableTableModel model, int firstRow, int lastRow) {
		for (int row = firstRow; row <= lastRow; row++) {
			Object value = model.getRowObject(row);
			if (selectedObjects.remove(value))
				pendingSelections.offer(value);
		}
		// The reselect is deferred so that it runs after the current event has reached every
		// listener, including the table itself. Several queued runs are harmless, because the
		// first one empties the queue.
		if (!pendingSelections.isEmpty())
			SwingUtilities.invokeLater(() -> reselectQueued(model));
	}

	private void reselectQueued(SortableTableModel model) {
		int size = pendingSelections.size();
		if (size > 0) {
			ListSelectionModel selectionModel = table.getSelectionModel();
			// With more than one object, the selection is marked as adjusting, so listeners,
			// including valueChanged here, see one final event instead of one per row. An object
			// with a negative index is dropped.
			selectionModel.setValueIsAdjusting(size > 1);
			try {
				Object value;
				while ((value = pendingSelections.poll()) != null) {
					int row = model.indexOf(value);
					if (row >= 0) {
						int idx = table.convertRowIndexToView(row);
						selectionModel.addSelectionInterval(idx, idx);
					}
				}
			} finally {
				selectionModel.setValueIsAdjusting(false);
			}
		}
	}

	private Object getRowValue(SortableTableModel model, int row) {
		int modelRow = table.convertRowIndexToModel(row);
		return modelRow < model.getRowCount() ? model.getRowObject(modelRow) : null;
	}

	/**
	 * The position among the selected indices gives the offset into selectedValues. For example,
	 * with {2, 5, 7} selected, row 5 maps to offset 1.
	 */
	private Object getSelectedValueAt(ListSelectionModel selectionModel, int row) {
		int start = selectionModel.getMinSelectionIndex();
		int end = selectionModel.getMaxSelectionIndex();
		if (row < start || row > end)
			return null;
		int offset = 0;
		for (int i = start; i <= end; i++) {
			if (selectionModel.isSelectedIndex(i)) {
				if (i == row)
					return selectedValues.get(offset);
				offset++;
			}
		}
		return null;
	}

}
