/*
 * Loads an image from a URL and serves it at requested sizes as an AWT multi-resolution image. The
 * variants list holds the decoded base at index 0, the "@2x" sibling file at index 1 once found,
 * then scaled copies kept most recently used first. Exact matches return the base or @2x image;
 * other sizes reuse a cached copy or smooth-scale a new one, and the list is capped by trimming
 * its tail.
 */
package app.swing;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.AbstractMultiResolutionImage;
import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Multi-resolution image backed by a base image, an optional "@2x" variant and
 * a small cache of scaled variants.
 */
public class ResolutionVariantImage extends AbstractMultiResolutionImage {
    private static final Logger LOG = LoggerFactory.getLogger(ResolutionVariantImage.class);

    /**
     * Maximum number of resolution variants.
     */
    private static final int MAX_VARIANTS = 5;

    private final List<BufferedImage> variants = new ArrayList<>();
    private final URL baseUrl;
    private int scaledIndex;

    /**
     * Returns null when opening or reading throws; the opened stream only probes the URL, since
     * ImageIO.read opens it again. A null decode or a zero-size image falls back to the Toolkit's
     * own image.
     */
    public static Image load(final URL baseUrl) {
        final Toolkit defaultToolkit = Toolkit.getDefaultToolkit();
        LOG.debug("Loading base image '{}'.", baseUrl);
        try (var s = baseUrl.openStream()) {
            // With LWCToolkit the image is loaded through Toolkit.getImage instead
            if (defaultToolkit == null || !defaultToolkit.getClass().getName().endsWith(".LWCToolkit")) {
                BufferedImage bufferedImage = ImageIO.read(baseUrl);
                if (bufferedImage != null && bufferedImage.getWidth() > 0 && bufferedImage.getHeight() > 0)
                    return new ResolutionVariantImage(bufferedImage, baseUrl);
            }
        } catch (FileNotFoundException e1) {
            LOG.debug("An image resource '{}' is not found.", baseUrl);
            return null;
        } catch (IOException e1) {
            LOG.warn("An exception has occurred while fetching image.", e1);
            return null;
        }
        return defaultToolkit.getImage(baseUrl);
    }

    ResolutionVariantImage(BufferedImage bufferedImage, URL baseUrl) {
        variants.add(bufferedImage);
        this.baseUrl = baseUrl;
    }

    @Override
    public Image getResolutionVariant(double destImageWidth, double destImageHeight) {
        LOG.trace("Getting {}x{} resolution variant of image '{}'.", destImageWidth, destImageHeight, baseUrl);
        checkDimensions(destImageWidth, destImageHeight);
        // Fractional sizes round up: a 15.2 x 15.2 request is served at 16 x 16.
        int w = (int) Math.ceil(destImageWidth);
        int h = (int) Math.ceil(destImageHeight);

        BufferedImage base = null;
        // Tries the base, then the lazily loaded @2x image. With a 16x16 base and a 32x32 @2x: a
        // 16x16 request returns the base; 24x24 picks the @2x as scaling source; 40x40 fits
        // neither and leaves base null. A candidate equal in one dimension and larger in the other
        // is also passed over.
        for (int i = 0; i < 2; i++) {
            BufferedImage v = i < 1 ? getBaseVariant() : getScaledVariant();
            if (v == null)
                continue;
            int width = v.getWidth();
            if (width < w)
                continue;
            int height = v.getHeight();
            if (height < h)
                continue;
            if (width == w && height == h) {
                return v;
            }
            if (width > w && height > h) {
                base = v;
                break;
            }

        }

        return getOrCreateVariant(base, w, h);
    }

    @Override
    public List<Image> getResolutionVariants() {
        return Collections.unmodifiableList(variants);
    }

    protected BufferedImage getBaseVariant() {
        return variants.get(0);
    }

    protected BufferedImage getScaledVariant() {
        // Set to -1 before loading so a missing @2x file is looked up only once; a loaded one goes
        // in at index 1, pushing cached copies up.
        if (scaledIndex == 0) {
            scaledIndex = -1;
            BufferedImage b = loadScaledVariant();
            if (b != null) {
                scaledIndex = 1;
                addVariant(1, b);
            }
        }
        return scaledIndex > 0 ? variants.get(scaledIndex) : null;
    }

    protected Image getOrCreateVariant(BufferedImage base, int w, int h) {
        int start = scaledIndex > 0 ? 2 : 1;
        for (int i = start; i < variants.size(); i++) {
            BufferedImage v = variants.get(i);
            if (v.getWidth() == w && v.getHeight() == h) {
                LOG.trace("Reuse cached scaled variant at {}x{} of image '{}'.", w, h, baseUrl);
                // A hit moves to the front, leaving the least recently used copy at the tail for
                // addVariant to evict.
                if (i > start) {
                    variants.remove(i);
                    variants.add(start, v);
                }
                return v;
            }
        }
        // With no larger source it scales the entry just before the cache: the @2x image if
        // loaded, else the base. The cap of five leaves room for three cached copies beside an @2x
        // image, or four without one.
        BufferedImage b = scaleVariant(base != null ? base : variants.get(start - 1), w, h);
        addVariant(start, b);
        return b;
    }

    protected BufferedImage scaleVariant(BufferedImage base, int w, int h) {
        LOG.debug("Scaling to {}x{} variant of image '{}'.", w, h, baseUrl);
        BufferedImage dstImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Image scaledInstance = base.getScaledInstance(w, h, Image.SCALE_SMOOTH);
        Graphics g = dstImage.getGraphics();
        g.drawImage(scaledInstance, 0, 0, null);
        g.dispose();
        scaledInstance.flush();
        return dstImage;
    }

    private BufferedImage loadScaledVariant() {
        URL url = toScaledUrl(baseUrl);
        if (url == null)
            return null;
        LOG.debug("Loading scaled image '{}'.", url);
        try (InputStream s = url.openStream()) {
            return ImageIO.read(s);
        } catch (FileNotFoundException e1) {
            return null;
        } catch (IOException e1) {
            LOG.warn("An exception has occurred while fetching image.", e1);
            return null;
        }
    }

    private void addVariant(int index, BufferedImage b) {
        // Trims until there is room, so the list is at most MAX_VARIANTS long after the insert;
        // with five entries the removal starts at index 4, so indexes 0 and 1 are never removed.
        while (variants.size() >= MAX_VARIANTS) {
            variants.remove(variants.size() - 1);
        }
        variants.add(index, b);
    }

    private static void checkDimensions(double width, double height) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException(String.format("Width (%s) or height (%s) cannot be <= 0", width, height));
        }
        // NaN passes the <= 0 test, since every comparison with NaN is false, and is caught here
        // along with the infinities.
        if (!Double.isFinite(width) || !Double.isFinite(height)) {
            throw new IllegalArgumentException(
                    String.format("Width (%s) or height (%s) is not finite", width, height));
        }
    }

    private static URL toScaledUrl(URL url) {
        try {
            String scaledPath = toScaledPath(url.getPath());
            if (scaledPath == null)
                return null;
            // The file part comes from getPath alone, so any query or fragment of the base URL is
            // dropped.
            return new URL(url.getProtocol(), url.getHost(), url.getPort(), scaledPath);
        } catch (MalformedURLException e) {
            return null;
        }
    }

    private static String toScaledPath(String path) {
        if (!isValidPath(path)) {
            return null;
        }
        int i = path.lastIndexOf('/');
        String fileName = (i < 0) ? path : path.substring(i + 1);
        // Don't handle file name already has @2x extension
        if (fileName.contains("@2x")) {
            return null;
        }
        int j = fileName.lastIndexOf('.');
        String scaledFileName = j < 0 ? (fileName + "@2x") : fileName.substring(0, j) + "@2x" + fileName.substring(j);
        return (i < 0) ? scaledFileName : path.substring(0, i + 1) + scaledFileName;
    }

    private static boolean isValidPath(String path) {
        return path != null
                && !path.isEmpty()
                && !path.endsWith("/")
                && !path.endsWith(".");
    }

    @Override
    protected Image getBaseImage() {
        return getBaseVariant();
    }

}
