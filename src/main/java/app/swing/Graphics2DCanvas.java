/*
 * Graphics2DCanvas extends GraphicsCanvas with Java2D operations (transforms, strokes, shapes,
 * gradients, text outlines and guarded image drawing), each forwarded to the wrapped Graphics cast
 * to Graphics2D. When GraphicsCanvas.setScale has installed the shared static transform, shapes,
 * strings and gradient end points are mapped through it before drawing, and strokes are widened by
 * the static scale. After resetScale they pass through unchanged. The static textAsShapes flag,
 * set by setAntialiased on any canvas, sends plain strings through drawGlyphRuns on Windows when
 * no transform is active.
 */
package app.swing;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.ImageObserver;
import java.text.AttributedCharacterIterator;

import net.dalvavo.golf.widget.DiagramView;
import net.dalvavo.golf.widget.Dimensioned;
import net.dalvavo.golf.widget.Painter2D;

public class Graphics2DCanvas extends GraphicsCanvas
    implements Painter2D {
    public Graphics2DCanvas(Graphics2D graphics) {
        super(graphics);
    }
    /**
     * Casts on every call, so it throws ClassCastException if setGraphics has installed a Graphics
     * that is not a Graphics2D.
     */
    public Graphics2D getAwtGraphics() {
        return (Graphics2D) getGraphics();
    }
    @Override
    public AffineTransform getTransform() {
        return getAwtGraphics().getTransform();
    }
    @Override
    public void setTransform(AffineTransform transform) {
        getAwtGraphics().setTransform(transform);
    }
    @Override
    public void setRenderingHint(RenderingHints.Key key, Object val) {
        getAwtGraphics().setRenderingHint(key, val);
    }
     @Override
     public void setStroke(BasicStroke stroke) {
          // The static scale stays at -1.0 until setScale runs, so a positive value means a scale
          // is active; for example, scale 2.0 turns a stroke 1.5 wide into one 3.0 wide.
          if (scale > 0.0) {
            getAwtGraphics().setStroke(scaleStroke(stroke));
          }
          else { getAwtGraphics().setStroke(stroke); }
     }
    /**
     * Builds a copy of the stroke with width, dash lengths and dash phase multiplied by scale,
     * keeping cap, join and miter limit. For example, scale 2 with dashes {4, 2} and phase 1 gives
     * {8, 4} and phase 2. A solid stroke has a null dash array, which is passed on unchanged.
     */
    private BasicStroke scaleStroke(BasicStroke stroke) {
        float lineWidth = (float) (stroke.getLineWidth() * scale);
        float[] array = stroke.getDashArray();
	float dash[] = array;
        float dashVal = stroke.getDashPhase();
        float dashPhase = dashVal;
	if (array != null) {
            float scaledDash[] = new float[array.length];
            for (int index = 0; index < array.length; index++) {
                scaledDash[index] = (float) (array[index] * scale); 
            }
            dash = scaledDash;
            dashPhase = (float) (dashVal * scale); 
        }
        return new BasicStroke(lineWidth,
			       stroke.getEndCap(),
			       stroke.getLineJoin(),
			       stroke.getMiterLimit(),dash, dashPhase);
    }
    @Override
    public Object getRenderingHint(RenderingHints.Key key) {
        return getAwtGraphics().getRenderingHint(key);
    }
    @Override
    public void fill(Shape s) { 
        // The shape itself is transformed rather than the Graphics2D, so the device transform is
        // left as it is.
        if (transform != null) {
            Shape newShp = transform.createTransformedShape(s);
            getAwtGraphics().fill(newShp);
        }
        else {
           getAwtGraphics().fill(s); 
        }
   }
    @Override
    public void draw(Shape s) {
        // Only the outline geometry is scaled here; line width is scaled separately in setStroke,
        // which is why both read the same static scale.
        if (transform != null) {
            Shape newShp = transform.createTransformedShape(s);
            getAwtGraphics().draw(newShp);
        }
        else {
            getAwtGraphics().draw(s);
        }
    }
    @Override
    public void translate(int x, int y) {
        getAwtGraphics().translate(x,y);
    }
    @Override
    public void scale(double sx, double sy) {
        getAwtGraphics().scale(sx,sy);
    }
    @Override
    public void translate(double tx, double ty) {
        getAwtGraphics().translate(tx,ty);
    }
   @Override
   public void drawString(String str, float x, float y) {
        // With a scale active, the text becomes glyph outlines at (x, y), which are filled after
        // applying only the transform's x and y scale factors. For example, scale 2 places text
        // given at (10, 20) with its baseline origin at (20, 40). The antialiasing hint set here
        // stays on the Graphics2D afterwards.
        if (transform != null) {
            getAwtGraphics().setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                              RenderingHints.VALUE_ANTIALIAS_ON);
            Shape line = getAwtGraphics().getFont().createGlyphVector(getAwtGraphics().getFontRenderContext(), str).getOutline(x, y);
            AffineTransform scaledTransform = new AffineTransform();
            scaledTransform.scale(transform.getScaleX(), transform.getScaleY());
            getAwtGraphics().fill(scaledTransform.createTransformedShape(line));
        }
        else if(textAsShapes && ImageUtils.isWindows()) {
	   drawStringAsShapes(str, x ,y);
	}
	else {
	    getAwtGraphics().drawString(str, x, y);
        }
    }
    @Override
    public void drawString(AttributedCharacterIterator text, float x, float y) {
        // Uses the same scaled-outline path as the String version, but when no transform is active
        // there is no glyph-run route.
        if (transform != null) {
            getAwtGraphics().setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                              RenderingHints.VALUE_ANTIALIAS_ON);
            Shape line = getAwtGraphics().getFont().createGlyphVector(getAwtGraphics().getFontRenderContext(), text).getOutline(x, y);
            AffineTransform scaledTransform = new AffineTransform();
            scaledTransform.scale(transform.getScaleX(), transform.getScaleY());
            getAwtGraphics().fill(scaledTransform.createTransformedShape(line));
        }
        else {
            getAwtGraphics().drawString(text, x, y);
        }
    }
    /**
     * @param str   指定文字列を
     * @param x     始点のx座標に
     * @param y     始点のy座標から
     */
    public void drawStringAsShapes(String str, float x, float y) {
	Graphics g = getGraphics();
	Graphics2D g2D = (Graphics2D)g;
	drawGlyphRuns(g2D, str, x ,y);
    }

    /**
     * フォントごとにdrawStringしていくようにする.
     */
    public void drawGlyphRuns(Graphics g_, String pstr,float x, float y) {
	// An empty string returns before any glyph vector is built.
	if (pstr.length() == 0) {
	    return;
	}
	Graphics2D g2D = (Graphics2D) g_;
	FontRenderContext frc = g2D.getFontRenderContext();
	AffineTransform tranformMatrix = g2D.getTransform();
	Point2D.Float thisPoint = new Point2D.Float(x,y);
	Point2D.Float fpTempPoint = new Point2D.Float();
	char[] chars = pstr.toCharArray();
	final int len = chars.length;
	// Builds one glyph vector for the whole string; glyph i is read as character i, so each run's
	// substring is cut from chars using the same indices.
	GlyphVector gv_ = g_.getFont().createGlyphVector(frc, chars);
	int nextGlyph = 0;
	while (nextGlyph < len) {
	    Font thisFont = g_.getFont();
	    int thisFontFirstGlyph = nextGlyph;
	    // The top 8 bits of the glyph code label its font face. The inner loop extends the run
	    // while the following glyphs share them, so codes whose top bytes are A, A, B give a run
	    // of two and then a run of one.
	    int thisFontFace = gv_.getGlyphCode(thisFontFirstGlyph) >>>24;
	    //thisFontFaceの切れ目を探す
	    while(nextGlyph < len &&
		  (gv_.getGlyphCode(nextGlyph)>>>24)
		  == thisFontFace) {
		nextGlyph++;
	    }
	    
	    // drawStringしにいく
	    String drawStr = new String(chars, thisFontFirstGlyph,
					(nextGlyph - thisFontFirstGlyph));
	    // デフォルトのフォントで描く
	    g_.drawString(drawStr, (int)x,(int)y);
	    // The run was just drawn with the current font at x and y truncated to int. x now advances
	    // by ImageUtils.measureTextWidth of that run so the next run starts where this one ended;
	    // for example, x 10.7 draws at 10, and a run 24 wide moves x to 34.7.
	    x = (float) (x + ImageUtils.measureTextWidth(thisFont, drawStr));
            float runWidth = (float) thisFont.getStringBounds(drawStr, frc).getWidth();
	    thisPoint.x += runWidth;
            
            tranformMatrix.transform(thisPoint,fpTempPoint);
	}    
    }
    
    @Override
    public void drawImageInView(Dimensioned image, int x, int y, DiagramView view) {
        // Uses the static scale transform when one is set, otherwise the Graphics2D transform, and
        // skips drawing when the image's width or height maps to zero; for example, a 10 pixel
        // wide image under x scale 0 is not drawn.
        final AffineTransform at = this.transform != null ? this.transform : this.getTransform();
        if (Math.abs(image.getWidth() * at.getScaleX()) > 0.0 &&
            Math.abs(image.getHeight() * at.getScaleY()) > 0.0) {
            super.drawImageInView(image, x, y, view);
        }
    }

    @Override
    public void drawImageScaled(Dimensioned image, int x, int y, int width, int height, ImageObserver observer) {
        // Applies the same zero-size check to the requested width and height before the base class
        // draws the scaled image.
        final AffineTransform at = this.transform != null ? this.transform : this.getTransform();
        if (Math.abs(width * at.getScaleX()) > 0.0 &&
            Math.abs(height * at.getScaleY()) > 0.0) {
            super.drawImageScaled(image, x, y, width, height, observer);
        }
    }

    @Override
    public void rotate(double radian, double x, double y) {
        getAwtGraphics().rotate(radian, x, y);
    }
    @Override
    public FontRenderContext getFontRenderContext() {
        return getAwtGraphics().getFontRenderContext();
    }

    @Override
    public boolean isAntialiased() {
        // Reports antialiasing from the Graphics type alone: any Graphics implementing Flaggable
        // counts, whatever its flag says.
        if (getGraphics() instanceof Flaggable) return true;
        return false;
    }

    @Override
    public boolean isTextAntialiased() {
        // Text antialiasing needs both a Flaggable Graphics and its flag set; anything else yields
        // false.
        if (getGraphics() instanceof Flaggable) {
            Flaggable thisGraphics = (Flaggable) getGraphics();
            if (thisGraphics.isFlagged()) return true;
        }
        return false;
    }

    @Override
    public void setGradientPaint(GradientPaint gradientPaint) {
        // Shapes are scaled point by point rather than through the Graphics2D, so the paint is
        // mapped too. Both end points move while the colors and the cyclic setting are kept; for
        // example, scale 2 maps (0,0)-(10,0) to (0,0)-(20,0).
        if (transform != null) {
            Point2D point1 = transform.transform(gradientPaint.getPoint1(), null);
            Point2D point2 = transform.transform(gradientPaint.getPoint2(), null);
            gradientPaint = new GradientPaint(point1, gradientPaint.getColor1(),
                                              point2, gradientPaint.getColor2(),
                                              gradientPaint.isCyclic());
            getAwtGraphics().setPaint(gradientPaint);
        }
        else {
            getAwtGraphics().setPaint(gradientPaint);
        }
    }

}
