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
     * The packed RGB value and its red, green and blue parts all default to zero.
     */
    public int getRGB()
    {
        return 0;
    }

    public int getGreen()
    {
        return 0;
    }

    public int getRed()
    {
        return 0;
    }

    public int getBlue()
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
