/*
 * Holds a text string split into lines, draws it onto a Painter2D, and measures its bounds for
 * layout and hit testing. setText feeds layoutLines, which fills lines and lineCount;
 * computeBounds, both getRenderData methods and drawText read them. Two dirty flags split the
 * caching: boundsDirty guards cachedBounds and layoutDirty guards the list of TextLayouts, and the
 * setters mark whichever their change affects. drawShape paints an optional highlight and sets
 * hints and font, then drawText uses cached layouts in vertical or underlined mode and plain
 * per-line drawString calls otherwise.
 */
package app.swing;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import net.dalvavo.golf.geom2D.SerializableLine;
import net.dalvavo.golf.geom2D.Vector2D;
import net.dalvavo.golf.geom2D.SerializableRectangle;
import net.dalvavo.golf.widget.Painter;
import net.dalvavo.golf.widget.Painter2D;
import net.dalvavo.golf.widget.Style;

/**
 * A text string that is broken into individual lines.
 */
public class MultiLineText extends StyledShape {
    /**
     * When true, underlined text is drawn as a plain string with a one-pixel line added below it,
     * rather than as an attributed string carrying an underline attribute. This value is shared by
     * every instance.
     */
    public static boolean useAttributedDraw = false;

    String text;

    // the text split at newlines
    String[] lines = null;

    /**
     * Number of filled entries in lines. It can be smaller than lines.length, because a trailing
     * newline is counted when sizing the array but adds no line.
     */
    int lineCount = 0;
    Font font;

    protected boolean underlined;
    
    // The number of points added to computeBounds as a line spacing.
    double lineSpacing = 0;
    
    private boolean vertical = false;
	/**
	 * Width handed to LineBreakMeasurer in vertical mode; the other modes do not read it.
	 */
	private float wrapWidth = 10;

    /**
     * Reused by getPoints, so each call returns the same array overwritten with new coordinates.
     */
    private Vector2D[] corners;

    /**
     * Pairs of {Vector2D baseline position, TextLayout} built by createLayouts. It is null when
     * neither vertical nor underlined mode applies.
     */
    private List<Object[]> layoutCache;

    private boolean layoutDirty = true;

    /**
     * Scale factor applied to fonts set while running headless.
     */
    public static double fontScale = 1;

    public MultiLineText() {
        this(null, null);
    }

    public MultiLineText(String aStr) {
        this(aStr, null);
    }

    public MultiLineText(String aStr, Font f) {
        // computeBounds and getPoints work on this one rectangle in place instead of allocating a
        // new one.
        cachedBounds = new SerializableRectangle();
        setText(aStr);
        setFont(f);
    }

    @Override
    public void setOrigin(double x, double y) {
        super.setOrigin(x, y);
        // Bounds are built from originX and originY, so moving the origin invalidates them. The
        // layouts hold positions relative to the origin and stay valid.
        boundsDirty = true;
    }

    public void setText(String aStr) {
        // An equal string invalidates nothing. A null string sets text to null but leaves lines
        // and lineCount as they were, which is null and 0 after the no-argument constructor.
        if (text != null && aStr != null && text.equals(aStr)) {
            return; // this MultiLineText is already set up for this aStr
        }
        layoutDirty = true;
        boundsDirty = true;
        
        text = aStr;

        if (aStr != null) {

            int strLen = aStr.length();
            int cnt = 0;

            for (int i = 0; i < strLen; i++) {
                if (aStr.charAt(i) == '\n')
                    ++cnt;
            }
            layoutLines(aStr, cnt);
        }

    }
    
    /**
     * Splits aStr at newlines into lines, where cnt is the number of '\n' characters in aStr.
     * Carriage returns are dropped. A newline that opens the string or directly follows another
     * newline yields a single-space line, and a trailing newline adds nothing. Example: "a\n\nb"
     * gives cnt 2 and lines "a", " ", "b"; "a\n" gives only "a" with lineCount 1. When cnt is 0,
     * the whole string, including any '\r', becomes the one line.
     */
    public void layoutLines(String aStr, int cnt) {
        lines = new String[cnt + 1];

        if (cnt == 0) {
            lines[0] = aStr;
            lineCount = 1;
        } else {
            lineCount = 0;
            // skip stays true while no text token has been seen since the last newline or the
            // start, which is what marks a blank line.
            boolean skip = true;

            StringTokenizer nstr =
                new StringTokenizer(aStr, "\n\r", true);
            while (nstr.hasMoreElements()) {
                String str = nstr.nextToken();
                char key = str.charAt(0);

                switch (key) {
                    case '\n' :
                        if (skip) {
                            lines[lineCount] = " ";
                            ++lineCount;
                        }
                        skip = true;
                        break;

                    case '\r' :
                        break;

                    default :
                        skip = false;
                        lines[lineCount] = str;
                        ++lineCount;
                        break;
                }
            }
        }
    }

    public String getText() {
        return text;
    }

    public void setFont(Font f) {
        // A null argument, or a null current font, always counts as a change.
        if (font == null || f == null || !font.equals(f)) {
            font = f;
            boundsDirty = true;
            layoutDirty = true;
            // when headless, shrink or enlarge the font according to fontScale
            if (GraphicsEnvironment.isHeadless()
                && (font != null)
                && (fontScale != 1.0)) {
                // Example: a 12-point font with fontScale 1.5 becomes 18 points. The stored font
                // is then the scaled one, so passing the same unscaled font again compares unequal
                // and is scaled again from the argument.
                font = font.deriveFont((float) (font.getSize() * fontScale));
            }
        }
    }

    @Override
    public Font getFont() {
        return font;
    }

    /**
     * Calculates the minimum bounds on this component. That is the rectangle that includes
     * all text entries of this multiline text.
     * @param pt a canvas providing the font, as example
     * @return the minimum SerializableRectangle that includes all text inside
     */
    public SerializableRectangle getBounds(Painter pt) {
        return computeBounds(pt);
    }


    @Override
    public SerializableRectangle computeBounds(Painter aGC) {
        // Returns the cached rectangle untouched until a setter or setOrigin marks it dirty.
        if (!boundsDirty)
            return cachedBounds;

        double minY; // Y (up) of the first line
        double maxWidth; // the maximal width of all lines
        double lineWidth; // the width of each line
        double maxHeight; // the maximal height of all loaded lines
        Rectangle2D metric;

        // lines must hold at least one entry. The first line's height places the top edge, because
        // originY is that line's baseline.
        metric = (font == null)
            ? aGC.measureText(lines[0])
            : aGC.measureTextWithFont(lines[0], font);

        maxWidth = metric.getWidth();
        maxHeight = metric.getHeight();
        minY = originY - maxHeight;

        for (int i = 1; i < lineCount; ++i) {
            metric = (font == null)
                ? aGC.measureText(lines[i])
                : aGC.measureTextWithFont(lines[i], font);

            maxHeight += metric.getHeight();
            lineWidth = metric.getWidth();
            maxWidth = (lineWidth > maxWidth) ? lineWidth : maxWidth;
        }
        
        int baselineOffset = getBaselineOffset();
        cachedBounds.setRect(originX, minY + baselineOffset, maxWidth, maxHeight + ((lineCount -1) * lineSpacing));
        boundsDirty = false;
        
        return cachedBounds;
    }

    /**
     * Gets the baseline offset for java text rendering.
     * @return a number of pixels (or points) to add to the origin for a vetically centered line text entry.
     */
    public int getBaselineOffset() {
        // Example: if the measured height of "m" in the font is 10, the offset is (int)(10 * 0.2)
        // + 1 = 3. Without a font the offset is 3, and vertical text gets 0.
        if (isVertical()) return 0;
        if (font != null) {
            double strHeight = ImageUtils.measureTextHeight(font, "m");
            int add = (int)(strHeight * 0.2);
            return add + 1;
        } else {
            return 3;
        }
    }


    @Override
    public double computeWidth(Painter aGC, int i) {
        // Returns the measured height of line i. createLayouts and drawText use it as the distance
        // to the next line.
        Rectangle2D metric = (font == null)
        ? aGC.measureText(lines[i])
        : aGC.measureTextWithFont(lines[i], font);

        return metric.getHeight();
    }


    @Override
    public int getRenderData(PaintContext context) {
        SerializableRectangle bounds = computeBounds(context.surface);
        // The bounds' diagonal in device units. A 30 by 40 rectangle at viewport scale 2 gives
        // round(50 * 2) = 100.
        return (int) Math.round(Math.sqrt(bounds.width * bounds.width + bounds.height * bounds.height) * context.viewport.scale);
    }

    /**
     * Sets the number of points added between consecutive lines.
     * @param lineSpacing the number of points to add between lines.
     */
    public void setLineSpacing(double lineSpacing) {
        this.lineSpacing = lineSpacing;
        // Spacing enters both the bounds height and the layout positions, so both caches are
        // invalidated.
        layoutDirty = true;
        boundsDirty = true;
    }

    public double getLineSpacing() {
        return lineSpacing;
    }

    /**
     * Calculates the four corner vertices and returns them.
     * @return a vector of size four with the four edge vertices (left top, left bottom, right bottom, right top).
     */
    @Override
    public Vector2D[] getPoints() {
        if (corners == null) {
            corners = new Vector2D[4];
            corners[0] = new Vector2D();
            corners[1] = new Vector2D();
            corners[2] = new Vector2D();
            corners[3] = new Vector2D();
        }

        // Reads cachedBounds without recomputing, so the corners reflect the last computeBounds
        // call.
        corners[0].setCoordinates(cachedBounds.x, cachedBounds.y);
        corners[1].setCoordinates(cachedBounds.x, cachedBounds.y + cachedBounds.height);
        corners[2].setCoordinates(
            cachedBounds.x + cachedBounds.width, cachedBounds.y + cachedBounds.height);
        corners[3].setCoordinates(cachedBounds.x + cachedBounds.width, cachedBounds.y);
        return corners;
    }

    public int getLineCount() {
        return lineCount;
    }

    public String getLine(int idx) {
        // Valid for idx below lineCount. A slot past lineCount, left by a trailing newline, holds
        // null.
        return lines[idx];
    }

    /**
     * Sets the content of this label with the specified string.
     */
    public void setLabelText(String str) {
        setText(str);
    }

    /**
     * Returns the content of this label. Returns the same string as getText.
     */
    public String getContent() {
        return text;
    }

    /**
     * Sets whether the text is laid out wrapped at the wrap width.
     * @param isVertical true if the text is wrapped at the wrap width.
     */
    public void setVertical(boolean isVertical) {
        if (vertical != isVertical) {
            vertical = isVertical;
            layoutDirty = true;
            boundsDirty = true;
        }
    }

    public boolean isVertical() {
        return vertical;
    }

    public float getWrapWidth() {
        return wrapWidth;
    }
    
    public void setWrapWidth(float wrapWidth) {
        // Exact float comparison, so any different value, however close, rebuilds the layouts and
        // bounds.
        if (this.wrapWidth != wrapWidth) {
            this.wrapWidth = wrapWidth;
            layoutDirty = true;
            boundsDirty = true;
        }
    }

    
    @Override
    protected List<Object[]> getRenderData(Painter2D aGC) {
        // When createLayouts returns null, the cache stays null and the next call builds again.
        // drawText then takes its plain per-line path.
        if (layoutCache == null || layoutDirty) {
            layoutCache = createLayouts(aGC);
        }
        return layoutCache;
    }
    
    private List<Object[]> createLayouts(Painter2D aGC) {
        // Cleared first, so the result counts as current even when it is null.
        layoutDirty = false;
        AffineTransform originalTransform = aGC.getTransform();
        // Measuring under an identity transform keeps the layouts in the text's own units, apart
        // from the painter's current transform. The original transform is restored on both return
        // paths.
        aGC.setTransform(new AffineTransform());
        List<Object[]> list = new ArrayList<Object[]>();
        FontRenderContext frc = aGC.getFontRenderContext();

        // font handling
        Map<TextAttribute, ?> attributes = createAttributes();
        if (isVertical()) {
            double y = 0;
            for (int i = 0; i < getLineCount(); i++) {
                String line = getLine(i);
                // Only an empty one-line text reaches here, because layoutLines turns blank lines
                // into a single space. In that case y is set to the spacing rather than advanced.
                if (line.length() == 0) {
                    y = getLineSpacing();
                }
                AttributedString attString = new AttributedString(line, attributes);
                LineBreakMeasurer lineBreakMeasurer = new LineBreakMeasurer(attString.getIterator(), frc);
                // compute lines for current element
                while (lineBreakMeasurer.getPosition() < line.length()) {
                    // Each layout is at most wrapWidth wide. y moves down by the ascent to reach
                    // this layout's baseline, then by descent plus leading to the top of the next
                    // piece, so the wrapped pieces stack without gaps.
                    TextLayout layout = lineBreakMeasurer.nextLayout(getWrapWidth());
                    y += layout.getAscent();
                    list.add(new Object[] {new Vector2D(0, y), layout});
                    y += layout.getDescent() + layout.getLeading();
                }
            }

        } else if (underlined) {
            double y = 0;
            for (int i = 0; i < lineCount; i++) {
                String line = getLine(i);
                if (line.length() > 0) {
                    AttributedString attString = new AttributedString(line, attributes);
                    LineBreakMeasurer lineBreakMeasurer = new LineBreakMeasurer(attString.getIterator(), frc);
                    // compute lines for current element
                    while (lineBreakMeasurer.getPosition() < line.length()) {
                        // With Float.MAX_VALUE as the width, no wrapping occurs, so each line
                        // normally gives one layout.
                        TextLayout layout = lineBreakMeasurer.nextLayout(Float.MAX_VALUE);
                        list.add(new Object[] {new Vector2D(0, y), layout});
                    }
                }
                
                if (lineCount - i - 1 != 0) y += computeWidth(aGC, i) + getLineSpacing(); 
            }
        } else {
            // Plain, unwrapped, non-underlined text needs no layouts. Returning null sends
            // drawText to direct drawString calls.
            aGC.setTransform(originalTransform);
            return null;
        }
        
        aGC.setTransform(originalTransform);
        return list;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private Map<TextAttribute, ?> createAttributes() {
        // font handling
        Map attributes;
        if (font == null) {
            attributes = new HashMap<TextAttribute, Object>();
        } else {
            // With a font set, its attributes carry family, size and style into each
            // AttributedString, so the measured layouts match the drawn font.
            attributes = font.getAttributes();
        }
        if (underlined) {
            attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_LOW_ONE_PIXEL);
        }
        return attributes;
    }
    
    public boolean intersects(SerializableRectangle rect, Painter2D aGC) {
        if (rect.intersects(computeBounds((Painter) aGC))) {
            return true;
        } else {
            return false;
        }
    }


    protected boolean backgroundHighlighted = false;
    private static Style highlightPaint = null;
 
    @Override
    void drawShape(Painter2D gc, Style face, Style contour) {
        // The highlight fills the parent's bounds, not this text's. It is painted only when the
        // shared highlightPaint is set and the parent is a StyledShape, and it is painted even
        // when there are no lines.
        if (highlightPaint != null && backgroundHighlighted && parent != null && parent instanceof StyledShape) {
            SerializableRectangle outer = ((StyledShape)parent).computeBounds((Painter) gc);
            if (outer != null) {
                gc.popStyle(highlightPaint);
                gc.fill(outer);
            }
        }

        if (getLineCount() < 1)
            return;

        // The hint is saved first and put back at the end, so callers get their own antialiasing
        // setting back after drawing.
        Object savedHints = gc.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        if (RenderSettings.antialiasing) {
            gc.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        } else {
            gc.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_OFF);
        }


        Font f = getFont();

        if (f != null) {
            gc.setFont(f);
        }

        // Only face styles the text; contour plays no part here.
        gc.popStyle(face);

        drawText(gc, getContent());
        
        gc.setRenderingHint(RenderingHints.KEY_ANTIALIASING, savedHints);



    }
    

    private void drawText(Painter2D aGC, final String text) {
        if (text == null || text.length() == 0) {
            return;
        }
        // Each layout entry draws the next getCharacterCount characters of remainingText, so the
        // layouts must cover the text in order.
        List layouts = getRenderData(aGC);
        if (layouts != null && layouts.size() != 0) {
            // The lines hold no '\r', so none is left in the text that the layouts slice.
            String remainingText = text.replace("\r", "");
            for (Iterator objectIt = layouts.iterator(); objectIt.hasNext();) {
                Object[] layoutObjects = (Object[]) objectIt.next();
                Vector2D p = (Vector2D) layoutObjects[0];
                TextLayout layout = (TextLayout) layoutObjects[1];
                remainingText = drawLayout(aGC, remainingText, p, layout);
            }
        } else {
            // Translates to the origin, scaled by GraphicsCanvas.scale when that is positive. The
            // first line's baseline is then at y 0, and later lines follow with the same spacing
            // as in createLayouts.
            OffsetPainter op = new OffsetPainter(originX, originY);
            if (GraphicsCanvas.scale > 0) {
                op.setOffset(originX * GraphicsCanvas.scale, originY  * GraphicsCanvas.scale);
            }
            op.saveTransform(aGC);
            op.paint(aGC);

            double currXX = 0;
            for (int i = 0; i < lineCount; i++) {
                String line = getLine(i);
                if (line.length() > 0) {
                    aGC.drawString(line, (float)0, (float)currXX);
                }
                if (lineCount - i - 1 != 0) {
                    currXX += computeWidth(aGC,i) + getLineSpacing();
                }
            }
            op.restoreTransform(aGC);
        }
    }

    private String drawLayout(Painter2D aGC, String text, Vector2D p, TextLayout layout) {
        String remainingText = text;
        // The layout reports how many characters it covers, and that many are cut off the front of
        // the remaining text.
        int numberOfDrawnChars = layout.getCharacterCount();
        if (numberOfDrawnChars > 0) {
            OffsetPainter op = new OffsetPainter(originX, originY);
            if (GraphicsCanvas.scale > 0) {
                op.setOffset(originX * GraphicsCanvas.scale, originY  * GraphicsCanvas.scale);
            }
            op.saveTransform(aGC);
            op.paint(aGC);
            String currentText = text.substring(0, numberOfDrawnChars);

            // Underlined text goes through the attributed branch unless useAttributedDraw is set.
            // With the flag set, a one-pixel line is drawn at the bottom of the measured text,
            // shifted by p.y.
            if (useAttributedDraw || !underlined) {
                aGC.drawString(currentText, (float)p.x, (float)p.y);
                if (underlined) {
                    Rectangle2D bounds = aGC.measureText(currentText);
                    aGC.setStroke(new BasicStroke(1));
                    double uly = bounds.getMaxY() + p.y;
                    aGC.draw(new SerializableLine(p.x, uly, bounds.getMaxX() , uly));
                }
            } else {
                Map<TextAttribute,?> attrs = createAttributes();
                // Trailing spaces and ideographic spaces are cut, and trim also removes leading
                // whitespace, so the underline spans only visible characters. A piece that is all
                // blank draws nothing.
                String trimmed = trimTrailingSpaces(currentText).trim();
                if (trimmed.length() != 0) aGC.drawString(new AttributedString(trimmed, attrs).getIterator(), (float)p.x, (float)p.y);
            }
            op.restoreTransform(aGC);
            remainingText = text.substring(numberOfDrawnChars);
        }
        // layout may not be able to consume trailing newline, so we need to manually drop any remaining newline chars
        if (text.charAt(numberOfDrawnChars - 1) != '\n') { // assumes the layout is never empty
            // Example: remaining text "ab\ncd" with a two-character layout draws "ab" and returns
            // "cd" rather than "\ncd". This keeps the next layout aligned with its own line.
            if (remainingText.startsWith("\n")) {
                remainingText = remainingText.substring("\n".length());
            }
        }
        return remainingText;
    }
    
    /**
     * Tells whether the supplied rectangle is hit by the drawing.
     * @param gc GraphicsContext
     * @param aLocalCaptureRect the rectangle to be checked
     * @return true if hit or false otherwise
     */
    @Override
    public boolean isHitBy(Painter2D gc, Rectangle aLocalCaptureRect) {
        if (pickable) {
            TransformSaver lastDecorator = null;
            // The transform is saved from the first decorator and all decorators are applied, so
            // the test runs in the decorated space. Every return path restores it.
            final int numDecorators = decorators.size();

            if (numDecorators > 0) {
                lastDecorator = decorators.get(0);
                lastDecorator.saveTransform(gc);

                for (int i = 0; i < numDecorators; i++) {
                    decorators.get(i).paint(gc);
                }
            }
            // widen empty rectangles to one pixel
            if(aLocalCaptureRect.width == 0) {
                // Example: a capture rectangle (5, 5, 0, 0) becomes (5, 5, 1, 1), so a single
                // point can still hit.
                aLocalCaptureRect = new Rectangle(aLocalCaptureRect.x, aLocalCaptureRect.y, 1, aLocalCaptureRect.height == 0 ? 1 : aLocalCaptureRect.height);
			} else if (aLocalCaptureRect.height == 0) {
				aLocalCaptureRect = new Rectangle(aLocalCaptureRect.x, aLocalCaptureRect.y, aLocalCaptureRect.width, 1);
			}

            // The text's own bounds are tested first. Children are checked only on a miss, and
            // only those that are pickable.
            if ((getLineCount() > 0) 
                    && intersectsRect(aLocalCaptureRect, gc)
                    ) {
                if (lastDecorator != null) {
                    lastDecorator.restoreTransform(gc);
                }

                return true;
            }

            int size = children.size();
            Figure child;

            for (int i = 0; i < size; i++) {
                child = children.get(i);

                if (child.pickable) {
                    if (child.isHitBy(gc, aLocalCaptureRect)) {
                        if (lastDecorator != null) {
                            lastDecorator.restoreTransform(gc);
                        }

                        return true;
                    }
                }
            }

            if (lastDecorator != null) {
                lastDecorator.restoreTransform(gc);
            }
        }

        return false;
    }

    private boolean intersectsRect(Rectangle aLocalCaptureRect, Painter2D gc) {
        // Converts the rectangle to a SerializableRectangle and tests it against computeBounds,
        // which returns the cached rectangle unless it is dirty.
        if (intersects(new SerializableRectangle(aLocalCaptureRect.x, aLocalCaptureRect.y, aLocalCaptureRect.width, aLocalCaptureRect.height), gc)) {
            return true;
        } else {
            return false;
        }
    }


    public boolean isUnderlined() {
        return underlined;
    }

    public void setUnderlined(boolean b) {
        // Underlining changes how layouts are built but not the measured bounds, so only
        // layoutDirty is set.
        if (isUnderlined() != b) {
            underlined = b;
            layoutDirty = true;
        }
    }

    /**
     * Strips trailing spaces and ideographic spaces from the text.
     * @param s text with possible trailing spaces
     * @return text with spaces removed
     */
    public String trimTrailingSpaces(String s) {
        // Walks back from the end while the last character is a space or U+3000 and returns the
        // prefix before them. Example: "ab  " gives "ab", and a string of only spaces gives "".
        int pos = s.length();
        while (pos > 0) {
            if ("\u3002\u3002".equals(s.substring(pos - 1, pos)) || " ".equals(s.substring(pos - 1, pos))
                    || "\u3000".equals(s.substring(pos - 1, pos))) {
            } else {
                return s.substring(0, pos);
            }

            pos--;
        }
        return "";
    }

    public void setBackgroundHighlighted(boolean backgroundHighlighted) {
        this.backgroundHighlighted = backgroundHighlighted;
    }


    /**
     * Returns true if the highlight background is to be drawn behind the parent.
     */    
	public boolean isBackgroundHighlighted() {
		return backgroundHighlighted;
	}

    
    public static void setHighlightPaint(Style highlightPaint) {
        // Static, so one highlight style applies to every instance.
        MultiLineText.highlightPaint = highlightPaint;
    }

}
