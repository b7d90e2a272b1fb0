/*
 * Classifies mouse and key events as right, left or secondary clicks, popups and command-key
 * presses, with Mac handled separately. On a Mac, button-1 clicks with Ctrl, or with Meta and Alt
 * together, count as right clicks, and Meta replaces Ctrl as the command key. Modifiers can change
 * during a gesture, so static fields remember the press's modifiers and report them for the drag
 * and release events that follow.
 */
package app.swing;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public class ShortcutKeys {
	final static int CTRL_MASK = InputEvent.CTRL_MASK; // 2
	final static int CTRL_DOWN_MASK = InputEvent.CTRL_DOWN_MASK; // 128
	final static int META_OR_ALT_MASK = InputEvent.META_MASK
			| InputEvent.ALT_MASK; // 12

	final static int META_ALT_DOWN_MASK = InputEvent.META_DOWN_MASK
			| InputEvent.ALT_DOWN_MASK; // 768

	final static int META_MASK = InputEvent.META_MASK; // 4

	final static int META_DOWN_MASK = InputEvent.META_DOWN_MASK; // 256

	public static boolean isRightClick(MouseEvent e) {
		if (!ImageUtils.isMac()) {
			return SwingUtilities.isRightMouseButton(e);
		}

		// Button 3 is always a right click. Button 1 is one only with the tracked Ctrl or
		// Meta-plus-Alt modifiers, and any other button is not.
		if (e.getButton() == MouseEvent.BUTTON3) {
			return true;
		} else if (e.getButton() == MouseEvent.BUTTON1) {
			trackModifiers(e);
			int expression = currentModifiers(e);
			if ((expression & CTRL_MASK) == CTRL_MASK) {
				return true;
			} else if ((expression & CTRL_DOWN_MASK) == CTRL_DOWN_MASK) {
				return true;
			} else if ((expression & META_OR_ALT_MASK) == META_OR_ALT_MASK) {
				return true;
			} else if ((expression & META_ALT_DOWN_MASK) == META_ALT_DOWN_MASK) {
				return true;
			}
		}
		return false;
	}

	public static boolean isLeftClick(MouseEvent e) {
		if (ImageUtils.isMac()) {
			// An event with no button and no button-1 modifier, such as a mouse move, is not a
			// left click; otherwise anything not classed as a right click is.
			if (e.getButton() == MouseEvent.NOBUTTON
					&& (e.getModifiers() & InputEvent.BUTTON1_MASK) == 0) {
				return false;
			} else if (isRightClick(e)) {
				return false;
			} else {
				return true;
			}
		} else {
			return SwingUtilities.isLeftMouseButton(e);
		}
	}

	public static boolean isSecondaryClick(MouseEvent e) {
		if (!ImageUtils.isMac()) {
			return false;
		}

		// Meta together with Alt
		trackModifiers(e);
		int expression = currentModifiers(e);
		if ((expression & META_OR_ALT_MASK) == META_OR_ALT_MASK) {
			return true;
		} else if ((expression & META_ALT_DOWN_MASK) == META_ALT_DOWN_MASK) {
			return true;
		}
		return false;
	}

	public static boolean isCommandDown(InputEvent e) {
		if (!ImageUtils.isMac()) {
			return e.isControlDown();
		}

		int mods = 0;
		if (e instanceof MouseEvent) {
			trackModifiers((MouseEvent) e);
			mods = currentModifiers((MouseEvent) e);
		} else {
			// Key events carry their own modifiers and are not tracked.
			mods = e.getModifiers();
		}

		if ((mods & META_MASK) == META_MASK) {
			return true;
		} else if ((mods & META_DOWN_MASK) == META_DOWN_MASK) {
			return true;
		}

		return false;
	}

	/**
	 * These are shared by all callers and components, so they assume mouse events arrive one
	 * gesture at a time, in press, drag, release order.
	 */
	static int pressModifiers = 0;
	static int dragModifiers = 0;
	static int releaseModifiers = 0;

	private static void trackModifiers(MouseEvent e) {
		// MouseEvent.paramString begins with the event type name, which is how the type is told
		// apart here.
		String type = e.paramString();
		if (type.startsWith("MOUSE_PRESSED")) {
			pressModifiers = e.getModifiers();
			dragModifiers = 0;
			releaseModifiers = 0;
		} else if (type.startsWith("MOUSE_DRAGGED")) {
			// Example: a press with Ctrl stores mask 2, and a later drag reports 2 even if Ctrl
			// was released, so on a Mac the drag still counts as a right click.
			dragModifiers = pressModifiers;
		} else if (type.startsWith("MOUSE_RELEASED")) {
			releaseModifiers = pressModifiers;
			// A consumed release clears the press state, so a second tracked check on the same
			// release copies 0 into releaseModifiers.
			if (e.isConsumed()) {
				pressModifiers = 0;
				dragModifiers = 0;
			}
		}
	}

	private static int currentModifiers(MouseEvent e) {
		String type = e.paramString();
		if (type.startsWith("MOUSE_PRESSED")) {
			return pressModifiers;
		} else if (type.startsWith("MOUSE_DRAGGED")) {
			return dragModifiers;
		} else if (type.startsWith("MOUSE_RELEASED")) {
			return releaseModifiers;
		} else {
			// Events other than press, drag and release use their own modifiers.
			return e.getModifiers();
		}
	}

	public static boolean isPopup(MouseEvent e) {
		return e.isPopupTrigger();
	}
}
