/*
 * Draws an open polyline. setPoints turns the vertex array into a moveTo/lineTo path, and
 * getStroke picks a solid or dashed BasicStroke from the style, width and dash-scale fields. Hit
 * testing, handle points and the extra size of wide lines all come from that path and stroke. A
 * separate flag can suppress both the ghost copy and editing.
 */
package app.swing;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

import net.dalvavo.golf.geom2D.SerializableRectangle;
import net.dalvavo.golf.geom2D.Vector2D;

public class PolylineShape extends ArrowLine
{
    private boolean enabled2 = true;
    /**
     * Cached strokes for the common case of width 5 and dash scale 5, returned by getStroke
     * instead of allocating. Their dash arrays equal what the general formulas give at scale 5.
     */
    static BasicStroke strokeSolid =
        new BasicStroke(5.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND);
    static BasicStroke strokeDashShort =
        new BasicStroke(5.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND,
                        10.0f, new float[] { 5.0f, 5.0f }, 0.0f);
    static BasicStroke strokeDashMedium =
        new BasicStroke(5.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND,
                        10.0f, new float[] { 10.0f, 5.0f }, 0.0f);
    static BasicStroke strokeDashLong =
        new BasicStroke(5.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND,
                        10.0f, new float[] { 60.0f, 30.0f }, 0.0f);
    private GeneralPath path = new GeneralPath();
    
    public PolylineShape() {}
    
    @Override
    public int getShapeCount()
    {
        return 1;
    }
    
    @Override
    public Shape getShape(int shapeIndex)
    {
        return path;
    }
    
    @Override
    public StyledNode createGhost()
    {
        // With enabled2 cleared no ghost is made, so addGhostHandle adds nothing.
        if (!enabled2) {
            return null;
        }
        
        final PolylineShape ghost = new PolylineShape();
        ghost.setLineWidth(lineWidth);
        // The ghost receives the same array reference, since setPoints stores the array it is
        // given.
        ghost.setPoints(points);
        ghost.setHighlighted(true);
        return ghost;
    }
    
    @Override
    public void setPoints(final Vector2D[] points)
    {
        boundsDirty = true;
        path.reset();
        // A null or empty array leaves the path empty, but the array is still stored.
        if (points != null && points.length > 0) {
            path.moveTo((float)points[0].x, (float)points[0].y);
            for (int i = 1; i < points.length; ++i) {
                path.lineTo((float)points[i].x, (float)points[i].y);
            }
        }
        // The points are stored before invalidate because invalidate can rebuild handles and the
        // ghost, which read the vertices.
        this.points = points;
        this.invalidate();
    }
    
    @Override
    public boolean hitTestShape(final SerializableRectangle rect) {
        if (rect.isEmpty() || points == null) {
            return true;
        }
        for (int i = 0; i < points.length; ++i) {
            if (rect.contains(points[i])) {
                return true;
            }
        }
        // Only consecutive vertices are joined here; unlike PointsShape there is no closing edge.
        if (isSegmentHitTest()) {
            // Lines narrower than 6 are tested as zero-width segments. Wider ones are tested
            // against the outline of the real stroke, so a hit on the thick edge counts.
            if (getLineWidth() < 6) {
                for (int i = 0; i < points.length - 1; ++i) {
                    if (rect.intersectsLine(points[i].x, points[i].y, points[i + 1].x, points[i + 1].y)) {
                        return true;
                    }
                }
            }
            else if (this.getStroke().createStrokedShape(this.getShape(0)).intersects(rect)) {
                return true;
            }
        }
        else if (rect.intersects(this.getBounds())) {
            return true;
        }
        return false;
    }
    
    @Override
    public Vector2D[] getPoints()
    {
        // Handles go at the four bound corners in the order min/min, min/max, max/max, max/min.
        // For widths above 5 the stroked-bound corners are returned instead, so handles sit
        // outside the thick line.
        final Vector2D[] nodePoints = new Vector2D[4];
        final SerializableRectangle bounds = this.getBounds();
        nodePoints[0] = new Vector2D(bounds.x, bounds.y);
        nodePoints[1] = new Vector2D(bounds.x, bounds.getMaxY());
        nodePoints[2] = new Vector2D(bounds.getMaxX(), bounds.getMaxY());
        nodePoints[3] = new Vector2D(bounds.getMaxX(), bounds.y);
        if (lineWidth > 5) {
            return getBoundsCorners();
        }
        return nodePoints;
    }
    
    public Vector2D[] getBoundsCorners() {
        final Vector2D[] nodePoints = new Vector2D[4];
        final Rectangle2D bounds = getStrokedBounds();
        nodePoints[0] = new Vector2D(bounds.getMinX(), bounds.getMinY());
        nodePoints[1] = new Vector2D(bounds.getMinX(), bounds.getMaxY());
        nodePoints[2] = new Vector2D(bounds.getMaxX(), bounds.getMaxY());
        nodePoints[3] = new Vector2D(bounds.getMaxX(), bounds.getMinY());
        return nodePoints;
    }
    
    public Rectangle2D getStrokedBounds() {
        return this.getStroke().createStrokedShape(this.getShape(0)).getBounds2D();
    }

    /**
     * How much the stroke widens the bounds; zero for widths of 5 or less. For a horizontal
     * segment with butt caps only the height grows, by the line width.
     */
    public double getExtraWidth() {
        if (lineWidth > 5) {
            final SerializableRectangle bounds = this.getBounds();
            return getStrokedBounds().getWidth() - bounds.width;
        }
        return 0.0;
    }

    public double getExtraHeight() {
        if (lineWidth > 5) {
            final SerializableRectangle bounds = this.getBounds();
            return getStrokedBounds().getHeight() - bounds.height;
        }
        return 0.0;
    }
    
    @Override
    public BasicStroke getStroke() {
        switch (style) {
            case 0: {
                if (lineWidth == 5) {
                    return strokeSolid;
                }    
                // Cap 0 is CAP_BUTT and join 1 is JOIN_ROUND, matching the cached strokes.
                return new BasicStroke(lineWidth, 0, 1);
            }
            case 1: {
                if (lineWidth == 5 && dashScale == 5) {
                    return strokeDashShort;
                }
                // Dash and gap both equal dashScale, so scale 4 gives 4 on, 4 off.
                return new BasicStroke(lineWidth, 0, 1, 10.0f, 
                                       new float[] { dashScale, dashScale }, 0.0f);
            }
            case 2: {
                if (lineWidth == 5 && dashScale == 5) {
                    return strokeDashMedium;
                }
                // The dash is twice the gap: scale 5 gives 10 on, 5 off.
                return new BasicStroke(lineWidth, 0, 1, 10.0f, 
                                       new float[] { 2.0f * dashScale, dashScale }, 0.0f);
            }
            case 3: {
                if (lineWidth == 5 && dashScale == 5) {
                    return strokeDashLong;
                }
                // Dash twelve and gap six times the scale: scale 5 gives 60 on, 30 off.
                return new BasicStroke(lineWidth, 0, 1, 10.0f, 
                                       new float[] { 12.0f * dashScale, 6.0f * dashScale }, 0.0f);
            }
        }
        // Any style outside 0 to 3 is reported through ErrorReporter and yields no stroke.
        ErrorReporter.failImpossibleAction();
        return null;
    }
    
    public void setEnabled2(final boolean enabled) {
        this.enabled2 = enabled;
    }
    
    @Override
    public boolean isEditable() {
        // Editing needs both this shape's flag and the class-wide editable setting.
        return enabled2 && super.isEditable();
    }
}
