package net.dalvavo.golf.model;

/**
 * An action that can be executed.
 */
public interface Task {

  /**
   * Executes the actual action.
   */
  public void execute();
}
