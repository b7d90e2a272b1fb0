/*
 * Renders a table cell from a handler looked up by the row's value rather than the cell's value.
 * The handler's label provider supplies the text, icon, colors and font, and the cell value is
 * swapped for its source object when the model has a PropertySource for it. Subclasses supply the
 * row lookup and the handler search. The shared model maps each value to its PropertySource.
 */
package app.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JTable;

public abstract class AbstractImageRenderer extends WrappingCellRenderer {
  @Override
  public Component getTableCellRendererComponent(
    JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    // The handler is keyed on the whole row's value, so every column of a row uses the same
    // handler.
    Object rowValue = getRowValue(table, row);
    return renderCell(table, rowValue, value, isSelected, hasFocus, row, column);
  }

  /**
   * Renders the value with the text, icon, color and font providers of the handler found for the key.
   */
  protected Component renderCell(
    JTable table, Object key, Object value, boolean isSelected, boolean hasFocus, int row,
    int column) {
    ElementInfo descriptor = findHandler(key);
    Object on = null;
    LabelProvider lp = null;
    // No icon is kept from the cell rendered before.
    setIcon(null);
    if (descriptor != null) {
      PropertySource valueHolder = getValueHolder(value);
      // Without a PropertySource, the raw cell value reaches the base renderer unchanged, and lp
      // stays null, so no icon, color or font is applied.
      if (valueHolder != null) {
        on = valueHolder.getSourceObject();
        lp = descriptor.getKind();
        // In wrapping mode the source object itself is passed on for the wrapping renderer to lay
        // out; otherwise the provider turns it into plain text.
        if (isWrapping()) {
          value = on;
        } else {
          value = lp.getText(on);
        }
      }
      // The icon comes from the provider only when images are shown, so turning showImage off also
      // clears any icon.
      if (getShowImage() && lp != null) {
        Icon icon = lp.getIcon(on);
        setIcon(icon);
      }
    }
    // Base rendering runs first, from the table's colors, so the provider colors and font below
    // override the default ones.
    setForeground(null);
    setBackground(null);
    Component component = super.getTableCellRendererComponent(
      table, value, isSelected, hasFocus, row, column);
    // Selected or focused cells keep the table's selection colors; provider colors apply only to
    // plain cells.
    if (!isSelected && !hasFocus) {
      // A mutable provider first receives the colors just set by base rendering, so the values it
      // returns below can fall back to the table's defaults.
      if (lp instanceof CellColorProvider.MutableCellColorProvider) {
        CellColorProvider.MutableCellColorProvider cellColorProvider = (CellColorProvider.MutableCellColorProvider) lp;
        Color fg = getForeground();
        if (fg != null) {
          cellColorProvider.setForeground(fg);
        }
        Color bg = getBackground();
        if (bg != null) {
          cellColorProvider.setBackground(bg);
        }
      }
      if (lp instanceof CellColorProvider) {
        CellColorProvider cellColorProvider = (CellColorProvider) lp;
        Color fg = cellColorProvider.getForeground(on);
        if (fg != null) {
          setForeground(fg);
        }
        Color bg = cellColorProvider.getBackground(on);
        if (bg != null) {
          setBackground(bg);
        }
      }
    }
    // Fonts apply whether or not the cell is selected, using the same push-then-read order as the
    // colors.
    if (lp instanceof CellFontProvider.MutableCellFontProvider) {
      CellFontProvider.MutableCellFontProvider cellFontProvider = (CellFontProvider.MutableCellFontProvider) lp;
      Font font = getFont();
      if (font != null) {
        cellFontProvider.setFont(font);
      }
    }
    if (lp instanceof CellFontProvider) {
      CellFontProvider cellFontProvider = (CellFontProvider) lp;
      Font font = cellFontProvider.getFont(on);
      if (font != null) {
        setFont(font);
      }
    }
    return component;
  }

  protected abstract Object getRowValue(JTable table, int row);

  protected abstract ElementInfo findHandler(Object value);

  protected PropertySource getValueHolder(Object element) {
    return model.getPropertySource(element);
  }

  public AbstractImageRenderer(PropertySourceProvider model) {
    super();
    this.model = model;
  }

  private static final long serialVersionUID = 1L;

  protected PropertySourceProvider model;

  public boolean getShowImage() {
    return showImage;
  }

  public void setShowImage(boolean showImage) {
    boolean old = this.showImage;
    this.showImage = showImage;
    // Listeners hear of a change only when the flag actually flips, since an equal old and new
    // value fires nothing.
    firePropertyChange("showImage", old, this.showImage);
  }

  protected boolean showImage = true;
}
