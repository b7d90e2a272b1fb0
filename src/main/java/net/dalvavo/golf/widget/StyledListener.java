package net.dalvavo.golf.widget;

/**
 * An ActionButton to which a Style can be applied.
 */
public interface StyledListener extends ActionButton
{
    /**
     * Takes the Style to apply to this button.
     */
    public void applyStyle(Style style);
}
