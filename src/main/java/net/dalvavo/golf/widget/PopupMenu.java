package net.dalvavo.golf.widget;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.event.PopupMenuListener;

/**
 * A popup menu that shows its items over an invoker and notifies action listeners.
 */
public interface PopupMenu
extends BoundedWidget {

	public void show(Component invoker, int x, int y);

	public Container2[] getMenuItems();

	public void addPopupListener(PopupMenuListener listener);

	public void addActionListener(ActionListener listener);

	public void updateLayout();

	public void insertComponent(Component aComp);
}
