/*
 * Supplies a font for each element; the mutable variant also accepts a default font.
 */
package app.swing;

import java.awt.Font;

public interface CellFontProvider {
    Font getFont(Object element);
    
    interface MutableCellFontProvider extends CellFontProvider {
        void setFont(Font font);
    }
}
