package app.swing;

import net.dalvavo.golf.widget.Style;
import net.dalvavo.golf.widget.Painter2D;
import net.dalvavo.golf.widget.Dimensioned;
import net.dalvavo.golf.widget.ChartData;

/**
 * An image shape that draws its image scaled to fit, keeping its aspect ratio.
 */
public class FitImage extends ImageShape {

	public FitImage(ChartData chartImage) {

		super(chartImage);

	} // FitImage()

	@Override
	void drawShape(Painter2D painter, Style strokeStyle, Style fillStyle) {

		for (int i = 0, end = getExtraCount(); i < end; i++) {
			
			ChartData cd = getLabelAt(i);
			Dimensioned diffImage = cd.getDimensions();

			int originX = (int) Math.round(getOriginX());
			int originY = (int) Math.round(getOriginY());
			int itemWidth = (int) Math.round(getWidth());
			int itemHeight = (int) Math.round(getHeight());

			int imageWidth = diffImage.getWidth();
			int imageHeight = diffImage.getHeight();
			int drawWidth = itemWidth;
			int drawHeight = itemHeight;
			// Keeps the aspect ratio. An image wider in proportion than the item fills the width and
			// is centered vertically. Any other image fills the height and is centered horizontally.
			if (imageWidth * itemHeight > imageHeight * itemWidth) {
				// Example: a 200 x 100 image in a 50 x 50 item is drawn 50 x 25, moved down (50 -
				// 25) / 2 = 12. Integer division truncates.
				drawHeight = imageHeight * itemWidth / imageWidth;
				originY = originY + (itemHeight - drawHeight) / 2;
			} else {
				drawWidth = imageWidth * itemHeight / imageHeight;
				originX = originX + (itemWidth - drawWidth) / 2;
			}
	
			painter.drawImageScaled(diffImage, originX, originY, drawWidth, drawHeight,
					null);
		}
	}

} // end of FitImage
