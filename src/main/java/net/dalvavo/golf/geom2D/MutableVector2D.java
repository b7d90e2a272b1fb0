package net.dalvavo.golf.geom2D;

/**
 * A 2D vector representation that can be modified just like the x and y values of
 * java.awt.geom.Point2D.Double.
 */
public class MutableVector2D extends AbstractVector2D {
  /**
   * The version identifier of this class
   */
  static final long serialVersionUID = 7359967703503917941L;

  /**
   * Constructs a vector with components {@code x=0} and {@code y=0}.
   */
  public MutableVector2D() {
    this(0, 0);
  }

  /**
   * Constructs a vector with the specified components.
   * 
   * @param x
   *          The {@code x} component of the vector
   * @param y
   *          The {@code y} component of the vector
   */
  public MutableVector2D(double x, double y) {
    super(x, y);
  }

  /**
   * Constructs a vector with the passed {@code x}, {@code y} components stored as elements in the
   * coords parameter.
   * 
   * @param coords
   *          An array of doubles, where coords[0] represents the {@code x} component of the vector,
   *          and coords[1] represents the {@code y} component of the vector
   */
  public MutableVector2D(double[] coords) {
    // coords needs at least two elements; any extra ones are ignored.
    this(coords[0], coords[1]);
  }

  /**
   * Constructs a vector from the passed vector.
   * 
   * @param v
   *          The {@link AbstractVector2D} from which this vector is to be copied
   */
  public MutableVector2D(AbstractVector2D v) {
    this(v.x, v.y);
  }

  /**
   * Constructs a vector from the passed vectors
   * 
   * @param v1
   *          The start point of the vector
   * @param v2
   *          The end point of the vector
   */
  public MutableVector2D(AbstractVector2D v1, AbstractVector2D v2) {
    // The result is v2 minus v1, the vector from v1 to v2. Example: v1=(1,1) and v2=(4,5) give
    // (3,4).
    this(v2);
    subtract(v1);
  }

  /**
   * Normalizes this vector so that its magnitude is {@code 1}, keeping its direction.
   */
  public void normalize() {
    // The length is the distance from the origin, so (3,4) has length 5 and becomes (0.6,0.8). The
    // zero vector becomes (NaN,NaN).
    double length = distance(0, 0);
    setCoordinates(x / length, y / length);
  }
}
