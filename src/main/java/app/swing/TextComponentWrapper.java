/*
 * Base wrapper for any JTextComponent, reading and replacing its whole text; the text area and
 * text field wrappers extend it.
 */
package app.swing;

import javax.swing.text.JTextComponent;

import net.dalvavo.golf.widget.TextHolder;

public class TextComponentWrapper extends ComponentWidget2 implements TextHolder {

    public TextComponentWrapper(final JTextComponent textComponent) {
        super(textComponent);
    }

    @Override
    public String getText() {
        return ((JTextComponent)component).getText();
    }

    @Override
    public void setText(final String text) {
        ((JTextComponent)component).setText(text);
    }

}
