/*
 * Wraps an AWT Window as a container widget that is also Rendered.
 */
package app.swing;

import java.awt.Window;

import net.dalvavo.golf.widget.Rendered;

public class WindowWidget extends ContainerAdapter2 implements Rendered {

	public WindowWidget(Window component) {
		super(component);
	}
	
}
