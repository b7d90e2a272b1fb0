/*
 * Renders table cells whose value, after an EMF IItemPropertySource is unwrapped to its editable
 * value, may be a list. The inherited TextAreaRenderer draws a single value. A list becomes a
 * vertical panel holding one freshly built renderer per element, each with wrapping off. The panel
 * takes the outer renderer's colors, opacity and border. Row values are found by mapping the view
 * row to the model row and passing the row object through the column definition's owner mapper.
 */
package app.swing;

import java.awt.Component;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;

import org.eclipse.emf.edit.provider.IItemPropertySource;

public class MultiValueCellRenderer extends TextAreaRenderer {
	private static final long serialVersionUID3 = 3473086116424182248L;

	final TableColumnBinder.PropertyColumn definition;
	final PropertySourceProvider sourceProvider;
	final StyledDocumentProvider documentProvider;

	public MultiValueCellRenderer(TableColumnBinder.PropertyColumn definition,
			PropertySourceProvider sourceProvider,
			StyledDocumentProvider documentProvider) {
		super(definition, sourceProvider, documentProvider);
		this.definition = definition;
		this.sourceProvider = sourceProvider;
		this.documentProvider = documentProvider;
		// The image is shown only when the column definition reports its owner as editable.
		setShowImage(definition.isOwnerEditable());
	}

	public MultiValueCellRenderer withWrapping(boolean wrap) {
		// Calls super.setShowBorder directly; calling the overridden setShowBorder here would
		// recurse forever, since that override routes back to this method.
		super.setShowBorder(wrap);
		return this;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		Object unwrappedValue = value;
		if (value instanceof IItemPropertySource) {
			unwrappedValue = ((IItemPropertySource) value).getEditableValue(value);
		}

		// The wrapped value, not the unwrapped one, goes to the superclass. This call must come
		// first, because the panel copies the colors and border it leaves on this component.
		Component base = super.getTableCellRendererComponent(table, value, isSelected,
				hasFocus, row, column);

		if (unwrappedValue instanceof List<?>) {
			JPanel result = new JPanel();
			result.setLayout(new BoxLayout(result, BoxLayout.Y_AXIS));

			if (table != null) {
				result.setForeground(super.getForeground());
				result.setBackground(super.getBackground());
				result.setOpaque(super.isOpaque());

				if (showBorder) {
					result.setBorder(super.getBorder());
				} else {
					result.setBorder(null);
				}
				// The border moves to the panel so that it is drawn once, around the whole list.
				super.setBorder(null);
			}
			for (Object element : (List<?>) unwrappedValue) {
				// A new renderer is built for each element because a Swing component can have only
				// one parent; reusing this instance would leave just one child in the panel.
				Component comp = new MultiValueCellRenderer(definition,
						sourceProvider,
						documentProvider)
						.withWrapping(false).getTableCellRendererComponent(table,
								element,
								isSelected,
								hasFocus,
								row,
								column);
				if (comp instanceof JComponent) {
					((JComponent) comp).setDoubleBuffered(false);
				}

				result.add(comp);
			}

			return result;
		} else {
			return base;
		}
	}

	@Override
	protected Object getRowValue(JTable table, int row) {
		// The view row is turned into a model row so the right row object is read after sorting or
		// filtering.
		row = table.convertRowIndexToModel(row);
		SortableTableModel tableModel = (SortableTableModel) table.getModel();
		Object rowValue = tableModel.getRowObject(row);

		Object cellValue = definition.applyOwnerMapper(rowValue);
		return cellValue;
	}

	@Override
	protected ElementInfo findHandler(Object cellValue) {
		PropertySource handler = getValueHolder(cellValue);
		return handler != null ? definition.findProperty(handler) : null;
	}

	/**
	 * Same as {@link #withWrapping(boolean)}.
	 */
	@Override
	public TextAreaRenderer setShowBorder(boolean wrap) {
		return withWrapping(wrap);
	}
}
