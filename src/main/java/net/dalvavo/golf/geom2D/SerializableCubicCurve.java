package net.dalvavo.golf.geom2D;

import java.awt.geom.CubicCurve2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A serializable {@code CubicCurve2D.Double}.
 */
public class SerializableCubicCurve extends CubicCurve2D.Double implements Serializable {

  /**
   * The version identifier of this class
   */
  static final long serialVersionUID = -843132154678462095L;

  /**
   * Create a new instance without specifying the parameters.
   */
  public SerializableCubicCurve() {}

  /**
   * Create a new instance with the specified parameters.
   * 
   * @param x1
   *          first point
   * @param y1
   *          first point
   * @param ctrlx1
   *          control point 1
   * @param ctrly1
   *          control point 1
   * @param ctrlx2
   *          control point 2
   * @param ctrly2
   *          control point 2
   * @param x2
   *          second point
   * @param y2
   *          second point
   */
  public SerializableCubicCurve(double x1, double y1, double ctrlx1, double ctrly1, double ctrlx2,
      double ctrly2, double x2, double y2) {
    super(x1, y1, ctrlx1, ctrly1, ctrlx2, ctrly2, x2, y2);
  }

  /**
   * Adds nothing to the inherited behaviour; the curve is stored exactly as given.
   */
  @Override
  public void setCurve(double x1, double y1, double ctrlx1, double ctrly1, double ctrlx2,
      double ctrly2, double x2, double y2) {
    super.setCurve(x1, y1, ctrlx1, ctrly1, ctrlx2, ctrly2, x2, y2);
  }

  /**
   * Write the points of this object to the specified ObjectOutputStream
   * 
   * @param s
   *          ObjectOutputStream to write to
   * @throws IOException
   */
  private void writeGeometry(ObjectOutputStream s) throws IOException {
    // Eight values are written: start point, first control point, second control point, end point.
    // readGeometry must keep this order.
    s.writeDouble(x1);
    s.writeDouble(y1);
    s.writeDouble(ctrlx1);
    s.writeDouble(ctrly1);
    s.writeDouble(ctrlx2);
    s.writeDouble(ctrly2);
    s.writeDouble(x2);
    s.writeDouble(y2);
  }

  /**
   * Read the points of this object from the specified ObjectInputStream
   * 
   * @param s
   *          ObjectInputStream to read from
   * @throws IOException
   */
  private void readGeometry(ObjectInputStream s) throws IOException {
    // Fields are assigned directly, so an overridden setCurve is not called while reading.
    x1 = s.readDouble();
    y1 = s.readDouble();
    ctrlx1 = s.readDouble();
    ctrly1 = s.readDouble();
    ctrlx2 = s.readDouble();
    ctrly2 = s.readDouble();
    x2 = s.readDouble();
    y2 = s.readDouble();
  }
}
