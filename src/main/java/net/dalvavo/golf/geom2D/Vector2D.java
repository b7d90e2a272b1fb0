package net.dalvavo.golf.geom2D;

/**
 * Represents a vector in 2D Euclidean space. Vectors can also represent points as long as the point
 * is seen as the position vector from the origin (0,0) to the point.
 */
public class Vector2D extends AbstractVector2D {
  /**
   * The version identifier of this class
   */
  static final long serialVersionUID = 6850356293460176920L;

  /**
   * Constructs a vector with components {@code x=0} and {@code y=0}.
   */
  public Vector2D() {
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
  public Vector2D(double x, double y) {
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
  public Vector2D(double[] coords) {
    // coords needs at least two elements; any further elements are ignored.
    this(coords[0], coords[1]);
  }

  /**
   * Constructs a vector from the passed vector.
   * 
   * @param v
   *          The {@link AbstractVector2D} from which this vector is to be copied
   */
  public Vector2D(AbstractVector2D v) {
    // Copies the components, so the new vector does not follow later changes to v.
    this(v.x, v.y);
  }

  /**
   * Returns the angle to the specified vector
   * 
   * @param v
   *          The vector defining the destination of the angle
   * @return The angle (in radians) to the specified vector
   */
  public double angleTo(Vector2D v) {
    // Unlike SerializableLine.angle, y is not negated here. From (0,0) to (0,1) gives pi/2, which
    // points down on screen.
    return Math.atan2(v.y - y, v.x - x);
  }
}
