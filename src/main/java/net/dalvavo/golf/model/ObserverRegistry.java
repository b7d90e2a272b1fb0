/*
 * A static facade that keeps a notifier's observers in an ObserverAdapter stored in that
 * notifier's EMF adapter list. Every public method goes through getAdapter, so even a lookup
 * attaches an adapter when none exists. notifyObservers passes the value to the adapter, whose
 * ObserverNotifier calls back into getObservers. The two filters divide the observers into those
 * that are also EObjects and those that are not.
 */
package net.dalvavo.golf.model;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.ecore.EObject;

/**
 * Stateless Registry for Observers.
 */
public class ObserverRegistry {

  private static final ObserverAdapterFactory adapterFactory = new ObserverAdapterFactory();

  /**
   * Every registered item is an Observer, so this filter and the one below split the list with no
   * overlap and no gaps.
   */
  public static final Predicate<Object> entityObserverFilter =
      (input) -> (input instanceof Observer && input instanceof EObject);

  public static final Predicate<Object> nonEntityObserverFilter =
      (input) -> (input instanceof Observer && !(input instanceof EObject));


  public static void addObserver(Notifier target, Observer observer) {
    ObserverAdapter adapter = getAdapter(target);
    // Compares with equals, so registering the same observer twice leaves a single entry.
    if (!adapter.getObservers().contains(observer)) {
      adapter.addListener(observer);
    }
  }

  public static void removeObserver(Notifier target, Observer observer) {
    ObserverAdapter adapter = getAdapter(target);
    if (adapter == null) {
      throw new IllegalArgumentException("Specified Observer is illegal");
    }
    // Removing an observer that is not registered leaves the list unchanged.
    adapter.removeListener(observer);
  }

  @Deprecated
  public static void clearObservers(Notifier target) {
    // If the target has no adapter yet, one is created and attached first, and the null
    // notification reaches no one.
    getAdapter(target).clearListeners();
  }

  private static ObserverAdapter getAdapter(Notifier eObject) {
    // A null target fails here with Eclipse's assertion failure, not with a NullPointerException
    // later on.
    Assert.isNotNull(eObject, "eObject");

    // Checks the attached adapters first so that repeated calls reuse one ObserverAdapter per
    // notifier.
    for (Iterator iterator = eObject.eAdapters().iterator(); iterator.hasNext();) {
      Adapter adapter = (Adapter) iterator.next();
      if (adapter instanceof ObserverAdapter) {
        return (ObserverAdapter) adapter;
      }
    }

    // When none is found, the factory creates an adapter and adds it to the notifier's adapter
    // list, so the loop above finds it next time.
    return (ObserverAdapter) adapterFactory.adapt(eObject, ObserverAdapter.class);
  }

/**
 * Notifies all observers with given new value.
 */
  public static void notifyObservers(Notifier target, Object newValue) {
    getAdapter(target).setValue(newValue);
  }

/**
 * Returns all registered observers.
 *
 * @param target target
 */
  public static List<Observer> getObservers(Notifier target) {
    return getAdapter(target).getObservers();
  }

  public static Iterable<Observer> getNonEntityObservers(Notifier target) {
    // Returns a lazy filtered view over the live list, so it shows later additions and removals.
    return Iterables.filter(getObservers(target), nonEntityObserverFilter);
  }

/**
 * Returns the registered observers that are model objects.
 *
 * @param eObject given eObject
 */
  public static Iterable<Observer> getEntityObservers(Notifier eObject) {
    return Iterables.filter(getObservers(eObject), entityObserverFilter);
  }
}
