/*
 * Adapts a JMenuItem to the widget menu interface, and a JMenu for the submenu operations, by
 * casting the inherited component on each call. The widget label is stored as the item's action
 * command, not as its displayed text. The expanded flag maps to the selected state, and a typed
 * character becomes the mnemonic. getChildren builds new child wrappers on every call.
 */
package app.swing;

import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import net.dalvavo.golf.widget.Container2;
import net.dalvavo.golf.widget.Marker2;
import net.dalvavo.golf.widget.Menu;

public class MenuItemWrapper extends AbstractToggleItem implements Menu{

	public MenuItemWrapper(JMenuItem component) {
		super(component);
	}

	@Override
	public String getLabel() {
		return ((JMenuItem)component).getActionCommand();
	}

	@Override
	public void setEnabled(boolean enable) {
		((JMenuItem)component).setEnabled(enable);
	}

	@Override
	public void setLabel(String name) {
		((JMenuItem)component).setActionCommand(name);
	}

	@Override
	public void addActionListener(ActionListener actionListener) {
		((JMenuItem)component).addActionListener(actionListener);
	}

	@Override
	public void addModelListener(Marker2 actionListener) {
		// The marker must be an IconHolder or the cast throws ClassCastException. No listener is
		// registered; only the holder's icon is set on the item.
		IconHolder holder=(IconHolder)actionListener;
		Icon icon = holder.getIcon();
		((JMenuItem)component).setIcon(icon);
	}

	@Override
	public ActionListener[] getActionListeners() {
		return ((JMenuItem)component).getActionListeners();
	}

	@Override
	public void removeActionListener(ActionListener actionListener) {
		((JMenuItem)component).removeActionListener(actionListener);
	}

	@Override
	public void clearChildren(){
		((JMenuItem)component).removeAll();
	}

	@Override
	public void remove(int index) {
		((JMenuItem)component).remove(index);
	}

	/**
	 * The argument must be a MenuItemWrapper, and its underlying component is added as a child
	 * item.
	 */
	@Override
	public void addChild(Menu onClickActionProxy) {
		((JMenuItem)component).add(((MenuItemWrapper)onClickActionProxy).getComponent());
	}

	@Override
	public void setExpanded(boolean expanded) {
		((JMenuItem)component).setSelected(expanded);
	}

	@Override
	public void typeChar(char data) {
		((JMenuItem)component).setMnemonic(data);
	}

	/**
	 * Needs the component to be a JMenu; each call adds one more separator.
	 */
	@Override
	public void activate() {
		((JMenu)component).addSeparator();
	}

	@Override
	public Container2[] getChildren() {
		// Needs a JMenu. The wrappers returned are new objects, so they are not identical from one
		// call to the next.
		int size = ((JMenu)component).getItemCount();
		Container2[] array = new Container2[size];
		for (int i=0;i<size;i++) {
			// Entries that are not JMenuItems, such as separators, come back null from getItem and
			// stay null here.
			JMenuItem item = ((JMenu)component).getItem(i);
			MenuItemWrapper wrapper = item != null ? new MenuItemWrapper(item) : null;
			array[i]=wrapper;
		}
		return array;
	}


	@Override
	public void setBounds(int x, int y, int width, int height) {
		component.setBounds(x, y, width, height);
	}
}
