/*
 * A subclass of ModelException2 with only a no-argument constructor and a message constructor,
 * both passing straight to the superclass.
 */
package net.dalvavo.golf.model;

public class ModelLeaf extends ModelException2 {
private static final long serialVersionUID = 2708933856070871178L;

  public ModelLeaf() {
    super();
  }

  public ModelLeaf(String message) {
    super(message);
  }
}
