package app.swing;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.golf.widget.Painter2D;

/**
* A non-graphical node that contains a list of child nodes.
*/
public class GroupNode extends Figure {
	List<Figure> groupChildren;
	
	public GroupNode() {
		super();
		groupChildren = new ArrayList<Figure>(0);
	}
	
	/**
	 * Sets the parent before adding. The same child can be added more than once.
	 */
	public void addGroupChild(Figure a) {
		a.setParent(this);
		groupChildren.add(a);
	}
	
	/**
	 * Ignores a child whose parent is not this group.
	 */
	public void removeGroupChild(Figure a) {
		if (a.parent == this) {
			a.setParent(null);
			groupChildren.remove(a);
		}
	}
	
	public void removeAllGroupChildren() {
		while (groupChildren.size() > 0) {
			Figure a = groupChildren.get(0);
			removeGroupChild(a);
			// A child added twice or moved to another parent is dropped from the list all the same.
			groupChildren.remove(a);
		}
	}

	@Override
	public void renderPending(PaintContext paint) {
		if (!visible) {
			return;
		}
		
		Painter2D painter = paint.getCanvas();
		TransformSaver saver = null;
        int sz = decorators.size();
        // The first decorator saves the transform, then every decorator paints, including that
        // first one. The transform is restored after the children, so the decorators affect only
        // this group's children.
        if (sz > 0) {
            saver = decorators.get(0);
            saver.saveTransform(painter);
            for (int i=0; i<sz; i++) {
                decorators.get(i).paint(painter);
            }
        }
        
		sz = groupChildren.size();
		for (int i = 0; i < sz; i++) {
			Figure icn = groupChildren.get(i);
			// Hidden children are skipped without being dispatched.
			if (icn.visible) {
				icn.handleEvent(paint);
			}
		}
		
		if (saver != null) {
		    saver.restoreTransform(painter);
		}
	}
}
