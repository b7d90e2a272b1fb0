/*
 * Copies an Action's property changes onto one Swing button. An "enabled" change sets the button's
 * enabled state, and a name change retitles it, but only when the button is a menu item. The
 * static lookup scans a listener array and returns the instance bound to a given button, or null.
 */
package app.swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JMenuItem;

public class ButtonPropertyListener implements PropertyChangeListener {

    private AbstractButton button = null;

    public ButtonPropertyListener(AbstractButton b) {
        button = b;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        String action = evt.getPropertyName();
        if (action.equals("enabled")) {
            // The cast assumes an "enabled" event carries a Boolean; a null new value would throw
            // when unboxed.
            Boolean newValue = (Boolean) evt.getNewValue();
            button.setEnabled(newValue.booleanValue());
        }
        if (action.equals(Action.NAME)) {
            if (button instanceof JMenuItem) {
                JMenuItem menuItem = (JMenuItem) button;
                String name = (String) evt.getNewValue();
                menuItem.setText(name);
            }
        }
    }

    public boolean isBoundTo(AbstractButton b) {
        // Identity comparison, so an equal but distinct button object does not match.
        if (button == b) {
            return true;
        }
        return false;
    }

    /**
     * Returns the first bound listener found, skipping listeners of other types.
     */
    public static ButtonPropertyListener findBinding(AbstractButton button, PropertyChangeListener[] listeners) {
        if (listeners != null) {
            for (int i = 0; i < listeners.length; i++) {
                if (listeners[i] instanceof ButtonPropertyListener) {
                    ButtonPropertyListener buttonListener = (ButtonPropertyListener) listeners[i];
                    if (buttonListener.isBoundTo(button)) {
                        return buttonListener;
                    }
                }
            }
        }
        // Null when the array is null or empty, or when no listener is bound to this exact button.
        return null;
    }
}
