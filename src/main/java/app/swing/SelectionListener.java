/*
 * Figure implements this itself to add or remove its shadow decorator.
 */
package app.swing;

import java.util.EventListener;

public interface SelectionListener extends EventListener {
  void selectionChanged(SelectionEvent e);
}
