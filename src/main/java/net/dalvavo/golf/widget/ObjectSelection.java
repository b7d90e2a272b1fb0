package net.dalvavo.golf.widget;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * A selection of arbitrary objects.
 * <p>
 * A selection may be empty. When empty, it refers to no objects. There is a
 * canonical empty instance ({@link #empty()}).
 * <p>
 * Elements are compared and hashed according to the selection's
 * {@link EqualityMode}; {@code null} elements hash to zero.
 */
public class ObjectSelection implements SelectionCollection
	{
	/**
	 * Returns the shared selection that refers to no objects.
	 */
	public static SelectionCollection empty()
		{
		// All callers get this same instance, so an empty result can be compared by reference only
		// when it came from here.
		return EMPTY;
		}
	/**
	 * This must stay declared above EMPTY. Static fields initialise in order, and the empty
	 * constructor reads this array. If EMPTY came first, it would be built with a null array.
	 */
	private static final Object[] EMPTY_ELEMENTS = new Object[] {};
	private final Object[] elements;
	private final EqualityMode equality;
	private static final SelectionCollection EMPTY = new ObjectSelection();

	/**
	 * Creates an empty selection.
	 */
	public ObjectSelection()
		{
		// A zero-length array holds nothing to modify, so all empty selections can share this one.
		this.elements = EMPTY_ELEMENTS;
		this.equality = EqualityMode.OBJECT;
		}

	/**
	 * Creates a single-object selection.
	 *
	 * @param element the selected element
	 */
	public ObjectSelection(Object element)
		{
		// Null is rejected here. The array and list constructors still accept null entries, which
		// is why hashCode and getFirstElement allow for them.
		Objects.requireNonNull(element, "element");
		this.elements = new Object[] { element };
		this.equality = EqualityMode.OBJECT;
		}

	/**
	 * Creates a selection of one or more objects, using standard object equality.
	 *
	 * @param elements the selected elements
	 */
	public ObjectSelection(Object[] elements)
		{
		this(elements, null);
		}

	/**
	 * Creates a selection of one or more objects.
	 * <p>
	 * The {@code equality} parameter determines how the elements are compared
	 * in {@code equals()} and hashed in {@code hashCode()}; {@code null}
	 * means standard object equality.
	 *
	 * @param elements the selected elements
	 * @param equality the equality mode for these elements
	 */
	public ObjectSelection(Object[] elements, EqualityMode equality)
		{
		Objects.requireNonNull(elements, "elements");
		// The array is cloned, so later writes to the caller's array do not change this selection.
		this.elements = copyOf(elements);
		// The mode is never null after construction; equals and hashCode call it without checking.
		this.equality = (equality == null? EqualityMode.OBJECT : equality);
		}

	/**
	 * Creates a selection of one or more objects, using standard object equality.
	 *
	 * @param elements the selected elements
	 */
	public ObjectSelection(List<?> elements)
		{
		this(elements, null);
		}

	/**
	 * Creates a selection of one or more objects.
	 *
	 * @param elements the selected elements
	 * @param equality the equality mode for these elements
	 * @see #ObjectSelection(Object[],EqualityMode)
	 */
	public ObjectSelection(List<?> elements, EqualityMode equality)
		{
		Objects.requireNonNull(elements, "elements");
		// An empty list gives its own zero-length array rather than the shared one; isEmpty treats
		// both the same.
		this.elements = elements.toArray();
		this.equality = (equality == null? EqualityMode.OBJECT : equality);
		}

	/**
	 * A non-empty input gets a fresh clone, and an empty one gets the shared empty array.
	 */
	static Object[] copyOf(Object[] elements)
		{
		return (elements.length > 0? elements.clone() : EMPTY_ELEMENTS);
		}

	@Override
	public boolean equals(Object obj)
		{
		if (this == obj) return true;
		if (!(obj instanceof SelectionCollection)) return false;
		// A selection with indices equals only another with indices, as IndexedSelection has it.
		if ((obj instanceof IndexSet) != (this instanceof IndexSet)) return false;

		// Two ObjectSelections compare arrays directly, using this selection's mode, not that
		// one's.
		if (obj instanceof ObjectSelection)
			{
			final ObjectSelection that = (ObjectSelection)obj;

			return this.equality.arraysEqual(this.elements,that.elements);
			}
		else
			{
			final SelectionCollection that = (SelectionCollection)obj;

			// Comparing sizes first avoids walking both iterators when the counts differ.
			return (this.size() == that.size())
					&& this.equality.<Object> iteratorsEqual(this.iterator(),that.iterator());
			}
		}

	@Override
	public int hashCode()
		{
		int result = 0;

		// Order matters, and an empty selection hashes to 0. For hashes 2 and 5 the result is
		// (0*37+2)*37+5 = 79. Overflow wraps silently.
		for (final Object obj : this.elements)
			result = (result*37) + (obj == null? 0 : this.equality.hashCode(obj));

		return result;
		}

	@Override
	public Object getFirstElement()
		{
		// Null is also returned when the first element is itself null, so test isEmpty to tell the
		// two apart.
		return (this.isEmpty()? null : this.elements[0]);
		}

	@Override
	public boolean isEmpty()
		{
		return (this.elements.length == 0);
		}

	@Override
	public Iterator<Object> iterator()
		{
		if (this.isEmpty()) return Collections.emptyIterator();
		// The list from Arrays.asList has fixed size, so remove on this iterator throws.
		return Arrays.asList(this.elements).iterator();
		}

	@Override
	public int size()
		{
		return this.elements.length;
		}

	@Override
	public Object[] toArray()
		{
		return ObjectSelection.copyOf(this.elements);
		}

	@Override
	public List<Object> toList()
		{
		// This is a read-only view over the internal array, not a copy.
		return Collections.unmodifiableList(Arrays.asList(this.elements));
		}

	@Override
	public String toString()
		{
		// An empty selection prints a marker rather than "[]".
		return (this.isEmpty()
				? "<empty_selection>"
				: Arrays.asList(this.elements).toString());
		}
	}
