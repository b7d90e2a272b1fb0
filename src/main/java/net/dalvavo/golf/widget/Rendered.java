/*
 * Subtype of Widget that declares no members of its own.
 */
package net.dalvavo.golf.widget;

public interface Rendered
extends Widget {
}
