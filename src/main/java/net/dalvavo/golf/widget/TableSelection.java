package net.dalvavo.golf.widget;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * A selection of records (rows) in a table, together with the selected
 * row indices and column indices.
 */
public class TableSelection extends ObjectSelection implements IndexSelectionPair
	{
	/**
	 * Returns the shared table selection that describes no records, rows or columns.
	 */
	public static IndexSelectionPair empty()
		{
		// All callers share this instance. It holds no records and empty row and column index
		// sets.
		return EMPTY3;
		}
	/**
	 * The superclass initialises first, so the empty constructor finds its element array already
	 * set.
	 */
	private static final IndexSelectionPair EMPTY3 = new TableSelection();
	private final IndexSet rowSelection;
	private final IndexSet columnSelection;

	/**
	 * Create an empty selection set
	 */
	public TableSelection()
		{
		// Rows and columns take the same empty index set.
		this.rowSelection = IndexedSelection.getEmpty();
		this.columnSelection = IndexedSelection.getEmpty();
		}

	/**
	 * Create a selection set with the given row indices
	 * @param records The selected elements
	 * @param rowSelection the selected row indices
	 * @param columnSelection the selected column indices
	 */
	public TableSelection(Object[] records, IndexSet rowSelection, IndexSet columnSelection)
		{
		// An array goes through the list constructor, so records are taken with toArray, not
		// clone.
		this(Arrays.asList(records), rowSelection, columnSelection, null);
		}

	/**
	 * Create a selection set with the given row indices
	 * @param records The selected elements
	 * @param rowSelection the selected row indices
	 * @param columnSelection the selected column indices
	 * @param equality the equality mode for these elements
	 */
	public TableSelection(Object[] records, IndexSet rowSelection, IndexSet columnSelection, EqualityMode equality)
		{
		// Records are copied before the index sets are checked, so a null index set fails only
		// after that copy.
		super(records, equality);
		this.rowSelection = Objects.requireNonNull(rowSelection, "rowSelection");
		this.columnSelection = Objects.requireNonNull(columnSelection, "columnSelection");
		}

	/**
	 * Creates a single-object selection.
	 * @param record The selected element
	 * @param rowSelection the selected row indices
	 * @param columnSelection the selected column indices
	 */
	public TableSelection(Object record, IndexSet rowSelection, IndexSet columnSelection)
		{
		// A singleton list accepts null, unlike ObjectSelection(Object). A null record gives a
		// one-element selection holding null.
		this(Collections.singletonList(record), rowSelection, columnSelection);
		}

	/**
	 * Creates a selection of one or more objects, using standard object equality.
	 * @param records The selected elements
	 * @param rowSelection the selected row indices
	 * @param columnSelection the selected column indices
	 */
	public TableSelection(List<?> records, IndexSet rowSelection, IndexSet columnSelection)
		{
		this(records, rowSelection, columnSelection, null);
		}

	/**
	 * Creates a selection of one or more objects.
	 *
	 * @param records The selected elements
	 * @param rowSelection the selected row indices
	 * @param columnSelection the selected column indices
	 * @param equality the equality mode for these elements
	 */
	public TableSelection(List<?> records, IndexSet rowSelection, IndexSet columnSelection, EqualityMode equality)
		{
		super(records, equality);
		this.rowSelection = Objects.requireNonNull(rowSelection, "rowSelection");
		this.columnSelection = Objects.requireNonNull(columnSelection, "columnSelection");
		}

	@Override
	public boolean equals(Object obj)
		{
		// Only IndexSelectionPair objects can equal a table selection, even when the records
		// match.
		if (!(obj instanceof IndexSelectionPair)) return false;
		// This compares the records under the equality mode. The index sets are compared after it.
		if (!super.equals(obj)) return false;

		final IndexSelectionPair that = (IndexSelectionPair)obj;
		if (!Objects.equals(this.rowSelection,that.getPrimaryIndices())) return false;
		if (!Objects.equals(this.columnSelection,that.getSecondaryIndices())) return false;

		return true;
		}
	@Override
	public int hashCode()
		{
		// The same 37 multiplier folds in both index sets. For record hash 79, rows 3 and columns
		// 4: (79*37+3)*37+4 = 108266.
		return ((super.hashCode()*37 + Objects.hashCode(this.rowSelection))*37
				+ Objects.hashCode(this.columnSelection));
		}
	@Override
	public IndexSet getPrimaryIndices()
		{
		return this.rowSelection;
		}
	@Override
	public IndexSet getSecondaryIndices()
		{
		return this.columnSelection;
		}
	}
