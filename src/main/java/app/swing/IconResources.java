package app.swing;

import java.awt.Graphics2D;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import net.dalvavo.golf.widget.ChartData;

import org.eclipse.emf.common.util.URI;

/**
 * To transfer resources in certain formats
 */
public class IconResources {
	/**
	 * Renders the icon of a chart into an image of the given format and stores it
	 * through the loader.
	 *
	 * @param loader
	 *            the loader that stores the image data
	 * @param chart
	 *            the chart whose icon to export
	 * @param imageFormat
	 *            the informal name of the image format
	 * @return a {@linkplain URI resource} that contains the stored image
	 * @throws IOException
	 *             if error occurs on writing the image
	 */
	public static URI saveIconImage(ResourceLoader loader, ChartData chart, String imageFormat) throws IOException {
		// The sizes are truncated to int, and each must be at least 1, or the BufferedImage
		// constructor throws.
		BufferedImage bi = new BufferedImage( //
				(int) chart.getWidth(null), //
				(int) chart.getHeight(null), //
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = bi.createGraphics();
		// ARGB keeps the icon's transparency, and the icon is painted at the origin with no
		// component.
		chart.getIcon().paintIcon(null, g, 0, 0);
		g.dispose();

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		if (!ImageIO.write(bi, imageFormat, bos)) {
			throw new IOException("no image writer for " + imageFormat);
		}
		return loader.storeData(bos.toByteArray());
	}

	/**
	 * Loads the icon file specified by the {@code uri} and transforms it into data
	 * object.
	 *
	 * @param loader
	 *            the loader that reads the icon data
	 * @param uri
	 *            the URI of the icon file
	 * @return the data of icon object
	 * @throws IOException
	 *             if the icon file has some problems on loading
	 */
	public static ChartData loadIcon(ResourceLoader loader, URI uri) throws IOException {
		return (ChartData) loader.loadObject(uri, ChartData.class, (resources, iconURI) -> {
			byte[] imageBinary = ResourceLoader.readData(resources, uri);

			ImageIcon icon = new ImageIcon(imageBinary);
			// Loading must be COMPLETE with non-negative sizes; ImageIcon reports -1 for an image
			// it could not read.
			if (icon.getImageLoadStatus() == MediaTracker.COMPLETE && icon.getIconWidth() >= 0 && icon.getIconHeight() >= 0) {
				return new ImageIconHolder(icon);
			} else {
				String fullURI = String.valueOf(iconURI);
				// Only the first 128 characters go into the message, with "..." added when cut;
				// for example, a 200-character URI shows 128 of them.
				String compressedURI = fullURI.substring(0, Math.min(fullURI.length(), 128));
				throw new IOException("The loading was not completed: " + compressedURI + (fullURI.length() > compressedURI.length() ? "..." : ""));
			}
		});
	}
}
