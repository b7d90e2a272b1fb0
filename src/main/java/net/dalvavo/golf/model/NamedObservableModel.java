/*
 * An ObservableModel that adds resolveName, which maps one name string to another.
 */
package net.dalvavo.golf.model;

public interface NamedObservableModel extends ObservableModel {

  public String resolveName(String name);
}
