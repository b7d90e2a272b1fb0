/*
 * Subtype of BoundedWidget that declares no members of its own.
 */
package net.dalvavo.golf.widget;

public interface Decorated
extends BoundedWidget {
}
