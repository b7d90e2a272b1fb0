package net.dalvavo.golf.widget;

/**
 * A generic interface for panels.
 */
public interface ContentPanel extends BoundedWidget
{

}
