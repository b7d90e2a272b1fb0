/*
 * Supplies a foreground and a background colour for each element; the nested mutable variant also
 * accepts default colours from a renderer.
 */
package app.swing;

import java.awt.Color;

public interface CellColorProvider {
    Color getForeground(Object element);
    Color getBackground(Object element);
    
    interface MutableCellColorProvider extends CellColorProvider {
        void setForeground(Color foreground);
        void setBackground(Color background);
    }
}
