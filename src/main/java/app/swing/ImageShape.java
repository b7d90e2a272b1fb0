/*
 * Draws one ChartData image inside a rectangle made of the inherited origin and its own width and
 * height, which start at the image's own size and can be changed later. The image is exposed as
 * the single extra label rather than as a shape, and drawShape paints each label scaled into the
 * rounded rectangle, while getPoints supplies the rectangle's four corners.
 */
package app.swing;

import net.dalvavo.golf.geom2D.Vector2D;
import net.dalvavo.golf.widget.Painter2D;
import net.dalvavo.golf.widget.ChartData;
import net.dalvavo.golf.widget.Style;

/**
 * A displayed image shape.
 */
public class ImageShape extends StyledShape {

	private ChartData image;
	private Vector2D[] points;

	// Positioning

	private double width = 0;
	private double height = 0;

	public ImageShape(ChartData chartImage) {

		this.image = chartImage;

		width = chartImage.getWidth(null);
		height = chartImage.getHeight(null);
		
	} // ImageShape()

	@Override
	public void setOrigin(double x, double y) {

		super.setOrigin(x, y);
		
	} // setOrigin()

	public void setWidth(double value) {

		width = value;
		invalidate();
		
	} // setWidth()

	public void setHeight(double value) {

		height = value;
		invalidate();
		
	} // setHeight()

	public double getWidth() {

		return width;
		
	} // getWidth()

	public double getHeight() {

		return height;
		
	} // getHeight()

	@Override
	public int getShapeCount() {

		return 0;
		
	} // getShapeCount()

	@Override
	public int getExtraCount() {

		return 1;
		
	} // getExtraCount()

	@Override
	public ChartData getLabelAt(int index) {

		return image;
		
	} // getLabelAt()

	@Override
	public Vector2D[] getPoints() {

		if (points == null) {

			// The four corner vectors are allocated once and reused, so later calls only overwrite
			// their coordinates and every caller shares the same array.
			points = new Vector2D[4];
			points[0] = new Vector2D();
			points[1] = new Vector2D();
			points[2] = new Vector2D();
			points[3] = new Vector2D();

		}
		double x1, y1, x2, y2;
		double w = getWidth();
		double h = getHeight();
		// Corners run origin, (x, y+h), (x+w, y+h), (x+w, y), so index i and (i+2)%4 are diagonal
		// opposites; for example, origin (10,20) with size 30x40 gives (10,20), (10,60), (40,60),
		// (40,20).
		x1 = originX;
		y1 = originY;
		x2 = originX + w;
		y2 = originY + h;

		// to get corner points
		points[0].setCoordinates(x1, y1);
		points[1].setCoordinates(x1, y2);
		points[2].setCoordinates(x2, y2);
		points[3].setCoordinates(x2, y1);

		return points;
	}

	@Override
	void drawShape(Painter2D painter, Style strokeStyle, Style fillStyle) {

		int labelCount = getExtraCount();
		for (int i = 0; i < labelCount; i++) {

			painter.drawImageScaled(getLabelAt(i).getDimensions(), (int) Math.round(getOriginX()),
					(int) Math.round(getOriginY()), (int) Math.round(getWidth()),
					(int) Math.round(getHeight()), null);
		}
	}

	public void setImage(ChartData image) {
		this.image = image;
	}

	@Override
	public String toString() {

		return "GImage";

	} // toString()

} // end of class
