package net.dalvavo.golf.widget;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.event.PopupMenuListener;

/**
 * Action listeners register through addActionListener3, not ActionButton's addActionListener2,
 * though both take ActionListener.
 */
public interface PopupMenu
extends BoundedWidget {

	public void show(Component invoker, int x, int y);

	public Container2[] getMenuItems();

	public void addPopupListener(PopupMenuListener listener);

	public void addActionListener3(ActionListener listener);

	public void updateLayout();

	public void insertComponent(Component aComp);
}
