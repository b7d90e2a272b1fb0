/*
 * Declares one adapt operation that takes a destination and a source object, both untyped, and
 * returns an untyped result.
 */
package net.dalvavo.golf.model;

public interface Adapter2 {
  public Object adapt(Object to, Object from);
}
