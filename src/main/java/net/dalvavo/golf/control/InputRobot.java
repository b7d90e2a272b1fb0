package net.dalvavo.golf.control;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

/**
 * Robot with helpers that type text and click or press keys one step at a time.
 */
public class InputRobot extends Robot {
	
			public InputRobot()  throws AWTException{
				super();
			}

			public void clickRight() {
		        pressRight();
		        releaseRight();
		    }

		    public void clickLeft() {
		        pressLeft();
		        releaseLeft();
		    }

		    public void pressRight() {
		        super.mousePress(InputEvent.BUTTON3_MASK);
		    }

		    public void pressLeft() {
		        super.mousePress(InputEvent.BUTTON1_MASK);
		    }

		    public void releaseRight() {
		        super.mouseRelease(InputEvent.BUTTON3_MASK);
		    }

		    public void releaseLeft() {
		        super.mouseRelease(InputEvent.BUTTON1_MASK);
		    }

		    // Maps punctuation characters to the key codes that type them
		    private void tapKeyCode(int keyCode) {

		        switch (keyCode) {
		        case '!':
		            keyCode = KeyEvent.VK_EXCLAMATION_MARK;
		            break;
		        case '\"':
		            keyCode = KeyEvent.VK_QUOTEDBL;
		            break;
		        case '&':
		            keyCode = KeyEvent.VK_AMPERSAND;
		            break;
		        case '\'':
		            keyCode = KeyEvent.VK_QUOTE;
		            break;
		        case '(':
		            keyCode = KeyEvent.VK_LEFT_PARENTHESIS;
		            break;
		        case ')':
		            keyCode = KeyEvent.VK_RIGHT_PARENTHESIS;
		            break;
		        case '*':
		            keyCode = KeyEvent.VK_ASTERISK;
		            break;
		        case '+':
		            keyCode = KeyEvent.VK_PLUS;
		            break;
		        case ',':
		            keyCode = KeyEvent.VK_COMMA;
		            break;
		        case '-':
		            keyCode = KeyEvent.VK_MINUS;
		            break;
		        case '.':
		            keyCode = KeyEvent.VK_PERIOD;
		            break;
		        case '/':
		            keyCode = KeyEvent.VK_SLASH;
		            break;
		        case ':':
		            keyCode = KeyEvent.VK_COLON;
		            break;
		        case ';':
		            keyCode = KeyEvent.VK_SEMICOLON;
		            break;
		        case '<':
		            keyCode = KeyEvent.VK_LESS;
		            break;
		        case '=':
		            keyCode = KeyEvent.VK_EQUALS;
		            break;
		        case '>':
		            keyCode = KeyEvent.VK_GREATER;
		            break;
		        case '_':
		            keyCode = KeyEvent.VK_UNDERSCORE;
		            break;
		        case '{':
		            keyCode = KeyEvent.VK_OPEN_BRACKET;
		            break;
		        case '}':
		            keyCode = KeyEvent.VK_CLOSE_BRACKET;
		            break;
		        }
		        // Each key is released straight after it is pressed, so no key stays held between
		        // characters.
		        super.keyPress(keyCode);
		        super.keyRelease(keyCode);
		    }

		    public void typeChar(char ch) {
		        if (Character.isUpperCase(ch)) {
		            // Shift is held around the key, so an uppercase char types its capital. Its
		            // code already equals the VK_ letter code, for example 'A' is 65, which is
		            // VK_A.
		            pressShift();
		            tapKeyCode((int)ch);
		            releaseShift();
		        }
		        else if (Character.isLowerCase(ch)) {
		            // Shifts lowercase down to the uppercase code, which is the VK_ code for the
		            // letter. For example, 'a' (97) minus 32 gives 65, which is VK_A.
		            tapKeyCode((int)ch - ('a' - 'A'));
		        }
		        else if (ch == '{' || ch == '}') {
		            // A brace is its bracket key with shift held.
		            pressShift();
		            tapKeyCode((int)ch);
		            releaseShift();
		        }
		        else {
		            // Digits, space and other characters are passed through as their char code.
		            // Characters not in the switch in tapKeyCode are pressed with that code
		            // unchanged.
		            tapKeyCode((int)ch);
		        }
		    }

		    /**
		     * Types the text one char at a time in order; an empty string types nothing.
		     */
		    public void typeText(String text) {
		        char chars[] = text.toCharArray();
		        for (int i = 0 ; i < chars.length; ++i) {
		            typeChar(chars[i]);
		        }
		    }

		   public void pressCtrl() {
		        super.keyPress(KeyEvent.VK_CONTROL);
		    }

		    public void releaseCtrl() {
		        super.keyRelease(KeyEvent.VK_CONTROL);
		    }

		    public void pressShift() {
		        super.keyPress(KeyEvent.VK_SHIFT);
		    }

		    public void releaseShift() {
		        super.keyRelease(KeyEvent.VK_SHIFT);
		    }

		    public void pressEscape() {
		        super.keyPress(KeyEvent.VK_ESCAPE);
		    }

		    public void releaseEscape() {
		        super.keyRelease(KeyEvent.VK_ESCAPE);
		    }

		    public void pressAlt() {
		        super.keyPress(KeyEvent.VK_ALT);
		    }

		    public void releaseAlt() {
		        super.keyRelease(KeyEvent.VK_ALT);
		    }
}
