/*
 * Source of ElementEvents that takes ElementListeners, can be disposed and answers canEdit per
 * property.
 */
package net.dalvavo.golf.widget;

public interface Selectable {

	public void addListener(ElementListener listener);

	public void dispose();

	public boolean canEdit(Object evt, String propertyName);

	public void removeListener(ElementListener listener);
}
