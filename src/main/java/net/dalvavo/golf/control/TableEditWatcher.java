package net.dalvavo.golf.control;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class TableEditWatcher implements PropertyChangeListener, Runnable {

	private JTable table;
	private int editingModelRow;
	private int editingModelColumn;
	private Object oldValue;
	private Object newValue;
	
	public TableEditWatcher( JTable table ) {
		this.table = table;
	}

	public int getEditingModelColumn() {
		return editingModelColumn;
	}

	public Object getNewValue() {
		return newValue;
	}

	public Object getOldValue() {
		return oldValue;
	}

	public int getEditingModelRow() {
		return editingModelRow;
	}

	public JTable getTable() {
		return table;
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		// Acts only when a cell editor is installed, not when it is removed.
		if ("tableCellEditor".equals(e.getPropertyName()) && table.isEditing()) {
			scheduleUpdate();
		}
	}

	private void scheduleUpdate() {
		// Deferred so that the editing row and column are read after the table has set them.
		SwingUtilities.invokeLater(this);
	}
	
	@Override
	public void run() {
		// Editing may have ended before this runs, and then the last captured values are kept.
		if (!table.isEditing()) {
			return;
		}
		
		int viewRowIndex = table.getEditingRow();
		int viewColumnIndex = table.getEditingColumn();
		
		// Model indices stay valid when the view is sorted or its columns are moved.
		editingModelRow = table.convertRowIndexToModel(viewRowIndex);
		editingModelColumn = table.convertColumnIndexToModel(viewColumnIndex);
		
		oldValue = table.getModel().getValueAt(editingModelRow, editingModelColumn);
		newValue = null;
	}
}
