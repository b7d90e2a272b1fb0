package net.dalvavo.golf.widget;

import java.awt.Color;

/**
 * An abstract base class for styles.
 */
public abstract class Style
{
    /**
     * Only the colour must be supplied.
     */
    public abstract Color getColor();

    /**
     * Line width, offsets and margin all default to zero.
     */
    public int getLineWidth()
    {
        return 0;
    }

    public int getOffsetY()
    {
        return 0;
    }

    public int getOffsetX()
    {
        return 0;
    }

    public int getMargin()
    {
        return 0;
    }

    @Override
    public String toString()
    {
        // Prints as an empty string, not the class name.
        return "";
    }

}

// EOF
