package app.swing;

import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JList;

/**
 * Re-dispatches list mouse events to the list's other listeners with the menu shortcut modifier
 * added, so they handle plain gestures as if that key were held.
 */
public class ListMouseForwarder extends MouseAdapter {
	
	/**
	 * Creates a new ListMouseForwarder and attaches it to the specified list ahead of 
	 * its existing mouse and mouse motion listeners, which are kept.
	 * @param list A JList
	 */
	public ListMouseForwarder(JList<?> list) {
		// Remove, add this, then re-add, so this listener runs before the existing ones and they
		// keep their order.
		MouseMotionListener[] mouseMotionListeners = list.getMouseMotionListeners();
		for (MouseMotionListener l : mouseMotionListeners) {
			list.removeMouseMotionListener(l);
		}
		
		list.addMouseMotionListener(this);
		
		for (MouseMotionListener l : mouseMotionListeners) {
			list.addMouseMotionListener(l);
		}
		
		
		MouseListener[] mouseListeners = list.getMouseListeners();
		for (MouseListener l : mouseListeners) {
			list.removeMouseListener(l);
		}
		
		list.addMouseListener(this);
		
		for (MouseListener l : mouseListeners) {
			list.addMouseListener(l);
		}
	}
	
	public static <T extends JList<?>> T install(T list) {
		new ListMouseForwarder(list);
		return list;
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (e.getSource() instanceof JList) {
			JList<?> list = (JList<?>) e.getSource();

			// A null result means the shortcut or shift is already held, and the original event
			// then passes through untouched.
			MouseEvent evt = withMenuShortcut(e);
			if (evt != null) {
				// The original is consumed, and only the copy is sent to the other listeners. This
				// listener is skipped so it does not handle the copy again.
				e.consume();
				for (MouseMotionListener l : list.getMouseMotionListeners()) {
					if (l != this) {
						l.mouseDragged(evt);
					}
				}
			}
		}
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		if (e.getSource() instanceof JList) {
			JList<?> list = (JList<?>) e.getSource();
			
			MouseEvent evt = withMenuShortcut(e);
			if (evt != null) {
				e.consume();
				for (MouseMotionListener l : list.getMouseMotionListeners()) {
					if (l != this) {
						l.mouseMoved(evt);
					}
				}
			}
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (e.getSource() instanceof JList) {
			JList<?> list = (JList<?>) e.getSource();
			// A press while the list has no cell at that point, such as an empty list, is left
			// unchanged.
			if (list.locationToIndex(e.getPoint()) >= 0) {
				MouseEvent evt = withMenuShortcut(e);
				if (evt != null) {
					e.consume();
					for (MouseListener l : list.getMouseListeners()) {
						if (l != this) {
							l.mousePressed(evt);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Returns a copy of the event with the menu shortcut modifier added, or null when 
	 * the menu shortcut or shift is already held down.
	 */
	protected MouseEvent withMenuShortcut(MouseEvent e) {
		// The copy takes the extended modifier bits, together with the extended shortcut mask.
		int mask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
		int modifiers = e.getModifiersEx();
		if ((modifiers & mask) == 0 && !e.isShiftDown()) {
			modifiers = modifiers | mask;
			return new MouseEvent(e.getComponent(), e.getID(), e.getWhen(), modifiers, 
					e.getX(), e.getY(), e.getXOnScreen(), e.getYOnScreen(), 
					e.getClickCount(), e.isPopupTrigger(), e.getButton());
		}
		
		return null;
	}

}
