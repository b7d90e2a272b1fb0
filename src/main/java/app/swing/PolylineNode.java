/*
 * Open chain of line segments between consecutive points. updateSegments derives segments from
 * points, and both constructors and setPoints go through it. Bounds are kept in cachedBounds and
 * recomputed only after boundsDirty is set. Editing is allowed only when the inherited check
 * passes and either this node's flag or the shared static flag is on.
 */
package app.swing;

import java.awt.Shape;
import java.awt.geom.Point2D;

import net.dalvavo.golf.geom2D.SerializableLine;
import net.dalvavo.golf.geom2D.Vector2D;
import net.dalvavo.golf.geom2D.SerializableRectangle;

/**
* A polyline is a series of line segments between points.
*/
public class PolylineNode extends StyledNode {
    
    /**
     * Shared by all polylines; when true, it permits editing even for nodes whose own flag is
     * false.
     */
    static boolean globalEnabled = false;
    
    private boolean enabled = true; // when false, editing needs globalEnabled
    /**
	 * All points associated with this polyline.
	 */
	Vector2D[] points;
	
	/**
	 * All segments associated with this polyline. segments[i] = (points[i],
	 * points[i+1]).
	 */
	SerializableLine[] segments;
	
	public PolylineNode() {
	    cachedBounds = new SerializableRectangle();
        
        // The default is one point at the origin, which gives zero segments.
        Vector2D[] pts = new Vector2D[1];
        pts[0] = new Vector2D();
        
        updateSegments(pts);
    }

	public PolylineNode(Vector2D[] pts) {
	    cachedBounds = new SerializableRectangle();
		updateSegments(pts);
	}

    public void setPoints(Vector2D[] pts) {
        updateSegments(pts);
        invalidate();
    }
    
    void updateSegments(Vector2D[] pts) {  
        boundsDirty = true;
        
        // The caller's array is stored directly and is also what getPoints and createGhost return.
        points = pts;
        // n points give n-1 segments; an empty array would give size -1 and throw
        // NegativeArraySizeException.
        segments = new SerializableLine[pts.length-1];
        for (int i=0; i<pts.length-1; i++) {
            segments[i] = new SerializableLine(pts[i], pts[i+1]);
        }
    }
    
	public Vector2D[] getPoints2() {
		return points;
	}

	/**
	 * Replaces segments with copies but leaves points alone, so the two can disagree until
	 * updateSegments runs again.
	 */
	public void setSegments(SerializableLine[] segs) {
		segments = new SerializableLine[segs.length];
		for (int i = 0; i < segs.length; i++) {
			segments[i] = new SerializableLine(segs[i].x1, segs[i].y1,
					segs[i].x2, segs[i].y2);
		}
	}

	@Override
	public int getShapeCount() {
		return segments.length;
	}

	@Override
	public Shape getShape(int segment) {
		return segments[segment];
	}

	@Override
	public Vector2D[] getPoints() {
		return points;
	}

	@Override
	public int getRenderData(PaintContext paint) {
        // Length of the bounding-box diagonal times the viewport scale; points spanning (0,0) to
        // (30,40) at scale 2 give 100.
        return (int) Math.round(Point2D.distance(minX(), minY(), maxX(), maxY())
        * paint.viewport.scale);
	}

	/**
	 * Like minY, maxX and maxY, this needs at least one point and is a linear scan.
	 */
	double minX() {
		double min = points[0].x;
		for (int i = 1; i < points.length; i++) {
			if (points[i].x < min) {
				min = points[i].x;
			}
		}
		return min;
	}

	double minY() {
		double min = points[0].y;
		for (int i = 1; i < points.length; i++) {
			if (points[i].y < min) {
				min = points[i].y;
			}
		}
		return min;
	}

	double maxX() {
		double max = points[0].x;
		for (int i = 1; i < points.length; i++) {
			if (points[i].x > max) {
				max = points[i].x;
			}
		}
		return max;
	}

	double maxY() {
		double max = points[0].y;
		for (int i = 1; i < points.length; i++) {
			if (points[i].y > max) {
				max = points[i].y;
			}
		}
		return max;
	}

	@Override
	public StyledNode createGhost() {
		PolylineNode poly = new PolylineNode(this.points);
		poly.setLineWidth(lineWidth);
		poly.setHighlighted(true);
		return poly;
	}

    public SerializableRectangle getBounds() {
        // Returns the same mutable rectangle until updateSegments marks it dirty again.
        if(boundsDirty == false) {
            return cachedBounds;
        }
        
        cachedBounds.setRect(0,0,0,0);
        if (points[0] != null) {
            Vector2D p0 = points[0];
            // The first point starts a 1x1 box, and each later point then widens it.
            cachedBounds.setRect(p0.x, p0.y, 1, 1);
        }
        for (int i=1; i<points.length; i++) {
            cachedBounds.add(points[i]);
        }
        boundsDirty = false;
        return cachedBounds;
    }
	
    @Override
    public boolean hitTestShape(SerializableRectangle region) {
        
        // An empty region or a null points array counts as a hit.
        if(region.isEmpty() || points == null) return true;
        
        // True as soon as any one segment crosses the region.
        for (int i=0; i<segments.length; i++) {
            if (region.intersectsLine(segments[i])) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public boolean isEditable() {
        // For example, a node with enabled false can still be edited while setGlobalEnabled(true)
        // is in effect.
        return super.isEditable() && (globalEnabled || enabled);
    }
    
    public static void setGlobalEnabled(boolean b) {
        globalEnabled = b;
    }
    
    public void setEnabled(boolean b) {
        enabled = b;
    }
}
