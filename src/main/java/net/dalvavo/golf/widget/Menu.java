/*
 * Declares a menu that is both an ActionButton and a Container2 of child menus.
 */
package net.dalvavo.golf.widget;

public interface Menu extends ActionButton, Container2
{
    public void setEnabled(boolean b);
    public void activate();
    public void remove(int i);
	public void addChild(Menu menuItem);
	public void setExpanded(boolean b);
	public void typeChar(char character);
	public void clearChildren();
}
