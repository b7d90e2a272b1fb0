package app.swing;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Turns images into rendered images and pixel bytes, and decodes hex-encoded images.
 */
public class ImageCodec
{
    /**
     * Holds static helpers only, so the constructor is private.
     */
    private ImageCodec() {}

    /**
     * Ensure that an image is rendered and return it as a RenderedImage.
     * 
     * @param img the image
     * @param observer the image observer, or null
     * @param bgColor the background color, or null
     * @return the rendered image
     */
    public static RenderedImage toRenderedImage(Image img, ImageObserver observer, Color bgColor)
    {
        // Without a background color a RenderedImage is returned as is, with no copy made.
        if (bgColor == null && img instanceof RenderedImage)
            return (RenderedImage) img;
        // Width and height must already be known, because Image.getWidth returns -1 while the
        // image is still loading. With a background color the copy is TYPE_INT_RGB, so it has no
        // alpha channel.
        BufferedImage bimg = new BufferedImage(
            img.getWidth(observer),
            img.getHeight(observer),
            bgColor == null ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        Graphics g = bimg.getGraphics();
        if (bgColor == null)
            g.drawImage(img, 0, 0, observer);
        else
            g.drawImage(img, 0, 0, bgColor, observer);
        return bimg;
    }

    /**
     * Add a background color to the given image.
     * 
     * @param img the image
     * @param bgColor the background color
     * @return the rendered image with the background color
     */
    public static RenderedImage withBackground(RenderedImage img, Color bgColor)
    {
        if (bgColor == null)
            return img;
        // TYPE_INT_RGB has no alpha channel, so the result is always opaque.
        BufferedImage bimg = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = (Graphics2D) bimg.getGraphics();
        // clearRect fills with the color set by setBackground. Filling must come before drawing so
        // that transparent pixels show the color.
        g.setBackground(bgColor);
        g.clearRect(0, 0, img.getWidth(), img.getHeight());
        g.drawRenderedImage(img, new AffineTransform());
        return bimg;
    }

    /**
     * Get the raw bytes of an image. Pixels are rendered from left to right and
     * from top to bottom, and each pixel is represented by a specified
     * sequence of the following symbols:
     * <table border="1" cellpadding="4" cellspacing="0">
     * <tr><td><b>Symbol</b></td><td><b>Color component</b></td></tr>
     * <tr><td>R or r</td><td>Red</td></tr>
     * <tr><td>G or g</td><td>Green</td></tr>
     * <tr><td>B or b</td><td>Blue</td></tr>
     * <tr><td>A or a</td><td>Alpha</td></tr>
     * </table>
     * 
     * @param img the image
     * @param bgColor the image background to use for blending alpha, or null
     * @param rgbPerm the color component sequence to output for each pixel
     * @param rows the divisor of the width; each row is padded with
     *             width % rows zero bytes
     * @param observer the image observer, or null
     * @return the raw data
     */
    public static byte[] toPixelBytes(Image img, Color bgColor, String rgbPerm, int rows, ImageObserver observer)
    {
        return encodePixels(toRenderedImage(img, observer, bgColor), bgColor, rgbPerm, rows);
    }

    /**
     * Get the raw bytes of a rendered image. Pixels are written
     * from left to right and from top to bottom, and each pixel is represented
     * by a specified sequence of the following symbols:
     * <table border="1" cellpadding="4" cellspacing="0">
     * <tr><td><b>Symbol</b></td><td><b>Color component</b></td></tr>
     * <tr><td>R or r</td><td>Red</td></tr>
     * <tr><td>G or g</td><td>Green</td></tr>
     * <tr><td>B or b</td><td>Blue</td></tr>
     * <tr><td>A or a</td><td>Alpha</td></tr>
     * </table>
     * A leading '*' blends the alpha channel with the background color.
     * 
     * @param image the source image
     * @param bgColor the background color to use for blending alpha (optional)
     * @param mask the input component sequence
     * @param rows the divisor of the width; each row is padded with
     *             width % rows zero bytes
     * @return the raw data
     */
    public static byte[] encodePixels(RenderedImage image, Color bgColor,
                    String mask, int rows)
    {
        if (rows < 1)
            rows = 1;
        Raster raster = image.getData();
        int width  = image.getWidth();
        int height = image.getHeight();
        // The mask must not be empty, because charAt(0) is read before anything else.
        boolean premultiply = mask.charAt(0) == '*';
        if (premultiply)
            mask = mask.substring(1);
        // Each row holds width * mask.length() bytes followed by width % rows zero bytes. For
        // example, width 5, height 2, mask "RGB" and rows 4 give 5*2*3 + 1*2 = 32 bytes.
        int length = width * height * mask.length() + (width % rows) * height;
        
        byte[] data = new byte[length];
        int i = 0;
        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                // Indices 0 to 3 are taken as the bands R, G, B and A. Blending and the 'A' output
                // both depend on that order.
                int[] pixel = raster.getPixel(x, y, (int[]) null);
                // Blending happens only when the raster has a fourth band. Without a background
                // color it blends over black. For example, alpha 128 and red 200 over white give
                // (int)(0.502*200 + 0.498*255) = 227.
                if (premultiply && pixel.length > 3)
                {
                    if (bgColor == null)
                        bgColor = Color.BLACK;
                    double d = pixel[3] / 255.0;
                    pixel[0] = (int) (d * pixel[0] + (1 - d) * bgColor.getRed());
                    pixel[1] = (int) (d * pixel[1] + (1 - d) * bgColor.getGreen());
                    pixel[2] = (int) (d * pixel[2] + (1 - d) * bgColor.getBlue());
                }
                for (int j = 0; j < mask.length(); j++)
                {
                    switch (mask.charAt(j))
                    {
                    case 'R':
                    case 'r':
                        data[i] = (byte) pixel[0];
                        break;
                    case 'G':
                    case 'g':
                        data[i] = (byte) pixel[1];
                        break;
                    case 'B':
                    case 'b':
                        data[i] = (byte) pixel[2];
                        break;
                    case 'A':
                    case 'a':
                        // 'A' still writes the original alpha, not a blended one. A raster without
                        // an alpha band gives fully opaque 255.
                        data[i] = pixel.length > 3 ? (byte) pixel[3] : (byte) 255;
                        break;
                    default:
                        ErrorReporter.failImpossibleAction(ImageCodec.class.getClass() + ": Invalid code in '" + mask + "'");
                    }
                    i++;
                }
            }
            // This padding is added once per row, after the row's pixels, which matches the second
            // term of length.
            for (int j = 0; j < (width % rows); j++)
                data[i++] = 0;
        }
        return data;
    }

    private final static Map<String, Image> imageCache = new HashMap<>();

	/**
	 * Decodes an image from space-separated hex bytes; results are cached.
	 **/
	public static Image decodeHexImage(String hexImage) throws IllegalArgumentException {
		if(hexImage==null || hexImage.equals("")){
			return null;
		}
		// The whole hex string is the cache key, so the same data spelled differently decodes
		// again.
		Image image = imageCache.get(hexImage);
		if(image != null){
			return image;
		}

		// The data is split on single spaces, so two spaces in a row give an empty token, and that
		// is rejected below.
		String[] hexBytes = hexImage.split(" ");
		byte[] bytes = new byte[hexBytes.length];
		for (int i = 0; i < bytes.length; i++) {
			String str = hexBytes[i];
			if(!str.matches("[0-9a-fA-F]*")){
				throw new IllegalArgumentException("image data is error.");
			}
			if(str.length() == 1){
				// A one-digit token is a whole byte, so "f" gives 0x0F.
				bytes[i] = (byte) Character.digit(str.charAt(0), 16);
			}else if(str.length() == 2){
				bytes[i] = (byte) ((Character.digit(str.charAt(0), 16) << 4)
						+ Character.digit(str.charAt(1), 16));
			}else{
				throw new IllegalArgumentException("image data is error.");
			}
		}
		InputStream ins = new ByteArrayInputStream(bytes);

		try {
			image = ImageIO.read(ins);
		} catch (IOException e) {
			throw new IllegalArgumentException("image data is error.", e);
		} finally {
			try {
				ins.close();
			} catch (IOException e) {
			}
		}

		if (image == null) {
			throw new IllegalArgumentException("image data is error.");
		}
		// The cache keeps every decoded image for the life of the class.
		imageCache.put(hexImage, image);
		return image;
	}

}
