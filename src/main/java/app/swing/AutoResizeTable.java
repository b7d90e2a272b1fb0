package app.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Table whose row heights follow the tallest cell's preferred height. Rows are refit after an edit
 * starts, after a column resize ends, and whenever the table is resized.
 */
public class AutoResizeTable extends JTable {

	private static final long serialVersionUID = 6144215686411496177L;

	/**
	 * When false, fitting on edit and on column changes is skipped. Resizing the table still
	 * refits all rows.
	 */
	private boolean columnResizeEnabled = true;

	/**
	 * Header column being dragged. It is set in columnMarginChanged and cleared on mouse release.
	 */
	private TableColumn resizingColumn = null;

	/**
	 * Creates a default table model, a default column model, and a default
	 * selection model.
	 *
	 * @see #createDefaultDataModel()
	 * @see #createDefaultColumnModel()
	 * @see #createDefaultSelectionModel()
	 */
	public AutoResizeTable() {
		super();
		installListeners();
	}

	/**
	 * Creates a default column model and a default selection model.
	 *
	 * @param dm
	 *            the data model for the table
	 * @see #createDefaultColumnModel()
	 * @see #createDefaultSelectionModel()
	 */
	public AutoResizeTable(TableModel dm) {
		super(dm);
		installListeners();
	}

	/**
	 * Creates a default selection model.
	 *
	 * @param dm
	 *            the data model for the table
	 * @param cm
	 *            the column model for the table
	 * @see #createDefaultSelectionModel()
	 */
	public AutoResizeTable(TableModel dm, TableColumnModel cm) {
		super(dm, cm, null);
		installListeners();
	}

	/**
	 * Constructs a <code>JTable</code> that is initialized with <code>dm</code> as
	 * the data model, <code>cm</code> as the column model, and <code>sm</code> as
	 * the selection model. If any of the parameters are <code>null</code> this
	 * method will initialize the table with the corresponding default model. The
	 * <code>autoCreateColumnsFromModel</code> flag is set to false if
	 * <code>cm</code> is non-null, otherwise it is set to true and the column model
	 * is populated with suitable <code>TableColumns</code> for the columns in
	 * <code>dm</code>.
	 *
	 * @param dm
	 *            the data model for the table
	 * @param cm
	 *            the column model for the table
	 * @param sm
	 *            the row selection model for the table
	 * @see #createDefaultDataModel()
	 * @see #createDefaultColumnModel()
	 * @see #createDefaultSelectionModel()
	 */
	public AutoResizeTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm) {
		super(dm, cm, sm);
		installListeners();
	}

	/**
	 * Constructs a table with <code>numRows</code> and <code>numColumns</code> of
	 * empty cells using <code>DefaultTableModel</code>. The columns will have
	 * names of the form "A", "B", "C", etc.
	 *
	 * @param numRows
	 *            the number of rows the table holds
	 * @param numColumns
	 *            the number of columns the table holds
	 * @see javax.swing.table.DefaultTableModel
	 */
	public AutoResizeTable(int numRows, int numColumns) {
		super(numRows, numColumns);
		installListeners();
	}

	/**
	 * Constructs a <code>JTable</code> to display the values in the
	 * <code>Vector</code> of <code>Vectors</code>, <code>rowData</code>, with
	 * column names, <code>columnNames</code>. The <code>Vectors</code> contained in
	 * <code>rowData</code> should contain the values for that row. In other words,
	 * the value of the cell at row 1, column 5 can be obtained with the following
	 * code:
	 *
	 * <pre>
	 * ((Vector) rowData.elementAt(1)).elementAt(5);
	 * </pre>
	 *
	 * @param rowData
	 *            the data for the new table
	 * @param columnNames
	 *            names of each column
	 */
	public AutoResizeTable(final Vector rowData, final Vector columnNames) {
		super(rowData, columnNames);
		installListeners();
	}

	/**
	 * Constructs a <code>JTable</code> to display the values in the two dimensional
	 * array, <code>rowData</code>, with column names, <code>columnNames</code>.
	 * <code>rowData</code> is an array of rows, so the value of the cell at row 1,
	 * column 5 can be obtained with the following code:
	 *
	 * <pre>
	 * rowData[1][5];
	 * </pre>
	 *
	 * All rows must be of the same length as <code>columnNames</code>.
	 *
	 * @param rowData
	 *            the data for the new table
	 * @param columnNames
	 *            names of each column
	 */
	public AutoResizeTable(final Object[][] rowData, final Object[] columnNames) {
		super(rowData, columnNames);
		installListeners();
	}

	/**
	 * @return Returns the columnResizeEnabled.
	 */
	public boolean isColumnResizeEnabled() {
		return columnResizeEnabled;
	}

	/**
	 * @param columnResizeEnabled
	 *            The columnResizeEnabled to set.
	 */
	public void setColumnResizeEnabled(final boolean columnResizeEnabled) {
		this.columnResizeEnabled = columnResizeEnabled;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean editCellAt(int row, int column, EventObject e) {
		// Key events with key code 0, such as KEY_TYPED, never start editing.
		if (e instanceof KeyEvent && ((KeyEvent) e).getKeyCode() == 0)
			return false;
		final boolean cellEditor = super.editCellAt(row, column, e);
		// Once the editor is installed, the row is refit to the editor's preferred height.
		if (cellEditor && isColumnResizeEnabled())
			fitRowHeight(row);
		return cellEditor;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void columnMarginChanged(ChangeEvent e) {
		// During a header drag, fitting waits for the mouse release. Margin changes without a drag
		// refit at once.
		resizingColumn = getTableHeader().getResizingColumn();
		if (isColumnResizeEnabled()) {
			if (resizingColumn == null)
				fitAllRows();
		}
		// With AUTO_RESIZE_OFF, the dragged width is kept as the preferred width so later layouts
		// preserve it.
		if (resizingColumn != null && autoResizeMode == AUTO_RESIZE_OFF)
			resizingColumn.setPreferredWidth(resizingColumn.getWidth());
		// The super method is not called, so an open edit stays open while columns change width.
		resizeAndRepaint();
	}

	private void installListeners() {
		// The mouse release ends a header drag: fit all rows once, then forget the column.
		getTableHeader().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				if (isColumnResizeEnabled() && resizingColumn != null) {
					fitAllRows();
					resizingColumn = null;
				}
			}
		});
		addComponentListener(new ComponentAdapter() {
			// Refit the rows whenever the table is resized.
			@Override
			public void componentResized(ComponentEvent ce) {
				fitAllRows();
			}
		});
		// Keystrokes move focus into the editor, so typing reaches the component whose height is
		// fitted.
		setSurrendersFocusOnKeystroke(true);
	}

	/**
	 * For all the rows contained in this table this method calls
	 * {@link #fitRowHeight(int) fitRowHeight(int rowIndex)}, to make sure the row
	 * height is fitted to the total height of the rows contents in the row.
	 */
	public void fitAllRows() {
		// getRowCount is read on each pass.
		for (int i = 0; i < getRowCount(); i++) {
			fitRowHeight(i);
		}
	}

	/**
	 * Returns the height needed by the contents of this row, including the row
	 * margin.
	 *
	 * @param rowIndex
	 *            the index of the row whose height is to be returned.
	 * @return the height of the row.
	 */
	protected int computeRowHeight(int rowIndex) {
		int rowHeight = 0;
		int column = 0;
		TableColumnModel columnModel = getColumnModel();
		while (column < columnModel.getColumnCount()) {
			// Fractional heights round up, e.g. 17.2 becomes 18. With no columns, the result is
			// just the row margin.
			rowHeight = Math.max(rowHeight, (int) Math.ceil(computeCellHeight(rowIndex, column)));
			column++;
		}
		return rowHeight + getRowMargin();
	}

	/**
	 * @param rowIndex
	 *            the index of the row whose cell is asked.
	 * @param column
	 *            the column of the cell whose height should be determined.
	 * @return the height of the result of the {@link TableCellRenderer} at the
	 *         specified index, or the height of the current editor component, if
	 *         the cell is currently edited
	 */
	protected double computeCellHeight(int rowIndex, int column) {
		// The live editor is measured only for the cell currently being edited.
		Component additionalComponent = getEditorComponent();
		// if the specified cell is not currently edited ...
		if (additionalComponent == null || getEditingRow() != rowIndex || getEditingColumn() != column) {
			// ... we have to build the renderer component
			JPanel panel = new JPanel();
			// The renderer inherits this font if it has none of its own, so it is measured with
			// the table's font.
			panel.setFont(getFont());
			Component rendererComponent = getCellRenderer(rowIndex, column).getTableCellRendererComponent(this,
					getValueAt(rowIndex, column), false, false, rowIndex, column);
			panel.setSize(columnModel.getColumn(column).getWidth(), 0);
			// Renderers may already sit in another parent. Adding one to the panel removes it from
			// there, so the finally block puts it back at its old index.
			Container intermediateParent = rendererComponent.getParent();
			int intermediateIndex = -1;
			try {
				// Remember the renderer's position in its current parent ...
				if (intermediateParent != null)
					intermediateIndex = Arrays.asList(intermediateParent.getComponents()).indexOf(rendererComponent);
				// ... plug it into an invisible panel ...
				panel.add(rendererComponent, 0);
				// ... to get its preferred height ...
				double rendererComponentHeight = rendererComponent.getPreferredSize().getHeight();
				// ... and remove it from the panel again.
				panel.remove(0);
				return rendererComponentHeight;
			} finally {
				if (intermediateParent != null)
					intermediateParent.add(rendererComponent, intermediateIndex);
			}
		} else // if the specified cell currently is edited ...
		{
			// ... we can ask the editor component for its preferred size
			return additionalComponent.getPreferredSize().getHeight();
		}
	}

	/**
	 * Evaluates the total height of the rows contents and sets the row height of
	 * the specified row to that value.
	 *
	 * @param rowIndex
	 *            the index of the row whose row height should be fitted to its
	 *            contents.
	 */
	protected void fitRowHeight(int rowIndex) {
		// Indices past the last row, e.g. after rows were removed, are ignored.
		if (rowIndex >= getRowCount())
			return;
		int rowHeight = computeRowHeight(rowIndex);
		// setRowHeight resizes the table, which fires componentResized and fits again. Skipping
		// unchanged heights ends that cycle.
		if (rowHeight != getRowHeight(rowIndex))
			setRowHeight(rowIndex, rowHeight);
	}

}
