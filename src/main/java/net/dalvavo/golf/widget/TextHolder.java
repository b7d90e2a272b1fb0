/*
 * Bounded widget whose text can be read and replaced.
 */
package net.dalvavo.golf.widget;

public interface TextHolder
extends BoundedWidget {

	public String getText();

	public void setText(String text);
}
