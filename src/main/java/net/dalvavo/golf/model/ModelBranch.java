/*
 * A subclass of ModelException2 with only a no-argument constructor and a message constructor,
 * both passing straight to the superclass.
 */
package net.dalvavo.golf.model;

public class ModelBranch extends ModelException2 {
private static final long serialVersionUID = 8770692178442318227L;

  public ModelBranch() {
    super();
  }

  public ModelBranch(String message) {
    super(message);
  }
}
