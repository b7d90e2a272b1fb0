package net.dalvavo.golf.model;

import org.eclipse.emf.common.notify.Notifier;

/**
 * Observes changes of a notifier.
 */
public interface Observer {

  /**
   * Notifies the observer that the given notifier has changed.
   */
  void notify(Notifier newValue, Object structAffectingChange);

}
