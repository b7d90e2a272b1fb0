/*
 * Selectable provider that decorates the text and icon it is given for an element.
 */
package app.swing;

import javax.swing.Icon;

import net.dalvavo.golf.widget.Selectable;

public interface DecoratingLabelProvider extends Selectable {

	String decorateText(String text, Object element);
	Icon decorateIcon(Icon icon, Object element);
}
