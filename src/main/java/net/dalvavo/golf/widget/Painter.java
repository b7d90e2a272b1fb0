/*
 * Declares a drawing surface that fills, clears and outlines rectangles, draws text and images,
 * measures text with its current font or a given one, and sets a clip. Styles are pushed and
 * popped around drawing, and getGraphics2D gives a Painter2D with richer operations.
 */
package net.dalvavo.golf.widget;

import java.awt.Font;
import java.awt.geom.Rectangle2D;
import java.awt.image.ImageObserver;

public interface Painter
{
	public void setPaintMode();
    public void pushStyle(Style style);
    public void popStyle(Style style);
    public void fillRect(int x, int y, int width, int height);
    public void clearRect(int x, int y, int width, int height);
    /**
     * Draws the image against a DiagramView, whereas drawImageScaled takes an explicit size and an
     * AWT ImageObserver.
     */
    public void drawImageInView(Dimensioned image, int x, int y, DiagramView view);
    public Rectangle2D measureText(String text);
    public Rectangle2D measureTextWithFont(String text, Font font);
    public void setFont(Font font);
    public void drawRect(int x, int y, int width, int height);
    public Font getFont();
    public void drawString(String text, int x, int y);
    public void drawImageScaled(Dimensioned image, int x, int y, int width, int height, ImageObserver observer);
    public void setClip(int x, int y, int width, int height);
    public Painter2D getGraphics2D();
    public void dispose();
    public boolean isCompatibleWith(Painter painter);
    public void setAntialiased(boolean isAntialisaed);

}
