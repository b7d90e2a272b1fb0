/*
 * Axis-aligned rectangle node. The superclass holds the origin, and bounds holds position and
 * size; setOrigin and setBounds update both. The same bounds object serves as the drawn shape.
 * getPoints refills one corner array on each call, and hit testing checks either the four edges or
 * the whole area, depending on isSegmentHitTest.
 */
package app.swing;

import java.awt.Shape;

import net.dalvavo.golf.geom2D.Vector2D;
import net.dalvavo.golf.geom2D.SerializableRectangle;

/**
* A rectangle consists of an upper left corner point and a width and a height.
*/
public class RectangleNode extends StyledNode {

    SerializableRectangle bounds;
	
    // allocated once and reused
	private Vector2D[] corners;
	
    public RectangleNode() {
        this(0, 0, 0, 0);
    }

	public RectangleNode(SerializableRectangle r) {
		this(r.x, r.y, r.width, r.height);
	}
	
	public RectangleNode(double x_, double y_, double w, double h) {
		super.setOrigin(x_, y_);
        bounds = new SerializableRectangle(x_, y_, w, h);
	}
	
	@Override
	public void setOrigin(double x_, double y_) {
		super.setOrigin(x_, y_);
		// Moves bounds to the new origin and keeps its current width and height.
		bounds.setRect(x_, y_, getWidth(), getHeight());
	}

	public void setBounds(SerializableRectangle r) {
		setBounds(r.x, r.y, r.width, r.height);
	}
    
    public void setBounds(double x_, double y_, double w, double h) {
        bounds.setRect(x_, y_, w, h);
        super.setOrigin(x_, y_);
    }

    /**
     * Changes only the size; the origin and the superclass position stay where they are.
     */
    public void setWidth(double w) {
        bounds.width = w;
        invalidate();
    }
    
    public void setHeight(double h) {
        bounds.height = h;
        invalidate();
    }
	
    public double getWidth() {
        return bounds.width;
    }
    
    public double getHeight() {
        return bounds.height;
    }

    @Override
    public int getShapeCount() {
        return 1;
    }
    
    @Override
	public Shape getShape(int segment) {
		// Returns the live bounds object whatever the index, so later setters change what callers
		// hold.
		return bounds;
	}
	
	@Override
	public Vector2D[] getPoints() {
		// Built on the first call; each later call overwrites the same four objects in place.
		if (corners == null) {
			corners = new Vector2D[4];
			corners[0] = new Vector2D();
			corners[1] = new Vector2D();
			corners[2] = new Vector2D();
			corners[3] = new Vector2D();
		}
		double w = getWidth(), h = getHeight();
		// Corners run origin, origin plus height, origin plus both sizes, then origin plus width,
		// which is a walk around the edge.
		corners[0].setCoordinates(originX, originY);
		corners[1].setCoordinates(originX, originY+h);
		corners[2].setCoordinates(originX+w, originY+h);
		corners[3].setCoordinates(originX+w, originY);
		return corners;
	}

	@Override
	public int getRenderData(PaintContext paint) {
		// diagonal length of the rectangle, scaled to the viewport
		double w = getWidth(), h = getHeight();
		// For a 30 by 40 rectangle at scale 1, this gives 50.
		return (int) Math.round(Math.sqrt(w * w + h * h) * paint.viewport.scale);
	}

	@Override
	public StyledNode createGhost() {
		RectangleNode r = new RectangleNode(originX, originY, getWidth(),
                getHeight());
		r.setLineWidth(lineWidth);
		r.setHighlighted(true);
		return r;
	}

	@Override
	public boolean hitTestShape(SerializableRectangle region) {
	    
	    // In edge mode, a region lying wholly inside the rectangle and touching no edge is a miss.
	    if(isSegmentHitTest()) {
	        double x1 = getOriginX();
	        double y1 = getOriginY();
	        double x2 = getOriginX() + getWidth();
	        double y2 = getOriginY() + getHeight();
	        
	        if (region.intersectsLine(x1, y1, x1, y2)) { return true; }
	        if (region.intersectsLine(x1, y2, x2, y2)) { return true; }
	        if (region.intersectsLine(x2, y1, x2, y2)) { return true; }
	        if (region.intersectsLine(x1, y1, x2, y1)) { return true; }
	        
	        return false;
	    } else {
	        // In area mode, any overlap with the filled rectangle counts as a hit.
	        SerializableRectangle r = new SerializableRectangle(originX, originY, getWidth(), getHeight());
	        if(region.intersects(r)) return true;
	    }
		return false;
	}
}
