package net.dalvavo.golf.geom2D;

import java.awt.geom.Ellipse2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A serializable {@link Ellipse2D.Double}.
 */
public class SerializableEllipse extends Ellipse2D.Double implements Serializable {
  /**
   * The version identifier of this class
   */
  static final long serialVersionUID = -6971625142150490183L;

  /**
   * Constructs an instance of the <code>Ellipse2D.Double</code> class with a default location and
   * size.
   */
  public SerializableEllipse() {}

  /**
   * Constructs and initializes an <code>Ellipse2D</code> from the specified coordinates.
   * 
   * @param x
   *          The X coordinate of the upper-left corner of the framing rectangle
   * @param y
   *          The Y coordinate of the upper-left corner of the framing rectangle
   * @param w
   *          The width of the framing rectangle
   * @param h
   *          The height of the framing rectangle
   */
  public SerializableEllipse(double x, double y, double w, double h) {
    // The frame may have zero or negative size, and Ellipse2D then reports the shape as empty.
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
    // The order is x, y, width, height, matching readGeometry.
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
    // Must read in the order writeGeometry wrote.
    x = s.readDouble();
    y = s.readDouble();
    width = s.readDouble();
    height = s.readDouble();
  }
}
