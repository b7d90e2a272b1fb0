package net.dalvavo.golf.widget;

import java.awt.Rectangle;

/**
 * A widget abstraction meant only to cover
 * widgets used by the application.
 */
public interface BoundedWidget extends Widget
{
    /**
     * Clip bounds are read and written as a Rectangle.
     */
    public Rectangle getClipBounds();
    public void setClipBounds(Rectangle rect);
}
