package net.dalvavo.golf.widget;

import java.util.Collection;
import java.util.Iterator;
import java.util.Objects;

/**
 * IDENTITY overrides equals and hashCode together so the pair stays consistent within each mode.
 */
public enum EqualityMode {
	/** 要素の比較にObjects.equals()を用います。 */
	OBJECT
	,/** 要素の比較に == 演算子を使用します。 */
	IDENTITY {
		@Override
		public boolean equals(Object item1, Object item2) {
			return item1 == item2;
		}

		@Override
		public int hashCode(Object item) {
			return System.identityHashCode(item);
		}
	};

	public boolean equals(Object item1, Object item2) {
		return Objects.equals(item1, item2);
	}

	/**
	 * Returns true if both arrays have the same length and their elements are
	 * pair-wise equal according to this strategy.
	 */
	public boolean arraysEqual(Object[] item1, Object[] item2) {
		// Null arrays throw NullPointerException; null elements are fine.
		int size = item1.length;

		if (size != item2.length) {
			return false;
		}
		for (int i = 0; i < size; ++i) {
			if (!equals(item1[i], item2[i])) {
				return false;
			}
		}
		return true;
	}

	public <T> boolean iterablesEqual(Iterable<T> one, Iterable<T> two) {
		// The size shortcut applies only when both are Collections; otherwise the iterators are
		// walked in full.
		if (one instanceof Collection && two instanceof Collection) {
			if (((Collection<?>) one).size() != ((Collection<?>) two).size()) {
				return false;
			}
		}
		return iteratorsEqual(one.iterator(), two.iterator());
	}

	/**
	 * Returns true if the contents of the iterators are pair-wise equal
	 * according to this strategy.
	 *
	 * @param left
	 *            - an iterator
	 * @param right
	 *            - another iterator
	 * @return true if the iterators are of the same length and contain equal
	 *         elements in corresponding positions; false otherwise.
	 *
	 */
	public <T> boolean iteratorsEqual(Iterator<T> left, Iterator<T> right) {
		while (true) {
			boolean leftHasNext = left.hasNext();
			boolean rightHasNext = right.hasNext();
			if (!leftHasNext && !rightHasNext) {
				// they're equal only if both iterators are exhausted
				return true;
			}
			// When only one side has more, || stops before next() is called on the exhausted one.
			if (leftHasNext != rightHasNext
					|| !equals(left.next(), right.next())) {
				return false;
			}
		}
	}

	/**
	 * Callers must pass non-null: rawItem.hashCode() throws NullPointerException, though equals
	 * accepts null.
	 */
	public int hashCode(Object rawItem) {
		return rawItem.hashCode();
	}
}
