/*
 * A table cell renderer that can wrap its text. With wrapping on, the text moves into a
 * line-wrapping text field. That field and this label sit in a left-aligned panel, which is
 * returned as the cell component. The panel takes the label's border and opacity and mirrors its
 * font and colors. With wrapping off, the plain label is returned. setWrapping moves the text in
 * either direction and announces the change as a "lineWrap" property event.
 */
package app.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Objects;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

public class WrappingCellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = -7848379802602162692L;
	/**
	 * Fully transparent, so the field's background color never covers the panel.
	 */
	private static final Color transparent = new Color(0, true);

	private boolean wrapping;
	private JPanel wrapperPanel;

	private ColumnSizedTextField wrapArea;

	public boolean isWrapping() {
		return wrapping;
	}

	public void setWrapping(boolean wrapping1) {
		boolean needFire = this.wrapping != wrapping1;
		boolean oldValue = this.wrapping;
		this.wrapping = wrapping1;

		if (needFire) {
			if (wrapping1) {
				if (wrapArea == null) {
					wrapArea = new ColumnSizedTextField();
					wrapArea.setOpaque(false);
					wrapArea.setBorder(null);
					wrapArea.setLineWrap(true);
					wrapArea.setWrapStyleWord(true);
					// A null font and foreground let the field inherit them from the panel it sits
					// in.
					wrapArea.setFont(null);
					wrapArea.setForeground(null);
					wrapArea.setBackground(transparent);

					wrapperPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0)) {
						private static final long serialVersionUID = 1L;

						protected void paintComponent(Graphics g) {
							Color back = getBackground();
							// The panel fills its background only when it is opaque, not fully
							// transparent and not white; otherwise nothing is painted and what
							// lies beneath shows through.
							if (back != null && back.getAlpha() > 0
									&& back.getRGB() != Color.WHITE.getRGB() && isOpaque()
									&& g != null) {
								Graphics g2 = g.create();
								try {
									g2.setColor(back);
									g2.fillRect(0, 0, getWidth(), getHeight());
								} finally {
									g2.dispose();
								}
							}
						}
					};

					// Only values set explicitly on the renderer are copied; unset ones stay null
					// so the panel inherits from its parent. Later changes reach the panel through
					// firePropertyChange.
					wrapperPanel.setFont(isFontSet() ? getFont() : null);
					wrapperPanel.setForeground(isForegroundSet() ? getForeground() : null);
					wrapperPanel.setBackground(isBackgroundSet() ? getBackground() : null);

					wrapperPanel.removeAll();
					// Adding this renderer makes the panel its parent, so the label and the field
					// are laid out side by side.
					wrapperPanel.add(this);
					wrapperPanel.add(wrapArea);
				}

				// The text moves to the field and the label is left empty, so the text is not
				// drawn twice.
				wrapArea.setText(getText());
				this.setText("");
			} else {
				this.setText(wrapArea.getText());
				wrapArea.setText("");
				// Both are dropped, so the next time wrapping is turned on they are built again
				// with the renderer's current font and colors.
				wrapArea = null;
				wrapperPanel = null;
			}
		}
		if (needFire) {
			// DefaultTableCellRenderer drops this change, so the listeners are told here.
			PropertyChangeEvent change = new PropertyChangeEvent(this, "lineWrap", oldValue, wrapping);
			for (PropertyChangeListener l : getPropertyChangeListeners("lineWrap")) {
				l.propertyChange(change);
			}
		}
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension pref = super.getPreferredSize();

		// wrapArea and wrapperPanel are created and cleared together, so getWrapWidth can read the
		// panel whenever the field exists.
		if (wrapArea != null) {
			int frc = getWrapWidth(pref.width);
			if (wrapArea.getWidth() != frc) {
				// The field is resized only when its width changes, and its height is left at 0.
				wrapArea.setSize(frc, 0);
			}
		}

		return pref;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		Component renderer = super
				.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		if (isWrapping()) {
			if (table != null) {
				// Copied after super has configured the label for this cell, so the panel matches
				// its opacity and carries the cell's border in the label's place.
				wrapperPanel.setOpaque(super.isOpaque());
				wrapperPanel.setBorder(super.getBorder());
				super.setBorder(null);

				// column is a view index, as in TextAreaRenderer.
				TableColumn tableColumn = table.getColumnModel().getColumn(column);
				// Only the width is fixed, to the column's width; the height is left at 0.
				wrapperPanel.setSize(tableColumn.getWidth(), 0);
			}
			// With a null table, the panel is returned as it was last configured.
			return wrapperPanel;
		}

		return renderer;
	}

	protected void setValue(Object value) {
		// DefaultTableCellRenderer calls this for each cell. A null value becomes an empty string,
		// and while wrapping the text goes to the field so the label stays empty.
		String text = Objects.toString(value, "");
		if (isWrapping()) {
			wrapArea.setTextKeepingHistory(text, false);
		} else {
			setText(text);
		}
	}

	protected void firePropertyChange(String propertyName, Object oldValue,
			Object newValue) {
		// Font and color setters on the renderer arrive here, which keeps the panel in step;
		// before the panel exists, they reach only the label.
		if ("font".equals(propertyName)) {
			if (wrapperPanel != null) wrapperPanel.setFont((Font) newValue);
		} else if ("foreground".equals(propertyName)) {
			if (wrapperPanel != null) wrapperPanel.setForeground((Color) newValue);
		} else if ("background".equals(propertyName)) {
			if (wrapperPanel != null) wrapperPanel.setBackground((Color) newValue);
		}
		super.firePropertyChange(propertyName, oldValue, newValue);
	}

	protected int getWrapWidth(int fcr) {
		Insets in = wrapperPanel.getInsets();
		int re = wrapperPanel.getWidth() - in.left - in.right;
		re -= fcr;
		// The field gets the panel's inner width minus the label width fcr, but never less than
		// fcr. A panel 200 wide with no insets and fcr 30 gives 170; a panel 40 wide gives 10,
		// which is raised to 30.
		return Math.max(re, fcr);
	}

	@Override
	protected void paintComponent(Graphics g) {
		boolean center = getHorizontalAlignment() == SwingConstants.CENTER;
		// When ImageUtils.drawTextLine reports that it drew the text, the default label painting
		// is skipped.
		if (ImageUtils.drawTextLine(g, this, getText(), center)) {
			return;
		}

		super.paintComponent(g);
	}
}
