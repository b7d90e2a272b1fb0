/*
 * Exposes a JInternalFrame as a content panel and inherits the clip-bound behaviour of the bounded
 * widget.
 */
package app.swing;

import javax.swing.JInternalFrame;

import net.dalvavo.golf.widget.ContentPanel;

public class InternalFrameWidget extends ComponentWidget2 implements ContentPanel {
	
	public InternalFrameWidget(JInternalFrame component) {
		super(component);
	}
}
