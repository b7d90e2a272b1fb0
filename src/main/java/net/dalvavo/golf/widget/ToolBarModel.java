/*
 * Tool bar widget exposing its Swing ToolBarUI, orientation and tools by index.
 */
package net.dalvavo.golf.widget;

import javax.swing.plaf.ToolBarUI;

public interface ToolBarModel
extends BoundedWidget {

	public ToolBarUI getUI();

	public int getOrientation();

	public WidgetNode getToolAt(int index);
}
