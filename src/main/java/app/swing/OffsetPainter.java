/*
 * A TransformSaver step whose paint translates the painter by a stored offset. Callers save the
 * transform, call paint, draw in the shifted coordinates and then restore, as MultiLineText does
 * to place text at its origin.
 */
package app.swing;

import net.dalvavo.golf.geom2D.MutableVector2D;
import net.dalvavo.golf.widget.Painter2D;

/**
 * A class to translate a new system origin.
 */
public class OffsetPainter extends TransformSaver {
    double offsetX;
    double offsetY;

    public OffsetPainter() {
        this(0,0);
    }

    public OffsetPainter(MutableVector2D vOffset) {
        this(vOffset.x, vOffset.y);
    }

    public OffsetPainter(double xOffset, double yOffset) {
        setOffset(xOffset, yOffset);
    }

    public void setOffset(MutableVector2D vOffset) {
        setOffset(vOffset.x, vOffset.y);
    }

    public void setOffset(double xOffset, double yOffset) {
        this.offsetX = xOffset;
        this.offsetY = yOffset;
    }

    /**
     * Returns a new vector on each call, so changing it leaves the stored offset as it was.
     */
    public MutableVector2D getOffset() {
        return new MutableVector2D(offsetX, offsetY);
    }

    public double getOffsetX() {
        return offsetX;
    }

    public double getOffsetY() {
        return offsetY;
    }

    @Override
    public void paint(Painter2D gc) {
        gc.translate(offsetX, offsetY);
    }
}
