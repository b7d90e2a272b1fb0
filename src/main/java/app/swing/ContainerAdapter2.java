/*
 * Adds container operations to the component wrapper by casting the stored component to Container;
 * the constructor takes only a Container, so anything later passed to setComponent must also be
 * one.
 */
package app.swing;

import java.awt.BorderLayout;
import java.awt.Container;

import net.dalvavo.golf.widget.Widget;

public class ContainerAdapter2 extends ComponentAdapter2 implements Widget {

    public ContainerAdapter2(Container component) {
        super(component);
    }

    public void setLayout(BorderLayout layout) {
        ((Container) component).setLayout(layout);
    }

    @Override
    public void validate() {
        ((Container) component).validate();
    }

    @Override
    public void setVisible(boolean visible) {
        ((Container) component).setVisible(visible);
    }

    @Override
    public boolean isVisible() {
        return component.isVisible();
    }

}
