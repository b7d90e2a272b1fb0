package net.dalvavo.golf.geom2D;

import java.awt.geom.Line2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A Serializable {@link Line2D.Double}.
 */
public class SerializableLine extends Line2D.Double implements Serializable {
  /**
   * The version identifier of this class
   */
  static final long serialVersionUID = -667866398936318363L;

  /**
   * Constructs a new {@code SerializableLine} with no parameters set.
   */
  public SerializableLine() {}

  /**
   * Constructs a new {@code SerializableLine} connecting the specified coordinates.
   * 
   * @param x1
   *          The coordinates of the start point
   * @param y1
   *          The coordinates of the start point
   * @param x2
   *          The coordinates of the end point
   * @param y2
   *          The coordinates of the end point
   */
  public SerializableLine(double x1, double y1, double x2, double y2) {
    super(x1, y1, x2, y2);
  }

  /**
   * Constructs a new {@code SerializableLine} connecting the specified points.
   * 
   * @param p1
   *          The start point of the line
   * @param p2
   *          The end point of the line
   */
  public SerializableLine(Vector2D p1, Vector2D p2) {
    // Vector2D is a Point2D, so its coordinates are copied into the line. Moving p1 or p2 later
    // does not change the line.
    super(p1, p2);
  }

  /**
   * Returns the point where this line intersects with the specified line.
   * 
   * @param l
   *          The line to test intersection with
   * @return The {@link Vector2D} intersection point, or {@code null} if there is none
   */
  public Vector2D intersection(SerializableLine l) {
    // Segments that do not touch return null before any division takes place.
    if (!intersectsLine(l)) {
      return null;
    }
    // Each segment is written as b*x + a*y = c, and the pair is solved by Cramer's rule. Example:
    // (0,0)-(2,2) and (0,2)-(2,0) give denom -8 and the point (1,1).
    double a1 = x1 - x2;
    double b1 = y2 - y1;
    double c1 = b1 * x1 + a1 * y1;
    double a2 = l.x1 - l.x2;
    double b2 = l.y2 - l.y1;
    double c2 = b2 * l.x1 + a2 * l.y1;
    double denom = b1 * a2 - b2 * a1;
    Vector2D intersection = new Vector2D((a2 * c1 - a1 * c2) / denom, (b1 * c2 - b2 * c1) / denom);
    // Collinear overlapping segments pass intersectsLine but have denom 0. This gives infinite or
    // NaN components, and null is returned for them.
    if (java.lang.Double.isInfinite(intersection.x) || java.lang.Double.isInfinite(intersection.y)
        || java.lang.Double.isNaN(intersection.x) || java.lang.Double.isNaN(intersection.y)) {
      return null;
    }
    return intersection;
  }

  /**
   * Returns the angle of this line in radians, measured with the y axis pointing up.
   */
  public double angle() {
    // Screen y grows downward, so dy is negated. A line from (0,0) to (0,-10) gives pi/2; results
    // run from -pi to pi.
    return Math.atan2(-(y2 - y1), x2 - x1);
  }

  /**
   * Write the end points of this object to the specified ObjectOutputStream
   * 
   * @param s
   *          ObjectOutputStream to write to
   * @throws IOException
   */
  private void writeGeometry(ObjectOutputStream s) throws IOException {
    // The order is x1, y1, x2, y2, matching readGeometry.
    s.writeDouble(x1);
    s.writeDouble(y1);
    s.writeDouble(x2);
    s.writeDouble(y2);
  }

  /**
   * Read the end points of this object from the specified ObjectInputStream
   * 
   * @param s
   *          ObjectInputStream to read from
   * @throws IOException
   */
  private void readGeometry(ObjectInputStream s) throws IOException {
    x1 = s.readDouble();
    y1 = s.readDouble();
    x2 = s.readDouble();
    y2 = s.readDouble();
  }
}
