/*
 * Supplies a font for an element at a given integer index.
 */
package app.swing;

import java.awt.Font;

public interface RowFontProvider {
    Font getRowFont(Object element, int row);
}
