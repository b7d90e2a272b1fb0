/*
 * Computes a text area's preferred height from its own wrapped content when only its width is
 * known. The text is laid out at the available width to find the height, and the result is then
 * clamped between the minimum and maximum sizes.
 */
package app.swing;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.text.View;

public class ColumnSizedTextField extends UndoTextArea {

	private static final long serialVersionUID = 5849469720465902885L;

	@Override
	public Dimension getPreferredSize() {
		// The computed size is used only when no preferred size was set, neither height nor rows
		// is known, and width or columns is.
		Dimension preferredSize = isPreferredSizeSet() || hasHeight() || !hasWidth() ? super.getPreferredSize() : computePreferredSize();
		return clampSize(preferredSize);
	}

	protected Dimension computePreferredSize() {
		synchronized (getTreeLock()) {
			Dimension preferredSize;
			Insets margin = getInsets();
			int width = computeWidth(margin);
			View root = getUI().getRootView(this);
			// A reserve is taken off the layout width: the column width capped at the larger side
			// inset, with a floor of 2. For example, a width of 200, insets of 2 and a column
			// width of 8 give a reserve of 2, so the root view wraps at 194 pixels.
			int columnWidth = Math.min(getColumnWidth(), Math.max(margin.left, margin.right));
			columnWidth = Math.max(2, columnWidth);
			int effectiveWidth = width - columnWidth - margin.left - margin.right;
			effectiveWidth = Math.max(effectiveWidth, 0);
			root.setSize(effectiveWidth, 0);
			int height = (int) root.getPreferredSpan(View.Y_AXIS);
			preferredSize = new Dimension(width, height + margin.top + margin.bottom);
			return preferredSize;
		}
	}

	private boolean hasWidth() {
		return getWidth() > 0 || getColumns() > 0;
	}

	private boolean hasHeight() {
		return getHeight() > 0 || getRows() > 0;
	}

	private int computeWidth(Insets margin) {
		int width = getWidth();
		int columns = getColumns();
		if (columns != 0) {
			int adjustedWidth = columns * getColumnWidth() + margin.left + margin.right;
			width = Math.max(width, adjustedWidth);
		}
		return width;
	}

	/**
	 * The minimum is applied last, so it wins if it exceeds the maximum.
	 */
	private Dimension clampSize(Dimension size) {
		Dimension maximumSize = getMaximumSize();
		Dimension minimumSize = getMinimumSize();
		size.width = Math.max(Math.min(size.width, maximumSize.width), minimumSize.width);
		size.height = Math.max(Math.min(size.height, maximumSize.height), minimumSize.height);
		return size;
	}
}
