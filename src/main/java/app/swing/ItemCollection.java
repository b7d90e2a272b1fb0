package app.swing;

/**
 * A collection of string items.
 */
public interface ItemCollection {
  public void addItem(String anItem);
  public void removeItem(String anItem);
  /**
   * Returns whether any item is present.
   */
  public boolean hasItems();
}
