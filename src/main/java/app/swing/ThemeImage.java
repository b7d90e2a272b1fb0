package app.swing;

import com.google.common.collect.Sets;

import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import net.dalvavo.golf.control.CommandAction;
import net.dalvavo.golf.geom2D.SerializableRectangle;
import net.dalvavo.golf.geom2D.Vector2D;
import net.dalvavo.golf.widget.ChartData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The visual shape of a theme image.
 */
public class ThemeImage extends ImageShape {

	private static final Logger LOG = LoggerFactory.getLogger(ThemeImage.class);

	public static final int THEME_LIGHT = 0;
	public static final int THEME_DARK = 1;

	private CommandAction label;
	private int kind;
	private int level;

	private boolean selected2 = false;

	/**
	 * Creates an instance of a theme image.
	 *
	 * @param image
	 * @param text
	 * @param kind
	 */
	public ThemeImage(ChartData image, String text, int kind) {
		
		// The icon may be replaced before ImageShape reads its size from it.
		super(themedIcon(image));
		label = new CommandAction(text);
		this.kind = kind;
		
	} // ThemeImage()
	
	@Override
	public void setImage(ChartData image) {
		
		super.setImage(themedIcon(image));
		
	} // setImage()
	
	@Override
	public boolean hitTestShape(SerializableRectangle rectangle) {
		
		// Hits are tested against the image rectangle from the origin and the stored size.
		return rectangle.intersects(
				new SerializableRectangle(originX, originY, getWidth(), getHeight()));
		
	} // hitTestShape()
	
	@Override
	public int getShapeCount() {
		
		// Counts one shape, where ImageShape reports none.
		return 1;
		
	} // getShapeCount
	
	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public CommandAction getLabel() {
		return label;
	}
	
	public void setLabel(CommandAction label) {
		this.label = label;
	}
	
	public boolean containsPoint(double x, double y) {

		return new SerializableRectangle(originX, originY, getWidth(), getHeight()).contains(x, y);

	} // containsPoint()

	public void setLevel(int level) {

		this.level = level;

	} // setLevel()

	public int getLevel() {

		return level;

	} // getLevel()

	/**
	 * Does nothing here, so events are handled only through dispatchRelease.
	 */
	@Override
	public void handleEvent(PaintContext context) {
		// Do nothing
		
	} // handleEvent()
	
	@Override
	public void dispatchRelease(PaintContext ctx) {
		
		// A release that ends a drag is ignored. Only a plain release reaches the inherited
		// handler.
		if (ctx.dragging) {
			return;
		}
		super.handleEvent(ctx);
		
	} // dispatchRelease()

	public boolean isSelected2() {

		return selected2;

	} // isSelected2()

	/**
	 * Sets a selected flag.
	 *
	 * @param selected  true if select
	 */
	public void setSelected2(boolean selected) {

		this.selected2 = selected;

	} // setSelected2()

	/**
	 * Calculates the distance between the center of this image and a point.
	 *
	 * @param x x-coordinate of a point
	 * @param y y-coordinate of a point
	 * @return distance between the center of this image and a point
	 */
	public double distanceToCenter(double x, double y) {

		// With origin (10, 20) and size 40 x 30 the center is (30, 35).
		Vector2D center = new Vector2D(originX + getWidth() / 2, originY + getHeight() / 2);

		return center.distance(x, y);

	} // distanceToCenter()

	/**
	 * Gets the center of this shape.
	 *
	 * @return center of this shape
	 */
	public Vector2D getCenter() {

		return new Vector2D(originX + getWidth() / 2, originY + getHeight() / 2);

	} // getCenter()

	/**
	 * Returns a data object with an icon changed depending on the current theme.
	 *
	 * @param image original data object
	 * @return data object with an icon changed depending on the current theme
	 */
	private static ChartData themedIcon(ChartData image) {

		// Only icons whose description contains "$light." or "$dark." are reloaded, always with
		// the LIGHT theme option. A null image, a malformed URL or a result that is not an
		// ImageIcon returns the input unchanged.
		if (image != null) {

			ImageIcon icon = image.getIcon();
			if (icon != null) {

				String url = icon.getDescription();
				if (url != null &&
						(url.indexOf("$light.") >= 0 || url.indexOf("$dark.") >= 0)) {

					try {
						URL imageURL = new URL(url);
						Icon img = IconFactory.INSTANCE.loadIcon(imageURL,
								Sets.<IconFactory.IconOption> newHashSet(IconFactory.Theme.LIGHT));
						if (img instanceof ImageIcon) {
							return new ImageIconHolder((ImageIcon) img);
						}

					} catch (MalformedURLException e) {
						LOG.debug("An exception has occurred.", e);
					}
				}

			}
		}

		return image;

	} // themedIcon()

}
