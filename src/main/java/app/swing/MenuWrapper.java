/*
 * Menu item wrapper built from a JMenu that also takes on the menu item interface.
 */
package app.swing;

import javax.swing.JMenu;

import net.dalvavo.golf.widget.MenuItem;

public class MenuWrapper extends MenuItemWrapper implements MenuItem{

	public MenuWrapper(JMenu component) {
		super(component);
	}


}
