/*
 * Object selection paired with one int index per element, implementing IndexSet. Each constructor
 * clones the given index array, and those that also take elements check that size() equals the
 * index count, so elements and indices line up one to one. equals and hashCode extend
 * ObjectSelection's with the index array, and getIndices hands out copies, so callers cannot alter
 * the stored indices.
 */
package net.dalvavo.golf.widget;

import com.google.common.base.Preconditions;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class IndexedSelection extends ObjectSelection implements IndexSet {

	private static final int[] EMPTY_INDICES = new int[0];

	private static final IndexedSelection EMPTY2 = new IndexedSelection();

	public static IndexedSelection getEmpty() {
		return EMPTY2;
	}

	private final int[] indices;

	public IndexedSelection() {
		super();
		this.indices = EMPTY_INDICES;
	}

	public IndexedSelection(int[] indices) {
		super();

		Objects.requireNonNull(indices, "indices");
		this.indices = indices.clone();
	}

	public IndexedSelection(int[] indices, Object[] elements, EqualityMode equalityMode) {
		super(elements, equalityMode);

		Objects.requireNonNull(indices, "indices");
		this.indices = indices.clone();

		// Checked after super and the clone; for example three elements with indices {4, 7} fail
		// here with Guava's IllegalArgumentException, while null indices already failed above with
		// NullPointerException.
		Preconditions.checkArgument(size() == indices.length, "size() != indices.length");
	}

	public IndexedSelection(int[] indices, Object[] elements) {
		this(indices, elements, null);
	}

	public IndexedSelection(int[] indices, List<?> elements, EqualityMode equalityMode) {
		super(elements, equalityMode);

		Objects.requireNonNull(indices, "indices");
		this.indices = indices.clone();

		Preconditions.checkArgument(size() == indices.length, "size() != indices.length");
	}

	public IndexedSelection(int[] indices, List<?> elements) {
		this(indices, elements, null);
	}

	@Override
	public boolean equals(Object rawOther) {
		// The other side must be an IndexSet and pass ObjectSelection's own equality first; any
		// IndexSet, not only an IndexedSelection, then compares through its getIndices array.
		if (rawOther instanceof IndexSet && super.equals(rawOther)) {
			if (rawOther instanceof IndexedSelection) {
				final IndexedSelection other = (IndexedSelection) rawOther;

				if (!Arrays.equals(this.indices, other.indices)) {
					return false;
				}
			} else {
				final IndexSet other = (IndexSet) rawOther;

				if (!Arrays.equals(this.indices, other.getIndices())) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return super.hashCode() * 37 + Arrays.hashCode(this.indices);
	}

	@Override
	public int[] getIndices() {
		// An empty result reuses the shared zero-length array instead of cloning, since a
		// zero-length array has no slots a caller could change.
		return ((this.indices.length > 0) ? this.indices.clone() : EMPTY_INDICES);
	}

	@Override
	public int getFirstIndex() {
		// Reads the field directly rather than through getIndices, avoiding the copy the default
		// method would make.
		return ((this.indices.length > 0) ? this.indices[0] : -1);
	}
}
