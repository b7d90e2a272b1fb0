/*
 * Renders table cells with a delegate DefaultTableCellRenderer but dresses the result in the look
 * of the table header. For each cell it first fetches a header component from the header's default
 * renderer, using the same cell arguments. It then copies that component's colors into the
 * delegate, lets the delegate render, and finally overrides font and border on the result.
 */
package app.swing;

import java.awt.Component;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * A {@code TableCellRenderer} that passes on some header renderer settings to the delegated CellRenderer
 *
 * Retrieves the renderer from the table's header and applies some 
 * of its styles - such as foreground/background, font, border style etc. - to its delegated renderer.
 */
public class HeaderAwareCellRenderer implements TableCellRenderer {
	
	protected final DefaultTableCellRenderer cellRenderer;
	private int alignment = SwingConstants.CENTER;

	public HeaderAwareCellRenderer(DefaultTableCellRenderer cellRenderer) {
		this.cellRenderer = Objects.requireNonNull(cellRenderer, "cellRenderer");
	}
	
	public int getAlignment() {
		return alignment;
	}
	
	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// Alignment is reapplied on every call, because the delegate is a single shared component.
		cellRenderer.setHorizontalAlignment(alignment);
		Component header = getHeaderRendererComponent(table, value, isSelected, hasFocus, row, column);
		
		if (header != null) {
			// Set before delegating, because DefaultTableCellRenderer keeps these as its
			// unselected colors and uses the table's selection colors for selected cells.
			cellRenderer.setForeground(header.getForeground());
			cellRenderer.setBackground(header.getBackground());
		}
		
		// The delegate resets its font and border from the table while rendering, so the font and
		// border overrides must come after this call.
		Component result = cellRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// isFontSet is true only when a font was set explicitly on the header component, so an
		// inherited font does not override the table's.
		if (header != null && header.isFontSet()) {
			result.setFont(header.getFont());
		}
		
		if (header instanceof JComponent && result instanceof JComponent) {
			((JComponent) result).setBorder(((JComponent) header).getBorder());
		}
		
		return result;
	}
	
	/**
	 * Returns null when the table or its header is missing, and the caller then skips all the
	 * header styling.
	 */
	protected Component getHeaderRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if (table != null) {
			JTableHeader header = table.getTableHeader();
			if (header != null) {
				TableCellRenderer renderer = header.getDefaultRenderer();
				return renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			}
		}
		
		return null;
	}

}
