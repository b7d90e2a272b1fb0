/*
 * Declares a labelled, indexed ActionButton holding Menu items that can be added, fetched or
 * removed by index, or cleared.
 */
package net.dalvavo.golf.widget;

public interface MenuGroup extends ActionButton
{
    @Override
    public String getLabel();
    public int getIndex();
    public Menu getItem(int index);
	public void remove(int itemIndex);
	public void clearItems();
	public void addItem(Menu menuItem);
	public void setEnabled(boolean b);
}
