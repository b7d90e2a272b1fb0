/*
 * Base for styled diagram figures. It resolves stroke and fill styles from an override color, an
 * explicit color or a palette index in the PaintContext. It then draws each shape a subclass
 * reports, with per-type antialiasing and an optional gradient fill, and paints children below or
 * above itself by depth. Selection decoration is kept as children: handles at each getPoints
 * vertex and an offset ghost from createGhost. These are told apart by their pass value relative
 * to ResizeKnob.defaultStyle and rebuilt by updateShadow and invalidate. Knob, handle, shadow and
 * editable settings are static, so every instance shares them.
 */
package app.swing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import net.dalvavo.golf.geom2D.SerializableRectangle;
import net.dalvavo.golf.geom2D.Vector2D;
import net.dalvavo.golf.widget.ChartData;
import net.dalvavo.golf.widget.Dimensioned;
import net.dalvavo.golf.widget.Painter;
import net.dalvavo.golf.widget.Painter2D;
import net.dalvavo.golf.widget.WidgetFactory;
import net.dalvavo.golf.widget.Style;

public abstract class StyledShape extends Figure
{
    double originX = 0.0;
    double originY;
    /**
     * Indices into the PaintContext palette, used only when neither an explicit nor an override
     * color is set.
     */
    byte fillColorIndex = 0;
    byte strokeColorIndex = 0;
    Color fillColor;
    Color strokeColor;
    /**
     * Override colors win over everything else, except while dragging, when applyStyle falls back
     * to the normal colors.
     */
    Color fillOverrideColor;
    Color strokeOverrideColor;
    /**
     * Selects the fill: 0 is flat, and 1 to 3 give a gradient toward a different bound corner in
     * drawShape.
     */
    static byte shadowStyle;
    float alpha = 1.0f;
    float strokeAlpha = 1.0f;
    float highlightAlpha = 1.0f;
    boolean highlighted = false;
    /**
     * These knob and handle settings are static even though instance methods set them. A change
     * made through one shape affects handles and ghosts created afterwards for every shape.
     */
    static byte knobStyle;
    static boolean knobHighlighted;
    static byte handleStyle;
    static float handleSize;
    boolean segmentHitTest;
    public static boolean globalSegmentHitOverride;
    private boolean segmentHitOverride;
    static boolean editable;
    /**
     * Null here; subclasses allocate it.
     */
    protected SerializableRectangle cachedBounds;
    /**
     * Starts true so the first bounds request computes. PointsShape clears it after recomputing,
     * and setPoints sets it again.
     */
    protected boolean boundsDirty;
    public static final byte STYLE_SOLID = 0;
    public static final byte STYLE_SHORT_DASH = 1;
    public static final byte STYLE_MEDIUM_DASH = 2;
    public static final byte STYLE_LONG_DASH = 3;
    
    public StyledShape() {
        this.originY = 0.0;
        this.segmentHitTest = false;
        this.segmentHitOverride = false;
        this.cachedBounds = null;
        this.boundsDirty = true;
    }
    
    public void setOriginPoint(final Vector2D pt) {
        this.setOrigin(pt.x, pt.y);
    }
    
    public void setOrigin(final double x, final double y) {
        this.originX = x;
        this.originY = y;
        this.invalidate();
    }
    
    public void invalidate() {
        // A child in the handle tier (pass defaultStyle) or the non-editable ghost tier
        // (defaultStyle - 2) means decoration is showing. In that case it is torn down and rebuilt
        // once to follow the new geometry, and the loop stops at the first match.
        for (int count = this.children.size(), i = 0; i < count; ++i) {
            if (this.children.get(i).pass == ResizeKnob.defaultStyle) {
                this.updateShadow(false);
                this.updateShadow(true);
                break;
            }
            if (this.children.get(i).pass == ResizeKnob.defaultStyle - 2) {
                this.updateShadow(false);
                this.updateShadow(true);
                break;
            }
        }
        // Removing the editable ghost here and re-adding it below leaves at most one fresh copy,
        // even if updateShadow(true) just added one.
        this.removeGhosts();
        // Flag bit 0x2 enables the ghost copy; at this point only editable shapes get it.
        if (this.isEditable() && (this.flags & 0x2) != 0x0) {
            this.addGhostHandle();
        }
    }
    
    public double getOriginX() {
        return this.originX;
    }
    
    public double getOriginY() {
        return this.originY;
    }
    
    public void setFillColorIndex(final byte index) {
        this.fillColorIndex = index;
    }
    
    public byte getFillColorIndex() {
        return this.fillColorIndex;
    }
    
    public void setStrokeColorIndex(final byte index) {
        this.strokeColorIndex = index;
    }
    
    public byte getStrokeColorIndex() {
        return this.strokeColorIndex;
    }
    
    public static void setShadowStyle(final byte style) {
        StyledShape.shadowStyle = style;
    }
    
    public static byte getShadowStyle() {
        return StyledShape.shadowStyle;
    }
    
    public void setKnobStyle(final byte style) {
        StyledShape.knobStyle = style;
    }
    
    public int getKnobStyle() {
        return StyledShape.knobStyle;
    }
    
    public void setKnobHighlighted(final boolean enabled) {
        StyledShape.knobHighlighted = enabled;
    }
    
    public boolean isKnobHighlighted() {
        return StyledShape.knobHighlighted;
    }
    
    public void setHandleStyle(final byte color) {
        StyledShape.handleStyle = color;
    }
    
    public byte getHandleStyle() {
        return StyledShape.handleStyle;
    }
    
    public void setHandleSize(final float size) {
        StyledShape.handleSize = size;
    }
    
    public float getHandleSize() {
        return StyledShape.handleSize;
    }
    
    public void setAlpha(final float a) {
        this.alpha = a;
    }
    
    public float getAlpha() {
        return this.alpha;
    }
    
    public void setStrokeAlpha(final float a) {
        this.strokeAlpha = a;
    }
    
    public float getStrokeAlpha() {
        return this.strokeAlpha;
    }
    
    public void setHighlightAlpha(final float a) {
        this.highlightAlpha = a;
    }
    
    public float getHighlightAlpha() {
        return this.highlightAlpha;
    }
    
    @Override
    public void handleEvent(final PaintContext context) {
        // rendered stays false when the shape is skipped; applyStyle sets it after drawing.
        this.rendered = false;
        if (this.shouldSkipPaint(context)) {
            return;
        }
        final Painter2D g = context.getCanvas();
        final TransformSaver decorator = this.beginDecorators(g);
        // Children are split at this shape's depth. Those before the index paint underneath the
        // shape and the rest on top, all within one pair of decorator calls so they share the same
        // transform.
        final int mid = this.insertionIndex(this.children, this.depth);
        this.paintRange(context, 0, mid);
        this.applyStyle(context);
        this.paintRange(context, mid, this.children.size());
        this.endDecorator(g, decorator);
    }
    
    protected boolean shouldSkipPaint(final PaintContext context) {
        // Handles and non-editable ghosts are hidden while dragging. Without a palette nothing
        // paints, since applyStyle indexes context.colors.
        return (context.dragging && (this.pass == ResizeKnob.defaultStyle || this.pass == ResizeKnob.defaultStyle - 2)) || !this.visible || context.colors == null;
    }
    
    protected void applyStyle(final PaintContext context) {
        final Painter2D g = context.getCanvas();
        Style strokeStyle = null;
        // Stroke precedence is the override color when not dragging, then the explicit stroke
        // color, then the palette entry at strokeColorIndex.
        if (!context.isDragging() && this.strokeOverrideColor != null) {
            strokeStyle = WidgetFactory.getInstance().getStyleFor(this.strokeOverrideColor);
        }
        else if (this.strokeColor != null) {
            // An explicit stroke color is faded by alpha and highlightAlpha only when
            // highlightAlpha is not 1; at 1 it is used with no alpha applied. Palette strokes
            // always use alpha and strokeAlpha.
            if (this.highlightAlpha != 1.0f) {
                final Style baseStrokeStyle = WidgetFactory.getInstance().getStyleFor(this.strokeColor);
                strokeStyle = WidgetFactory.getInstance().deriveStyle(baseStrokeStyle, this.alpha, this.highlightAlpha);
            }
            else {
                strokeStyle = WidgetFactory.getInstance().getStyleFor(this.strokeColor);
            }
        }
        else {
            final Style baseStyle = context.colors[this.strokeColorIndex];
            strokeStyle = WidgetFactory.getInstance().deriveStyle(baseStyle, this.alpha, this.strokeAlpha);
        }
        Style fillStyle = null;
        // Fill follows the same precedence, and explicit and palette fills are faded by alpha and
        // getFillAlpha.
        if (!context.isDragging() && this.fillOverrideColor != null) {
            fillStyle = WidgetFactory.getInstance().getStyleFor(this.fillOverrideColor);
        }
        else if (this.fillColor != null) {
            fillStyle = WidgetFactory.getInstance().deriveStyle(WidgetFactory.getInstance().getStyleFor(this.fillColor), this.alpha, this.getFillAlpha());
        }
        else {
            fillStyle = WidgetFactory.getInstance().deriveStyle(context.colors[this.fillColorIndex], this.alpha, this.getFillAlpha());
        }
        // In paint mode the diagram view's style is pushed before drawing, and setPaintMode is
        // called afterwards.
        if (context.paintMode) {
            g.pushStyle(context.paintProvider.getStyle());
        }
        // Drawing is skipped only when both strokeAlpha and highlightAlpha are zero; rendered is
        // set either way.
        if (this.strokeAlpha != 0.0f || this.highlightAlpha != 0.0f) {
            this.drawShape(g, strokeStyle, fillStyle);
        }
        this.rendered = true;
        if (context.paintMode) {
            g.setPaintMode();
        }
    }
    
    /**
     * Invisible children are passed over. The range is half-open: start inclusive, end exclusive.
     */
    private void paintRange(final PaintContext context, final int start, final int end) {
        for (int i = start; i < end; ++i) {
            final Figure child = this.children.get(i);
            if (child.visible) {
                child.handleEvent(context);
            }
        }
    }
    
    @Override
    public void dispatchPress(final PaintContext context) {
        // Presses and releases reach visible children in list order under this shape's decorators,
        // with no depth split.
        final Painter2D g = context.getCanvas();
        final TransformSaver decorator = this.beginDecorators(g);
        for (final Figure child : this.children) {
            if (child.visible) {
                child.dispatchPress(context);
            }
        }
        this.endDecorator(g, decorator);
    }
    
    @Override
    public void dispatchRelease(final PaintContext context) {
        final Painter2D g = context.getCanvas();
        final TransformSaver decorator = this.beginDecorators(g);
        for (final Figure child : this.children) {
            if (child.visible) {
                child.dispatchRelease(context);
            }
        }
        this.endDecorator(g, decorator);
    }
    
    // Lighter variant of the fill color, used as the start color of the gradient
    private Color brightenColor(final Color c) {
        final double GLARE = 0.22;
        final int baseline = (int)(1.0 / (1.0 - GLARE));
        int r;
        int g;
        int b;
        if ((r = c.getRed()) > 0 && r < baseline) {
            r = baseline;
        }
        if ((g = c.getGreen()) > 0 && g < baseline) {
            g = baseline;
        }
        if ((b = c.getBlue()) > 0 && b < baseline) {
            b = baseline;
        }
        // Compound division by 0.22 truncates back to int. Red 50 becomes 227 and is then raised
        // to the 231 floor, while 100 becomes 454 and is clamped to 255. Every channel therefore
        // ends between 231 and 255.
        r /= GLARE;
        g /= GLARE;
        b /= GLARE;
        final int minGlare = 231;
        if (r < minGlare) {
            r = minGlare;
        }
        if (g < minGlare) {
            g = minGlare;
        }
        if (b < minGlare) {
            b = minGlare;
        }
        return new Color(Math.min(r, 255), Math.min(g, 255), Math.min(b, 255));
    }
    
    void drawShape(final Painter2D g, final Style strokeStyle, final Style fillStyle) {
        // Subclasses that report no shapes draw nothing here.
        final int shapeCount = this.getShapeCount();
        if (shapeCount > 0) {
            g.setStroke(this.getStroke());
            for (int i = 0; i < shapeCount; ++i) {
                final Shape shape = this.getShape(i);
                // The current antialiasing hint is captured for each shape and restored after it,
                // so the per-type choice below does not leak into later drawing.
                final Object aa = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
                // Rectangles, multi-line text and all other shapes each follow their own
                // RenderSettings flag for antialiasing.
                if (shape instanceof Rectangle2D) {
                    if (RenderSettings.verboseLogging) {
                        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                    }
                    else {
                        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                    }
                }
                else if (shape instanceof MultiLineText) {
                    if (RenderSettings.antialiasing) {
                        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                    }
                    else {
                        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                    }
                }
                else if (RenderSettings.cacheLayouts) {
                    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                }
                else {
                    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                }
                if (this.isFillable()) {
                    // The fill is flat when shadows are off, for either ghost tier, or while the
                    // shape is pending; otherwise it is a gradient.
                    if (StyledShape.shadowStyle == 0 || this.pass == ResizeKnob.defaultStyle - 1 || this.pass == ResizeKnob.defaultStyle - 2 || this.isPending()) {
                        g.popStyle(fillStyle);
                    }
                    else {
                        // The gradient starts in the brightened color at the shape's min-x, min-y
                        // bound corner and ends in the fill color at the point chosen by
                        // shadowStyle. A shadowStyle outside 1 to 3 leaves the end point at 0,0.
                        float gx1 = (float)shape.getBounds().getMinX();
                        float gy1 = (float)shape.getBounds().getMinY();
                        float gx2 = 0.0f;
                        float gy2 = 0.0f;
                        final Color c1 = fillStyle.getColor();
                        final Color c2 = this.brightenColor(c1);
                        final boolean rcycle = false;
                        if (StyledShape.shadowStyle == 1) {
                            gx2 = (float)shape.getBounds().getMaxX();
                            gy2 = (float)shape.getBounds().getMaxY();
                        }
                        else if (StyledShape.shadowStyle == 2) {
                            gx2 = (float)shape.getBounds().getMaxX();
                            gy2 = (float)shape.getBounds().getMinY();
                        }
                        else if (StyledShape.shadowStyle == 3) {
                            gx2 = (float)shape.getBounds().getMinX();
                            gy2 = (float)shape.getBounds().getMaxY();
                        }
                        // The gradient is non-cyclic, so past the end point the plain fill color
                        // continues.
                        g.setGradientPaint(new GradientPaint(gx1, gy1, c2, gx2, gy2, c1, rcycle));
                    }
                    g.fill(shape);
                }
                // The stroke style is applied after filling, so the outline draws over the fill.
                g.popStyle(strokeStyle);
                // Ghost outlines are drawn with the graphics switched into ghost mode
                boolean debug = false;
                // Ghost mode is turned on only for ghost-tier figures drawn through a
                // Graphics2DCanvas over a GhostGraphics. It is turned off right after the outline,
                // so fills and later shapes are unaffected.
                if ((this.pass == ResizeKnob.defaultStyle - 1 || this.pass == ResizeKnob.defaultStyle - 2) && g instanceof Graphics2DCanvas && ((Graphics2DCanvas)g).getAwtGraphics() instanceof GhostGraphics) {
                    debug = true;
                    ((GhostGraphics)((Graphics2DCanvas)g).getAwtGraphics()).setGhostMode(true);
                }
                g.draw(shape);
                if (debug) {
                    ((GhostGraphics)((Graphics2DCanvas)g).getAwtGraphics()).setGhostMode(false);
                }
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, aa);
            }
        }
    }
    
    public void setSegmentHitTest(final boolean segmentHitTest) {
        this.segmentHitTest = segmentHitTest;
    }
    
    public boolean isSegmentHitTest() {
        // The override disables segment testing only when both the shape's and the global override
        // are set. With segmentHitTest true, a local override true and the global one false, the
        // result is still true; with both overrides true it is false.
        return this.segmentHitTest && (!this.segmentHitOverride || !StyledShape.globalSegmentHitOverride);
    }
    
    public void setSegmentHitOverride(final boolean segmentHitOverride) {
        this.segmentHitOverride = segmentHitOverride;
    }
    
    @Override
    public boolean isHitBy(final Painter2D g, Rectangle rect) {
        // A non-pickable shape reports no hit and leaves the transform untouched.
        if (this.pickable) {
            TransformSaver decorator = null;
            final int decCount = this.decorators.size();
            // The first decorator saves the transform, and then all decorators are applied, so the
            // test runs in painting coordinates. Each return path below restores the transform.
            if (decCount > 0) {
                decorator = this.decorators.get(0);
                decorator.saveTransform(g);
                for (int i = 0; i < decCount; ++i) {
                    this.decorators.get(i).paint(g);
                }
            }
            // A zero-size rectangle is widened to one pixel so a point click can hit: (5,5,0,0)
            // becomes (5,5,1,1) and (5,5,3,0) becomes (5,5,3,1).
            if (rect.width == 0) {
                rect = new Rectangle(rect.x, rect.y, 1, rect.height == 0 ? 1 : rect.height);
            }
            else if (rect.height == 0) {
                rect = new Rectangle(rect.x, rect.y, rect.width, 1);
            }
            // The shape's own geometry is checked only when it reports shapes; otherwise only
            // pickable children can produce a hit.
            if (this.getShapeCount() > 0 && this.intersectsBounds(rect)) {
                if (decorator != null) {
                    decorator.restoreTransform(g);
                }
                return true;
            }
            for (int j = this.children.size(), k = 0; k < j; ++k) {
                final Figure child = this.children.get(k);
                if (child.pickable && child.isHitBy(g, rect)) {
                    if (decorator != null) {
                        decorator.restoreTransform(g);
                    }
                    return true;
                }
            }
            if (decorator != null) {
                decorator.restoreTransform(g);
            }
        }
        return false;
    }
    
    private boolean intersectsBounds(final Rectangle rect) {
        if (this.hitTest(new SerializableRectangle(rect.x, rect.y, rect.width, rect.height))) {
            return true;
        }
        return false;
    }
    
    @Override
    public void updateShadow(final boolean state) {
        // Showing clears the editable ghost, then adds a ghost if flag bit 0x2 is set and handles
        // if bit 0x1 is set. Hiding removes handles and non-editable ghosts but keeps the editable
        // ghost.
        super.updateShadow(state);
        if (state) {
            this.removeGhosts();
            if ((this.flags & 0x2) != 0x0) {
                this.addGhostHandle();
            }
            if ((this.flags & 0x1) != 0x0) {
                this.addHandles();
            }
        }
        else {
            this.removeHandles();
        }
    }
    
    protected void addHandles() {
        // One handle per vertex, centered on it. The editor setting chooses between a ResizeKnob
        // at a fixed offset of 3 and a KnobNode offset by half its default size.
        final Vector2D[] points = this.getPoints();
        StyledNode handle = null;
        if (points != null) {
            for (int i = 0; i < points.length; ++i) {
                handle = null;
                if (CommandLogger.settings.getDefaultInt("diagram.editor.knob.selected") == 0) {
                    handle = new ResizeKnob(points[i].x - 3.0, points[i].y - 3.0, i);
                }
                else {
                    handle = new KnobNode(points[i].x - KnobNode.getDefaultWidth() / 2.0, points[i].y - KnobNode.getDefaultHeight() / 2.0, i);
                }
                handle.setFillColorIndex(StyledShape.knobStyle);
                // Highlighted knobs are also locked and stroked in the knob color.
                if (StyledShape.knobHighlighted) {
                    handle.setLocked(true);
                    handle.setStrokeColorIndex(StyledShape.knobStyle);
                }
                handle.setDepth(this.depth - 1);
                this.appendChild(handle);
            }
        }
    }
    
    protected void addGhostHandle() {
        final StyledNode ghost = this.createGhost();
        if (ghost != null) {
            ghost.setFillColorIndex(StyledShape.handleStyle);
            ghost.setStrokeColorIndex(StyledShape.handleStyle);
            // The static handleSize, 0.5 by default, becomes the ghost's stroke alpha.
            ghost.setStrokeAlpha(StyledShape.handleSize);
            ghost.setLocked(this.isFillable());
            // The ghost can be neither picked nor selected, so hit tests and selection pass
            // through it.
            ghost.setPickable(false);
            ghost.setSelectable(false);
            // The pass records whether the ghost came from an editable shape, which decides
            // whether removeGhosts or removeHandles later deletes it.
            if (this.isEditable()) {
                ghost.pass = ResizeKnob.defaultStyle - 1;
            }
            else {
                ghost.pass = ResizeKnob.defaultStyle - 2;
            }
            ghost.setDepth(this.depth + 1);
            // The ghost is shifted by this shape's shadow offsets through a decorator.
            ghost.addDecorator(new OffsetPainter(this.shadowOffsetX, this.shadowOffsetY));
            this.appendChild(ghost);
        }
    }
    
    private void removeHandles() {
        // The index advances only when nothing was removed, because a removal shifts the next
        // child into the current slot.
        for (int i = 0; i < this.children.size(); ) {
            final Figure child = this.children.get(i);
            if (child.pass == ResizeKnob.defaultStyle || child.pass == ResizeKnob.defaultStyle - 2) {
                this.children.remove(child);
            }
            else {
                ++i;
            }
        }
    }
    
    private void removeGhosts() {
        for (int i = 0; i < this.children.size(); ) {
            final Figure child = this.children.get(i);
            if (child.pass == ResizeKnob.defaultStyle - 1) {
                this.children.remove(child);
            }
            else {
                ++i;
            }
        }
    }
    
    public int getShapeCount() {
        // These hooks default to no shapes, points or stroke, so a subclass must override them to
        // draw, get handles or be hit on its own geometry.
        return 0;
    }
    
    public int getExtraCount() {
        return 0;
    }
    
    public Shape getShape(final int path) {
        return null;
    }
    
    public ChartData getLabelAt(final int path) {
        return null;
    }
    
    public Font getFont() {
        return null;
    }
    
    public double computeWidth(final Painter g, final int path) {
        return 0.0;
    }
    
    public Vector2D[] getPoints() {
        return null;
    }
    
    public BasicStroke getStroke() {
        return null;
    }
    
    public boolean isFillable() {
        return false;
    }
    
    public Dimensioned getLabelStyle() {
        return null;
    }
    
    public SerializableRectangle computeBounds(final Painter g) {
        return null;
    }
    
    public StyledNode createGhost() {
        return null;
    }
    
    public int getRenderData(final PaintContext context) {
        // Largest int by default, for shapes that do not measure themselves.
        return Integer.MAX_VALUE;
    }
    
    public Color getFillColor() {
        return this.fillColor;
    }
    
    public void setFillColor(final Style style) {
        // Only the style's color is kept.
        this.fillColor = style.getColor();
    }
    
    public Color getFillOverrideColor() {
        return this.fillOverrideColor;
    }
    
    public void setFillOverrideColor(final Color color) {
        this.fillOverrideColor = color;
    }
    
    public Color getStrokeColor() {
        return this.strokeColor;
    }
    
    public void setStrokeColor(final Style style) {
        this.strokeColor = style.getColor();
    }
    
    public void setStrokeOverrideColor(final Color color) {
        this.strokeOverrideColor = color;
    }
    
    public Color getStrokeOverrideColor() {
        return this.strokeOverrideColor;
    }
    
    public boolean isEditable() {
        return StyledShape.editable;
    }
    
    public static void setEditable(final boolean editable) {
        StyledShape.editable = editable;
    }
    
    protected float getFillAlpha() {
        // Fill alpha defaults to strokeAlpha, so fill and stroke fade together unless a subclass
        // overrides this.
        return this.strokeAlpha;
    }
    
    public float getColorAlpha(final Color c) {
        // A null color counts as fully opaque.
        if (c == null) {
            return 1.0f;
        }
        final ColorAdapter ca = new ColorAdapter(c);
        final String sc = ca.toString();
        // For a nine-character string from ColorAdapter, characters 1 and 2 are parsed as a hex
        // byte and scaled to 0..1, so "80" gives 128/255, about 0.502. An unparsable pair keeps
        // 255 and yields 1.0, and any other length also yields 1.0.
        if (sc != null && sc.length() == 9) {
            final String s = sc.substring(1, 3);
            float a = 255.0f;
            try {
                a = Integer.parseInt(s, 16);
            }
            catch (NumberFormatException numberFormatException) {}
            return a / 255.0f;
        }
        return 1.0f;
    }
    
    public void setHighlighted(final boolean highlighted) {
        this.highlighted = highlighted;
    }
    
    public boolean isHighlighted() {
        return this.highlighted;
    }
    
    static {
        // Defaults are a flat fill, knob and handle palette entry 0, half-alpha ghost strokes, no
        // global override and editing off.
        StyledShape.shadowStyle = 0;
        StyledShape.knobStyle = 0;
        StyledShape.knobHighlighted = false;
        StyledShape.handleStyle = 0;
        StyledShape.handleSize = 0.5f;
        StyledShape.globalSegmentHitOverride = false;
        StyledShape.editable = false;
    }
}
