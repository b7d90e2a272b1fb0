/*
 * Adapts a Swing JMenu to the MenuGroup interface, each method casting the inherited component
 * field to JMenu and forwarding to it. The label is kept in the menu's action command, not its
 * displayed text. Items go in and out as MenuItemWrapper objects, so addItem accepts only such
 * wrappers around a JMenuItem.
 */
package app.swing;

import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import net.dalvavo.golf.widget.Marker2;
import net.dalvavo.golf.widget.Menu;
import net.dalvavo.golf.widget.MenuGroup;

public class JMenuWrapper extends AbstractToggleItem implements MenuGroup {

    public JMenuWrapper(final JMenu menu) {
        super(menu);
    }

    @Override
    public String getLabel() {
        return ((JMenu)component).getActionCommand();
    }

    @Override
    public int getIndex() {
        return ((JMenu)component).getItemCount();
    }

    @Override
    public Menu getItem(final int index) {
        // A JMenu reports null for a separator slot, so such an index yields null instead of a
        // wrapper; every other call builds a new MenuItemWrapper, so two calls never return the
        // same object.
        return ((JMenu)component).getItem(index) != null ? new MenuItemWrapper(((JMenu)component).getItem(index)) : null;
    }

    @Override
    public void remove(final int index) {
        ((JMenu)component).remove(index);
    }

    @Override
    public void clearItems() {
        ((JMenu)component).removeAll();
    }

    @Override
    public void addItem(final Menu item) {
        ((JMenu)component).add((JMenuItem)((MenuItemWrapper) item).getComponent());
    }

    @Override
    public void setLabel(final String label) {
        ((JMenu)component).setActionCommand(label);
    }

    @Override
    public void addActionListener(final ActionListener listener) {
        ((JMenu)component).addActionListener(listener);
    }

    @Override
    public void addModelListener(final Marker2 marker) {
        // Only an IconHolder is accepted; its icon is copied onto the menu once, and no listener
        // is registered with the marker.
        final IconHolder holder = (IconHolder)marker;
        ((JMenu)component).setIcon(holder.getIcon());
    }

    @Override
    public ActionListener[] getActionListeners() {
        return ((JMenu)component).getActionListeners();
    }

    @Override
    public void removeActionListener(final ActionListener listener) {
        ((JMenu)component).removeActionListener(listener);
    }

    @Override
    public void setBounds(final int x, final int y, final int width, final int height) {
        component.setBounds(x, y, width, height);
    }

    @Override
    public void setEnabled(final boolean enabled) {
        ((JMenu)component).setEnabled(enabled);
    }

}
