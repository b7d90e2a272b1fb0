/*
 * Selection whose elements are iterated; every default member is derived from iterator() through
 * Guava's Iterables, so each call walks the elements again.
 */
package net.dalvavo.golf.widget;

import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

public interface SelectionCollection
extends Iterable<Object>,
		Selection {

	@Override
	default boolean isEmpty() {
		return Iterables.isEmpty(this);
	}

    default Object getFirstElement() {
		return Iterables.getFirst(this, null);
	}

    @Override
	public Iterator<Object> iterator();

	default int size() {
		return Iterables.size(this);
	}

	default Object[] toArray() {
		return Iterables.toArray(this, Object.class);
	}

	default List<Object> toList() {
		// Calls size() first, one full walk, to presize the list, then a second walk fills it;
		// stream builds on this copy.
		final List<Object> result = new ArrayList<>(size());
		Iterables.addAll(result, this);
		return result;
	}

	default Stream<Object> stream() {
		return toList()
				.stream();
	}
}
