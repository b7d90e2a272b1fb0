/*
 * Exposes the single subject object that an element holds.
 */
package app.swing;

public interface ElementHolder {
	Object getSubject();
}
