/*
 * Sorts KeyEvents into arrow keys, counting both the main and keypad codes. It also reads key
 * bindings from a ResourceBundleChain by parsing the stored text into a KeyStroke. Both binding
 * readers parse bundle.getString(key) first. If that text does not parse, they retry with
 * bundle.getString(key, false) before reporting the key as wrongly defined.
 */
package app.swing;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Arrow keys.
 */
public class ArrowKeys {
  private static final Logger log = LoggerFactory.getLogger(ArrowKeys.class);

  /**
   * Check event is an arrow key.
   *
   * @param event event
   * @return event is an arrow key
   */
  public static boolean isArrowKey(KeyEvent event) {
    // True when any of the four direction checks matches, so keypad arrows such as VK_KP_LEFT
    // count too.
    if(isUpKey(event) || isDownKey(event) || isLeftKey(event) || isRightKey(event)) {
      return true;
    } else {
      return false;
    }
  }
  public static boolean isUpKey(KeyEvent event) {
    return event.getKeyCode() == KeyEvent.VK_UP
        || event.getKeyCode() == KeyEvent.VK_KP_UP;
  }
  public static boolean isDownKey(KeyEvent event) {
    return event.getKeyCode() == KeyEvent.VK_DOWN
        || event.getKeyCode() == KeyEvent.VK_KP_DOWN;
  }
  public static boolean isLeftKey(KeyEvent event) {
    return event.getKeyCode() == KeyEvent.VK_LEFT
        || event.getKeyCode() == KeyEvent.VK_KP_LEFT;
  }
  public static boolean isRightKey(KeyEvent event) {
    return event.getKeyCode() == KeyEvent.VK_RIGHT
        || event.getKeyCode() == KeyEvent.VK_KP_RIGHT;
  }

	public static int getKeyCodeSetting(ResourceBundleChain bundle, String key) {
		// KeyStroke.getKeyStroke(String) returns null for text it cannot parse, which sends
		// control to the second lookup; for example "ctrl Q" parses to key code VK_Q.
		KeyStroke keyStroke = KeyStroke.getKeyStroke(bundle.getString(key));
		if (keyStroke != null) {
			return keyStroke.getKeyCode();
		} else {
			KeyStroke otherKeyStroke = KeyStroke.getKeyStroke(bundle.getString(key, false));
			if (otherKeyStroke == null) {
				ErrorReporter.failImpossibleAction(key + " defined wrong key");
			}
			return otherKeyStroke.getKeyCode();
		}
	}

	public static int getModifiersSetting(ResourceBundleChain bundle, String key) {
		KeyStroke keyStroke = KeyStroke.getKeyStroke(bundle.getString(key));
		if (keyStroke != null) {
			// Returns the modifier mask of the parsed stroke, so "ctrl Q" includes the control bit
			// and a plain "Q" gives 0.
			return keyStroke.getModifiers();
		} else {
			KeyStroke otherKeyStroke = KeyStroke.getKeyStroke(bundle.getString(key, false));
			if (otherKeyStroke == null) {
				ErrorReporter.failImpossibleAction(key + " defined wrong key");
			}
			return otherKeyStroke.getModifiers();
		}
	}
}
