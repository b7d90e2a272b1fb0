/*
 * Wraps a single-line JTextField as a TextInput.
 */
package app.swing;

import javax.swing.JTextField;

import net.dalvavo.golf.widget.TextInput;

public class TextFieldWrapper extends TextComponentWrapper implements TextInput {

    public TextFieldWrapper(final JTextField textField) {
        super(textField);
        // Opaque makes the field paint its own background, so the parent's background does not
        // show through.
        textField.setOpaque(true);
    }

    @Override
    public String getText() {
        return ((JTextField)component).getText();
    }
    
}
