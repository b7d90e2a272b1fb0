/*
 * Abstract base that adds line width, dash style, dash scale and a locked flag to a styled shape,
 * and turns them into the stroke used to draw it. Solid strokes of width 1 and 2 are shared static
 * instances. Every other combination builds a new BasicStroke on each call, with dash lengths
 * multiplied by dashScale.
 */
package app.swing;

import java.awt.BasicStroke;

public abstract class StyledNode extends StyledShape {
	public static final byte STYLE_SOLID2 = 0x00;

	public static final byte STYLE_DASH = 0x01;

	public static final byte STYLE_DOT = 0x02;

	public static final byte STYLE_DASH_DOT = 0x03;

	/**
	 * Expected to be one of the four STYLE constants; other values reach the failure path in
	 * getStroke.
	 */
	byte style = STYLE_SOLID2;

	int lineWidth = 1;

	int dashScale = 1;
	
	boolean locked = false;

	static BasicStroke thinStroke = new BasicStroke();

	static BasicStroke thickStroke = new BasicStroke(2.0f);

	public StyledNode() {
		super();
	}

	public void setLineWidth(int width) {
		lineWidth = width;
	}

	public int getLineWidth() {
		return lineWidth;
	}

	public void setStyle(byte style) {
		this.style = style;
	}

	public byte getStyle() {
		return style;
	}

	public void setDashScale(int scale) {
		dashScale = scale;
	}

	public int getDashScale() {
		return dashScale;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	@Override
	public boolean isFillable() {
		// A node is fillable exactly when it is locked.
		return locked;
	}

	@Override
	public BasicStroke getStroke() {
		switch (style) {
		case STYLE_SOLID2:
			switch (lineWidth) {
			case 1:
				// Widths 1 and 2 reuse shared strokes; any other width gets a new solid stroke.
				return thinStroke;
			case 2:
				return thickStroke;
			}
			return new BasicStroke(lineWidth);
		case STYLE_DASH:
			// Equal dash and gap; a dashScale of 3 gives 3-unit dashes with 3-unit gaps.
			return new BasicStroke(lineWidth, BasicStroke.CAP_BUTT,
					BasicStroke.JOIN_MITER, 10.0f, new float[] {
							1.0f * dashScale, 1.0f * dashScale }, 0.0f);
		case STYLE_DOT:
			return new BasicStroke(lineWidth, BasicStroke.CAP_BUTT,
					BasicStroke.JOIN_MITER, 10.0f, new float[] {
							2.0f * dashScale, 1.0f * dashScale }, 0.0f);
		case STYLE_DASH_DOT:
			// The four-entry pattern repeats long dash, gap, short dash, gap: 12, 3, 1 and 3 units
			// times dashScale.
			return new BasicStroke(lineWidth, BasicStroke.CAP_BUTT,
					BasicStroke.JOIN_MITER, 10.0f, new float[] {
							12.0f * dashScale, 3.0f * dashScale, 1.0f * dashScale, 3.0f * dashScale }, 0.0f);
		}

		// Reached only for a style outside 0 to 3. In debug mode ToolFailure propagates; otherwise
		// a dialog is shown and null is returned.
		ErrorReporter.failImpossibleAction();// should not happen
		return null;
	}
}
