/*
 * Base for figures defined by an array of vertices. Subclasses turn the vertices into the shared
 * GeneralPath in setPoints, which the constructor calls. This class derives extents, a cached
 * bounding box and rectangle hit testing from the same array, and reports the path as the single
 * drawable shape.
 */
package app.swing;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

import net.dalvavo.golf.geom2D.SerializableRectangle;
import net.dalvavo.golf.geom2D.Vector2D;

public abstract class PointsShape extends StyledNode
{
    protected GeneralPath path;
    protected Vector2D[] points;
    
    public PointsShape() {
        // Starts with one default vertex, so the extent and bounds scans have an element zero.
        this(new Vector2D[] { new Vector2D() });
    }
    
    /**
     * cachedBounds and path exist before setPoints runs, since the subclass implementation writes
     * to the path.
     */
    public PointsShape(final Vector2D[] points) {
        super();
        this.cachedBounds = new SerializableRectangle();
        this.path = new GeneralPath();
        this.setPoints(points);
    }
    
    public abstract void setPoints(final Vector2D[] pxs);
    
    public Vector2D[] getPointArray() {
        return this.points;
    }
    
    @Override
    public int getShapeCount() {
        return 1;
    }
    
    @Override
    public Shape getShape(final int shapeIndex) {
        return this.path;
    }
    
    @Override
    public Vector2D[] getPoints() {
        return this.points;
    }
    
    @Override
    public int getRenderData(final PaintContext context) {
        // Length of the bounding-box diagonal in screen units. For vertices (0,0) and (3,4) the
        // diagonal is 5, and with viewport scale 2 the result is 10. Needs a viewport on the
        // context.
        return (int)Math.round(Point2D.distance(this.getMinX(), this.getMinY(), this.getMaxX(), this.getMaxY()) * context.viewport.scale);
    }
    
    /**
     * Each extent scan starts from vertex zero, so it needs a non-empty array.
     */
    double getMinX() {
        double minX = this.points[0].x;
        for (int i = 1; i < this.points.length; ++i) {
            if (this.points[i].x < minX) {
                minX = this.points[i].x;
            }
        }
        return minX;
    }
    
    double getMinY() {
        double minY = this.points[0].y;
        for (int i = 1; i < this.points.length; ++i) {
            if (this.points[i].y < minY) {
                minY = this.points[i].y;
            }
        }
        return minY;
    }
    
    double getMaxX() {
        double maxX = this.points[0].x;
        for (int i = 1; i < this.points.length; ++i) {
            if (this.points[i].x > maxX) {
                maxX = this.points[i].x;
            }
        }
        return maxX;
    }
    
    double getMaxY() {
        double maxY = this.points[0].y;
        for (int i = 1; i < this.points.length; ++i) {
            if (this.points[i].y > maxY) {
                maxY = this.points[i].y;
            }
        }
        return maxY;
    }
    
    @Override
    public abstract StyledNode createGhost();
    
    public SerializableRectangle getCachedBounds() {
        if (!this.boundsDirty) {
            return this.cachedBounds;
        }
        this.cachedBounds.setRect(0.0, 0.0, 0.0, 0.0);
        if (this.points[0] != null) {
            final Vector2D p0 = this.points[0];
            // Seeded as 1x1 at the first vertex so a single-point shape still has area. If vertex
            // zero is null the box stays 0,0,0,0 and the other vertices are added to that.
            this.cachedBounds.setRect(p0.x, p0.y, 1.0, 1.0);
        }
        for (int i = 1; i < this.points.length; ++i) {
            this.cachedBounds.add(this.points[i]);
        }
        this.boundsDirty = false;
        return this.cachedBounds;
    }
    
    @Override
    public boolean hitTestShape(final SerializableRectangle rect) {
        // An empty query rectangle or a missing vertex array counts as a hit.
        if (rect.isEmpty() || this.points == null) {
            return true;
        }
        for (int i = 0; i < this.points.length; ++i) {
            if (rect.contains(this.points[i])) {
                return true;
            }
        }
        if (this.isSegmentHitTest()) {
            for (int i = 0; i < this.points.length; ++i) {
                // The modulo pairs the last vertex with the first, so the outline is tested as
                // closed. Each edge is checked as a two-point PolylineNode.
                final PolylineNode edge = new PolylineNode(new Vector2D[] { this.points[i], this.points[(i + 1) % this.points.length] });
                if (edge.hitTestShape(rect)) {
                    return true;
                }
            }
        }
        else if (rect.intersects(this.getCachedBounds())) {
            return true;
        }
        return false;
    }
}
