package net.dalvavo.golf.widget;

/**
 * Interface for providing a width and a height.
 */
public interface Dimensioned
{
    /**
     * Returns the width of this dimension
     */
    public int getWidth();

    /**
     *  Returns the height of this dimension
     */
    public int getHeight();
}
