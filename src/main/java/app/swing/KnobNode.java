/*
 * Small square handle, locked and not selectable, filled with the "uml.color.knob" setting at 25%
 * alpha. Its size, style and render index are copied from static defaults at construction, so
 * changing the defaults affects only knobs created later. handleEvent does nothing; dispatchPress
 * applies the style unless shouldSkipPaint holds.
 */
package app.swing;

/**
* A simple node showing a small square.
*/
public class KnobNode extends RectangleFigure {
	static double defaultWidth = 6;

	static double defaultHeight = 6;

	int index;

	static int defaultStyle = -2;
	static int defaultIndex = 0;
	
	public KnobNode(double x, double y, int index) {
        super(x, y, defaultWidth, defaultHeight);   
		// Copies the shared static defaults into per-instance fields at construction time.
		pass = defaultStyle;
		groupMask = defaultIndex;
		this.index = index;
        setLocked(true);
        setFillColor(CommandLogger.settings.getColorValue("uml.color.knob"));
		setSelectable(false);
	}

	public static double getDefaultWidth() {
		return defaultWidth;
	}

    public static double getDefaultHeight() {
        return defaultHeight;
    }
	
	/**
	 * Existing knobs keep their size; only knobs constructed after this call use the new values.
	 */
	public static void setDefaultSize(double width, double height) {
		defaultWidth = width;
        defaultHeight = height;
	}

	public int getIndex() {
		return index;
	}
	
	public static void setDefaultStyle(int style) {
		defaultStyle = style;
	}

	public static int getDefaultStyle() {
		return defaultStyle;
	}

	public static void setRenderMode(int index) {
		defaultIndex = index;
	}
	
	public static int getDefaultIndex() {
	    return defaultIndex;
	}

	@Override
	public void handleEvent(PaintContext paint) {
	}
	
    @Override
	public void dispatchPress(PaintContext paint) {
		if (shouldSkipPaint(paint)) return;
		
		applyStyle(paint);
	}

    @Override
    protected float getFillAlpha() {
        // Fixed 25% fill opacity for every knob.
        return 0.25f;
    }
}
