/*
 * Wraps a mutable AWT Color as a Style, reading each channel from the current color on every call.
 * Equality and hashing use the four ARGB channels, so adapters over different Color objects with
 * the same values are equal.
 */
package app.swing;

import java.awt.Color;

import net.dalvavo.golf.widget.Style;

/**
 * Style backed by a Color. getRGB gives packed ARGB.
 */
public class ColorAdapter extends Style {
    private Color color;

    public ColorAdapter(Color color) {
        this.color = color;
    }

    public Color getColor2() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    @Override
    public int getRGB() {
        return color.getRGB();
    }

    @Override
    public int getRed() {
        return color.getRed();
    }

    @Override
    public int getGreen() {
        return color.getGreen();
    }

    @Override
    public int getBlue() {
        return color.getBlue();
    }

    public int getAlpha() {
        return color.getAlpha();
    }

    @Override
    public Color getColor() {
        return color;
    }

    /**
     * Compares red, green, blue and alpha; since the test is instanceof, a subclass instance with
     * the same channels also matches.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof ColorAdapter
                ? (((ColorAdapter) obj).getBlue() == getBlue()
                        && ((ColorAdapter) obj).getGreen() == getGreen()
                        && ((ColorAdapter) obj).getRed() == getRed()
                        && ((ColorAdapter) obj).getAlpha() == getAlpha())
                : false;
    }

    /**
     * Mixes the same four channels that equals compares, so equal adapters hash alike; opaque
     * black (0,0,0,255) gives 278, 3614, 46982, 610766, then 7939958.
     */
    @Override
    public int hashCode() {
        int hash = 23 + getAlpha();
        hash = 13 * hash + getGreen();
        hash = 13 * hash + getBlue();
        hash = 13 * hash + getRed();
        return 13 * hash;
    }

    /**
     * Alpha is left out, so colors that differ only in transparency print the same.
     */
    @Override
    public String toString() {
        return '#' + TypedProperties.toHex2(getRed()) + TypedProperties.toHex2(getGreen()) + TypedProperties.toHex2(getBlue());
    }

}
