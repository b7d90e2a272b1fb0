package net.dalvavo.golf.geom2D;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A serializable {@link Rectangle2D.Double}.
 */
public class SerializableRectangle extends Rectangle2D.Double implements Serializable {
  /**
   * The version identifier of this class
   */
  static final long serialVersionUID = 7643357189831458654L;

  /**
   * Constructs a new {@code SerializableRectangle} with the location and size set to {@code 0}
   */
  public SerializableRectangle() {}

  /**
   * Constructs a new {@code SerializableRectangle} with specified parameters.
   * 
   * @param x
   *          The {@code x} position
   * @param y
   *          The {@code y} position
   * @param w
   *          The width
   * @param h
   *          The height
   */
  public SerializableRectangle(double x, double y, double w, double h) {
    super(x, y, w, h);
  }

  /**
   * Write the bounds of this object to the specified ObjectOutputStream
   * 
   * @param s
   *          ObjectOutputStream to write to
   * @throws IOException
   */
  private void writeGeometry(ObjectOutputStream s) throws IOException {
    s.writeDouble(x);
    s.writeDouble(y);
    s.writeDouble(width);
    s.writeDouble(height);
  }

  /**
   * Read the bounds of this object from the specified ObjectInputStream
   * 
   * @param s
   *          ObjectInputStream to read from
   * @throws IOException
   */
  private void readGeometry(ObjectInputStream s) throws IOException {
    x = s.readDouble();
    y = s.readDouble();
    width = s.readDouble();
    height = s.readDouble();
  }

  /**
   * Moves the start point of the line from (x1, y1) to (x2, y2) onto the border of this rectangle.
   * 
   * @return The clipped start point, or {@code null} if both end points are inside the rectangle or
   *         the line does not cross it
   */
  public Vector2D clipLine(double x1, double y1, double x2, double y2) {
    // These are Rectangle2D outcodes, where 0 means inside. Only the start point is ever moved, so
    // out2 stays valid for the whole loop.
    int out1 = outcode(x1, y1);
    int out2 = outcode(x2, y2);
    if (out1 == 0 && out2 == 0) {
      return null;
    }
    // A start point already inside is returned unchanged. Example: rectangle (0,0,10,10) with a
    // line from (-5,5) to (5,5) clips to (0,5).
    while ((out1 = outcode(x1, y1)) != 0) {
      // When both points lie beyond the same edge, the line cannot cross the rectangle.
      if ((out1 & out2) != 0) {
        return null;
      }
      if ((out1 & (OUT_LEFT | OUT_RIGHT)) != 0) {
        double x = getX();
        if ((out1 & OUT_RIGHT) != 0) {
          x += getWidth();
        }
        // x2 differs from x1 here, because an equal x2 would share the outside bit and would
        // already have returned above.
        y1 = y1 + (x - x1) * (y2 - y1) / (x2 - x1);
        x1 = x;
      } else {
        double y = getY();
        // OUT_BOTTOM means below getY()+getHeight(), with y growing downward.
        if ((out1 & OUT_BOTTOM) != 0) {
          y += getHeight();
        }
        x1 = x1 + (y - y1) * (x2 - x1) / (y2 - y1);
        y1 = y;
      }
    }
    return new Vector2D(x1, y1);
  }
}
