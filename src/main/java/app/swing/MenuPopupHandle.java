package app.swing;

import java.awt.Component;

import javax.swing.MenuElement;

/**
 * Popup-menu operations callers need: listing the items, showing the menu at a position, and
 * hiding it.
 */
public interface MenuPopupHandle {
  /**
   * Returns an array of subelements.
   * 
   * @return an array of MenuElements
   */
  public MenuElement[] getSubElements();

  /**
   * Shows the popup menu associated with this object.
   * 
   * @param x the new X position for the menu popup
   * @param y the new Y position for the menu popup
   */
  public void show(Component popup, int x, int y);

  /**
   * Sets the visibility of the popup menu.
   * 
   * @param b true if the menu should be made visible, otherwise false
   */
  public void setVisible(boolean b);
}
