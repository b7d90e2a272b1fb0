/*
 * Wraps an AWT Component as a widget node, forwarding bounds calls and wrapping the cursor and
 * parent in new adapter objects on each read. The component field is public and mutable, and
 * subclasses cast it to narrower types.
 */
package app.swing;

import java.awt.Component;
import java.awt.Rectangle;

import net.dalvavo.golf.widget.Locator;
import net.dalvavo.golf.widget.Widget;
import net.dalvavo.golf.widget.WidgetNode;

public class ComponentAdapter2 implements WidgetNode {
    public Component component;

    public ComponentAdapter2(Component component) {
        this.component = component;
    }

    @Override
    public Component getComponent() {
        return component;
    }

    public void setComponent(Component component) {
        this.component = component;
    }

    /**
     * Builds a new CursorAdapter on each call, so two results are never the same object even for
     * one cursor.
     */
    @Override
    public Locator getPosition() {
        return new CursorAdapter(component.getCursor());
    }

    @Override
    public void setPosition(Locator locator) {
        component.setCursor(((CursorAdapter) locator).getCursor());
    }

    /**
     * getParent is null for a component not yet added, and the returned adapter then holds null.
     */
    @Override
    public Widget getWidget() {
        return new ContainerAdapter2(component.getParent());
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        component.setBounds(x, y, width, height);
    }

    @Override
    public Rectangle getBounds() {
        return component.getBounds();
    }

}
