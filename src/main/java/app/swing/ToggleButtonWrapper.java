/*
 * Adapts a JToggleButton to CheckableMenu. The checked state maps to the button's selected state,
 * and the label maps to its action command, so setLabel does not change the text the button shows.
 * The listener methods forward straight to the button.
 */
package app.swing;

import java.awt.event.ActionListener;

import javax.swing.JToggleButton;

import net.dalvavo.golf.widget.CheckableMenu;
import net.dalvavo.golf.widget.Marker2;

public class ToggleButtonWrapper extends AbstractToggleItem implements CheckableMenu {

    public ToggleButtonWrapper(final JToggleButton toggleButton) {
        super(toggleButton);
    }

    @Override
    public String getLabel() {
        return ((JToggleButton)component).getActionCommand();
    }

    @Override
    public void setLabel(final String label) {
        ((JToggleButton)component).setActionCommand(label);
    }

    @Override
    public void addActionListener(final ActionListener listener) {
        ((JToggleButton)component).addActionListener(listener);
    }

    @Override
    public void addModelListener(final Marker2 marker) {
        // Only an IconHolder is accepted; its current icon is copied onto the button once, and
        // later changes to the holder are not followed.
        final IconHolder holder = (IconHolder)marker;
        ((JToggleButton)component).setIcon(holder.getIcon());
    }

    @Override
    public ActionListener[] getActionListeners() {
        return ((JToggleButton)component).getActionListeners();
    }

    @Override
    public void removeActionListener(final ActionListener listener) {
        ((JToggleButton)component).removeActionListener(listener);
    }

    @Override
    public boolean isChecked() {
        // Reads the button model, so the value changes when the user clicks as well as through
        // setChecked.
        return ((JToggleButton)component).isSelected();
    }

    @Override
    public void setChecked(final boolean checked) {
        ((JToggleButton)component).setSelected(checked);
    }

}
