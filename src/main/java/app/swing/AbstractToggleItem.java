/*
 * Abstract ActionButton whose constructor hands the wrapped AbstractButton to ComponentWidget2.
 */
package app.swing;

import javax.swing.AbstractButton;

import net.dalvavo.golf.widget.ActionButton;

public abstract class AbstractToggleItem extends ComponentWidget2 implements ActionButton {

	public AbstractToggleItem(AbstractButton button) {
		super(button);
	}
}
