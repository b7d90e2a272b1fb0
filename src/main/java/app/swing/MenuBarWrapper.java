/*
 * Exposes a JMenuBar as a MenuBar, wrapping each top-level menu in a fresh JMenuWrapper whenever
 * it is asked for.
 */
package app.swing;

import javax.swing.JMenuBar;

import net.dalvavo.golf.widget.MenuBar;
import net.dalvavo.golf.widget.MenuGroup;

public class MenuBarWrapper extends ComponentWidget2 implements MenuBar {

    public MenuBarWrapper(final JMenuBar mbar) {
        super(mbar);
    }

    @Override
    public int getCount() {
        return ((JMenuBar)component).getMenuCount();
    }

    @Override
    public MenuGroup getGroup(final int index) {
        return new JMenuWrapper(((JMenuBar)component).getMenu(index));
    }

    @Override
    public void setEnabled(final boolean enabled) {
        // Enables or disables each top-level menu in turn and leaves the bar itself untouched;
        // getGroup builds a new wrapper on each pass.
        for (int i=0; i<getCount(); ++i) {
            getGroup(i).setEnabled(enabled);
        }
    }

}
