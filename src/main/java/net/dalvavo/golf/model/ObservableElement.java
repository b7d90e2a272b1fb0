package net.dalvavo.golf.model;

import org.eclipse.emf.common.notify.Notifier;

/**
 * Is itself an Observer, so elements can watch one another.
 */
@SuppressWarnings("rawtypes")
public interface ObservableElement extends Observer, EditableState, EditableModel, Notifier {

  /**
   * Returns a copy of this element.
   */
  public ObservableElement copy();

}
