package net.dalvavo.golf.model;

/**
 * Holds a single value.
 */
public interface ValueHolder<T> {

  /**
   * Returns <code>true</code> if the value has been set.
   * 
   * @return <code>true</code> if the value has been set
   * @see #setValue(Object)
   */
  boolean isEdited();

  /**
   * Sets the current value.
   * 
   * @param value
   *          the new value
   * @see #getValue()
   */
  void setValue(T value);

  /**
   * Returns the current value.
   * 
   * @return the current value
   * @see #isEdited()
   * @see #setValue(Object)
   */
  T getValue();

}
