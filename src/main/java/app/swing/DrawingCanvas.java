package app.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.KeyEvent;
import java.awt.geom.Area;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import net.dalvavo.golf.widget.Painter;
import net.dalvavo.golf.widget.Style;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A surface that hosts FigureContainers
 */
public class DrawingCanvas extends JPanel implements FigureListener {

	private static final long serialVersionUID = -3902371700800269464L;
	/**
	 * The list order is the paint order. Later containers are drawn over earlier ones, and the
	 * single-result pick and query methods search them first.
	 */
	List<FigureContainer> items = new ArrayList<FigureContainer>();
	// graphics context for rendering on top of the offscreen (buffer) image
	protected PaintContext renderContext;

	// buffer object, backed by an offscreen image
	protected Graphics2D offscreenGraphics;
	
	public Graphics2D getOffscreenGraphics() {
		return offscreenGraphics;
	}

	// buffer
	Image offscreenImage;

	List<ListChangeListener> listeners = new ArrayList<ListChangeListener>();

	static final Color TRANSPARENT = new Color(0, 0, 0, 0);

	// clip each item to the bounds of its viewport?
	private boolean clipToViewport = true;

	// whether add(Component) accepts child components
	private boolean addEnabled = true;

	// we can support a couple of different background rendering styles
	//  0 = plain flat fill
	//  1 = diagonal fill, source corner at NW
	//  2 = horizontal fade, source at W
	//  3 = vertical fade, source at N
	private int backgroundMode = 0;

	// runnable to execute on the next call to paint()
	private Runnable pendingPaintTask;

	// logging support
	private static final Logger log = LoggerFactory.getLogger(DrawingCanvas.class);
	// screen scale the offscreen image was last rendered at
	private double lastScale = ScreenScale.getScale();

	// optional clip applied when drawing directly to the screen
	protected Shape clipShape;
	
	public void setClipShape(Shape clip) {
		this.clipShape = clip;
	}

	public boolean isAddEnabled() {
		return addEnabled;
	}

	public void setAddEnabled(boolean enabled) {
		this.addEnabled = enabled;
	}

	public DrawingCanvas() {
		super(null);
		setBackground(Color.WHITE);
		renderContext = new PaintContext(new PanelAdapter(this));
	}

	/**
	 * Add a vector collection to the end (highest order)
	 * @param vec
	 */
	public void addItem(FigureContainer vec) {
		items.add(vec);
	}

	public void removeItem(FigureContainer vec) {
		items.remove(vec);
	}

	public void remove() {
		items.clear();
		renderContext = null;
		offscreenImage = null;
		if (offscreenGraphics != null) {
			// Disposed to release the graphics resources it holds.
			offscreenGraphics.dispose();
			offscreenGraphics = null;
		}
		listeners.clear();
	}

	@SuppressWarnings("javadoc")
	public void addListener(ListChangeListener listener) {
		listeners.add(listener);
	}

	@SuppressWarnings("javadoc")
	public void removeListener(ListChangeListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Get list of items (elements)
	 * @return
	 */
	public FigureContainer[] getItems() {
		// Returns a copy, so changing the array does not change the canvas.
		return items.toArray(new FigureContainer[items.size()]);
	}

	/**
	 * Draw the offscreen image onto the given graphics context, then paint
	 * the visible child components.
	 */
	@Override
	public void paint(Graphics g) {
		// The task runs before the buffer is checked, so it can change what gets drawn. It is
		// cleared only after it returns, so a task that throws stays pending.
		if (pendingPaintTask != null) {
			pendingPaintTask.run();
			pendingPaintTask = null;
		}

		if (offscreenImage == null) {
			setupImage();
		}
		
		double scale = ScreenScale.getScale();
		// check if the scaling has changed
		// re-draw the offscreen image if so
		if (scale != lastScale) {
			setupImage();
			clear();
			drawItemsToImage();
			drawOverlay();
			lastScale = scale;
		}
		// The buffer holds scale times as many pixels per side, so drawing it at 1/scale fits it
		// to the panel. The finally restores the transform for the caller.
		if (scale > 1.0) {
			// the image is rendered at screen scale, so scale back down to draw it
			try {
				((java.awt.Graphics2D)g).scale(1.0 / scale, 1.0 / scale);
				g.drawImage(offscreenImage, 0, 0, this);
			}
			finally {
				((java.awt.Graphics2D)g).scale(scale, scale);
			}
		}
		else {
			g.drawImage(offscreenImage, 0, 0, this);
		}

		// Children are painted only inside the union of their bounds, so the panel's own painting
		// in super.paint cannot cover the buffer image anywhere else.
		Area vis = new Area();
		for (Component c: getComponents()) {
			if (c.isVisible())
				vis.add(new Area(c.getBounds()));
		}
		
		// If there are any visible components
		if (! vis.isEmpty()) {
			// Restrict the clip to the components
			Area exc = new Area(g.getClip() != null ? g.getClip() : getBounds());
			exc.intersect(vis);
			// If the intersection is not empty
			if (! exc.isEmpty()) {
				// Paint with that clip
				Graphics cg = g.create();
				// Only the copy gets the narrowed clip, so g keeps its original clip.
				cg.setClip(exc);
				super.paint(cg);
				cg.dispose();
			}
		}
	}

	@Override
	public void update(Graphics g) {
		// Forwards straight to paint, so no background fill happens before the buffer is drawn.
		paint(g);
	}

	/**
	 * Draw the items associated with this canvas
	 */
	public void drawItemsToImage() {
		if (offscreenImage == null) {
			setupImage();
		}
		int n = items.size();
		for (int i = 0; i < n; i++) {
			FigureContainer item = items.get(i);
			if (item.visible) {
				Viewport viewport = item.getOwner();
				renderContext.setViewport(viewport);
				if (clipToViewport) {
					// With no viewport no bounds are set, and inverted stays false from the
					// previous item's reset.
					if (viewport != null) {
						double x_min, y_min, width, height;
						// The visible rectangle in world units comes from the panel corners. It is
						// taken before the screen scale is folded into the viewport below.
						x_min = viewport.toWorldCoordX(0);
						y_min = viewport.toWorldCoordY(0);
						width = viewport.toWorldCoordX(this.getWidth()) - x_min;
						height = viewport.toWorldCoordY(this.getHeight()) - y_min;
						renderContext.setBoundsRect(x_min, y_min, width, height);
						renderContext.setInverted(true);
					}
				}
				else {
					renderContext.setInverted(false);
				}

				// temporarily apply the screen scale to the viewport while drawing
				double scale = 1.0;
				// For example, viewport scale 2 on screen scale 1.5 draws at 3. The finally
				// restores 2 even if drawing throws, because the viewport is shared state.
				try {
					if (viewport != null) {
						scale = viewport.getScale();
						viewport.setScale(scale*ScreenScale.getScale());
					}
					item.acceptVisitor(renderContext);
				} finally {
					if (viewport != null) {
						viewport.setScale(scale);
					}
				}
				// Reset after each item so a later container without a viewport does not inherit
				// these bounds.
				renderContext.setBoundsRect(0.0, 0.0, 0.0, 0.0);
				renderContext.setInverted(false);
			}
		}
	}

	public void drawItemsWith(Painter painter) {
		Painter savePainter = renderContext.getSurface();
		// Only the surface is swapped. The viewport left by earlier drawing stays in effect.
		renderContext.setSurface(painter);
		int n = items.size();
		for (int i = 0; i < n; i++) {
			FigureContainer item = items.get(i);
			if (item.visible) {
				item.acceptVisitor(renderContext);
			}
		}
		renderContext.setSurface(savePainter);
	}

	/**
	 * Refresh the layout of the visible items
	 */
	public void refreshItems() {
		for (FigureContainer item : items) {
			if (item.visible) {
				item.updateLayout();
			}
		}
	}

	/**
	 * Allocate an offscreen image to draw to
	 */
	void setupImage() {
		// setup buffered image
		int w, h;
		w = getWidth();
		h = getHeight();
		double scale = ScreenScale.getScale();

		// The buffer is reused only if it matches the panel size times the screen scale, e.g. 100
		// × 1.25 = 125 pixels.
		if ((offscreenImage != null) 
				&& (offscreenImage.getWidth(this) == w*scale) 
				&& (offscreenImage.getHeight(this) == h*scale)) {
			return;
		}
		log.debug("setupImage: w = {} h = {}", w, h);
		// Each side is at least 1 pixel, so an unsized panel still gets a buffer.
		offscreenImage = createImage(
				w < 1 ? 1 : (int)Math.round(w*scale),
				h < 1 ? 1 : (int)Math.round(h*scale));
		// createImage returns null while the component is not displayable. offscreenImage then
		// stays null for callers.
		if (offscreenImage == null) {
			log.debug("setupImage: image = null");
			return;
		}
		Graphics graphics = offscreenImage.getGraphics();
		graphics.setClip(0, 0, (int)Math.round(w*scale), (int)Math.round(h*scale));
		renderContext.setSurface(new GraphicsCanvas(graphics));
		renderContext.getCanvas().setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		// getOffscreenGraphics hands out a separate copy, so state changed on it does not reach
		// the render surface.
		offscreenGraphics = (Graphics2D)graphics.create();
	}

	/**
	 * Draw the visible items to the offscreen image, passing the given
	 * value to each item.
	 * @param opacity
	 */
	public void drawItemsWithAlpha(int opacity) {
		if (offscreenImage == null) {
			setupImage();
		}
		int n = items.size();
		for (int i = 0; i < n; i++) {
			FigureContainer item = items.get(i);
			if (item.visible) {
				// The opacity is passed through unchanged. Unlike drawItems, this loop sets no
				// viewport and applies no screen scale.
				item.acceptVisitorWithArg(renderContext, opacity);
			}
		}

	}

	/**
	 * Draw the visible items directly to the current render surface
	 */
	public void drawItems() {
		if (offscreenImage == null) {
			setupImage();
		}
		int n = items.size();
		double savedScale;
		for (int i = 0; i < n; i++) {
			FigureContainer item = items.get(i);
			if (item.visible) {
				savedScale = 1.0;
				// check if item has a unique view
				Viewport viewport = item.getOwner();
				renderContext.setViewport(viewport);
				try {
					if (viewport != null) {
						savedScale = viewport.getScale();
						viewport.setScale(savedScale*ScreenScale.getScale());
					}
					item.acceptDirect(renderContext);  
				} finally {
					if (viewport != null) {
						viewport.setScale(savedScale);
					}
				}
			}
		}
	}

	/**
	 * Draw the Containers to the screen, bypassing the
	 * offscreen buffer
	 */
	public void drawItemsToScreen() {
		// The surface is saved and restored so later drawing goes back to the buffer instead of
		// the screen.
		Painter saveItem = renderContext.surface;
		Graphics g = getGraphics();
		if (clipShape != null) {
			g.setClip(clipShape);
		}
		renderContext.setSurface(new GraphicsCanvas(g));
		drawItems();
		if (clipShape != null) {
			g.setClip(null);
		}
		renderContext.setSurface(saveItem);
	}

	/**
	 * Repaint the items to the screen, by performing a repaint with the 
	 * component graphics.
	 */
	public void paintToScreen() {
		Graphics g = getGraphics();
		if (clipShape != null) {
			g.setClip(clipShape);
		}
		paint(g);
		if (clipShape != null) {
			g.setClip(null);
		}
	}

	/**
	 * Draw the items to the screen with the render context in add mode,
	 * bypassing the offscreen buffer.
	 */
	public void drawOverlayToScreen() {
		// Add mode is on only for this direct draw and is switched off before returning.
		renderContext.setPaintMode(true);
		Painter savePainter = renderContext.surface;
		Graphics g = getGraphics();
		if (clipShape != null) {
			g.setClip(clipShape);
		}
		renderContext.setSurface(new GraphicsCanvas(g));
		drawItems();
		if (clipShape != null) {
			g.setClip(null);
		}
		renderContext.setSurface(savePainter);
		renderContext.setPaintMode(false);
	}

	/**
	 * Draw the overlay items directly to the main offscreen image.
	 */
	public void drawOverlay() {
		renderContext.setPaintMode(true);
		drawItems();
		renderContext.setPaintMode(false);
	}

	/**
	 * Clear ALL items from view. Does not remove items from the list.
	 */
	public void clear() {
		if (offscreenImage == null) {
			setupImage();
			// Allocation is retried once. If the panel is still not displayable, nothing is
			// cleared.
			if (offscreenImage == null) {
				return;
			}
		}
		
		TransformSaver.resetTransform(renderContext.getCanvas());
		fillBackground();
		// This also removes every child component, not only the drawn content.
		this.removeAll();

	}
	// Lighten a color by scaling its components up,
	// keeping each at least at a minimum lightness
	private Color lighten(Color col)
	{
		double percent = 0.22d;
		int mindark = 231;
		int red = col.getRed();
		int green = col.getGreen();
		int blue = col.getBlue();
		// Check for too-dark values to avoid any color luminosity rounding down to 0
		int minval = (int)(1.0d / (1.0d - percent));
		if (red > 0 && red < minval)
			red = minval;
		if (green > 0 && green < minval)
			green = minval;
		if (blue > 0 && blue < minval)
			blue = minval;
		// Now calculate the new values of the colors
		red = (int)(red / percent);
		green = (int)(green / percent);
		blue = (int)(blue / percent);
		// finally, clamp each component to a minimum so the result stays light
		if (red < mindark)
			red = mindark;
		if (green < mindark)
			green = mindark;
		if (blue < mindark)
			blue = mindark;

		return new Color(Math.min(red,255), Math.min(green,255), Math.min(blue,255));
	}

	/*
	 * Fills the offscreen image with the background colour or gradient.
	 */
	private void fillBackground() {
		if (offscreenImage == null) {
			setupImage();
		}
		Color endC;
		Color bgcol = getBackground();
		// A translucent background starts from cleared pixels so the fill does not blend over the
		// previous frame.
		if (getBackground().getAlpha() < 255) {
			renderContext.surface.clearRect(0, 0, offscreenImage.getWidth(this), offscreenImage.getHeight(this));
		}
		int ptx = 0, pty = 0;
		if (backgroundMode == 0) {
			// Simple flat background color
			renderContext.surface.popStyle(new ColorAdapter(getBackground()));		
		}
		else {
			endC = lighten(bgcol);
			// The gradient runs from the lightened color at the top-left corner to the background
			// color at (ptx, pty). Modes other than 1 to 3 leave both ends at the corner.
			if (backgroundMode == 1) {
				// diagonal gradient out from top left corner
				ptx = offscreenImage.getWidth(this);
				pty = offscreenImage.getHeight(this);
			}
			else if (backgroundMode == 2) {
				// gradient moving left to right
				ptx = offscreenImage.getWidth(this);
			}
			else if (backgroundMode == 3) {
				// gradient moving top to bottom
				pty = offscreenImage.getHeight(this);
			}
			renderContext.surface.popStyle(new ColorAdapter(getBackground()));		
			GradientPaint paint = new GradientPaint(0.0f, 0.0f, endC, ptx, pty, getBackground());

			// apply the gradient to the canvas for the fill
			renderContext.getCanvas().setGradientPaint(paint);
		}
		
		renderContext.surface.fillRect(0, 0, offscreenImage.getWidth(this), offscreenImage.getHeight(this));
	}

	/**
	 * Find the element ids stored at the given pixel location
	 *
	 * @param pix Location
	 * @param state Editor state (use to specify selection level)
	 * @return
	 */
	public java.util.List<Figure> pickItems(java.awt.Rectangle pix, int state) {
		return pickItems(pix, state, false);
	}
	/**
	 * Find the element ids stored at the given rectangular area
	 *
	 * @param pix Location
	 * @param state Editor state (use to specify selection level)
	 * @param single If true, only the result of the topmost container with a match is returned
	 * @return
	 */
	public java.util.List<Figure> pickItems(Rectangle pix, int state, boolean single) {
		if (single) {
			java.util.List<Figure> ids;
			// The loop walks from the end, so the topmost container with any hit wins. A miss
			// returns a new empty list, never null.
			for (int i = items.size() - 1; i >= 0; i--) {
				FigureContainer item = items.get(i);
				if (item.selectable) {
					ids = item.findAt(renderContext.getCanvas(), pix, state, true);
					if (ids != null && ids.size() > 0)
						return ids;
				}
			}
			return new ArrayList<Figure>();
		}
		else {
			// Results from every selectable container are joined in paint order. Null results are
			// skipped.
			List<Figure> ids = new ArrayList<Figure>();
			java.util.List<Figure> tmp;
			int n = items.size();
			for (int i = 0; i < n; i++) {
				FigureContainer item = items.get(i);
				if (item.selectable) {
					tmp = item.findAt(renderContext.getCanvas(), pix, state);
					if (tmp != null) {
						ids.addAll(tmp);
					}
				}
			}
			return ids;
		}
	}

	/**
	 * Find the element ids intersecting the given pixel location
	 *
	 * @param pix Location
	 * @param state Editor state (use to specify selection level)
	 * @return
	 */
	public java.util.List<Figure> queryItems(java.awt.Rectangle pix, int state) {
		return queryItems(pix, state, false);
	}
	/**
	 * Find the element ids intersecting the given rectangular area
	 *
	 * @param pix Location
	 * @param state Editor state (use to specify selection level)
	 * @param single If true, only the result of the topmost container with a match is returned
	 * @return
	 */
	public java.util.List<Figure> queryItems(java.awt.Rectangle pix, int state, boolean single) {
		if (single) {
			java.util.List<Figure> ids;
			for (int i = items.size() - 1; i >= 0; i--) {
				FigureContainer item = items.get(i);
				if (item.selectable) {
					ids = item.findAllIntersecting(renderContext.getCanvas(), pix, state, true);
					if (ids != null && ids.size() > 0)
						return ids;
				}
			}
			return new ArrayList<Figure>(0);
		}
		else {
			List<Figure> ids = new ArrayList<Figure>();
			java.util.List<Figure> tmp;
			int n = items.size();
			for (int i = 0; i < n; i++) {
				FigureContainer item = items.get(i);
				if (item.selectable) {
					tmp = item.findAllIntersecting(renderContext.getCanvas(), pix, state);
					if (tmp != null && !tmp.isEmpty()) {
						ids.addAll(tmp);
					}
				}
			}
			return ids;
		}
	}

	/**
	 * Select the items found in the given area
	 * @param pix
	 * @param state
	 */
	public void selectItems(Rectangle pix, int state) {
		selectItems(pix, state, false);
	}
	/**
	 * Select the items found in the given area and notify listeners
	 * @param pix
	 * @param state
	 * @param firstItemOnly
	 * If true, only the items of the topmost container with a match are selected
	 */
	public void selectItems(Rectangle pix, int state, boolean firstItemOnly) {
		// Nothing is deselected first, so this only adds to the selection. Listeners are notified
		// even when nothing changed.
		List<Figure> old = getSelectedItems();
		List<Figure> ids = pickItems(pix, state, firstItemOnly);
		for (int i = 0; i < ids.size(); i++) {
			ids.get(i).setSelected(true);
		}
		List<Figure> new_ = getSelectedItems();
		fireChange(new ListChangeEvent(this, old, new_));
	}

	public synchronized void fireChange(ListChangeEvent e) {
		// fire changes to all listeners
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onChange(e);
		}
	}

	/**
	 * Clear all selections
	 */
	public void deselectAll() {
		List<Figure> old = getSelectedItems();
		int n = items.size();
		for (int i = 0; i < n; i++) {
			items.get(i).deselectAll();
		}
		fireChange(new ListChangeEvent(this, old, getSelectedItems()));
	}

	/**
	 * Select the given elements and notify listeners of the change.
	 * 
	 * @param elements
	 */
	public void setSelection(List<Figure> elements) {
		List<Figure> old = getSelectedItems();
		selectElements(elements);
		List<Figure> new_ = getSelectedItems();
		fireChange(new ListChangeEvent(this, old, new_));
	}
	
	/**
	 * Select the given list of figures
	 * 
	 * @param figures
	 */
	public void selectElements(List<Figure> figures) {
		for (Figure f : figures) {
			f.setSelected(true);
		}
	}

	public List<Figure> getSelectedItems() {
		java.util.List<Figure> ids = new ArrayList<Figure>();
		java.util.List<Figure> containerSelection;
		int n = items.size();
		for (int i = 0; i < n; i++) {
			containerSelection = items.get(i).getSelectedFigures();
			if (containerSelection != null && !containerSelection.isEmpty()) {
				ids.addAll(containerSelection);
			}
		}

		return ids;
	}

	/**
	 * Return all figures of all containers.
	 * @return
	 */
	public java.util.List<Figure> getSelectableItems() {
		List<Figure> elements = new ArrayList<Figure>();
		List<Figure> allElements;
		int n = items.size();
		for (int i = 0; i < n; i++) {
			allElements = items.get(i).getAllFigures();
			if (allElements != null && !allElements.isEmpty()) {
				elements.addAll(allElements);
			}
		}

		return elements;
	}

	/**
	 * Return the non-null figures of all containers at the given level.
	 *
	 * @return
	 */
	public java.util.List<Figure> getItemsAt(int level) {
		List<Figure> vec = new ArrayList<Figure>();
		List<Figure> containerFigures;
		int n = items.size();
		for (int i = 0; i < n; i++) {
			containerFigures = items.get(i).getFiguresAtDepth(level);
			if (containerFigures != null) {
				for (int j = 0; j < containerFigures.size(); j++) {
					// Null figures are dropped.
					if (containerFigures.get(j) != null) {
						vec.add(containerFigures.get(j));
					}
				}
			}
		}
		return vec;
	}

	/**
	 * Set the handle colors to use
	 */
	public void setHandles(Style[] handles) {
		renderContext.setColors(handles);
	}

	public Style[] getHandles() {
		return renderContext.colors;
	}

	public Style getHandle(int i) {
		return this.getHandleAt(i);
	}

	public Style getHandleAt(int i) {
		// An index outside the handle array throws ArrayIndexOutOfBoundsException.
		return getHandles()[i];
	}

	/**
	 * Convenience method that scales the given color by a luminosity amount.
	 * Factors less than 1.0 will result in a darker color.
	 *
	 * @param col
	 * @param lum
	 * @return
	 */
	public static Color scaleColor(Color col, float lum) {
		return scaleColor(col, lum, 1.0f);
	}

	public static Color scaleColor(Color col, float lum, float alpha) {
		// Only negative luminosity is clamped here. High results are capped below, e.g. 200 × 1.5
		// = 300 → 255.
		if (lum < 0) {
			lum = 0;
		}
		if (alpha < 0) {
			alpha = 0;
		}
		if (alpha > 1) {
			alpha = 1;
		}

		// The result always carries the given alpha, e.g. 0.5 → 128, never the alpha of col. Only
		// lum 1 with alpha 1 returns col itself.
		if (alpha == 0) {
			// fully transparent
			return TRANSPARENT;
		}
		else if (lum == 1.0f && alpha == 1.0f) {
			// faster check for same value
			return col;
		}
		else {
			return new Color(Math.min(Math.round(col.getRed() * lum), 255), Math.min(Math.round(col.getGreen() * lum), 255), Math
					.min(Math.round(col.getBlue() * lum), 255), Math.round(alpha * 255));	
		}	
	}

	@Override
	public void handleEvent(FigureEvent event) {
		// The source must be a FigureContainer, or the cast throws.
		FigureContainer ec = (FigureContainer)event.getSource();
		if (offscreenImage == null) {
			setupImage();
		}
		// After mode 1 or 3 this surface and the screen's graphics are released.
		Painter buffer = renderContext.surface;
		Graphics screen = null;
		switch (event.mode) {
			// Mode 0 draws to the current surface and returns without switching surfaces. A flags
			// value of 0 means no extra argument.
			case 0:
				// draw to the current (offscreen) surface
				if (ec.visible) {
					if (event.flags == 0) {
						ec.acceptVisitor(renderContext); 
					}
					else {
						ec.acceptVisitorWithArg(renderContext, event.flags);
					}
				}
				return;
			case 1:
				break;
			// Mode 3 draws to the screen in add mode, while mode 1 draws directly to the current
			// surface.
			case 3:
				// draw directly to the screen
				renderContext.setPaintMode(true);
				screen = this.getGraphics();
				renderContext.setSurface(new GraphicsCanvas(screen));
				break;
			default:
				ErrorReporter.failImpossibleAction();
				ErrorReporter.failImpossibleAction();
				return;
		}
		if (ec.visible) {
			ec.acceptDirect(renderContext);  
	
		}
		// revert to off screen settings
		renderContext.setPaintMode(false);
		if (screen != null) {
			screen.dispose();
		}
		if (buffer instanceof GraphicsCanvas) {
			((GraphicsCanvas) buffer).getGraphics().dispose();
		}
		// After mode 1 or 3, add mode is off and the surface points at a new Graphics from the
		// buffer.
		renderContext.setSurface(new GraphicsCanvas(offscreenImage.getGraphics()));
	}

	@Override
	public boolean isFocusable() {
		return true;
	}

	@Override
	public void processKeyEvent(KeyEvent event) {
		super.processKeyEvent(event);
	}

	@Override
	public void reshape(int x, int y, int w, int h) {
		// The size is compared before super.reshape, which updates getWidth and getHeight.
		boolean changed = ((getWidth() != w) || (getHeight() != h));
		super.reshape(x, y, w, h);
		if (changed) {
			// resized, rebuild the offscreen image
			setupImage();
			this.clear();
			this.drawItemsToImage();
		}
	}

	public void setRenderFlags(int[] colorFlags) {
		renderContext.setIndices(colorFlags);
	}

	public int[] getRenderFlags() {
		return renderContext.indices;
	}

	public Image getOffscreenImage() {
		return offscreenImage;
	}

	/**
	 * Retrieve the items stored in this canvas
	 *
	 * @return
	 */
	public FigureContainer[] getItemsArray() {
		return getItems();
	}

	public void hook() {
	}

	/**
	 * Repaint the panel immediately (bypass the UI repaint thread).
	 */
	public void repaintImmediately() {
		if (offscreenImage == null) {
			setupImage();
		}
		this.paintImmediately(0, 0, offscreenImage.getWidth(this), offscreenImage.getHeight(this));
	}

	/**
	 * Flag set to true (default) if user wants to clip each viewport to
	 * the current window view so graphics aren't drawn outside the viewport
	 * rectangle
	 * @param clip
	 */
	public void setClipToViewport(boolean clip) {
		this.clipToViewport = clip;
	}

	@SuppressWarnings("javadoc")
	@Override
	public Component add(Component comp) {
		if (addEnabled) {
			return super.add(comp);
		}
		// Callers get null when adding is disabled, and the component is not added.
		return null;
	}

	/**
	 * Set the rendered background mode. Defaults to 0 which is a flat
	 * color fill from the backgroundColor property.
	 *
	 * @param styleNumber
	 */
	public void setBackgroundMode(int styleNumber) {
		backgroundMode = styleNumber;
	}
	

	/**
	 * Request that a Runnable be executed at the start of the next paint.
	 *
	 * Note that this request will only be executed once.
	 *
	 * @param task
	 */
	public void runOnNextPaint(Runnable task) {
		// This replaces any task not yet run, so only the last one requested is executed.
		this.pendingPaintTask = task;
		this.repaint();
	}

}
