/*
 * Text caret that keeps the default caret's behaviour but always reports itself as invisible.
 */
package app.swing;

import javax.swing.text.DefaultCaret;

public class HiddenCaret extends DefaultCaret {

	private static final long serialVersionUID = 5109648128611029694L;

	@Override
	public boolean isVisible() {
		return false;
	}
}
