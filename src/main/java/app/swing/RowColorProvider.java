/*
 * Supplies foreground and background colours for an element at an integer index. The table
 * renderer passes the column and the tree renderer passes its row offset.
 */
package app.swing;

import java.awt.Color;

public interface RowColorProvider {
    Color getRowForeground(Object element, int row);
    Color getRowBackground(Object element, int row);
}
