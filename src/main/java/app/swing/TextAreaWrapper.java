/*
 * Adapts a JTextArea to EditableText. setTextContent appends to the existing text instead of
 * replacing it, so repeated calls add up; the inherited setText replaces the whole text.
 */
package app.swing;

import javax.swing.JTextArea;

import net.dalvavo.golf.widget.EditableText;

public class TextAreaWrapper extends TextComponentWrapper implements EditableText {

    public TextAreaWrapper(final JTextArea textArea) {
        super(textArea);
    }

    @Override
    public String getText() {
        return ((JTextArea)component).getText();
    }

    @Override
    public void setTextContent(final String textContent) {
        ((JTextArea)component).append(textContent);
    }

    /**
     * JTextArea starts with wrapping off, so long lines scroll sideways until this is set to true.
     */
    public void setLineWrap(final boolean wraps) {
        ((JTextArea)component).setLineWrap(wraps);
    }

}
