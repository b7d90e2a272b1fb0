package app.swing;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

import net.dalvavo.golf.geom2D.SerializableCubicCurve;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A shape made from two Bezier curves.
 */
public class CurveShape extends BezierCurve {
    /**
     * The path which composes the two curves.
     */
    private GeneralPath path = new GeneralPath();

    /**
     * The second curve.
     */
    private SerializableCubicCurve secondCurve = new SerializableCubicCurve();

    /**
     * Stroke for the shape.
     */
    static BasicStroke stroke = 
        new BasicStroke(1f, 
                BasicStroke.CAP_SQUARE, 
                BasicStroke.JOIN_MITER, 
                10f, 
                null, 
                0f);

    /**
     * Logger object.
     */
    private static final Logger LOG =
            LoggerFactory.getLogger(CurveShape.class);

    /**
     * Creates a shape from two curves.
     * 
     * @param x1 One end point x coordinate
     * @param y1 One end point y coordinate
     * @param ctrlx1 Control point 1 x coordinate
     * @param ctrly1 Control point 1 y coordinate
     * @param ctrlx2 Control point 2 x coordinate
     * @param ctrly2 Control point 2 y coordinate
     * @param x2 The other end point x coordinate
     * @param y2 The other end point y coordinate
     * @param sx1 Second curve end point x coordinate
     * @param sy1 Second curve end point y coordinate
     * @param sctrlx1 Second curve control point 1 x coordinate
     * @param sctrly1 Second curve control point 1 y coordinate
     * @param sctrlx2 Second curve control point 2 x coordinate
     * @param sctrly2 Second curve control point 2 y coordinate
     * @param sx2 Second curve other end point x coordinate
     * @param sy2 Second curve other end point y coordinate
     */
    public CurveShape(double x1, double y1, double ctrlx1, double ctrly1,
            double ctrlx2, double ctrly2, double x2, double y2,
            double sx1, double sy1, double sctrlx1, double sctrly1,
            double sctrlx2, double sctrly2, double sx2, double sy2) {
        // secondCurve is set afterwards, so the path holds both curves only once the constructor
        // has finished.
        super(x1, y1, ctrlx1, ctrly1, ctrlx2, ctrly2, x2, y2);
        setSecondCurve(sx1, sy1, sctrlx1, sctrly1, sctrlx2, sctrly2, sx2, sy2);
    }

    /**
     * Sets the curve which have been given.
     * 
     * @param x1 One end point x coordinate
     * @param y1 One end point y coordinate
     * @param ctrlx1 Control point 1 x coordinate
     * @param ctrly1 Control point 1 y coordinate
     * @param ctrlx2 Control point 2 x coordinate
     * @param ctrly2 Control point 2 y coordinate
     * @param x2 The other end point x coordinate
     * @param y2 The other end point y coordinate
     */
    @Override
    public void setCurve(double x1, double y1, double ctrlx1, double ctrly1,
            double ctrlx2, double ctrly2, double x2, double y2) {
        super.setCurve(x1, y1, ctrlx1, ctrly1, ctrlx2, ctrly2, x2, y2);
        rebuildPath();
    }

    /**
     * Sets the second curve, stored in reverse direction.
     * 
     * @param x1 One end point x coordinate
     * @param y1 One end point y coordinate
     * @param ctrlx1 Control point 1 x coordinate
     * @param ctrly1 Control point 1 y coordinate
     * @param ctrlx2 Control point 2 x coordinate
     * @param ctrly2 Control point 2 y coordinate
     * @param x2 The other end point x coordinate
     * @param y2 The other end point y coordinate
     */
    public void setSecondCurve(double x1, double y1, double ctrlx1,
            double ctrly1, double ctrlx2, double ctrly2, double x2, double y2) {
        // Stored reversed so the path can run forward along the first curve and back along the
        // second. For example, first (0,0)->(10,0) and second (0,5)->(10,5) give the outline
        // (0,0)->(10,0)->(10,5)->(0,5) and then close to (0,0).
        secondCurve.setCurve(x2, y2, ctrlx2, ctrly2, ctrlx1, ctrly1, x1, y1);
        rebuildPath();
    }

    /**
     * Rebuilds the path in the way that two curves are connected.
     */
    private void rebuildPath() {
        // path is null when this runs before field initializers, as when the superclass
        // constructor calls the overridden setCurve; the rebuild is then skipped.
        if (path != null) {
            // Each rebuild resets the line width to 1, overwriting any width set earlier.
            setLineWidth(1);
            path.reset();
            // With connect true, each curve is joined to the current end by a line instead of
            // starting a new subpath, so the result is one closed outline.
            path.append(curve, true);
            path.append(secondCurve, true);
            path.closePath();
            invalidate();
            // Skips building the strings when debug logging is off.
            if (LOG.isDebugEnabled()) {
                StringBuilder b1 = new StringBuilder();
                b1.append("curve1: x1=").append(curve.x1);
                b1.append(", y1=").append(curve.y1);
                b1.append(", cx1=").append(curve.ctrlx1);
                b1.append(", cy1=").append(curve.ctrly1);
                b1.append(", cx2=").append(curve.ctrlx2);
                b1.append(", cy2=").append(curve.ctrly2);
                b1.append(", x2=").append(curve.x2);
                b1.append(", y2=").append(curve.y2);
                LOG.debug(b1.toString());
                
                StringBuilder b2 = new StringBuilder();
                b2.append("curve2: x1=").append(secondCurve.x1);
                b2.append(", y1=").append(secondCurve.y1);
                b2.append(", cx1=").append(secondCurve.ctrlx1);
                b2.append(", cy1=").append(secondCurve.ctrly1);
                b2.append(", cx2=").append(secondCurve.ctrlx2);
                b2.append(", cy2=").append(secondCurve.ctrly2);
                b2.append(", x2=").append(secondCurve.x2);
                b2.append(", y2=").append(secondCurve.y2);
                LOG.debug(b2.toString());
            }
        }
    }

    /**
     * Gets the closed path of the two curves.
     * 
     * @param transform not used
     * @return The path of this shape
     */
    @Override
    public Shape getShape(int transform) {
        // Returns the path field itself, so changes made by a caller alter this shape.
        return path;
    }

    /**
     * Gets stroke for the shape.
     * 
     * @return Stroke for the shape
     */
    @Override
    public BasicStroke getStroke() {
        // Returns the static stroke shared by all instances.
        return CurveShape.stroke;
    }

    /**
     * Sets stroke for the shape.
     * 
     * @param strk Stroke for the shape
     */
    public void setStroke(BasicStroke strk) {
        // The stroke is static, so this changes it for every CurveShape instance.
        CurveShape.stroke = strk;
    }

    /**
     * Get the name of this shape.
     * 
     * @return The name of this shape
     */
    @Override
    public String toString() {
        return "GSharpCurve";
    }

    /**
     * Creates a highlighted copy of this shape.
     * 
     * @return The copy of this shape.
     */
    @Override
    public StyledNode createGhost() {
        // The second curve's stored points are passed in reverse. The constructor reverses them
        // again, so the copy stores the same order as this shape.
        CurveShape s = new CurveShape(curve.x1, curve.y1, curve.ctrlx1,
                curve.ctrly1, curve.ctrlx2, curve.ctrly2, curve.x2, curve.y2,
                secondCurve.x2, secondCurve.y2, secondCurve.ctrlx2,
                secondCurve.ctrly2, secondCurve.ctrlx1, secondCurve.ctrly1,
                secondCurve.x1, secondCurve.y1);
        s.setHighlighted(true);
        return s;
    }
}
