/*
 * Declares a bounded widget that also reports its integer width and height.
 */
package net.dalvavo.golf.widget;

public interface SizedView extends BoundedWidget
{
    public int getHeight();
    public int getWidth();
}
