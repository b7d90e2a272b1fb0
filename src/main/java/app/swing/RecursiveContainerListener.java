/*
 * Container listener that keeps itself registered on a whole component tree. addListeners walks a
 * container and every nested container depth-first. Later add and remove events extend or prune
 * the registration for the subtree involved. Subclasses supply the event handling; an override of
 * componentAdded or componentRemoved must call super to keep this tracking. Subclasses can also
 * change how a single container is registered by overriding addListener and removeListener.
 */
package app.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;

public abstract class RecursiveContainerListener extends ContainerAdapter {
    
    @Override
    public void componentAdded(final ContainerEvent e) {
        final Component component = e.getChild();
        if (component instanceof Container) {
            this.addListeners((Container) component);
        }
    }
    
    @Override
    public void componentRemoved(final ContainerEvent e) {
        final Component component = e.getChild();
        if (component instanceof Container) {
            this.removeListeners((Container) component);
        }
    }
    
    public void addListeners(final Container container) {
        this.updateListeners(container, true);
    }
    
    public void removeListeners(final Container container) {
        this.updateListeners(container, false);
    }
    
    protected void addListener(final Container container) {
        container.addContainerListener(this);
    }
    
    protected void removeListener(final Container container) {
        container.removeContainerListener(this);
    }
    
    /**
     * Registers on the container before visiting its children, and descends only into Container
     * children. AWT keeps duplicate listeners, so running addListeners twice on one tree registers
     * twice.
     */
    private void updateListeners(final Container container, final boolean isAdd) {
        if (isAdd) {
            this.addListener(container);
        }
        else {
            this.removeListener(container);
        }
        for (int i = 0, count = container.getComponentCount(); i < count; i++) {
            final Component component = container.getComponent(i);
            if (component instanceof Container) {
                this.updateListeners((Container) component, isAdd);
            }
        }
    }
    
}
