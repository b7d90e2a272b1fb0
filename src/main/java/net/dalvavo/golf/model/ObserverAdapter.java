/*
 * An EMF adapter that holds the observer list for the notifier it is attached to, so the list
 * lives in that notifier's adapter list. ObserverRegistry finds or creates one adapter per
 * notifier and adds and reads observers through it. setValue hands a value to an ObserverNotifier,
 * which reads the observers back through the registry for the same target. The EditableModel state
 * methods store and restore nothing.
 */
package net.dalvavo.golf.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.eclipse.emf.common.notify.impl.AdapterImpl;

class ObserverAdapter extends AdapterImpl implements EditableModel {
  private static final long serialVersionUID = 1L;

  /**
   * Kept in insertion order. addListener does not check for duplicates;
   * ObserverRegistry.addObserver checks before it calls.
   */
  private List<Observer> observers = new ArrayList<Observer>();

  private final ObserverNotifier notifier = new ObserverNotifier();

  /**
   * @param observers observers.
   */
  ObserverAdapter(Observer... observers) {
    this.observers.addAll(Arrays.asList(observers));
  }

  @Override
  public boolean isAdapterForType(Object type) {
    // This is an identity check against the class object. The factory's adapt call uses it to find
    // an adapter that is already attached, so only ObserverAdapter.class matches.
    return ObserverAdapter.class == type;
  }

  public List<Observer> getObservers() {
    // Returns the live list, not a snapshot, so changes made through it change this adapter's
    // registrations.
    return observers;
  }

  @Override
  public void storeState(Hashtable<Object, Object> state) {
  }

  @Override
  public void restoreState(Hashtable<?, ?> state) {
  }

  @Override
  public void addListener(Observer listener) {
    getObservers().add(listener);
  }

  @Override
  public void removeListener(Observer listener) {
    getObservers().remove(listener);
  }

  @Override
  public void clearListeners() {
    // Sends a null notification to the observers, then empties the list.
    setValue(null);
    reset();
  }

  @Override
  public void setValue(Object newValue) {
    // EMF sets the target when the adapter is added to a notifier. Until then there is no notifier
    // to report, so the value is dropped.
    if (target == null) {
      return;
    }
    // The notifier looks up the observers for this target through ObserverRegistry, which comes
    // back to this adapter's list, and calls them newest first.
    notifier.notify(getTarget(), newValue);
  }

  @Override
  public void reset() {
    observers.clear();
  }

  @Override
  public void apply() {
  }

  @Override
  public boolean isEnabled() {
    // Returns false whatever the observer count.
    return false;
  }

  @Override
  public int getCount() {
    return observers.size();
  }

  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      return null;
    }
  }

}
