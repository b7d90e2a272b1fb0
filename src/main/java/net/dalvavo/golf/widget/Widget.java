package net.dalvavo.golf.widget;

/**
 * A widget abstraction meant only to cover
 * widgets used by the application.
 */
public interface Widget extends WidgetNode
{
    /**
     * Adds validation and visibility on top of WidgetNode.
     */
    public void validate();
    public void setVisible(boolean isVisible);
    public boolean isVisible();

}
