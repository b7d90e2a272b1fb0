/*
 * Adapts a JComponent as a bounded widget. Its clip bounds are the component's visible rectangle,
 * and setting clip bounds repaints that area at once instead of storing it.
 */
package app.swing;

import java.awt.Rectangle;

import javax.swing.JComponent;

import net.dalvavo.golf.widget.BoundedWidget;

public class ComponentWidget2 extends  ContainerAdapter2 implements BoundedWidget{

	public ComponentWidget2(JComponent component) {
		super(component);
	}

	@Override
	public Rectangle getClipBounds(){
		return ((JComponent)component).getVisibleRect();
	}
	
	@Override
	public void setClipBounds(Rectangle bounds){
		((JComponent)component).paintImmediately(bounds);
	}

	
}
