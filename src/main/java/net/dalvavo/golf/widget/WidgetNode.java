/*
 * Declares the base node of the widget types: a Locator position, a Widget, rectangular bounds and
 * the AWT Component behind it.
 */
package net.dalvavo.golf.widget;

import java.awt.Component;
import java.awt.Rectangle;

public interface WidgetNode
{
    public Locator   getPosition();
    public void      setPosition(Locator position);
    public Widget    getWidget();
    public void      setBounds(int x, int y, int width, int height);
    public Rectangle getBounds();
    public Component getComponent();
}
