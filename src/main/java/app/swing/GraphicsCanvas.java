/*
 * GraphicsCanvas implements Painter over one AWT Graphics and forwards drawing, clipping, font,
 * measuring and XOR style calls to it. Scale state is static and so shared by every canvas:
 * setScale builds one uniform AffineTransform and records the factor, and resetScale clears both.
 * Image drawing here, and shape and text drawing in Graphics2DCanvas, read that state on each
 * call. Text measured with an explicit font first has a fixed set of sequences removed.
 */
package app.swing;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ImageObserver;

import net.dalvavo.golf.widget.DiagramView;
import net.dalvavo.golf.widget.Dimensioned;
import net.dalvavo.golf.widget.Painter;
import net.dalvavo.golf.widget.Painter2D;
import net.dalvavo.golf.widget.Style;

public class GraphicsCanvas
    implements Painter {
    /**
     * These are the sequences stripIgnoredText removes before measureTextWithFont measures;
     * measureText leaves its input untouched.
     */
    private static final String stripSequence1 = "\u3002\u30e7";
    private static final String stripSequence2 = "\u3002\u30c3";
    private static final String stripSequence3 = "\u3002\u30fc";
    private static final String stripSequence4 = "\u3002\u30a2";
    private static final String stripSequence5 = "\u2026";
    private static final String stripSequence6 = "\u203b";
    private static final String stripSequence7 = "\u201c";
    private static final String stripSequence8 = "\u201d";
    private static final String stripSequence9 = "\u2018";
    private static final String stripSequence10 = "\u2019";
    /**
     * -1.0 marks "no scale". Only setScale changes it, and resetScale restores it together with a
     * null transform.
     */
    public static double scale = -1.0;
    protected static AffineTransform transform = null;
    protected static boolean textAsShapes;

    public GraphicsCanvas(Graphics graphics) {
        this.graphics = graphics;
    }
    /**
     * Reuses the one transform object and resets it to identity first, so repeated calls replace
     * the factor instead of multiplying it; setScale(2) then setScale(3) leaves a scale of 3, not
     * 6.
     */
    public static void setScale(double s) {
        if (transform == null) {
            transform = new AffineTransform();
        }
        scale = s;
        transform.setToIdentity();
        transform.scale(s, s);
    }
    public static void resetScale() {
        transform = null;
        scale = -1.0;
    }
    public Graphics getGraphics() {
        return graphics;
    }
    public void setGraphics(Graphics graphics) {
        this.graphics = graphics;
    }
    @Override
    public void popStyle(Style style) {
        // Casts the style to ColorAdapter and sets only the color from getColor2. XOR mode set by
        // pushStyle stays on until setPaintMode is called.
        Style orig = style;
        graphics.setColor(((ColorAdapter)orig).getColor2());
    }
    @Override
    public void pushStyle(Style style) {
        // Switches the Graphics to XOR mode with the style's color, so later drawing swaps pixels
        // between the current color and that color.
        graphics.setXORMode(style.getColor());
    }
    @Override
    public void setPaintMode() {
        graphics.setPaintMode();
    }
    /**
     * Does nothing; this canvas never disposes the wrapped Graphics.
     */
    @Override
    public void dispose() { 
    }
    @Override
    public void fillRect(int x, int y, int width, int height) {
        graphics.fillRect(x, y, width, height);
    }
    @Override
    public void clearRect(int x, int y, int width, int height) {
        graphics.clearRect(x, y, width, height);
    }
    @Override
    public void drawImageInView(Dimensioned image, int x, int y, DiagramView view) {
        // The position is mapped through the scale transform and truncated to int, but the image
        // keeps its natural size; scale 2 moves (5, 7) to (10, 14). The image must be an
        // ImageHolder and the view a PanelAdapter.
        if (transform != null) {
            Point2D t = new Point2D.Double();
            transform.transform(new Point2D.Double(x, y), t);
            graphics.drawImage(((ImageHolder)image).getImage(), (int) t.getX(), (int) t.getY(),
                               ((PanelAdapter)view).getComponent());
        }
        else {graphics.drawImage(((ImageHolder)image).getImage(), x, y,
                      ((PanelAdapter)view).getComponent()); }
    }
    @Override
    public Rectangle2D measureText(String s) {
        return graphics.getFontMetrics().getStringBounds(s,graphics);
    }
    @Override
    public Rectangle2D measureTextWithFont(String s, Font f) {
        s = stripIgnoredText(s);
        return graphics.getFontMetrics(f).getStringBounds(s,graphics);
    }
    @Override
    public void setFont(Font font) {
        graphics.setFont(font);
    }

    @Override
    public void drawRect(int x, int y, int width, int height) {
        graphics.drawRect(x, y, width, height);
    }

    @Override
    public Font getFont() {
        return graphics.getFont();
    }
    @Override
    public void drawString(String s, int x, int y) {
        graphics.drawString(s,x,y);
    }
    @Override
    public void drawImageScaled(Dimensioned image, int x, int y, int width, int height,
                                ImageObserver observer) {
        // Position and size are both scaled and each is truncated to int; scale 1.5 turns (5, 5,
        // 10, 15) into (7, 7, 15, 22).
        if (transform != null) {
            Point2D t = new Point2D.Double();
            transform.transform(new Point2D.Double(x, y), t);
            double sx = transform.getScaleX();
            double sy = transform.getScaleY();

            graphics.drawImage(((ImageHolder)image).getImage(),
                      (int) t.getX(), (int) t.getY(),
                                        (int) (width * sx), (int) (height * sy),
                                        observer);
        }
        else {
            graphics.drawImage(((ImageHolder)image).getImage(),
                               x, y, width, height, observer);
        }
    }
    @Override
    public void setClip(int x, int y, int width, int height) {
        graphics.setClip(x, y, width, height);
    }
    /**
     * Wraps the same Graphics in a new Graphics2DCanvas on each call; the cast fails for a
     * Graphics that is not a Graphics2D.
     */
    @Override
    public Painter2D getGraphics2D() { return new Graphics2DCanvas((Graphics2D) graphics); }
    /**
     * Stored in the static textAsShapes, so the last call on any canvas decides whether
     * Graphics2DCanvas draws plain strings as glyph runs.
     */
    @Override
    public void setAntialiased(boolean value) {
        textAsShapes = value;
    }
    @Override
    public boolean isCompatibleWith(Painter p1) {
        // Compatible means wrapping the identical Graphics object; the argument must be a
        // GraphicsCanvas or the cast throws.
        if (graphics == ((GraphicsCanvas)p1).graphics) return true;
        return false;
    }
    private String stripIgnoredText(String str) {
        // Each replaceAll treats its sequence as a regular expression and removes every match,
        // applied in the order listed.
        return str.replaceAll(stripSequence3,"")
            .replaceAll(stripSequence4,"")
            .replaceAll(stripSequence1,"")
            .replaceAll(stripSequence2,"")
            .replaceAll(stripSequence5,"")
            .replaceAll(stripSequence6,"")
            .replaceAll(stripSequence7,"")
            .replaceAll(stripSequence8,"")
            .replaceAll(stripSequence9,"")
            .replaceAll(stripSequence10,"");
    }
    /**
     * Set in the constructor and replaceable through setGraphics; every Painter call goes to
     * whichever Graphics is current at that moment.
     */
    private Graphics graphics;
}
