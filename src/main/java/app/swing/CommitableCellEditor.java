/*
 * A cell editor that can be told to commit its pending edit and that accepts mouse listeners.
 */
package app.swing;

import java.awt.event.MouseListener;

import javax.swing.CellEditor;

public interface CommitableCellEditor extends CellEditor {
  /**
   * Commit the edit
   */
  void commitEdit();

  void addMouseListener(MouseListener l);

  void removeMouseListener(MouseListener l);

}
