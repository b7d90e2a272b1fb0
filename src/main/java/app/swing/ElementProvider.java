/*
 * Content provider that returns the collection of elements for a given input element.
 */
package app.swing;

import java.util.Collection;

public interface ElementProvider extends ContentProvider {

	Collection<?> getElements(Object element);
	
}
