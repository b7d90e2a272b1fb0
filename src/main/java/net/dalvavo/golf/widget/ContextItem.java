/*
 * Subtype of WidgetNode that declares no members of its own.
 */
package net.dalvavo.golf.widget;

public interface ContextItem
extends WidgetNode {
}
