/*
 * Holds a JTextPane directly and exposes it as a ContextItem. Its position is the pane's mouse
 * cursor wrapped in a CursorAdapter, not a caret location. Its widget is the pane's parent
 * container wrapped in a ContainerAdapter2.
 */
package app.swing;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JTextPane;

import net.dalvavo.golf.widget.ContextItem;
import net.dalvavo.golf.widget.Locator;
import net.dalvavo.golf.widget.Widget;

public class TextPaneWrapper implements ContextItem {

    private JTextPane textPane;

    public TextPaneWrapper(final JTextPane textPane) {
        this.textPane = textPane;
    }

    public JTextPane getTextPane() {
        return textPane;
    }

    public void setTextPane(final JTextPane textPane) {
        this.textPane = textPane;
    }

    @Override
    public Locator getPosition() {
        return new CursorAdapter(textPane.getCursor());
    }

    @Override
    public void setPosition(final Locator position) {
        // Accepts only a CursorAdapter, such as one returned by getPosition; any other Locator
        // throws ClassCastException.
        textPane.setCursor(((CursorAdapter)position).getCursor());
    }

    @Override
    public Widget getWidget() {
        // A new adapter is built on each call around whatever parent the pane has at that moment.
        return new ContainerAdapter2(textPane.getParent());
    }

    @Override
    public void setBounds(final int x, final int y, final int width, final int height) {
        textPane.setBounds(x, y, width, height);
    }

    @Override
    public Rectangle getBounds() {
        return textPane.getBounds();
    }

    @Override
    public Component getComponent() {
        return getTextPane();
    }

}
