package app.swing;

import com.google.common.collect.Iterables;
import com.google.common.collect.Iterators;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Stream;

import net.dalvavo.golf.widget.Selection;
import net.dalvavo.golf.widget.SelectionCollection;

/**
 * Any Selection that is not a SelectionCollection is treated as empty throughout.
 */
public class WidgetUtils {

    public static boolean isEmpty(Selection selection) {
        // Because non-collections count as empty, callers may cast to SelectionCollection once
        // this returns false.
        return !(selection instanceof SelectionCollection) || selection.isEmpty();
    }

    public static boolean contains(Selection selection, Object element) {
        return selection instanceof SelectionCollection
                ? Iterables.contains((SelectionCollection) selection, element)
                : false;
    }

    public static int size(Selection selection) {
        return isEmpty(selection) ? 0 : ((SelectionCollection) selection).size();
    }

    public static Object firstElement(Selection selection) {
        return isEmpty(selection) ? null : (((SelectionCollection) selection).getFirstElement());
    }

    /**
     * Returns the first matching element in iteration order, or null when none matches or the
     * selection is not a collection.
     */
    public static <E> E firstInstance(Selection selection, Class<E> elemType) {
        if (selection instanceof SelectionCollection) {
            for (Object o : ((SelectionCollection) selection)) {
                if (elemType.isInstance(o))
                    return elemType.cast(o);
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <E> Iterator<E> iterator(Selection selection) {
        return isEmpty(selection) ? Collections.emptyIterator()
                : (Iterator<E>) ((SelectionCollection) selection).iterator();
    }

    public static <E> Iterator<E> filteredIterator(Selection selection, Class<E> elemType) {
        return isEmpty(selection) ? Collections.emptyIterator()
                : Iterators.filter(((SelectionCollection) selection).iterator(), elemType);
    }

    @SuppressWarnings("unchecked")
    public static <E> Iterable<E> iterable(Selection selection) {
        return isEmpty(selection) ? Collections.emptySet() : (Iterable<E>) selection;
    }

    public static <E> Iterable<E> filteredIterable(Selection selection, Class<E> elemType) {
        return isEmpty(selection) ? Collections.emptySet()
                : Iterables.filter((SelectionCollection) selection, elemType);
    }

    @SuppressWarnings("unchecked")
    public static <T> Stream<T> stream(Selection selection) {
        return isEmpty(selection) ? Stream.empty() : (Stream<T>) ((SelectionCollection) selection).stream();
    }

    @SuppressWarnings("unchecked")
    public static <T> Stream<T> filteredStream(Selection selection, Class<T> elemType) {
        return isEmpty(selection) ? Stream.empty()
                : (Stream<T>) ((SelectionCollection) selection).stream().filter(elemType::isInstance);
    }

    /**
     * One null mapping empties the whole result. Duplicates by equals are kept once, in first-seen
     * order. contains is linear, so cost grows with the square of the distinct count.
     */
    public static <R> List<R> mapDistinct(Selection selection, Function<Object, R> mapper) {
        List<R> result = new ArrayList<R>();
        Iterator<Object> i = iterator(selection);
        while (i.hasNext()) {
            R x = mapper.apply(i.next());
            if (x == null)
                return Collections.emptyList();
            if (!result.contains(x))
                result.add(x);
        }
        return result.isEmpty() ? Collections.emptyList() : Collections.unmodifiableList(result);
    }

    /**
     * Unlike mapDistinct, null mappings are skipped rather than emptying the result.
     */
    public static <R> List<R> mapNonNull(Selection selection, Function<Object, R> mapper) {
        List<R> result = new ArrayList<R>();
        Iterator<Object> i = iterator(selection);
        while (i.hasNext()) {
            R x = mapper.apply(i.next());
            if (x != null && !result.contains(x))
                result.add(x);
        }
        return result.isEmpty() ? Collections.emptyList() : Collections.unmodifiableList(result);
    }

    /**
     * Returns the distinct values that the selected elements are mapped to, or
     * an empty list if any selected element is mapped to {@code null} or if the
     * number of mapped values is out of the given min-max range.
     *
     * @param <R>          the type of the value
     * @param selection    the selection whose elements are mapped
     * @param minOccurence the minimum number of values to be mapped
     * @param maxOccurence the maximum number of values to be mapped;
     *                     {@code 0 or less} if unlimited
     * @param mapper       the function that maps a selected element to a value,
     *                     or to {@code null} if unsuccessful
     * @return the mapped values as an unmodifiable list, or an empty list if some
     *         selected element is mapped to {@code null} or the number of mapped
     *         values is out of the given min-max range
     */
    public static <R> List<R> mapWithinSizeRange(Selection selection, int minOccurence, int maxOccurence,
            Function<Object, R> mapper) {
        // With min 1 and max 1, one distinct value is returned, and two values give an empty list.
        // A null mapping gives an empty list even when min is 0.
        List<R> result = mapDistinct(selection, mapper);
        int resultSize = result.size();
        return resultSize < minOccurence ? Collections.emptyList()
                : (maxOccurence > 0 && resultSize > maxOccurence ? Collections.emptyList() : result);
    }

    public static <R> List<R> mapAtLeast(Selection selection, int minOccurence, Function<Object, R> mapper) {
        // 0 as the maximum means no upper bound.
        return mapWithinSizeRange(selection, minOccurence, 0, mapper);
    }

    public static <R> List<R> mapAtMost(Selection selection, int maxOccurence, Function<Object, R> mapper) {
        return mapWithinSizeRange(selection, 0, maxOccurence, mapper);
    }

}
