/*
 * Adapts a Swing JButton to the widget interfaces, casting the inherited component field to
 * JButton on each call and delegating to it. The label lives in the button's action command, and
 * icons and background come only from the concrete IconHolder and ColorAdapter types.
 */
package app.swing;

import java.awt.event.ActionListener;

import javax.swing.JButton;

import net.dalvavo.golf.widget.Marker2;
import net.dalvavo.golf.widget.Style;
import net.dalvavo.golf.widget.StyledListener;

public class ButtonAdapter extends AbstractToggleItem implements StyledListener {

    public ButtonAdapter(JButton button) {
        super(button);
    }

    /**
     * Returns the action command rather than the visible text; if no command was set, Swing falls
     * back to the button text.
     */
    @Override
    public String getLabel() {
        return ((JButton) component).getActionCommand();
    }

    @Override
    public void setLabel(String text) {
        ((JButton) component).setActionCommand(text);
    }

    @Override
    public void addActionListener(ActionListener listener) {
        ((JButton) component).addActionListener(listener);
    }

    /**
     * Registers no listener: the marker must be an IconHolder, whose icon replaces the button's
     * icon, and any other Marker2 throws ClassCastException.
     */
    @Override
    public void addModelListener(Marker2 marker) {
        IconHolder i = (IconHolder) marker;
        ((JButton) component).setIcon(i.getIcon());
    }

    @Override
    public ActionListener[] getActionListeners() {
        return ((JButton) component).getActionListeners();
    }

    @Override
    public void removeActionListener(ActionListener actionListener) {
        ((JButton) component).removeActionListener(actionListener);
    }

    @Override
    public void applyStyle(Style style) {
        ((JButton) component).setBackground(((ColorAdapter) style).getColor2());
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        component.setBounds(x, y, width, height);
    }

}
