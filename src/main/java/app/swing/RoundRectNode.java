/*
 * Rectangle node with rounded corners. One rounded-rectangle shape holds size and arcs, while the
 * superclass holds the origin; setOrigin, setRect and setRoundRect update both. getPoints returns
 * a fresh array with the bounding box's four corners on every call, ignoring the arcs. Hit testing
 * also uses the plain box, either its four edges or its whole area.
 */
package app.swing;

import java.awt.Shape;

import net.dalvavo.golf.geom2D.Vector2D;
import net.dalvavo.golf.geom2D.SerializableRectangle;
import net.dalvavo.golf.geom2D.SerializableRoundRectangle;

/**
* Rectangular shape with rounded corners.
*/
public class RoundRectNode extends StyledNode {
	SerializableRoundRectangle roundRect;

	public RoundRectNode() {
		this(0,0,0,0);
		// The delegated constructor has already built a zero-size shape; this line replaces it
		// with one from the no-argument constructor.
		roundRect = new SerializableRoundRectangle();
	}
	
	public RoundRectNode(SerializableRoundRectangle r) {
		this(r.x, r.y, r.width, r.height, r.getArcWidth(), r.getArcHeight());
	}
	
	public RoundRectNode(double x_, double y_, double w, double h) {
		super.setOrigin(x_, y_);
		// No arc sizes are passed, so the arcs are whatever the four-argument shape constructor
		// sets.
		roundRect = new SerializableRoundRectangle(x_, y_, w, h);
	}
	
	public RoundRectNode(double x_, double y_, double w, double h, double aw, double ah) {
		super.setOrigin(x_, y_);
		roundRect = new SerializableRoundRectangle(x_, y_, w, h, aw, ah);
	}

	@Override
	public void setOrigin(double x_, double y_) {
		super.setOrigin(x_, y_);
		// Moves the shape to the new origin and keeps its current width and height.
		roundRect.setBounds(x_, y_, getWidth(), getHeight());
	}
	
	public void setRoundRect(SerializableRoundRectangle r) {
		setRoundRect(r.x, r.y, r.width, r.height, r.getArcWidth(), r.getArcHeight());
	}
    
    public void setRect(double x_, double y_, double w, double h) {
        roundRect.setBounds(x_, y_, w, h);
        super.setOrigin(x_, y_);
    }
	
    public void setRoundRect(double x_, double y_, double w, double h,
            double aw, double ah) {
        // Sets position, size and arcs in one call, then syncs the superclass origin.
        roundRect.setRoundRect(x_, y_, w, h, aw, ah);
		super.setOrigin(x_, y_);
	}

	public void setWidth(double w) {
        roundRect.setWidth(w);
        invalidate();
    }
    
    public void setHeight(double h) {
        roundRect.height = h;
        invalidate();
    }
	
    public double getWidth() {
        return roundRect.getWidth();
    }
    
    public double getHeight() {
        return roundRect.getHeight();
    }

    @Override
    public int getShapeCount() {
        return 1;
    }
    
    @Override
    public Shape getShape(int segment) {
		return roundRect;
	}
	
	@Override
	public Vector2D[] getPoints() {
		// A new array on every call, so callers may keep or change it without affecting this node.
		Vector2D[] corners = new Vector2D[4];
		double w = getWidth(), h = getHeight();
		
		corners[0] = new Vector2D(originX, originY);
		corners[1] = new Vector2D(originX, originY+h);
		corners[2] = new Vector2D(originX+w, originY+h);
		corners[3] = new Vector2D(originX+w, originY);
		return corners;
	}

	@Override
	public int getRenderData(PaintContext paint) {
		// diagonal length of the bounds, scaled to the viewport
		double w = getWidth(), h = getHeight();
		// A 30 by 40 box at scale 2 gives 100; the arcs do not shorten it.
		return (int)Math.round(Math.sqrt(w*w+h*h) * paint.viewport.scale);
	}

	@Override
	public StyledNode createGhost() {
		// Copies the arc sizes as well as the box, so the ghost keeps the same rounding.
		RoundRectNode g = new RoundRectNode(originX, originY, getWidth(), getHeight(),
                getArcWidth(), getArcHeight());
		g.setLineWidth(lineWidth);
		g.setHighlighted(true);
		return g;
	}
	
	public double getArcWidth() { return roundRect.getArcWidth(); }
	
	public double getArcHeight() { return roundRect.getArcHeight(); }

    public void setArcRadius(double arcRadius) {
        roundRect.setArcDivisor(arcRadius);
    }

	@Override
	public boolean hitTestShape(SerializableRectangle region) {
	    
	    // The edges tested are the straight sides of the box. A region touching only a corner of
	    // the box, outside the rounded outline, still counts as a hit.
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
	        // Area mode also tests the full box rather than the rounded outline.
	        SerializableRectangle r = new SerializableRectangle(originX, originY, getWidth(), getHeight());
	        if(region.intersects(r)) return true;
	    }
		return false;
	}
}
