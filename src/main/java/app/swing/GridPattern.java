package app.swing;

import java.awt.Shape;

import net.dalvavo.golf.geom2D.SerializableLine;
import net.dalvavo.golf.geom2D.SerializableRectangle;

/**
 * Represents a grid shape.
 */
public class GridPattern extends StyledNode {


	/**
	 * Uses points for the grid.
	 */
	public static final int MODE_POINTS = 0;

	/**
	 * Uses lines for the grid.
	 */
	public static final int MODE_LINES = 1;

	int mode = MODE_POINTS;

	double stepX;
	double stepY;

	// For drawing

	double[] xs;	// coordinates of grid
	int xCount;
	double[] ys;
	int yCount;

	SerializableLine line = new SerializableLine();

	// Positioning

	double boundsX = 0;
	double boundsY = 0;
	double boundsWidth = 0;
	double boundsHeight = 0;

	/**
	 * Creates a new grid shape.
	 */
	public GridPattern() {

		this(0, 0, 30, 30);

	} // GridPattern()

	/**
	 * Creates a new grid shape.
	 *
	 * @param x location
	 * @param y location
	 * @param width of grid
	 * @param height of grid
	 */
	public GridPattern(double x, double y, double width, double height) {

		configure(x, y, width, height);

	} // GridPattern()

	/**
	 * Sets the mode of grid: draw points or draw lines.
	 *
	 * @param mode of grid
	 */
	public void setMode(int mode) {

		this.mode = mode;

	} // setMode()

	/**
	 * Returns the mode of the grid: drawing points or drawing lines.
	 *
	 * @return mode of the grid
	 */
	public int getMode() {

		return mode;

	} // getMode()

	/**
	 * Configures this grid.
	 *
	 * @param x starting point
	 * @param y starting point
	 * @param width of a step
	 * @param height of a step
	 */
	public void configure(double x, double y, double width, double height) {

		setOrigin(x, y);
		setStepX(width);
		setStepY(height);

	} // configure()

	/**
	 * Sets the step width.
	 *
	 * @param width of a step
	 */
	public void setStepX(double width) {

		stepX = width;

	} // setStepX()

	/**
	 * Gets the step width
	 *
	 * @return width of a step
	 */
	public double getStepX() {

		return stepX;

	} // getStepX()

	/**
	 * Sets the step height.
	 *
	 * @param height of a step
	 */
	public void setStepY(double height) {

		stepY = height;

	} // setStepY()

	/**
	 * Gets the step height.
	 *
	 * @return height of a step
	 */
	public double getStepY() {

		return stepY;

	} // getStepY()

	/**
	 * Returns the grid shape count.
	 *
	 * @return number of grid shapes
	 */
	@Override
	public int getShapeCount() {

		// Rebuilds xs and ys from the current bounds, steps and origin on every call. getShape
		// reads these arrays, so this must run after any change and before getShape. Lines stay
		// aligned to the origin, not to the bounds.
		if (stepX > 0 && stepX < boundsWidth) {
			// Room for every line from the last one at or before the left edge to the first one at
			// or past the right edge. With width 100 and step 30 that is 3 + 3 = 6 slots.
			xs = new double[(int)(boundsWidth / stepX) + 3];
			xCount = 0;
			do {
				// Example: origin 0, boundsX 5, width 100, step 30 gives 0, 30, 60, 90, 120. The
				// loop stops at 120, which is at least 105.
				xs[xCount] = originX +
						(Math.floor((boundsX - originX) / stepX) + xCount) * stepX;
				if (xs[xCount] >= boundsX + boundsWidth) {
					break;
				}
				xCount++;
			} while (true);
			// Keeps the line that stopped the loop, so the grid reaches past the right edge.
			xCount++;
		} else {	// if the step does not fit in the bounds, the mesh is two lines
			// A step of zero or less, or one as wide as the bounds, would give no usable spacing.
			// Only the two edges are used. With the default zero bounds, both entries are 0.
			xs = new double[2];
			xs[0] = boundsX;
			xs[1] = boundsX + boundsWidth;
			xCount = 2;
		}

		if (stepY > 0 && stepY < boundsHeight) {
			ys = new double[(int)(boundsHeight / stepY) + 3];
			yCount = 0;
			do {
				ys[yCount] = originY +
						(Math.floor((boundsY - originY) / stepY) + yCount) * stepY;
				// Stops only at the first row strictly past the bottom edge, so a row exactly on
				// the edge is kept.
				if (ys[yCount] > boundsY + boundsHeight) {
					break;
				}
				yCount++;
			} while (true);
			yCount++;
		} else {	// if the step does not fit in the bounds, the mesh is two lines
			ys = new double[2];
			ys[0] = boundsY;
			ys[1] = boundsY + boundsHeight;
			yCount = 2;
		}

		// Points mode has one shape per intersection. Lines mode has one shape per row plus one
		// per column.
		return (mode == MODE_POINTS) ? xCount * yCount : xCount + yCount;

	} // getShapeCount()

	/**
	 * Gets the path.
	 *
	 * @param index of the path
	 * @return path
	 */
	@Override
	public Shape getShape(int index) {

		// The same line object is returned on every call, so a caller must use it before asking
		// for the next index. Points are zero-length lines.
		if (mode == MODE_POINTS) {

			// each point

			double x1 = xs[index % xCount];
			// index runs over 0 to xCount * yCount - 1, column first.
			double y1 = ys[index / xCount];
			line.setLine(x1, y1, x1, y1);

		} else if (mode == MODE_LINES) {

			// indices below yCount are horizontal lines,
			// the remaining indices are vertical lines
			double x1 = index < yCount ? xs[0] : xs[(index - yCount) % xCount];
			// Horizontal lines span xs[0] to xs[xCount - 1]. Vertical lines span ys[0] to
			// ys[yCount - 1].
			double y1 = index < yCount ? ys[index % yCount] : ys[0];
			double x2 = index < yCount ? xs[xCount - 1] : xs[(index - yCount) % xCount];
			double y2 = index < yCount ? ys[index % yCount] : ys[yCount - 1];

			line.setLine(x1, y1, x2, y2);

		} else {
			// For any other mode the line keeps the coordinates from the previous call.
			ErrorReporter.logCodeNotImplemented();
		}

		return line;

	} // getShape()

	/**
	 * Sets the boundary.
	 *
	 * @param bounds of this grid
	 */
	public void setBounds(SerializableRectangle bounds) {

		setBounds(bounds.x, bounds.y, bounds.width, bounds.height);

	} // setBounds()

	/**
	 * Set the bounds of this grid.
	 *
	 * @param x of bounds
	 * @param y of bounds
	 * @param width of bounds
	 * @param height of bounds
	 */
	public void setBounds(double x, double y, double width, double height) {

		boundsX = x;
		boundsY = y;
		boundsWidth = width;
		boundsHeight = height;

	} // setBounds()

	/**
	 * Gets the x boundary.
	 *
	 * @return x boundary
	 */
	public double getBoundsX() {

		return boundsX;

	} // getBoundsX()

	/**
	 * Gets the y boundary.
	 *
	 * @return y boundary
	 */
	public double getBoundsY() {

		return boundsY;

	} // getBoundsY()

	/**
	 * Gets the width boundary.
	 *
	 * @return width boundary
	 */
	public double getBoundsWidth() {

		return boundsWidth;

	} // getBoundsWidth()

	/**
	 * Gets the height boundary.
	 *
	 * @return height boundary
	 */
	public double getBoundsHeight() {

		return boundsHeight;

	} // getBoundsHeight()

	/**
	 * Returns true if this shape intersects the rectangle.
	 *
	 * @param rectangle
	 * @return true if this shape intersects the rectangle
	 */
	@Override
	public boolean hitTestShape(SerializableRectangle rectangle) {

		return super.hitTestShape(rectangle);

	} // hitTestShape()

	public SerializableRectangle getBounds() {

		return new SerializableRectangle(boundsX, boundsY, boundsWidth, boundsHeight);

	} // getBounds()

} // end of class
