package net.dalvavo.golf.geom2D;

import java.awt.geom.RoundRectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A serializable {@link RoundRectangle2D.Double}.
 */
public class SerializableRoundRectangle extends RoundRectangle2D.Double implements Serializable {
  /**
   * The version identifier of this class
   */
  static final long serialVersionUID = -2638789192675248235L;

  /**
   * The amount of rounding to perform based on the overall size of the shape. Default is 10.0.
   */
  public double arcDivisor = 10.0;

  /**
   * Constructs an instance of a <code>RoundRectangle2D.Double</code> with a default location and
   * size.
   */
  public SerializableRoundRectangle() {}

  /**
   * Constructs an instance of a <code>RoundRectangle2D.Double</code> with the specified
   * parameters.
   * 
   * @param x
   *          the X coordinate of the upper-left corner of the newly constructed Shape
   * @param y
   *          the Y coordinate of the upper-left corner of the newly constructed Shape
   * @param w
   *          the width of the newly constructed Shape
   * @param h
   *          the height of the newly constructed Shape
   */
  public SerializableRoundRectangle(double x, double y, double w, double h) {
    // The arcs start at zero and are then derived from the size and the default divisor of 10.
    super(x, y, w, h, 0, 0);
    updateArcSize();
  }

  /**
   * Constructs a new {@code SerializableRoundRectangle} with the specified parameters.
   * 
   * @param x
   *          The {@code x} position of the upper-left corner of the rectangle
   * @param y
   *          The {@code y} position of the upper-left corner of the rectangle
   * @param w
   *          The width of the rectangle
   * @param h
   *          The height of the rectangle
   * @param rx
   *          The horizontal diameter of the arc at the four corners.
   * @param ry
   *          The vertical diameter of the arc at the four corners.
   */
  public SerializableRoundRectangle(double x, double y, double w, double h, double rx, double ry) {
    // The given arcs are kept as they are. The divisor is applied only on the next setWidth,
    // setHeight, setBounds or setArcDivisor.
    super(x, y, w, h, rx, ry);
  }

  /**
   * Sets the width of the shape and updates the arc to accommodate for the new width.
   * 
   * @param width
   *          The width to set the shape to
   */
  public void setWidth(double width) {
    // Writes the field directly and recomputes the arc; x, y and height are left alone.
    this.width = width;
    updateArcSize();
  }

  /**
   * Sets the height of the shape and updates the arc to accommodate for the new height.
   * 
   * @param height
   *          The height to set the shape to
   */
  public void setHeight(double height) {
    this.height = height;
    updateArcSize();
  }

  /**
   * Sets the arc divisor of the shape and updates the arc to accommodate for the arc divisor.
   * 
   * @param arcDivisor
   *          The divisor to set the arc to. The higher the divisor, the smaller the arc.
   */
  public void setArcDivisor(double arcDivisor) {
    // Use this setter rather than the public field, so that arcwidth and archeight are recomputed.
    // A divisor of 0 gives infinite arcs, not an exception.
    this.arcDivisor = arcDivisor;
    updateArcSize();
  }

  /**
   * @return The amount of rounding to perform based on the overall size of the shape. Default is
   *         10.0.
   */
  public double getArcDivisor() {
    return this.arcDivisor;
  }

  /**
   * Sets the bounds of the rectangle.
   * 
   * @param x
   *          The new x position to set the rectangle to
   * @param y
   *          The new y position to set the rectangle to
   * @param w
   *          The new width to set the rectangle to
   * @param h
   *          The new height to set the rectangle to
   */
  public void setBounds(double x, double y, double w, double h) {
    // The arcs passed here are overwritten right away by updateArcSize.
    setRoundRect(x, y, w, h, this.arcwidth, this.archeight);
    updateArcSize();
  }

  /**
   * Updates the arc radius based on the current {@link #arcDivisor}
   */
  private void updateArcSize() {
    // Wide shapes use the height; other shapes use the width. At divisor 10: 200x50 and 50x200
    // give 5, 100x100 gives 10. Both diameters are always equal.
    if (width > height) {
      arcwidth = height / arcDivisor;
      archeight = arcwidth;
    } else {
      arcwidth = width / arcDivisor;
      archeight = arcwidth;
    }
  }

  /**
   * Write the bounds and arc of this object to the specified ObjectOutputStream
   * 
   * @param s
   *          ObjectOutputStream to write to
   * @throws IOException
   */
  private void writeGeometry(ObjectOutputStream s) throws IOException {
    // Seven values are written, with arcDivisor last; readGeometry must keep this order.
    s.writeDouble(x);
    s.writeDouble(y);
    s.writeDouble(width);
    s.writeDouble(height);
    s.writeDouble(arcwidth);
    s.writeDouble(archeight);
    s.writeDouble(arcDivisor);
  }

  /**
   * Read the bounds and arc of this object from the specified ObjectInputStream
   * 
   * @param s
   *          ObjectInputStream to read from
   * @throws IOException
   */
  private void readGeometry(ObjectInputStream s) throws IOException {
    // The arcs are restored as written, not recomputed from the divisor.
    x = s.readDouble();
    y = s.readDouble();
    width = s.readDouble();
    height = s.readDouble();
    arcwidth = s.readDouble();
    archeight = s.readDouble();
    arcDivisor = s.readDouble();
  }
}
