/*
 * Represents an axis-aligned box node whose origin is held by the superclass and whose size lives
 * in a single SerializableEllipse frame, returned as its only shape. setOrigin moves that frame
 * while keeping its size, and setWidth and setHeight resize it and invalidate the node.
 */
package app.swing;

import java.awt.Shape;

import net.dalvavo.golf.geom2D.SerializableEllipse;
import net.dalvavo.golf.geom2D.SerializableRectangle;
import net.dalvavo.golf.geom2D.Vector2D;

public class RectangleFigure extends StyledNode {
  SerializableEllipse shape = new SerializableEllipse();
  private Vector2D[] corners;

  public RectangleFigure() {
    this(0.0, 0.0, 0.0, 0.0);
  }

  public RectangleFigure(double x, double y, double width, double height) {
    // Goes to the superclass directly; the frame is then built here with the given size.
    super.setOrigin(x, y);
    shape = new SerializableEllipse(x, y, width, height);
  }

  @Override
  public void setOrigin(double x, double y) {
    super.setOrigin(x, y);
    shape.setFrame(x, y, getWidth(), getHeight());
  }

  public void setWidth(double width) {
    shape.width = width;
    invalidate();
  }

  public void setHeight(double height) {
    shape.height = height;
    invalidate();
  }

  public double getWidth() {
    return shape.width;
  }

  public double getHeight() {
    return shape.height;
  }

  @Override
  public int getShapeCount() {
    return 1;
  }

  @Override
  public Shape getShape(int index) {
    return shape;
  }

  /**
   * One cached array of four vectors is refilled on each call, so callers share it: origin (1,2),
   * width 3 and height 4 give (1,2), (1,6), (4,6), (4,2).
   */
  @Override
  public Vector2D[] getPoints() {
    if (corners == null) {
      corners = new Vector2D[4];
      corners[0] = new Vector2D();
      corners[1] = new Vector2D();
      corners[2] = new Vector2D();
      corners[3] = new Vector2D();
    }

    double width = getWidth();
    double height = getHeight();
    corners[0].setCoordinates(originX,         originY);
    corners[1].setCoordinates(originX,         originY +  height);
    corners[2].setCoordinates(originX + width, originY + height);
    corners[3].setCoordinates(originX + width, originY);
    return corners;
  }

  @Override
  public int getRenderData(PaintContext ctx) {
    double width = getWidth();
    double height = getHeight();
    // Width 3 and height 4 at scale 1.5 give 5 × 1.5 = 7.5, rounded to 8.
    return (int) Math.round(Math.sqrt((width * width + height * height)) * ctx.viewport.scale);
  }

  @Override
  public StyledNode createGhost() {
    RectangleFigure ghost = new RectangleFigure(originX, originY, getWidth(), getHeight());
    ghost.setLineWidth(lineWidth);
    ghost.setHighlighted(true);
    return ghost;
  }

  @Override
  public boolean hitTestShape(SerializableRectangle bounds) {
    // In segment mode a hit needs the rectangle to overlap the shape without lying wholly inside
    // it, so a box inside the outline misses.
    if (isSegmentHitTest()) {
      if (shape.intersects(bounds)) {
        if (!shape.contains(bounds.x, bounds.y, bounds.width, bounds.height)) {
          return true;
        }
      }
    } else {
      if (shape.intersects(bounds)) {
        return true;
      }
    }
    return false;
  }
}
