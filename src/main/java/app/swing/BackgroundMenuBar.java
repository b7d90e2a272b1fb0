/*
 * Menu bar that draws an optional image at its top-left corner, at the image's own size, after the
 * normal background painting; with a null image it paints as a plain menu bar.
 */
package app.swing;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JMenuBar;

public class BackgroundMenuBar extends JMenuBar {
  private static final long serialVersionUID = 3408099085068858239L;
  Image backgroundImage = null;

  public BackgroundMenuBar(Image backgroundImage) {
    super();
    this.backgroundImage = backgroundImage;
  }

  public void setBackgroundImage(Image backgroundImage) {
    this.backgroundImage = backgroundImage;
  }

  @Override
  public void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (backgroundImage != null) {
      g.drawImage(backgroundImage, 0, 0, null);
    }
  }
}
