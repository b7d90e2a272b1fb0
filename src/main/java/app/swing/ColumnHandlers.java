/*
 * Declares the column contract for a property table. A ColumnHandlers implementation configures a
 * JTable for an element and exposes its ColumnHandler list. Each handler supplies a column's
 * value, class, sort key, cell value and text, and sets up its TableColumn and row sorter.
 * EditableColumnHandler adds writing a cell value back through the same PropertySourceProvider.
 * ColumnSortKey orders sort keys by model column index rather than by the inherited view column.
 */
package app.swing;

import java.util.List;

import javax.swing.DefaultRowSorter;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public interface ColumnHandlers {
	void configure(JTable table, ElementHolder element, PropertySourceProvider sourceProvider);

	List<ColumnHandler> getColumnHandlers();

	interface ColumnHandler {
		public Object getValue(ElementHolder element);

		public Class<?> getColumnClass(ElementHolder element);

		public ColumnSortKey getSortKey(ElementHolder element, int columnNumber);

		public Object getCellValue(
				PropertySourceProvider sourceProvider,
				Object rowValue);

		public String getCellText(
				PropertySourceProvider sourceProvider,
				Object value);

		public void configureColumn(
				TableColumn column,
				ElementHolder element,
				PropertySourceProvider sourceProvider);

		public void configureSorter(
				DefaultRowSorter<TableModel, Object> sorter,
				ElementHolder element,
				PropertySourceProvider sourceProvider,
				int columnNumber);
	}

	interface EditableColumnHandler extends ColumnHandler {
		/**
		 * Changes the cell value.
		 */
		void setCellValue(
				PropertySourceProvider sourceProvider,
				Object rowValue,
				Object cellValue);
	}

	/**
	 * A <code>SortKey</code> that also carries a model column index, which is
	 * used for ordering the keys.
	 */
	class ColumnSortKey extends RowSorter.SortKey implements Comparable {
		private final int modelIndex;

		public ColumnSortKey(int column, SortOrder sortOrder, int modelColumnIndex) {
			super(column, sortOrder);
			this.modelIndex = modelColumnIndex;
		}

		/**
		 * Returns the model column index
		 */
		public int getModelIndex() {
			return modelIndex;
		}

		/**
		 * Negative when this key's model column comes first: model indexes 2 and 5 give -3, so a
		 * sorted list of keys follows model column order.
		 */
		public int compareWith(ColumnSortKey other) {
			return modelIndex - other.modelIndex;
		}

		/**
		 * Takes Object because the class implements the raw Comparable, so any argument that is
		 * not a ColumnSortKey fails the cast with ClassCastException.
		 */
		public int compareTo(Object other) {
			return compareWith((ColumnSortKey) other);
		}
	}

}
