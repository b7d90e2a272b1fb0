/*
 * Offers an AWT image to a clipboard or drag source in two forms: the image object itself under
 * the standard image flavor, or BMP-encoded bytes under an image/bmp flavor. getTransferData
 * checks the two flavors in array order and encodes the BMP form again on each request. Loss of
 * clipboard ownership is ignored.
 */
package app.swing;

import java.awt.Image;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.RenderedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImageTransferable
  implements ClipboardOwner, Transferable
{
  private Image image;

private static final Logger LOG = LoggerFactory.getLogger(ImageTransferable.class);
  private static final int IMAGE_FLAVOR_INDEX = 0;
  private static final int BMP_FLAVOR_INDEX = 1;
  /**
   * IMAGE_FLAVOR_INDEX and BMP_FLAVOR_INDEX point into this array, so reordering it means changing
   * both constants. The BMP flavor has no representation class given, so DataFlavor uses
   * InputStream, which is why the BMP branch returns a stream.
   */
  private static final DataFlavor[] FLAVORS = {
    DataFlavor.imageFlavor,                  // This maps to java.awt.Image
    new DataFlavor("image/bmp", "Bitmap")    //$NON-NLS-1$ //$NON-NLS-2$
  };

  public ImageTransferable(Image image)
  {
    this.image = image;
  }

  public synchronized DataFlavor[] getTransferDataFlavors() {
    // Returns a copy so a caller cannot change the shared static array.
    return FLAVORS.clone();
  }

  public boolean isDataFlavorSupported(DataFlavor flavor) {
    for (int i = 0; i < FLAVORS.length; i++) {
      if (flavor.equals(FLAVORS[i])) {
        return true;
      }
    }
    return false;
  }

  public synchronized Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
    if (flavor.match(FLAVORS[IMAGE_FLAVOR_INDEX])) {
      return image;
    }

    if (flavor.match(FLAVORS[BMP_FLAVOR_INDEX])) {
      ByteArrayOutputStream bmpOut = new ByteArrayOutputStream();
      try {
        // The cast needs an image that is a RenderedImage, such as a BufferedImage.
        if (!ImageIO.write((RenderedImage)image, "bmp", bmpOut)) { //$NON-NLS-1$
          throw new UnsupportedFlavorException(flavor);
        }
        bmpOut.close();
        return new ByteArrayInputStream(bmpOut.toByteArray());
      }
      catch (IOException ioe) {
        LOG.error("error has occurred", ioe); //$NON-NLS-1$
      }
      // A write failure is logged and then reported as an unsupported flavor, as is an image
      // that no BMP writer takes, such as one with an alpha channel.
      throw new UnsupportedFlavorException(flavor);
    }

    throw new UnsupportedFlavorException(flavor);
  }

  public void lostOwnership(Clipboard clipboard, Transferable transferable)
  {
  }
}
