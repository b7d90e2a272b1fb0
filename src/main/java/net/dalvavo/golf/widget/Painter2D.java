/*
 * Extends Painter with Java2D-style operations: affine transforms that can be translated, scaled,
 * rotated, set and read, strokes, gradient paints, rendering hints, filling and outlining
 * arbitrary Shapes, and drawing plain or attributed text at float coordinates. Whether shapes are
 * antialiased and whether text is antialiased are reported separately.
 */
package net.dalvavo.golf.widget;

import java.awt.BasicStroke;
import java.awt.GradientPaint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.text.AttributedCharacterIterator;

public interface Painter2D extends Painter
{
        public AffineTransform getTransform();
        public void setTransform(AffineTransform transform);
        public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue);
        public void setStroke(BasicStroke stroke);
        public Object getRenderingHint(RenderingHints.Key strokeRendering);
        public void fill(Shape shape);
        public void draw(Shape shape);
        /**
         * translate is overloaded, taking either int or double offsets.
         */
        public void translate(int x, int y);
        public void scale(double x, double y);
        public void translate(double x, double y);
        public void drawString(AttributedCharacterIterator iter, float x, float y);
        public void rotate(double angle, double x, double y);
        public void drawString(String str, float x, float y);
        public FontRenderContext getFontRenderContext();
        public boolean isAntialiased();
        public void setGradientPaint(GradientPaint gradientPaint);
        public boolean isTextAntialiased();
}
