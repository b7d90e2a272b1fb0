/*
 * A subclass of ModelException2 with only a no-argument constructor and a message constructor,
 * both passing straight to the superclass.
 */
package net.dalvavo.golf.model;

public class ModelNode extends ModelException2 {
private static final long serialVersionUID = -2181644283645657772L;

  public ModelNode() {
    super();
  }

  public ModelNode(String message) {
    super(message);
  }
}
