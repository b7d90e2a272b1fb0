package net.dalvavo.golf.widget;

import java.awt.event.ActionListener;

/**
 * Listener methods use a 2 suffix; PopupMenu uses addActionListener3 instead.
 */
public interface ActionButton
extends BoundedWidget {

	public String getLabel();

	public void setLabel(String label);

	public void addActionListener2(ActionListener listener);

	public void addModelListener(Marker2 aCommand);

	public ActionListener[] getActionListeners2();

	public void removeActionListener2(ActionListener listener);
}
