/*
 * Text holder that adds setTextContent beside the inherited setText.
 */
package net.dalvavo.golf.widget;

public interface EditableText
extends TextHolder {

	@Override
	public String getText();

	public void setTextContent(String text);
}
