package app.swing;

import javax.swing.JComboBox;

/**
 * A combo box whose editable text opens the popup on a typed prefix (see ComboBoxKeyListener).
 */
public class ValueComboBox<E> extends JComboBox<E> {

    private static final long serialVersionUID = 1L;
}
