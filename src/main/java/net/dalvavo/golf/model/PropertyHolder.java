/*
 * Holds a property map for pasting and reports an isPasteAble bean property to listeners. The
 * PropertyChangeSupport is created only when the first listener is added, so events fired before
 * that reach no one. The holder counts as empty exactly when the map reference is null.
 */
package net.dalvavo.golf.model;

import app.swing.ImageUtils;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Map;

public class PropertyHolder {
  private Map propertyMap;

  private boolean notificationsEnabled = true;

  public Map getMap() {
    return propertyMap;
  }

  public void setMap(Map map) {
    // Stores what ImageUtils.copyMap returns rather than the argument itself. Passing null empties
    // the holder.
    propertyMap = map == null ? null : ImageUtils.copyMap(map);
    if (notificationsEnabled) {
      // The event always carries false to true, whatever the old or new map. It is dropped only
      // when notifications are disabled or no listener was ever added.
      fireBooleanChange("isPasteAble", false, true);
    }
  }

  public boolean isEmpty() {
    return propertyMap == null;
  }

  private PropertyChangeSupport changeSupport;

  /**
   * Synchronized so that two listeners added at the same time cannot each create their own support
   * object.
   */
  public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
    if (changeSupport == null) {
      changeSupport = new PropertyChangeSupport(this);
    }
    changeSupport.addPropertyChangeListener(listener);
  }

  public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
    if (changeSupport != null) {
      changeSupport.removePropertyChangeListener(listener);
    }
  }

  public void fireBooleanChange(String propertyName, boolean oldValue, boolean newValue) {
    // Equal old and new values fire nothing, so callers may pass an unchanged state.
    if (changeSupport != null && oldValue != newValue) {
      changeSupport.firePropertyChange(propertyName, Boolean.valueOf(oldValue),
        Boolean.valueOf(newValue));
    }
  }

  public PropertyChangeSupport getChangeSupport() {
    return changeSupport;
  }

  /**
   * Replacing the support object leaves behind the listeners registered on the old one.
   */
  public void setChangeSupport(PropertyChangeSupport changeSupport) {
    this.changeSupport = changeSupport;
  }

  public void setNotificationsEnabled(boolean notificationsEnabled) {
    this.notificationsEnabled = notificationsEnabled;
  }

}
