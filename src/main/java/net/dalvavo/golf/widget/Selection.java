/*
 * Base selection type whose only member reports whether it is empty.
 */
package net.dalvavo.golf.widget;

public interface Selection {

	public boolean isEmpty();
}
