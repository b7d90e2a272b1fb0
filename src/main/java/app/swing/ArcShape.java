/*
 * Wraps a SerializableArc as a StyledNode so it can be drawn, hit-tested and ghosted like other
 * nodes. Width, height, start and extent live in the arc. The origin is held both in the node and
 * in the arc's frame, and setOrigin keeps the two in step. Hit-testing and the corner points use
 * the bounding box from origin, width and height, not the arc curve.
 */
package app.swing;

import java.awt.Shape;

import net.dalvavo.golf.geom2D.SerializableArc;
import net.dalvavo.golf.geom2D.SerializableRectangle;
import net.dalvavo.golf.geom2D.Vector2D;

public class ArcShape extends StyledNode {

	SerializableArc arc;
	private Vector2D[] corners; ///< convenience field

	/**
	* Creates an empty arc.
	*/
	public ArcShape() {
		this(0, 0, 0, 0, 0, 0, 0);
		// replace the arc built by the delegated constructor with a default one
		arc = new SerializableArc();
	}

	public ArcShape(double x, double y, double w, double h,
			   double start, double extent, int mask) {
		// super.setOrigin is called directly because the arc field is still null here, and the
		// overriding setOrigin would call arc.setFrame on it.
		super.setOrigin(x, y);
		setGroupMask(mask);
		arc = new SerializableArc(x, y, w, h, start, extent, mask);
	}

	/* Setters and Getters */

	public void setExtent(double ext) {
		arc.extent = ext;
		invalidate();
	}

	public void setStart(double start) {
		arc.start = start;
		invalidate();
	}

	@Override
	public void setOrigin(double xOrigin, double yOrigin) {
		super.setOrigin(xOrigin, yOrigin);
		// Passes the current arc width and height, so only the position of the frame changes.
		arc.setFrame(xOrigin, yOrigin, getWidth(), getHeight());
	}

	public double getExtent() {
		return arc.extent;
	}

	public double getStart() {
		return arc.start;
	}

	public void setWidth(double w) {
		arc.width = w;
		invalidate();
	}

	public void setHeight(double h) {
		arc.height = h;
		invalidate();
	}

	public double getWidth() {
		return arc.width;
	}

	public double getHeight() {
		return arc.height;
	}

	/* Overrides */

	@Override
	public int getShapeCount() {
		return 1;
	}

	@Override
	public Shape getShape(int i) {
		// The index is ignored; with a shape count of 1 the arc is the only shape.
		return arc;
	}

	@Override
	public Vector2D[] getPoints() {
		// The four vectors are allocated once and overwritten on each call, so every caller gets
		// the same array and must copy any values it keeps.
		if (corners == null) {
			corners = new Vector2D[4];
			corners[0] = new Vector2D();
			corners[1] = new Vector2D();
			corners[2] = new Vector2D();
			corners[3] = new Vector2D();
		}

		double w = getWidth();
		double h = getHeight();
		// Corners run from the origin down the left edge, across the bottom and up the right edge.
		corners[0].setCoordinates(originX, originY);
		corners[1].setCoordinates(originX, originY + h);
		corners[2].setCoordinates(originX + w, originY + h);
		corners[3].setCoordinates(originX + w, originY);

		return corners;
	}

	@Override
	public int getRenderData(PaintContext paintContext) {
		double w = getWidth();
		double h = getHeight();
		// Diagonal of the bounding box scaled to the viewport, e.g. width 30 and height 40 at
		// scale 2 give round(50 × 2) = 100.
		return (int) Math.round(Math.sqrt(w * w + h * h) * paintContext.viewport.scale);
	}

	@Override
	public StyledNode createGhost() {
		ArcShape copy = new ArcShape(originX, originY,
			getWidth(), getHeight(), getStart(),
				getExtent(), 0);
		copy.setLineWidth(lineWidth);
		copy.setHighlighted(true);
		return copy;
	}

	// In segment hit-test mode only the edges of the bounding box count;
	// otherwise any overlap with the bounding box is a hit.
	@Override
	public boolean hitTestShape(SerializableRectangle clickLimits) {
		if (this == null) return false;
		if (isSegmentHitTest()) {
			double left = getOriginX();
			double top = getOriginY();
			double right = getOriginX() + getWidth();
			double bottom = getOriginY() + getHeight();
			if (clickLimits.intersectsLine(left, top, left, bottom)) return true;
			if (clickLimits.intersectsLine(left, bottom, right, bottom)) return true;
			if (clickLimits.intersectsLine(right, top, right, bottom)) return true;
			if (clickLimits.intersectsLine(left, top, right, top)) return true;

			return false;
		} else {
			if (clickLimits.intersects(new SerializableRectangle(originX, originY, getWidth(), getHeight())))
				return true;
			else return false;
		}
	}

}
