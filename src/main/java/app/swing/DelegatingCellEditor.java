/*
 * Adapts a cell editor for text fields, check boxes and combo boxes so that each editor kind uses
 * its own value delegate, which subclasses can swap through the create methods. Values reach the
 * editor through setEditorValue or prepareEditorComponent, and commits come back through each
 * delegate's action handling. A combo box also gets its table-editor client property set to match
 * where it is used.
 */
package app.swing;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class DelegatingCellEditor extends DefaultCellEditor implements ValueEditor {

	private static final long serialVersionUID = -6451456198859920837L;

	/**
	 * The superclass constructor has already registered its own delegate as an action listener.
	 * That delegate is removed before the replacement is added, so one action does not reach two
	 * delegates.
	 */
	public DelegatingCellEditor(JTextField textField) {
		super(textField);
		textField.removeActionListener(delegate);
		delegate = createTextFieldDelegate(textField);
		textField.addActionListener(delegate);
	}

	public DelegatingCellEditor(JCheckBox checkBox) {
		super(checkBox);
		checkBox.removeActionListener(delegate);
		delegate = createCheckBoxDelegate(checkBox);
		checkBox.addActionListener(delegate);
	}

	public DelegatingCellEditor(JComboBox<?> comboBox) {
		super(comboBox);
		comboBox.removeActionListener(delegate);
		delegate = createComboBoxDelegate(comboBox);
		comboBox.addActionListener(delegate);
	}

	/**
	 * Both editorComponent and delegate are left null, so a subclass using this constructor must
	 * assign them before setEditorValue or prepareEditorComponent is called.
	 */
	protected DelegatingCellEditor() {
		super(new JTextField());
		editorComponent = null;
		delegate = null;
	}

	/**
	 * On top of the superclass checks, such as click count, editing also needs a component that
	 * exists and is enabled.
	 */
	@Override
	public boolean isCellEditable(EventObject e) {
		if (super.isCellEditable(e)) {
			Component component = getComponent();
			return component != null && component.isEnabled();
		}
		return false;
	}

	@Override
	public void setEditorValue(Object value) {
		delegate.setValue(value);
	}

	/**
	 * The passed component is ignored, and the editor's own component is returned. A combo box is
	 * told here that it is not acting as a table cell editor.
	 */
	@Override
	public Component prepareEditorComponent(Component prepared, Object value) {
		if (editorComponent instanceof JComboBox)
			((JComboBox) editorComponent).putClientProperty("JComboBox.isTableCellEditor", false);
		delegate.setValue(value);
		return editorComponent;
	}

	@Override
	public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
		// The property is read by the combo box UI. It is set to true for tables and trees unless
		// the current look and feel reports the ID "Aqua".
		if (editorComponent instanceof JComboBox)
			((JComboBox) editorComponent).putClientProperty("JComboBox.isTableCellEditor", !"Aqua".equals(UIManager.getLookAndFeel().getID()));
		return super.getTreeCellEditorComponent(tree, value, isSelected, expanded, leaf, row);
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		if (editorComponent instanceof JComboBox)
			((JComboBox) editorComponent).putClientProperty("JComboBox.isTableCellEditor", !"Aqua".equals(UIManager.getLookAndFeel().getID()));
		return super.getTableCellEditorComponent(table, value, isSelected, row, column);
	}

	protected EditorDelegate createTextFieldDelegate(JTextField textField) {
		return new TextFieldDelegate(textField);
	}

	protected EditorDelegate createCheckBoxDelegate(final JCheckBox checkBox) {
		return new CheckBoxDelegate(checkBox);
	}

	protected EditorDelegate createComboBoxDelegate(JComboBox<?> comboBox) {
		return new ComboBoxDelegate(comboBox);
	}

	protected class TextFieldDelegate extends EditorDelegate {

		private static final long serialVersionUID = 1L;

		protected final JTextField textField;

		public TextFieldDelegate(JTextField textField) {
			this.textField = textField;
		}

		@Override
		public void setValue(Object value) {
			// A null value shows as empty text.
			textField.setText(value != null ? value.toString() : "");
		}

		@Override
		public Object getCellEditorValue() {
			return textField.getText();
		}
	}

	protected class CheckBoxDelegate extends EditorDelegate {

		private static final long serialVersionUID = 1L;

		protected final JCheckBox checkBox;

		public CheckBoxDelegate(JCheckBox checkBox) {
			this.checkBox = checkBox;
		}

		/**
		 * Only a Boolean or the exact, case-sensitive string "true" checks the box. Any other
		 * value, including null, unchecks it.
		 */
		@Override
		public void setValue(Object value) {
			boolean checked = false;
			if (value instanceof Boolean)
				checked = ((Boolean) value).booleanValue();
			else if (value instanceof String)
				checked = value.equals("true");
			checkBox.setSelected(checked);
		}

		@Override
		public Object getCellEditorValue() {
			return checkBox.isSelected();
		}

		/**
		 * A click on a box without focus first moves focus to it. The selection captured before
		 * the focus request is put back later, and only then is the commit run, so the stored
		 * value is the one the click produced.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			Object source = e.getSource();
			if (source instanceof JCheckBox) {
				final JCheckBox sourceCheckBox = (JCheckBox) source;
				if (sourceCheckBox.hasFocus())
					super.actionPerformed(e);
				else {
					boolean selected = sourceCheckBox.isSelected();
					sourceCheckBox.requestFocusInWindow();
					SwingUtilities.invokeLater(() -> {
						sourceCheckBox.setSelected(selected);
						super.actionPerformed(e);
					});
				}
			} else
				super.actionPerformed(e);
		}
	}

	protected class ComboBoxDelegate extends EditorDelegate {

		private static final long serialVersionUID = 1L;

		protected final JComboBox<?> comboBox;

		public ComboBoxDelegate(JComboBox<?> comboBox) {
			this.comboBox = comboBox;
		}

		@Override
		public void setValue(Object value) {
			comboBox.setSelectedItem(value);
		}

		@Override
		public Object getCellEditorValue() {
			return comboBox.getSelectedItem();
		}

		/**
		 * Dragging the mouse does not change the row selection. All other events do.
		 */
		@Override
		public boolean shouldSelectCell(EventObject anEvent) {
			if (anEvent instanceof MouseEvent) {
				MouseEvent e = (MouseEvent) anEvent;
				return e.getID() != MouseEvent.MOUSE_DRAGGED;
			}
			return true;
		}

		@Override
		public boolean stopCellEditing() {
			// For an editable combo box, typed text becomes the selected item only through this
			// action, so without it an unconfirmed edit would be lost when editing stops.
			if (comboBox.isEditable())
				// Commit edited value.
				comboBox.actionPerformed(new ActionEvent(DelegatingCellEditor.this, 0, ""));
			return super.stopCellEditing();
		}
	}
}
