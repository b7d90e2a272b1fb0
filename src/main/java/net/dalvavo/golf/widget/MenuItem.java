/*
 * Declares a menu item type that adds no members to Menu.
 */
package net.dalvavo.golf.widget;

public interface MenuItem extends Menu
{
}
