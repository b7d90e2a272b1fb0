package net.dalvavo.golf.geom2D;

import java.awt.geom.Arc2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A serializable {@link Arc2D.Double}.
 */
public class SerializableArc extends Arc2D.Double implements Serializable {
  /**
   * The version identifier of this class
   */
  static final long serialVersionUID = -7430323600383889012L;

  /**
   * Constructs a new {@code SerializableArc} that represents an arc framed by the
   * specified rectangle.
   * 
   * @param rect
   *          The bounding rectangle
   * @param start
   *          The starting angle
   * @param extent
   *          The angular extent
   * @param type
   *          The arc type (either {@code OPEN} or {@code CHORD} or {@code PIE})
   */
  public SerializableArc(Rectangle2D rect, double start, double extent, int type) {
    // Arc2D.Double rejects a type other than OPEN, CHORD or PIE with an IllegalArgumentException.
    // The frame values are taken from rect, so later changes to rect do not move the arc.
    super(rect, start, extent, type);
  }

  /**
   * Constructs a new {@code SerializableArc} that represents an arc framed by the
   * specified rectangle.
   * 
   * @param x
   *          The bounding rectangle x position
   * @param y
   *          The bounding rectangle y position
   * @param w
   *          The bounding rectangle width
   * @param h
   *          The bounding rectangle height
   * @param start
   *          The starting angle
   * @param extent
   *          The angular extent
   * @param type
   *          The arc type (either {@code OPEN} or {@code CHORD} or {@code PIE})
   */
  public SerializableArc(double x, double y, double w, double h, double start, double extent,
      int type) {
    super(x, y, w, h, start, extent, type);
  }

  /**
   * Constructs a new {@code SerializableArc}.
   * 
   * @param type
   *          The arc type (either {@code OPEN} or {@code CHORD} or {@code PIE})
   */
  public SerializableArc(int type) {
    // Location, size and angles start at zero; only the closure type is set.
    super(type);
  }

  /**
   * Constructs a new {@code SerializableArc}.
   */
  public SerializableArc() {}

  /**
   * Write the bounds of this object to the specified ObjectOutputStream
   * 
   * @param s
   *          ObjectOutputStream to write to
   * @throws IOException
   */
  private void writeGeometry(ObjectOutputStream s) throws IOException {
    // The order is x, y, width, height, and readGeometry must read in the same order. Start angle,
    // extent and type are not written.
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
    // Only the frame is read back; start, extent and type keep their current values.
    x = s.readDouble();
    y = s.readDouble();
    width = s.readDouble();
    height = s.readDouble();
  }

}
