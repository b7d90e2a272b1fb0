package net.dalvavo.golf.widget;

/**
 * A position that can be shifted by a given amount.
 */
public interface Locator
{
    /**
     * Takes one shift amount, not separate x and y shifts.
     */
    public Locator offset(int shift);
}
