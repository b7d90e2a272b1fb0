/*
 * Callback that DrawingCanvas calls with the old and new selection.
 */
package app.swing;

public interface ListChangeListener
{
   public void onChange(ListChangeEvent e);
   
}
