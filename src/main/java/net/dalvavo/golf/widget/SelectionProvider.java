/*
 * Source of a Selection that can be read and set, and that accepts selection listeners.
 */
package net.dalvavo.golf.widget;

public interface SelectionProvider {

	public Selection getSelection();

	public void setSelection(Selection selection);

	public void addSelectionListener(WidgetSelectionListener aListener);

	public void removeSelectionListener(WidgetSelectionListener aListener);
}
