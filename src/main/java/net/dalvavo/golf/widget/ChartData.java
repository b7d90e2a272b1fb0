package net.dalvavo.golf.widget;

import javax.swing.ImageIcon;

/**
 * An image held as an icon, with its size and load status.
 */
public interface ChartData extends Marker2
{
    /**
     * The observer is an ImageObserver or null.
     */
    public double getWidth(Object observer);
    public double getHeight(Object observer);
    public double getIconWidth();
    public double getIconHeight();
    public int getImageLoadStatus();
    public Dimensioned getDimensions();
    public ImageIcon getIcon();
}

// EOF
