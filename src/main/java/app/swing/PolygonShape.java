package app.swing;

import net.dalvavo.golf.geom2D.Vector2D;

/**
 * A closed polygon defined by an array of points.
 */
public class PolygonShape extends PointsShape {
    /**
     * Creates an empty polygon instance.
     */
    public PolygonShape() {
    }

    /**
     * Creates an instance with the stipulated vectors.
     * 
     * @param points the points
     */
    public PolygonShape(Vector2D[] points) {
        super(points);
    }

    /**
     * Initializes the polygon with a sequence of points.
     * 
     * @param points the sequence of points
     */
    @Override
    public void setPoints(Vector2D[] points) {
        boundsDirty = true;
        path.reset();
        // For null or empty points the path stays empty, but the array is still stored.
        if (points != null && points.length > 0) {
            path.moveTo((float) points[0].x, (float) points[0].y);
            // i runs up to points.length, and the modulo wraps the last index to points[0], so the
            // closing edge is drawn explicitly. For three points the calls are lineTo p1, p2, then
            // p0.
            for (int i = 1; i <= points.length; ++i) {
                path.lineTo((float) points[i % points.length].x,
                        (float) points[i % points.length].y);
            }
            path.closePath();
        }
        this.points = points;
        invalidate();
    }

    /**
     * Creates a highlighted copy of this shape.
     * 
     * @return The copy of this shape.
     */
    @Override
    public StyledNode createGhost() {
        // The copy shares the same points array rather than a new one.
        PointsShape s = new PolygonShape(points);
        s.setLineWidth(lineWidth);
        s.setHighlighted(true);
        return s;
    }
}
