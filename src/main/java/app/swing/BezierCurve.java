package app.swing;

import java.awt.Shape;
import java.awt.geom.PathIterator;

import net.dalvavo.golf.geom2D.SerializableCubicCurve;
import net.dalvavo.golf.geom2D.SerializableRectangle;

/**
 * A shape drawn along a cubic Bezier curve.
 */
public abstract class BezierCurve extends StyledNode {
    /**
     * The curve; it exists before the constructor body runs, so an overriding setCurve may use it.
     */
    protected SerializableCubicCurve curve = new SerializableCubicCurve();

    public BezierCurve(double x1, double y1, double ctrlx1, double ctrly1,
            double ctrlx2, double ctrly2, double x2, double y2) {
        setCurve(x1, y1, ctrlx1, ctrly1, ctrlx2, ctrly2, x2, y2);
    }

    public void setCurve(double x1, double y1, double ctrlx1, double ctrly1,
            double ctrlx2, double ctrly2, double x2, double y2) {
        curve.setCurve(x1, y1, ctrlx1, ctrly1, ctrlx2, ctrly2, x2, y2);
        invalidate();
    }

    @Override
    public int getShapeCount() {
        return 1;
    }

    @Override
    public Shape getShape(int i) {
        return curve;
    }

    /**
     * In segment hit-test mode only the outline counts; otherwise any overlap with the shape's
     * area is a hit.
     */
    @Override
    public boolean hitTestShape(SerializableRectangle region) {
        Shape shape = getShape(0);
        if (!isSegmentHitTest()) {
            return shape.intersects(region);
        }
        double[] coords = new double[6];
        double startX = 0, startY = 0, lastX = 0, lastY = 0;
        for (PathIterator it = shape.getPathIterator(null, 1.0); !it.isDone(); it.next()) {
            int type = it.currentSegment(coords);
            if (type == PathIterator.SEG_MOVETO) {
                startX = lastX = coords[0];
                startY = lastY = coords[1];
                continue;
            }
            if (type == PathIterator.SEG_CLOSE) {
                coords[0] = startX;
                coords[1] = startY;
            }
            if (region.intersectsLine(lastX, lastY, coords[0], coords[1])) {
                return true;
            }
            lastX = coords[0];
            lastY = coords[1];
        }
        return false;
    }
}
