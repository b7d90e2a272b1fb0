package net.dalvavo.golf.geom2D;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A representation of a two dimensional vector. Can be used to write vector-vector mathematical
 * operation code where vectors are passed around in the code, but are modified using underlying
 * {@code x} and {@code y} components. Equal components vectors are equal.
 */
public abstract class AbstractVector2D extends Point2D.Double implements Serializable {
  /**
   * The version identifier of this class
   */
  static final long serialVersionUID = -9113352173891309436L;

  /**
   * Constructs a vector with the given {@code x} and {@code y} values
   * 
   * @param x
   *          The {@code x} component of the vector
   * @param y
   *          The {@code y} component of the vector
   */
  public AbstractVector2D(double x, double y) {
    // Point2D.Double keeps x and y as public fields, so they can also change without going through
    // setCoordinates.
    super(x, y);
  }

  /**
   * Sets the coordinates of this vector to match those of the specified vector.
   * 
   * @param v
   *          The vector containing the coordinate information of the vector-like object which is
   *          being copied from
   */
  public void set(AbstractVector2D v) {
    setCoordinates(v.x, v.y);
  }

  /**
   * Sets the current values of the vector to the specified {@code x} and {@code y} values.
   * 
   * @param x
   *          The new {@code x} component of the vector
   * @param y
   *          The new {@code y} component of the vector
   */
  public void setCoordinates(double x, double y) {
    // Every mutator here goes through this method, so an override of setCoordinates or setLocation
    // sees every change.
    setLocation(x, y);
  }

  /**
   * Adds the passed vector by component to this vector.
   * 
   * @param v
   *          The vector that'll be added to the current vector
   */
  public void add(AbstractVector2D v) {
    // Passing this vector itself doubles it, because both sums read the old components before they
    // are set.
    setCoordinates(x + v.x, y + v.y);
  }

  /**
   * Subtracts the passed vector by component to this vector.
   * 
   * @param v
   *          The vector that's to be subtracted from the current vector
   */
  public void subtract(AbstractVector2D v) {
    // Passing this vector itself yields (0,0).
    setCoordinates(x - v.x, y - v.y);
  }

  /**
   * Interpolates the coordinates of vector {@code a} and {@code b} by the interpolation value
   * {@code t}.
   * 
   * @param a
   *          The source vector
   * @param b
   *          The destination vector
   * @param t
   *          The interpolation, where {@code 0.0} is the coordinates of {@code a} and {@code 1.0}
   *          is the coordinates of {@code b}, and values in between represent a linear
   *          interpolation.
   */
  public void interpolate(AbstractVector2D a, AbstractVector2D b, double t) {
    set(a);
    // a is copied before b is read, so b must not be this object; otherwise the result is always
    // a.
    lerpTowards(b, t);
  }

  /**
   * Interpolates the coordinates of the current with the coordinates to vector {@code v} at the
   * specified interpolation value {@code t}.
   * 
   * @param v
   *          The vector to interpolate towards
   * @param t
   *          The interpolation, where {@code 0.0} is the coordinates of the current vector and
   *          {@code 1.0} is the coordinates of {@code v}, and values in between represent a linear
   *          interpolation.
   */
  public void lerpTowards(AbstractVector2D v, double t) {
    // A t outside 0..1 extrapolates. Example: (0,0) towards (10,20) gives (2.5,5) at t=0.25 and
    // (20,40) at t=2.
    setCoordinates((1 - t) * x + t * v.x, (1 - t) * y + t * v.y);
  }

  /**
   * Scales this vector based on the passed scale value.
   * 
   * @param s
   *          The value to scale the vector by
   */
  public void scale(double s) {
    // A negative s reverses the direction; 0 gives the zero vector.
    setCoordinates(s * x, s * y);
  }

  /**
   * Write the components of this object to the specified ObjectOutputStream
   * 
   * @param s
   *          ObjectOutputStream to write to
   * @throws IOException
   */
  private void writeGeometry(ObjectOutputStream s) throws IOException {
    // The order is x then y, matching readGeometry.
    s.writeDouble(x);
    s.writeDouble(y);
  }

  /**
   * Read the components of this object from the specified ObjectInputStream
   * 
   * @param s
   *          ObjectInputStream to read from
   * @throws IOException
   */
  private void readGeometry(ObjectInputStream s) throws IOException {
    x = s.readDouble();
    y = s.readDouble();
  }
}
