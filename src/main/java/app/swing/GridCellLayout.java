/*
 * Lays out a container's children in a fixed grid, columns by rows, filling the grid row by row in
 * child order. Every column is as wide as its widest preferred cell, and every row as tall as its
 * tallest. The minimum and preferred sizes are equal. Each layout or size query first reads the
 * children again, so adding or removing components needs no bookkeeping.
 */
package app.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.Serializable;

public class GridCellLayout implements LayoutManager, Serializable {
  int hgap = 2;
  int vgap = 2;
  int margin = 0;
  int rows = 2;
  int columns = 2;
  /**
   * Indexed [column][row]. The container is expected to hold columns × rows children.
   */
  Component[][] cells;

  public GridCellLayout(int columns, int rows) {
    this.rows = rows;
    this.columns = columns;
    cells = new Component[columns][rows];
  }

  @Override
  public void addLayoutComponent(String name, Component component) {

  }

  @Override
  public void layoutContainer(Container parent) {
    collectCells(parent);

    int[] columnWidths = new int[columns];
    int[] rowHeights = new int[rows];
    for (int i = 0; i < rows; i++) {
      rowHeights[i] = getRowHeight(i);
    }
    for (int i = 0; i < columns; i++) {
      columnWidths[i] = getColumnWidth(i);
    }

    Insets insets = parent.getInsets();
    // Right to left, the x position starts at the right inset and moves left, so column 0 sits on
    // the right.
    if (parent.getComponentOrientation().isLeftToRight()) {
      int x = insets.left;
      for (int col = 0; col < columns; col++) {
        int y = insets.top;
        for (int row = 0; row < rows; row++) {
          cells[col][row].setBounds(x, y, columnWidths[col], rowHeights[row]);
          y += rowHeights[row] + vgap;
        }
        x += columnWidths[col] + hgap;
      }
    } else {
      int x = parent.getWidth() - insets.right;
      for (int col = 0; col < columns; col++) {
        int y = insets.top;
        x -= columnWidths[col];
        for (int row = 0; row < rows; row++) {
          cells[col][row].setBounds(x, y, columnWidths[col], rowHeights[row]);
          y += rowHeights[row] + vgap;
        }
        x -= hgap;
      }
    }
  }

  private int getRowHeight(int row) {
    // Starts at 1, so a row whose cells all prefer zero height still gets one pixel.
    int height = 1;
    for (int col = 0; col < columns; col++) {
      Dimension cellSize = cells[col][row].getPreferredSize();
      if (cellSize.height > height) {
        height = cellSize.height;
      }
    }
    return height;
  }

  private int getColumnWidth(int column) {
    int width = 1;
    for (int row = 0; row < rows; row++) {
      Dimension cellSize = cells[column][row].getPreferredSize();
      if (cellSize.width > width) {
        width = cellSize.width;
      }
    }
    return width;
  }

  @Override
  public Dimension minimumLayoutSize(Container parent) {
    collectCells(parent);

    Insets insets = parent.getInsets();

    int height = 0;
    int width = 0;
    for (int row = 0; row < rows; row++) {
      height += getRowHeight(row);
    }
    for (int col = 0; col < columns; col++) {
      width += getColumnWidth(col);
    }

    // The gaps fall only between tracks. Example: two columns 30 and 40 wide with hgap 2 give 72
    // plus the side insets.
    height += (vgap * (rows - 1)) + insets.top + insets.bottom;
    width += (hgap * (columns - 1)) + insets.right + insets.left;
    return new Dimension(width, height);
  }

  @Override
  public Dimension preferredLayoutSize(Container parent) {
    return minimumLayoutSize(parent);
  }

  @Override
  public void removeLayoutComponent(Component component) {
  }

  private void collectCells(Container parent) {
    Component[] children = parent.getComponents();
    for (int i = 0; i < children.length; i++) {
      int col = 0;
      int row = 0;
      if (i != 0) {
        // Row-major placement: with 3 columns, child 4 goes to column 1, row 1.
        col = i % columns;
        row = (i - col) / columns;
      }
      Component cell = children[i];
      cells[col][row] = cell;
    }
  }

  private static final long serialVersionUID = -7936495981866139332L;

}
