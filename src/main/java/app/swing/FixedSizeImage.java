/*
 * Multi-resolution image that reports a fixed logical width and height whatever the sizes of its
 * variants, while the base class still chooses which variant is drawn.
 */
package app.swing;

import java.awt.Image;
import java.awt.image.BaseMultiResolutionImage;
import java.awt.image.ImageObserver;

public class FixedSizeImage extends BaseMultiResolutionImage {
  private final int width, height;

  public FixedSizeImage(int width, int height, Image... resolutionVariants) {
    super(resolutionVariants);
    this.width = width;
    this.height = height;
  }

  public FixedSizeImage(int width, int height, int baseIndex, Image... resolutionVariants) {
    super(baseIndex, resolutionVariants);
    this.width = width;
    this.height = height;
  }

  /**
   * The observer is ignored, so the size is known at once and never reported as -1.
   */
  @Override
  public int getWidth(ImageObserver observer) {
    return width;
  }

  @Override
  public int getHeight(ImageObserver observer) {
    return height;
  }
}
