/*
 * Widget with a text label that keeps ActionListeners, which can be added, removed and read back
 * as an array, and accepts a Marker2 through addModelListener.
 */
package net.dalvavo.golf.widget;

import java.awt.event.ActionListener;

/**
 * A labelled widget that notifies action listeners.
 */
public interface ActionButton
extends BoundedWidget {

	public String getLabel();

	public void setLabel(String label);

	public void addActionListener(ActionListener listener);

	public void addModelListener(Marker2 aCommand);

	public ActionListener[] getActionListeners();

	public void removeActionListener(ActionListener listener);
}
