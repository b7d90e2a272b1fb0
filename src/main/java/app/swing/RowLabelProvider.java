/*
 * Selectable provider that gives an icon and a text for an element at an index.
 */
package app.swing;

import javax.swing.Icon;

import net.dalvavo.golf.widget.Selectable;

public interface RowLabelProvider extends Selectable {

    Icon getRowIcon(Object element, int row);
    
    String getRowText(Object element, int row);
}
