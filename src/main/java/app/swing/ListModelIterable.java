/*
 * A ListModel that supports for-each loops and searches by equality.
 */
package app.swing;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Objects;

import javax.swing.ListModel;

public interface ListModelIterable<E> extends Iterable<E>, ListModel<E> {

	/**
	 * The search is linear and uses Objects.equals, so null matches a null element.
	 */
	default int indexOf(final Object o) {
		for (int i = 0, s = getSize(); i < s; i++) {
			if (Objects.equals(getElementAt(i), o))
				return i;
		}
		return -1;
	}

	/**
	 * The size is read again on every hasNext call, so the loop follows changes to the model. The
	 * iterator does not support remove.
	 */
	default Iterator<E> iterator() {
		return new Iterator<>() {
			int i = 0;

			public boolean hasNext() {
				return i < getSize();
			}

			public E next() {
				if (!hasNext())
					throw new NoSuchElementException();
				return getElementAt(i++);
			}
		};
	}
}
