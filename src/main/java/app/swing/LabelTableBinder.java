package app.swing;

import java.util.Objects;

import javax.swing.JTable;

import net.dalvavo.jomt.jview.LabelValue;

/**
 * Binder for the label-only table which has no sortable columns.
 */
public class LabelTableBinder extends TableColumnBinder implements ColumnHandlerLookup {

	public LabelTableBinder(Iterable<ColumnHandler> handlers) {
		super(handlers);
	}

	/**
	 * Replaces sorter setup completely, so the table's row sorter is left as it is. With
	 * assertions enabled, any handler that returns a sort key fails here. Each handler is asked
	 * with model index 0.
	 */
	@Override
	protected void configureRowSorter(JTable table
			, ElementHolder elementSupplier
			, PropertySourceProvider psProvider) {

		assert this.getColumnHandlers().stream().noneMatch(h -> h.getSortKey(elementSupplier, 0) != null);
	}

	@Override
	public ColumnHandler findColumn() {
		// The first LabelOnlyColumn in handler order, or null when there is none.
		return this.columns.stream().filter(this::matches).findFirst().orElse(null);
	}

	@Override
	public boolean matches(ColumnHandler handler) {
		return handler instanceof LabelOnlyColumn;
	}

	// <-- Factory Methods

	/**
	 * Creates a label-only column without a label provider.
	 *
	 * @param propertyId the column value
	 * @return the text column
	 */
	public static LabelOnlyColumn labelColumn(String propertyId)
	{
		// A column built here throws from getCellText until setLabelProvider is called.
		return labelColumnFor(propertyId, null);
	}

	/**
	 * Creates a label-only column whose texts are retrieved with the given label provider.
	 *
	 * @param propertyId the column value
	 * @param labelProvider the label provider to get (text) values
	 * @return the text column
	 */
	public static LabelOnlyColumn labelColumnFor(String propertyId, LabelProvider labelProvider)
	{
		return (LabelOnlyColumn) new LabelOnlyColumn(labelProvider).setValue(propertyId);
	}

	// Factory Methods -->

	// <-- Column Implementations

	/** Simple label column implementation */
	public static class LabelOnlyColumn extends ColumnDefinition {
		/** The column label provider. Must be set before texts are requested. */
		protected LabelProvider labelProvider;

		/**
		 * Creates a new LabelOnlyColumn with the given {@link LabelProvider} instance.
		 */
		protected LabelOnlyColumn(LabelProvider labelProvider) {
			// May be null. It is checked only when a text is requested.
			this.labelProvider = labelProvider;
		}

		// Overridden Methods

		@Override
		public Class<?> getColumnClass(ElementHolder elementSupplier) {
			return LabelValue.class;
		}

		@Override
		public Object getCellValue(PropertySourceProvider psProvider, Object obj) {
			// Label columns supply only text, and asking for a cell value always throws.
			throw new UnsupportedOperationException();
		}

		@Override
		public String getCellText(PropertySourceProvider psProvider, Object obj) {
			Objects.requireNonNull(labelProvider, "labelProvider");
			return labelProvider.getText(obj);
		}

		// Getters/Setters

		public LabelProvider getLabelProvider() {
			return labelProvider;
		}

		public LabelOnlyColumn setLabelProvider(LabelProvider labelProvider) {
			this.labelProvider = labelProvider;
			return this;
		}
	}

	// Column Implementations -->
}
