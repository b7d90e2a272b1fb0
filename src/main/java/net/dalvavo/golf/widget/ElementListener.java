/*
 * Listener that a Selectable registers and hands ElementEvents to.
 */
package net.dalvavo.golf.widget;

public interface ElementListener {

	public void onElementChanged(ElementEvent event);
}
