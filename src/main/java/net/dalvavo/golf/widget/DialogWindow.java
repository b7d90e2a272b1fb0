/*
 * Declares a Rendered window that can be titled, sized and shown, and placed at a point or
 * relative to a Component.
 */
package net.dalvavo.golf.widget;

import java.awt.Component;
import java.awt.Point;

public interface DialogWindow extends Rendered
{
    public void setTitle(String title);
    public void setLocation(Point point);
    public void setSize(int wdth, int hgt);
    @Override
    public void setVisible(boolean b);
    public void setLocationRelativeTo(Component loc);
}
