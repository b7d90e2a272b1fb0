/*
 * Adapts a JPopupMenu to the PopupMenu interface. Showing the popup goes through
 * EdtUtil.invokeSafely, while listener wiring works directly on the popup's children.
 * addActionListener and updateLayout walk the same shape: top-level JMenuItems, recursing into
 * submenus, and the buttons that sit directly inside top-level JPanels. Calling updateLayout
 * before addActionListener therefore leaves each leaf item and panel button with only the new
 * listener.
 */
package app.swing;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.event.PopupMenuListener;

import net.dalvavo.golf.widget.Container2;
import net.dalvavo.golf.widget.PopupMenu;
import net.dalvavo.jomt.jutil.EdtUtil;

public class PopupMenuWrapper extends ComponentWidget2 implements PopupMenu {

    public PopupMenuWrapper(final JPopupMenu popup) {
        super(popup);
    }

    @Override
    public void show(final Component parent, final int x, final int y) {
        // The coordinates are relative to parent, as JPopupMenu.show takes them; the call is
        // wrapped in a Runnable so that it runs through EdtUtil and not directly.
        EdtUtil.invokeSafely(new Runnable() {

            @Override
            public void run() {
                ((JPopupMenu)getComponent()).show(parent, x, y);
            }
            
        });
    }

    @Override
    public Container2[] getMenuItems() {
        // Swing builds the sub-elements from the popup's MenuElement children only, so panels and
        // other plain components added by insertComponent do not appear here.
        final MenuElement[] elems = ((JPopupMenu)component).getSubElements();
        final MenuElementWrapper[] wrapped = new MenuElementWrapper[elems.length];
        for (int i = 0; i < elems.length; ++i) wrapped[i] = new MenuElementWrapper(elems[i]);
        return wrapped;
    }

    @Override
    public void setVisible(final boolean visible) {
        ((JPopupMenu)component).setVisible(visible);
    }

    @Override
    public void addPopupListener(final PopupMenuListener listener) {
        ((JPopupMenu)getComponent()).addPopupMenuListener(listener);
    }

    @Override
    public void addActionListener(final ActionListener listener) {
        final JPopupMenu popupMenu = (JPopupMenu)getComponent();
        // Children that are neither menu items nor panels, such as separators, are passed over.
        for (int i = 0; i < popupMenu.getComponentCount(); ++i) {
            if (popupMenu.getComponent(i) instanceof JMenuItem) {
                addListenerToItem((JMenuItem)popupMenu.getComponent(i), listener);
            } else if (popupMenu.getComponent(i) instanceof JPanel) {
                final JPanel panel = (JPanel)popupMenu.getComponent(i);
                for (int j = 0; j < panel.getComponentCount(); ++j) {
                    // Only the panel's direct children are checked, so a button nested in a deeper
                    // panel gets no listener.
                    if (panel.getComponent(j) instanceof AbstractButton
                            && !Arrays.asList(((AbstractButton)panel.getComponent(j)).getActionListeners()).contains(listener)) {
                        ((AbstractButton)panel.getComponent(j)).addActionListener(listener);
                    }
                }
            }
        }
    }

    private void addListenerToItem(final JMenuItem item, final ActionListener listener) {
        // A submenu does not get the listener itself; only the items beneath it do, at any depth,
        // so choosing a leaf fires it and opening a submenu does not.
        if (item instanceof JMenu) {
            final JMenu menu = (JMenu)item;
            for (int i = 0; i < menu.getItemCount(); ++i) {
                // A separator has no item.
                if (menu.getItem(i) != null) {
                    addListenerToItem(menu.getItem(i), listener);
                }
            }
        } else {
            // Skips items that already hold this listener, so repeated calls add it once per leaf
            // item, as for panel buttons.
            if (!Arrays.asList(item.getActionListeners()).contains(listener)) {
                item.addActionListener(listener);
            }
        }
    }

    @Override
    public void insertComponent(final Component component) {
        ((JPopupMenu)getComponent()).add(component);
    }

    @Override
    public void updateLayout() {
        // Strips every action listener, not just ones added here, also from the items inside a
        // submenu.
        final JPopupMenu popupMenu = (JPopupMenu)getComponent();
        for (int i = 0; i < popupMenu.getComponentCount(); ++i) {
            if (popupMenu.getComponent(i) instanceof JMenuItem) {
                removeActionListeners((JMenuItem)popupMenu.getComponent(i));
            } else if (popupMenu.getComponent(i) instanceof JPanel) {
                final JPanel panel = (JPanel)popupMenu.getComponent(i);
                for (int j = 0; j < panel.getComponentCount(); ++j) {
                    if (panel.getComponent(j) instanceof AbstractButton) {
                        removeActionListeners((AbstractButton)panel.getComponent(j));
                    }
                }
            }
        }
    }

    private void removeActionListeners(final AbstractButton btn) {
        if (btn instanceof JMenu) {
            for (int i = 0; i < ((JMenu)btn).getItemCount(); ++i) {
                if (((JMenu)btn).getItem(i) != null) {
                    removeActionListeners(((JMenu)btn).getItem(i));
                }
            }
        }
        // Counts down so that index i stays valid, because each removal makes the next array from
        // getActionListeners one shorter; with three listeners it removes index 2, then 1, then 0.
        for (int i = btn.getActionListeners().length-1; i >= 0; --i) {
            btn.removeActionListener(btn.getActionListeners()[i]);
        }
    }
}
