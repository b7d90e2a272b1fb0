/*
 * A small locked, non-selectable 6x6 rectangle that marks a resize point, keeps the index it was
 * created with and takes its fill color from the knob setting.
 */
package app.swing;

/**
 * Represents nobs for resizing
 *
 */
public class ResizeKnob extends RectangleNode {

	static final double KNOB_WIDTH = 6.0;
	static final double KNOB_HEIGHT = 6.0;

	int index;

	/**
	 * Each knob built after one of these statics changes copies the current value into its pass or
	 * groupMask; knobs that already exist keep their old values.
	 */
	static int defaultStyle = -2;
	static int defaultLevel = 0;

	public ResizeKnob(double x, double y, int indexi) {

		super(x, y, KNOB_WIDTH, KNOB_HEIGHT);

		pass = defaultStyle;
		groupMask = defaultLevel;

		index = indexi;

		setLocked(true);

		setFillColor(CommandLogger.settings.getColorValue("uml.color.knob"));

		setSelectable(false);

	} // ResizeKnob()

	public int getIndex() {
		
		return index;
		
	} // getIndex()
	
	public static void setDefaultStyle(int style) {

		defaultStyle = style;

	} // setDefaultStyle()

	public static int getDefaultStyle() {

		return defaultStyle;

	} // getDefaultStyle()

	public static void setRenderMode(int mode) {

		defaultLevel = mode;

	} // setRenderMode()

	public static int getDefaultLevel() {

		return defaultLevel;

	} // getDefaultLevel()

} // end of class
