/*
 * Selectable provider that gives an icon and a text for each element.
 */
package app.swing;

import javax.swing.Icon;

import net.dalvavo.golf.widget.Selectable;

public interface LabelProvider extends Selectable{

	Icon getIcon(Object element);
	
	String getText(Object element);
}
