/*
 * Declares a bounded menu bar whose groups are fetched by index, with getCount giving how many
 * there are.
 */
package net.dalvavo.golf.widget;

public interface MenuBar extends BoundedWidget
{
    public int getCount();
    public MenuGroup getGroup(int j);
	public void setEnabled(boolean b);
}
