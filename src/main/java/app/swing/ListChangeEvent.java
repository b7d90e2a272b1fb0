/*
 * Carries two lists of figures, the ones before and the ones after a change; DrawingCanvas builds
 * it from its selection before and after selecting or deselecting.
 */
package app.swing;

import java.util.EventObject;
import java.util.List;

public class ListChangeEvent extends EventObject {
  private static final long serialVersionUID = -8100095596678126341L;

  /**
   * Both lists are stored as references, not copied.
   */
  public ListChangeEvent(Object source, List<Figure> oldItems, List<Figure> newItems) {
    super(source);
    this.newItems = newItems;
    this.oldItems = oldItems;
  }

  private List<Figure> newItems;
  private List<Figure> oldItems;

  public List<Figure> getNewItems() {
        return newItems;
    }

    public List<Figure> getOldItems() {
        return oldItems;
    }

}
