/*
 * Action button that also holds a checked state, which can be read and set.
 */
package net.dalvavo.golf.widget;

public interface CheckableMenu
extends ActionButton {
	public boolean isChecked();
	public void setChecked(boolean checked);
}
