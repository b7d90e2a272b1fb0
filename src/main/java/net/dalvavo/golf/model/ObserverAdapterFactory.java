/*
 * An EMF adapter factory that creates a new, empty ObserverAdapter for any notifier.
 * ObserverRegistry calls it when a notifier has no such adapter yet.
 */
package net.dalvavo.golf.model;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;

/**
 * An Adapter Factory for {@link ObserverAdapter}.
 */
public class ObserverAdapterFactory extends AdapterFactoryImpl {

  @Override
  protected Adapter createAdapter(Notifier target) {
    return new ObserverAdapter();
  }

  @Override
  public boolean isFactoryForType(Object type) {

    // Only ObserverAdapter.class is supported, matching the adapter's own isAdapterForType.
    return ObserverAdapter.class == type;
  }

}
