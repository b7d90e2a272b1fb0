/*
 * Delivers a value to every observer registered for a notifier, from the last added to the first,
 * and skips any observer that is also a Figure.
 */
package net.dalvavo.golf.model;

import app.swing.Figure;

import org.eclipse.emf.common.notify.Notifier;

/**
 * {@link Observer} Notifier.
 */
public class ObserverNotifier {
  public void notify(Notifier notifier, Object newValue) {
    Observer[] observers = null;
    synchronized (this) {
      // Copies the list into an array so that observers can add or remove registrations while
      // being notified without upsetting the loop.
      observers = ObserverRegistry.getObservers(notifier).toArray(new Observer[0]);
    }

    // notify in reverse order, skipping figures
    for (int i = observers.length - 1; i >= 0; i--) {
      Observer observer = observers[i];
      if (observer instanceof Figure) {
        continue;
      }
      observer.notify(notifier, newValue);
    }
  }

}
