/*
 * Wraps a tree's existing cell renderer so that one chosen row value can be highlighted with a
 * box, a top line or a bottom line. The constructor takes the tree's current renderer as the
 * delegate and installs itself in its place. Each render call asks the delegate for its component,
 * then places it in an overlay panel together with a shared highlight panel. setHighlight records
 * the value and mode that later render calls compare against, and dispose hands the delegate back
 * to the tree, after which rendering throws IllegalStateException.
 */
package app.swing;

import com.google.common.base.Preconditions;

import java.awt.Color;
import java.awt.Component;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.OverlayLayout;
import javax.swing.border.LineBorder;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

import org.eclipse.emf.edit.provider.IDisposable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HighlightTreeCellRenderer implements TreeCellRenderer, IDisposable {

  private static final Logger log = LoggerFactory.getLogger(HighlightTreeCellRenderer.class);

  protected final JTree tree;
  protected final JPanel wrapper;
  protected final JPanel highlightPanel;

  protected int borderThickness = 2;
  protected TreeCellRenderer delegate;
  protected Object highlightedValue;
  private int highlightMode;

  public HighlightTreeCellRenderer(JTree tree) {
    Objects.requireNonNull(tree, "tree");

    this.tree = tree;

    this.wrapper = new JPanel();
    wrapper.setOpaque(false);
    // The wrapper is not opaque, so only the highlight panel and the delegate component show
    // through it.
    wrapper.setLayout(new OverlayLayout(wrapper));

    // Create the highlight panel
    this.highlightPanel = new JPanel();
    // get current cell renderer
    installRenderer();
  }

  @Override
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                                                boolean leaf, int row, boolean hasFocus) {
    // The delegate is null only after dispose, so rendering past that point fails fast with the
    // message "disposed".
    Preconditions.checkState(delegate != null, "disposed");

    Component delegateComponent = delegate.getTreeCellRendererComponent(tree, value,
        selected, expanded, leaf, row, hasFocus);
    // One highlight panel serves every row, so each call must set it for a match or clear it for
    // any other value.
    applyHighlight(value);

    // The wrapper is rebuilt only when the delegate hands back a component it does not already
    // hold, so a delegate that reuses one component causes a single rebuild.
    if (!wrapper.isAncestorOf(delegateComponent)) {
      wrapper.removeAll();
      // Added first, the highlight panel has index 0, which Swing paints last, so its translucent
      // fill lies over the delegate component.
      wrapper.add(highlightPanel);
      wrapper.add(delegateComponent);
      // 行の高さをレンダラーから取得させる
      tree.setRowHeight(0);
    }

    wrapper.repaint();

    return wrapper;
  }

  /**
   * 指定された値の行を箱状、上の線または下の線でハイライトする。
   *
   * @param value 行を特定するために使用される値。この値がnullの場合、ハイライトはクリアされる。
   * @param mode  ハイライトを行う位置を指定するモード。
   *              1 は箱状、
   *              2 は上の線、
   *              4 は下の線でハイライトする。
   */
  public void setHighlight(Object value, int mode) {
    Object oldHighlight = highlightedValue;
    int oldMode = highlightMode;

    highlightedValue = value;
    highlightMode = mode;

    // The check uses identity, so passing an equal but distinct value still repaints the tree.
    if (oldHighlight != value || oldMode != mode) {
      tree.repaint();
    }
    log.debug("update({}, {})", value, mode);
  }

  public int getBorderThickness() {
    return borderThickness;
  }

  public void setBorderThickness(int borderThickness) {
    this.borderThickness = borderThickness;
    tree.repaint();
  }

  @Override
  public void dispose() {
    // The null check makes any further dispose call do nothing.
    if (delegate != null) {
      TreeCellRenderer tmp = delegate;

      // clean up
      delegate = null;
      highlightedValue = null;
      highlightMode = 0;
      wrapper.removeAll();
      // The tree gets its own renderer back, so it can still paint.
      if (tree.getCellRenderer() == this) {
        // The delegate goes back only while this renderer is still installed, so a renderer set
        // later by other code is left alone.
        tree.setCellRenderer(tmp);
      }

      if (tmp instanceof IDisposable) {
        ((IDisposable) tmp).dispose();
      }
      log.debug("disposed");
    }
  }

  protected void installRenderer() {
    TreeCellRenderer renderer = tree.getCellRenderer();
    // A tree without a renderer is rejected here with a NullPointerException.
    Objects.requireNonNull(renderer, "renderer");

    this.delegate = renderer;
    // delegation
    tree.setCellRenderer(this);
  }

  protected void applyHighlight(Object value) {
    // Rows match by equals, not identity, and only modes 1, 2 and 4 draw a highlight.
    if (Objects.equals(value, highlightedValue)) {
      Color selectionColor = getSelectionColor();
      switch (highlightMode) {
        case 1:
          applyBorderHighlight(selectionColor);
          break;
        case 2:
          applyTopHighlight(selectionColor);
          break;
        case 4:
          applyBottomHighlight(selectionColor);
          break;
        default:
          break;
      }
    } else {
      clearHighlight();
    }
  }

  protected void clearHighlight() {
    highlightPanel.setOpaque(false);
    highlightPanel.setBorder(null);
  }

  protected void applyBorderHighlight(Color color) {
    highlightPanel.setOpaque(true);
    // An alpha of 32 out of 255 gives a faint tint, and the border is drawn with rounded corners.
    highlightPanel.setBackground(withAlpha(color, 32));
    highlightPanel.setBorder(new LineBorder(color,
        borderThickness, true));
  }

  protected void applyBottomHighlight(Color color) {
    // 行の下の線でハイライトする
    highlightPanel.setOpaque(true);
    highlightPanel.setBackground(withAlpha(color, 32));
    highlightPanel.setBorder(BorderFactory.createMatteBorder(0, 0, borderThickness, 0, color));

  }

  protected void applyTopHighlight(Color color) {
    highlightPanel.setOpaque(true);
    highlightPanel.setBackground(withAlpha(color, 32));
    highlightPanel.setBorder(BorderFactory.createMatteBorder(borderThickness, 0, 0, 0, color));
  }

  protected Color getSelectionColor() {
    if (delegate instanceof DefaultTreeCellRenderer) {
      return ((DefaultTreeCellRenderer) delegate).getBackgroundSelectionColor();
    }
    // Opaque red is used whenever the delegate is not a DefaultTreeCellRenderer.
    return new Color(0xff, 0, 0);
  }

  static Color withAlpha(Color color, int alpha) {
    // The RGB bits are kept and the alpha moves into the top byte, so a color of 0x3399FF with an
    // alpha of 32 becomes 0x203399FF.
    return new Color((color.getRGB() & 0xffffff) | alpha << 24, true);
  }
}
