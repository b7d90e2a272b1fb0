package app.swing;

import net.dalvavo.golf.geom2D.Vector2D;
import net.dalvavo.golf.widget.Painter2D;

/**
* A rotational transform.
*/
public class RotationNode extends TransformSaver {
	/**
	 * The angle is in radians, and the turn is about the point (cx, cy).
	 */
	double rotation, cx, cy;

	public RotationNode() {
		this(0, 0, 0);
	}

	public RotationNode(double radians, Vector2D center) {
		this(radians, center.x, center.y);
	}

	public RotationNode(double radians, double x, double y) {
		setRotation(radians);
		setCenter(x, y);
	}
	
	public void setRotation(double radians) {
		rotation = radians;
	}
	
	public double getRotation() {
		return rotation;
	}
	
	public void setCenter(Vector2D center) {
		setCenter(center.x, center.y);
	}
	
	public void setCenter(double x, double y) {
		cx = x;
		cy = y;
	}
	
	/**
	 * Returns a new vector, so changing it does not move the center.
	 */
	public Vector2D getCenter() {
		return new Vector2D(cx, cy);
	}
	
	public double getCenterX() {
		return cx;
	}
	
	public double getCenterY() {
		return cy;
	}

	@Override
	public void paint(Painter2D g) {
		// Changes the painter's transform in place without restoring it.
		g.rotate(rotation, cx, cy);
	}
}
