/*
 * Shows a table cell's value as a centered check box. It borrows its border and selection colors
 * from a DefaultTableCellRenderer it keeps inside. Colors set on it are stored for unselected
 * cells and forwarded to that inner renderer.
 */
package app.swing;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class CheckBoxCellRenderer extends JCheckBox implements TableCellRenderer {

  /**
   * Created in updateUI, which the JCheckBox constructor already calls, so it exists before the
   * setters below run.
   */
  private DefaultTableCellRenderer defaultRenderer;
  private Color foregroundColor;
  private Color backgroundColor;

  private static final long serialVersionUID = 1L;

  public CheckBoxCellRenderer() {
    super();
    setOpaque(true); // MUST do this for background to show up.
    setBorderPainted(true);
    setHorizontalAlignment(JCheckBox.CENTER);
  }

  /*
   * @see java.awt.Component#setForeground(java.awt.Color)
   */
  @Override
  public void setForeground(Color color) {
    super.setForeground(color);
    // Stored so that later unselected cells can be painted in this color.
    foregroundColor = color;
    defaultRenderer.setForeground(color);
  }

  /*
   * @see java.awt.Component#setBackground(java.awt.Color)
   */
  @Override
  public void setBackground(Color color) {
    super.setBackground(color);
    backgroundColor = color;
    defaultRenderer.setBackground(color);
  }

  /*
   * @see javax.swing.JComponent#updateUI()
   */
  @Override
  public void updateUI() {
    // The first call creates the inner renderer; later look-and-feel changes only refresh it.
    if (defaultRenderer == null) {
      defaultRenderer = new DefaultTableCellRenderer();
    } else {
      defaultRenderer.updateUI();
    }
    super.updateUI();
    // Going through the overrides clears both the stored colors and those of the inner renderer.
    this.setForeground(null);
    this.setBackground(null);
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object object, boolean isSelected, boolean hasFocus, int row,
    int col) {
    // Run only for its side effects: the inner renderer works out the focus border and the
    // selection colors read below.
    defaultRenderer.getTableCellRendererComponent(table, object,
      isSelected, hasFocus, row, col);
    this.setBorder(defaultRenderer.getBorder());

    if (!isSelected && !hasFocus) {
      super.setForeground(foregroundColor);
      super.setBackground(backgroundColor);
    } else {
      super.setForeground(defaultRenderer.getForeground());
      super.setBackground(defaultRenderer.getBackground());
    }
    setValue(object);
    return this;
  }

  /*
   * @see javax.swing.AbstractButton#setSelected(boolean)
   */
  protected void setValue(Object object) {
    this.setSelected(toBoolean(object));
  }

  /**
   * Convert the cell value into a boolean value.
   */
  protected boolean toBoolean(Object value) {
    // Examples: "TRUE" gives true, "yes" false, 0.0 false, 0.5 true, null false, and any other
    // object true.
    if (value != null) {
      if (value instanceof Boolean) {
        return (Boolean) value;
      } else if (value instanceof String) {
        return Boolean.parseBoolean((String) value);
      } else if (value instanceof Number) {
        return ((Number) value).doubleValue() != 0;
      } else {
        return true;
      }
    } else {
      return false;
    }
  }

}
