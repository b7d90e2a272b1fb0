/*
 * Holds the state that a paint or input pass hands down the figure tree: the output surface, a
 * style palette indexed by each figure's color indices, a viewport, a diagram view whose style is
 * pushed in paint mode, and drag and paint-mode flags. Figures read several fields (dragging,
 * colors, paintMode, paintProvider, viewport) directly instead of through the getters.
 */
package app.swing;

import java.awt.RenderingHints;

import net.dalvavo.golf.geom2D.SerializableRectangle;
import net.dalvavo.golf.widget.DiagramView;
import net.dalvavo.golf.widget.Painter;
import net.dalvavo.golf.widget.Painter2D;
import net.dalvavo.golf.widget.Style;

public class PaintContext
{
    private boolean inverted = false;
    Painter surface;
    Style[] colors;
    Viewport viewport;
    DiagramView paintProvider;
    boolean paintMode;
    boolean dragging;
    int[] indices;
    /**
     * One rectangle is allocated per context and mutated in place. getBoundsRect hands out this
     * live instance, so a holder sees later setBoundsRect changes.
     */
    private SerializableRectangle boundsRect = new SerializableRectangle();
    
    public PaintContext() {
        this.surface = null;
        this.colors = null;
        this.viewport = null;
        this.paintProvider = null;
        this.paintMode = false;
        this.dragging = false;
        this.indices = null;
    }
    
    /**
     * Goes through setSurface, and because the field was just nulled, no previous surface is
     * disposed here.
     */
    public PaintContext(final Painter surface) {
        this.surface = null;
        this.colors = null;
        this.viewport = null;
        this.paintProvider = null;
        this.paintMode = false;
        this.dragging = false;
        this.indices = null;
        this.setSurface(surface);
    }
    
    public PaintContext(final DiagramView provider) {
        this.surface = null;
        this.colors = null;
        this.viewport = null;
        this.paintProvider = null;
        this.paintMode = false;
        this.dragging = false;
        this.indices = null;
        this.setPaintProvider(provider);
    }
    
    public void setViewport(final Viewport viewport) {
        this.viewport = viewport;
    }
    
    public Viewport getViewport() {
        return this.viewport;
    }
    
    /**
     * The old surface is disposed only when it reports itself incompatible with the new one. A
     * compatible one is simply replaced without being disposed.
     */
    public void setSurface(final Painter surface) {
        if (this.surface != null && !this.surface.isCompatibleWith(surface)) {
            this.surface.dispose();
            this.surface = null;
        }
        this.surface = surface;
    }
    
    public Painter getSurface() {
        return this.surface;
    }
    
    /**
     * Requires a surface to be set.
     */
    public Painter2D getCanvas() {
        return this.surface.getGraphics2D();
    }
    
    public void setColors(final Style[] colors) {
        this.colors = colors;
    }
    
    public Style[] getColors() {
        return this.colors;
    }
    
    public void setPaintProvider(final DiagramView provider) {
        this.paintProvider = provider;
    }
    
    public DiagramView getPaintProvider() {
        return this.paintProvider;
    }
    
    public void setPaintMode(final boolean state) {
        this.paintMode = state;
    }
    
    /**
     * Also switches the surface's antialiasing to match the drag state, so a surface must be set
     * first. StyledShape reads the flag to hide handles and ignore override colors while dragging.
     */
    public void setDragging(final boolean state) {
        this.dragging = state;
        this.surface.setAntialiased(state);
    }
    
    public boolean isDragging() {
        return this.dragging;
    }
    
    /**
     * Writes the antialiasing hint straight onto the surface's graphics. Without a surface the
     * call does nothing.
     */
    public void setAntialiasing(final boolean state) {
        if (this.surface != null) {
            if (state) {
                this.surface.getGraphics2D().setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            }
            else {
                this.surface.getGraphics2D().setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            }
        }
    }
    
    public void setIndices(final int[] indices) {
        this.indices = indices;
    }
    
    public int[] getIndices() {
        return this.indices;
    }
    
    public SerializableRectangle getBoundsRect() {
        return this.boundsRect;
    }
    
    /**
     * Updates the shared rectangle in place rather than replacing it.
     */
    public void setBoundsRect(final double x, final double y, final double width, final double height) {
        this.boundsRect.setRect(x, y, width, height);
    }
    
    public boolean isInverted() {
        return this.inverted;
    }
    
    public void setInverted(final boolean flag) {
        this.inverted = flag;
    }
}
