package net.dalvavo.golf.widget;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The copy-on-write set lets listeners register or unregister while an event is being fired,
 * without a ConcurrentModificationException.
 */
public class ListenerRegistry implements Selectable
{
    /**
     * Registered element listeners.
     */
    protected final Set<ElementListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * Registers an element listener.
     * This has no effect if an identical listener is already registered.
     *
     * @param listener the listener to register
     * @see ElementListener
     */
    @Override
    public void addListener(final ElementListener listener)
    {
        this.listeners.add(listener);
    }

    /**
     * Unregisters an element listener.
     * This has no effect if the identical listener is not registered.
     *
     * @param listener the listener to unregister
     * @see ElementListener
     */
    @Override
    public void removeListener(final ElementListener listener)
    {
        this.listeners.remove(listener);
    }

    /**
     * Disposes of this registry by clearing all registered listeners.
     */
    @Override
    public void dispose()
    {
        this.listeners.clear();
    }

    /**
     * Tells if an element can be edited. Default is that everything is editable.
     * @param element Something to edit, or not
     * @param field  Field to edit, or not
     */
    @Override
    public boolean canEdit(Object element, String field)
    {
        // Returns true for every element and field, null included.
        return true;
    }

    protected void fire(final ElementEvent event)
    {
        // Iteration runs over a snapshot. Listeners added during a fire are not called this round,
        // and an exception stops the remaining listeners.
        for (final ElementListener listener : this.listeners)
            {
            listener.onElementChanged(event);
            }
    }
}
