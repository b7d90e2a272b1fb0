package net.dalvavo.golf.widget;

/**
 * Marker interface for data-related objects.
 */
public interface Marker2
{
}

// EOF
