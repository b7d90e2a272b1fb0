/*
 * Callback that SelectionHolder calls with each SelectionEvent it fires.
 */
package net.dalvavo.golf.widget;

public interface WidgetSelectionListener {

	void selectionChanged(SelectionEvent event);
}
