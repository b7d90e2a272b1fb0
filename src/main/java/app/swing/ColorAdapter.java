package app.swing;

import java.awt.Color;

import net.dalvavo.golf.widget.Style;

/**
 * Style backed by a Color. Line width gives packed ARGB, offsetX gives red, offsetY gives green,
 * and margin gives blue.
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
    public int getLineWidth() {
        return color.getRGB();
    }

    @Override
    public int getOffsetX() {
        return color.getRed();
    }

    @Override
    public int getOffsetY() {
        return color.getGreen();
    }

    @Override
    public int getMargin() {
        return color.getBlue();
    }

    public int getAlpha() {
        return color.getAlpha();
    }

    @Override
    public Color getColor() {
        return color;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ColorAdapter
                ? (((ColorAdapter) obj).getMargin() == getMargin()
                        && ((ColorAdapter) obj).getOffsetY() == getOffsetY()
                        && ((ColorAdapter) obj).getOffsetX() == getOffsetX()
                        && ((ColorAdapter) obj).getAlpha() == getAlpha())
                : false;
    }

    @Override
    public int hashCode() {
        int hash = 23 + getAlpha();
        hash = 13 * hash + getOffsetY();
        hash = 13 * hash + getMargin();
        hash = 13 * hash + getOffsetX();
        return 13 * hash;
    }

    @Override
    public String toString() {
        return '#' + TypedProperties.toHex2(getOffsetX()) + TypedProperties.toHex2(getOffsetY()) + TypedProperties.toHex2(getMargin());
    }

}
