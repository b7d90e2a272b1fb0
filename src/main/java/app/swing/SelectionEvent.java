/*
 * Carries a selection change; Figure.setSelected fires it before updating its own flag, so
 * isSelected holds the new state.
 */
package app.swing;

import java.util.EventObject;

public class SelectionEvent extends EventObject {
  private static final long serialVersionUID2 = -6005190272496121823L;

  boolean selected;

  public SelectionEvent(Object source, boolean selected) {
    super(source);
    this.selected = selected;
  }

  public boolean isSelected() {
    return selected;
  }

}
