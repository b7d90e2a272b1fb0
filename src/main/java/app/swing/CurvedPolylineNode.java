/*
 * Builds a closed outline through a polygon's vertices with every corner rounded. Each edge is cut
 * back 15 units at both ends (10 for a vertical edge), and the remaining pieces are joined by
 * straight lines. The gap at each vertex is bridged by a quadratic curve whose control point is
 * the gap's midpoint pushed 5 units sideways. setPoints rebuilds the inherited path from the raw
 * points and keeps those raw points, which createGhost reuses.
 */
package app.swing;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.golf.geom2D.Vector2D;

public class CurvedPolylineNode extends PointsShape {
    
    private static final int CURVE_OFFSET = 15;
    private static final int CURVE_CONTROL_OFFSET = 5;
    
    public CurvedPolylineNode() {
        super();
    }

    public CurvedPolylineNode(Vector2D[] pts) {
        super(pts);
    }

    @Override
    public void setPoints(Vector2D[] pts) {
        // Forces the cached bounds to be recomputed, since the path changes below.
        boundsDirty = true;
        // Clears the old outline; without this the new segments would be appended to it.
        path.reset();
        Vector2D[] offsetPts = collectOffsets(pts);
        int length = offsetPts.length;
        
        // A null or empty input gives no offset points, so the path stays empty, but pts is still
        // stored below.
        if(length > 0 ) {
            Vector2D start = offsetPts[0];
            path.moveTo((float)start.x,(float)start.y);
            
            // For n vertices there are 2n offset points. Odd i picks the cut-back end of edge k,
            // and i+1 picks the cut-back start of edge k+1. Each step draws the rest of edge k
            // straight, then curves across the next corner. The last step wraps to index 0, which
            // closes the outline; for a triangle the steps are i=1, 3 and 5.
            for(int i = 1;i <= length;i += 2) {
                Vector2D startPt = offsetPts[i % length];
                Vector2D endPt = offsetPts[(i+1) % length];
                path.lineTo((float)startPt.x, (float)startPt.y);
                Vector2D control = midControl(startPt, endPt);
                path.quadTo((float)control.x,(float)control.y,
                        (float)endPt.x,(float)endPt.y);
            }
            
            path.closePath();
        }
        // Keeps the original vertices, not the offset points.
        points = pts;
        invalidate();
    }
    
    private Vector2D[] collectOffsets(final Vector2D[] vertexes) {
        List<Vector2D> offsets = new ArrayList<Vector2D>();
        if(vertexes != null) {
            for(int i = 0;i < vertexes.length;i++) {
                Vector2D vStart = vertexes[i];
                // The modulo pairs the last vertex with the first, so the closing edge is
                // shortened too.
                Vector2D vEnd = vertexes[( i + 1 ) % vertexes.length];
                offsets.addAll(offsetSegment(vStart, vEnd));
            }
        }
        return offsets.toArray(new Vector2D[0]);
    }
    
    private List<Vector2D> offsetSegment(final Vector2D start ,final Vector2D end) {
        List<Vector2D> result = new ArrayList<Vector2D>();
        Vector2D vOffsetStart = offsetVector(start, end);
        result.add(new Vector2D(start.x + vOffsetStart.x,start.y + vOffsetStart.y));
        result.add(new Vector2D(end.x - vOffsetStart.x,end.y - vOffsetStart.y));
        return result;
    }
    
    /**
     * Returns a vector pointing from start toward end, 15 units long for a sloped edge, found by
     * solving resetX²(1+k²)=15². For the edge (0,0) to (30,40), k=4/3 and
     * resetX=sqrt(225/(25/9))=9, giving (9,12).
     */
    private Vector2D offsetVector(final Vector2D start ,final Vector2D end) {
        // The slope is undefined for a vertical edge, so a fixed 10-unit step along y is used,
        // pointing toward end.
        if(start.x == end.x) {
            int resetY = start.y < end.y ? 10 : -10;
            return new Vector2D(0,resetY);
        } else {
            double k = slope(start, end);
            double resetX = Math.sqrt(Math.pow(CURVE_OFFSET, 2) / (1 + Math.pow(k, 2)));
            // Flips the sign so the vector points toward end when the edge runs right to left.
            resetX = start.x < end.x ? resetX : -resetX;
            return new Vector2D(resetX,k * resetX);
        }
    }
    
    private double slope(final Vector2D start ,final Vector2D end) {
        double diffX = end.x - start.x;
        double diffY = end.y - start.y;
        // Called only after equal x values are ruled out, so diffX is never zero here.
        return diffY / diffX;
    }
    
    /**
     * The offset (-slope·r, r) with r=5/sqrt(1+slope²) is perpendicular to the chord and 5 units
     * long. For start (0,0) and end (10,0), the midpoint (5,0) with r=-5 gives the control point
     * (5,-5).
     */
    private Vector2D midControl(final Vector2D start ,final Vector2D end) {
        double midPtX = Math.min(start.x, end.x) + Math.abs(start.x - end.x) / 2;
        double midPtY = Math.min(start.y, end.y) + Math.abs(start.y - end.y) / 2;
        if(start.x == end.x) {
            double resetX = start.y < end.y ? CURVE_CONTROL_OFFSET : -CURVE_CONTROL_OFFSET;
            return new Vector2D(midPtX + resetX,midPtY);
        } else {
            double slope = slope(start, end);
            double resetX = Math.sqrt(Math.pow(CURVE_CONTROL_OFFSET, 2) / (1 + Math.pow(slope, 2)));
            resetX = start.x < end.x ? -resetX : resetX;
            return new Vector2D(midPtX + resetX * -slope,midPtY + resetX);
        }
    }

    @Override
    public StyledNode createGhost() {
        // Built from the raw points, so the ghost gets the same rounded outline.
        PointsShape curved = new CurvedPolylineNode(points);
        curved.setLineWidth(lineWidth);
        curved.setHighlighted(true);
        return curved;
    }

}
