/*
 * Static helpers for the Swing layer: splitting strings, copying collections while keeping their
 * concrete kind, URL encoding, colour parsing and formatting, copying files and resources,
 * converting and encoding images, measuring text, checking the operating system, normalizing file
 * names, and drawing text on printer graphics on a Mac. Type checks go through a replaceable
 * static bridge object. The font-metric helpers share one Canvas, so both are process-wide state.
 * Some I/O helpers log failures and return, while others throw IOException. The two Mac drawing
 * methods return false when they do not apply, so a caller can tell whether anything was drawn.
 */
package app.swing;

import com.google.common.base.Strings;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.PixelGrabber;
import java.awt.print.PrinterGraphics;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.AttributedString;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import net.dalvavo.golf.widget.Style;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImageUtils {
    private static final Logger LOG = LoggerFactory.getLogger(ImageUtils.class);
    /**
     * Backs isInstance and getRealClass; setBridge replaces it for every later call in the
     * process.
     */
    private static TypeInspector bridge = new TypeChecker();
    /**
     * Never added to a window here; fontMetricsOf and measureTextHeight use it to get font metrics
     * without a visible component.
     */
    private static final Component measureCanvas = new Canvas();
    /**
     * Matches Unix, Windows and old Mac line endings; \r\n is tried before \r, so a Windows break
     * splits once and does not leave an extra empty line.
     */
    private static final String LINE_BREAK_PATTERN = "\n|\r\n|\r";

    /**
     * With its default delimiters, StringTokenizer splits on space, tab, newline, carriage return
     * and form feed and drops empty tokens, so "  a  b " gives ["a", "b"] and an all-blank string
     * gives an empty array.
     */
    public static String[] splitWhitespace(String text) {
        List<String> result = new ArrayList<String>();
        StringTokenizer tokenizer = new StringTokenizer(text);
        while (tokenizer.hasMoreTokens())
            result.add(tokenizer.nextToken());
        return result.toArray(new String[result.size()]);
    }

    /**
     * Same split as splitWhitespace, but returns the ArrayList itself, which the caller may
     * modify.
     */
    public static List<String> splitWhitespaceToList(String text) {
        List<String> result = new ArrayList<String>();
        StringTokenizer tokenizer = new StringTokenizer(text);
        while (tokenizer.hasMoreTokens())
            result.add(tokenizer.nextToken());
        return result;
    }

    /**
     * Each character of delimiters separates on its own, not as a sequence, and empty tokens are
     * skipped: "a,b;;c" with ",;" gives ["a", "b", "c"].
     */
    public static String[] splitToArray(String text, String delimiters) {
        List<String> result = new ArrayList<String>();
        StringTokenizer tokenizer = new StringTokenizer(text, delimiters);
        while (tokenizer.hasMoreTokens())
            result.add(tokenizer.nextToken());
        return result.toArray(new String[result.size()]);
    }

    public static List<String> tokenizeToList(String text, String delimiters) {
        List<String> result = new ArrayList<String>();
        StringTokenizer tokenizer = new StringTokenizer(text, delimiters);
        while (tokenizer.hasMoreTokens())
            result.add(tokenizer.nextToken());
        return result;
    }

    /**
     * Duplicates collapse and token order is lost because the result is a HashSet.
     */
    public static Set<String> tokenizeToSet(String text, String delimiters) {
        Set<String> result = new HashSet<String>();
        StringTokenizer tokenizer = new StringTokenizer(text, delimiters);
        while (tokenizer.hasMoreTokens())
            result.add(tokenizer.nextToken());
        return result;
    }

    /** Copies the list into a new BasicEList. */
    public static <T> EList<T> copyEList(EList<T> value){
        return new BasicEList<T>(value);
    }

    /**
     * ArrayList, Vector and LinkedList keep their kind. Any other list, such as an unmodifiable or
     * synchronized wrapper, comes back as a plain ArrayList. The copy is shallow and shares its
     * elements.
     */
    public static <T> List<T> copyList(List<T> value) {
        if (value instanceof java.util.ArrayList<?>) {
            return new java.util.ArrayList<T>(value);
        } else if (value instanceof java.util.Vector<?>) {
            return new java.util.Vector<T>(value);
        } else if (value instanceof java.util.LinkedList<?>) {
            return new java.util.LinkedList<T>(value);
        }
        return new java.util.ArrayList<T>(value);

    }

    /**
     * HashSet and TreeSet keep their kind, a TreeSet its comparator too, and any other set becomes
     * a HashSet; elements are shared, not cloned.
     */
    public static <T> Set<T> copySet(Set<T> value) {
        // A LinkedHashSet is a HashSet, so it matches here and its copy loses insertion order.
        if (value instanceof java.util.HashSet<?>) {
            return new java.util.HashSet<T>(value);
        } else if (value instanceof java.util.TreeSet<?>) {
            // The SortedSet cast selects the constructor that keeps the source's comparator; the
            // Collection constructor would fall back to natural ordering.
            return new java.util.TreeSet<T>((java.util.SortedSet<T>) value);
        }
        return new java.util.HashSet<T>(value);

    }

    /**
     * HashMap and Hashtable keep their kind. Anything else becomes a HashMap, including a TreeMap
     * or a LinkedHashMap (which matches as a HashMap), so key order and any comparator are lost.
     * Keys and values are shared, not copied.
     */
    public static <K, V> Map<K, V> copyMap(Map<K, V> value) {
        if (value instanceof java.util.HashMap<?, ?>) {
            return new java.util.HashMap<K, V>(value);
        } else if (value instanceof java.util.Hashtable<?, ?>) {
            return new java.util.Hashtable<K, V>(value);
        }
        return new java.util.HashMap<K, V>(value);

    }

    /**
     * Decodes form encoding, so "+" becomes a space. Null input or undecodable text gives null,
     * except that a string ending in an unfinished % escape is returned unchanged: "a%2" comes
     * back as "a%2", while "a%zz" gives null.
     */
    public static String urlDecode(String encodedStr) {
        if(encodedStr == null) {
            return null;
        }
        try {
            String ret = java.net.URLDecoder.decode(encodedStr, "UTF-8");
            return ret;
        } catch (UnsupportedEncodingException e) {
            return null;
        } catch (IllegalArgumentException e) {
            // Depends on the exact message text from URLDecoder; any other wording sends this case
            // to the null return below.
            if(e.getMessage() != null && e.getMessage().equals("URLDecoder: Incomplete trailing escape (%) pattern")) { //$NON-NLS-1$
                return encodedStr;
            }
            return null;
        }
    }

    /**
     * Form encoding: spaces become "+" and other reserved or non-ASCII characters become UTF-8
     * percent escapes, so "a b/é" gives "a+b%2F%C3%A9".
     */
    public static String urlEncode(String originalStr) {
        if (originalStr == null) {
            return null;
        }
        try {
            return java.net.URLEncoder.encode(originalStr, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static void setBridge(TypeInspector bridge) {
        ImageUtils.bridge = bridge;
    }

    /**
     * Delegates to the TypeInspector that setBridge installed most recently, or to the TypeChecker
     * created when the class loaded.
     */
    public static boolean isInstance(Object o, Class<?> c) {
        return bridge.isInstanceOf(o, c);
    }

    public static Class<?> getRealClass(Object o) {
        return bridge.typeOf(o);
    }

    /**
     *
     * @param str
     *           "R,G,B" or "A,R,G,B"
     * @return Color or null
     * @throws NumberFormatException
     */
    public static Color parseColor(String str) {
        // Each part goes to Integer.parseInt without trimming, so "255, 0, 0" throws
        // NumberFormatException on " 0". Color's constructor throws IllegalArgumentException for
        // values outside 0 to 255. Any other part count returns null. Because split drops trailing
        // empty parts, "1,2,3," counts as three parts.
        if (str != null) {
            String[] values = str.split(","); //$NON-NLS-1$
            if (values != null && values.length == 3) {
                int r = Integer.parseInt(values[0]);
                int g = Integer.parseInt(values[1]);
                int b = Integer.parseInt(values[2]);
                return new Color(r,g,b);

            } else if (values != null && values.length == 4) {
                int a = Integer.parseInt(values[0]);
                int r = Integer.parseInt(values[1]);
                int g = Integer.parseInt(values[2]);
                int b = Integer.parseInt(values[3]);
                return new Color(r,g,b,a);
            }
        }
        return null;
    }

    public static String colorToCsv(Color color){
        // Writes alpha first, the order parseColor reads for four parts, so opaque red gives
        // "255,255,0,0" and parses back to the same colour.
        return formatRgba(color.getAlpha(), color.getRed(), color.getGreen(), color.getBlue());
    }

    /**
     * Same A,R,G,B format as colorToCsv, taken from the style's colour.
     */
    public static String widgetColorToCsv(Style style) {
        Color color = style.getColor();
        return formatRgba(color.getAlpha(), color.getRed(), color.getGreen(), color.getBlue());
    }

    private static String formatRgba(int a, int r, int g, int b) {
        StringBuilder sb = new StringBuilder();
        sb.append(a);
        sb.append(","); //$NON-NLS-1$
        sb.append(r);
        sb.append(","); //$NON-NLS-1$
        sb.append(g);
        sb.append(","); //$NON-NLS-1$
        sb.append(b);
        return sb.toString();
    }

    /**
     * Eight hex digits, alpha first: opaque red gives "#FFFF0000".
     */
    public static String colorToHex(Color c) {
        StringBuilder sb = new StringBuilder();
        sb.append("#"); //$NON-NLS-1$
        sb.append(toHexByte(c.getAlpha()));
        sb.append(toHexByte(c.getRed()));
        sb.append(toHexByte(c.getGreen()));
        sb.append(toHexByte(c.getBlue()));
        return sb.toString();
    }

    /**
     * Expects a colour channel from 0 to 255. In that range the loop runs at most twice and the
     * result is always two digits. For 171: 171 % 16 = 11 gives "B", n becomes 160 / 16 = 10, then
     * 10 % 16 gives "A" and n becomes 0 / 32 = 0, returning "AB". For 5 the loop gives "5", which
     * is padded to "05".
     */
    public static String toHexByte(int n) {
        int base = 16;
        StringBuilder sb = new StringBuilder();
        int m = 1, a;
        while (true) {
            a = n % base;
            sb.insert(0, hexDigit(a));
            n = (n - a) / (base * m);
            if (n == 0) {
                String r = sb.toString();
                if (r.length() == 1) {
                    return "0" + r;
                }
                return r;
            }
            m++;
        }
    }

    /**
     * Maps 0 to 9 onto '0' to '9' and 10 to 15 onto 'A' to 'F'.
     */
    private static char hexDigit(int n) {
        char r='0';
        if (n>=0 && n<=9) {
            r = (char)(n + '0');
        } else if (n<=15) {
            r = (char)(n + 'A' - 10);
        }
        return r;
    }

    /**
     * Looked up through this class, so a path without a leading "/" resolves under app/swing.
     * A missing resource writes nothing and creates no file. I/O errors are logged, not thrown.
     */
    public static void extractResource(String path, String savePath) {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = ImageUtils.class.getResourceAsStream(path);
            if (in != null) {
                out = new FileOutputStream(savePath);
                byte[] buf = new byte[1024];
                int len;
                // Copies in 1 KB chunks until read returns -1 at end of stream. Only len bytes of
                // each chunk are written, because a read can fill part of the buffer.
                while ((len = in.read(buf)) != -1){
                    out.write(buf, 0, len);
                }
            }
        } catch (IOException e) {
            LOG.error("error has occurred", e); //$NON-NLS-1$
        } finally {
            // Each stream is closed in its own try, so a failure closing the input still lets the
            // output be closed.
            if (in != null){
                try {
                    in.close();
                } catch (IOException e) {
                    LOG.error("error has occurred", e); //$NON-NLS-1$
                }
            }
            if (out != null){
                try {
                    out.close();
                } catch (IOException e) {
                    LOG.error("error has occurred", e); //$NON-NLS-1$
                }
            }
        }
    }

    /**
     * Same copy loop as extractResource, but reads from a file path. A missing source throws
     * FileNotFoundException before any output is opened, so no destination file is created. All
     * I/O errors are logged and not passed to the caller.
     */
    public static void copyFile(String path, String savePath) {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(path);
            if (in != null) {
                out = new FileOutputStream(savePath);
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) != -1){
                    out.write(buf, 0, len);
                }
            }
        } catch (IOException e) {
            LOG.error("error has occurred", e); //$NON-NLS-1$
        } finally {
            if (in != null){
                try {
                    in.close();
                } catch (IOException e) {
                    LOG.error("error has occurred", e); //$NON-NLS-1$
                }
            }
            if (out != null){
                try {
                    out.close();
                } catch (IOException e) {
                    LOG.error("error has occurred", e); //$NON-NLS-1$
                }
            }
        }
    }

    private static boolean headlessMode = false;

    /**
     * @return the headlessMode
     */
    public static boolean getHeadlessMode() {
        return headlessMode;
    }

    /**
     * @param headlessMode the headlessMode to set
     */
    public static void setHeadlessMode(boolean headlessMode) {
        ImageUtils.headlessMode = headlessMode;
    }

    /**
     * A BufferedImage is returned as is, not copied. Any other image goes through ImageIcon, whose
     * constructor waits for the pixels to load so width and height are known. It is then drawn
     * onto a new image, screen-compatible when a display exists, otherwise a plain RGB or ARGB
     * BufferedImage.
     */
    public static BufferedImage toBufferedImage(Image image) {
        if (image instanceof BufferedImage) {
            return (BufferedImage) image;
        }

        Image loadedImage = new ImageIcon(image).getImage();

        // Determine if the image has transparent pixels
        boolean hasAlpha = hasAlpha(loadedImage);

        // Create a buffered image with a format that's compatible with the screen
        BufferedImage bimage = null;
        GraphicsEnvironment ge =    GraphicsEnvironment.getLocalGraphicsEnvironment();
        try {
            // Determine the type of transparency of the new buffered image
            int transparency = Transparency.OPAQUE;
            if (hasAlpha) {
                // BITMASK images hold only fully opaque or fully transparent pixels, unlike the
                // TYPE_INT_ARGB fallback below.
                transparency = Transparency.BITMASK;
            }

            // Create the buffered image
            GraphicsDevice gs = ge.getDefaultScreenDevice();
            GraphicsConfiguration gc = gs.getDefaultConfiguration();
            bimage = gc.createCompatibleImage(loadedImage.getWidth(null), loadedImage.getHeight(null), transparency);
        } catch (HeadlessException e) {
            // The system does not have a screen
        }

        // On a headless system getDefaultScreenDevice throws above and bimage stays null, so the
        // image is built here without a screen configuration.
        if (bimage == null) {
            // Create a buffered image using the default color model
            int type = BufferedImage.TYPE_INT_RGB;
            if (hasAlpha) {
                type = BufferedImage.TYPE_INT_ARGB;
            }
            bimage = new BufferedImage(loadedImage.getWidth(null), loadedImage.getHeight(null), type);
        }

        // Copy image to buffered image
        Graphics g = bimage.createGraphics();

        // Paint the image onto the buffered image
        g.drawImage(loadedImage, 0, 0, null);
        // drawImage with a null observer needs the pixels already loaded, which the ImageIcon step
        // ensured; disposing releases the graphics context.
        g.dispose();

        return bimage;
    }

    /**
     * With forceRGB false, PixelGrabber keeps the source's own colour model, so grabbing the
     * single pixel at (0, 0) is enough to learn whether that model has alpha.
     */
    public static boolean hasAlpha(Image image) {
        // If buffered image, the color model is readily available
        if (image instanceof BufferedImage) {
            BufferedImage bimage = (BufferedImage)image;
            return bimage.getColorModel().hasAlpha();
        }

        // Use a pixel grabber to retrieve the image's color model;
        // grabbing a single pixel is usually sufficient
        PixelGrabber pg = new PixelGrabber(image, 0, 0, 1, 1, false);
        try {
            pg.grabPixels();
        } catch (InterruptedException e) {
        }

        // Get the image's color model
        ColorModel cm = pg.getColorModel();
        return cm.hasAlpha();
    }
     // format is an ImageIO format name
    public static void saveImage(Image image, String path, String format) {
        File outFile = new File(path);
        // A bare file name such as "out.png" has no parent and is written to the working
        // directory. Otherwise any missing parent folders are created first.
        if (outFile.getParentFile() != null && !outFile.getParentFile().exists()) {
            outFile.getParentFile().mkdirs();
        }
        BufferedImage bufferedImage = toBufferedImage(image);
        try {
            FileOutputStream out = new FileOutputStream(path);
            // If no ImageIO writer handles format, nothing is written and the file is left empty.
            // IOException and any Error from a writer are logged, not thrown.
            ImageIO.write(bufferedImage, format, out);
            out.close();
        } catch (FileNotFoundException e) {
            LOG.error("error has occurred", e); //$NON-NLS-1$
        } catch (IOException e) {
            LOG.error("error has occurred", e); //$NON-NLS-1$
        } catch (Error e) {
            LOG.error("error has occurred", e); //$NON-NLS-1$
        }
    }

    /**
     * Returns the larger of the graphics' string bounds width and the Swing-computed width.
     */
    public static double measureStringWidth(Graphics graphics, Font font, String text) {
        Graphics2D g2 = ((Graphics2D) graphics);
        g2.getRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS);

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderSettings.antialiasing ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);

        // Resetting the transform to identity measures at unscaled size. The caller's graphics
        // keeps this transform, the font and the hints after the call.
        g2.setTransform(new AffineTransform());
        graphics.setFont(font);
        g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);

        return Math.max(graphics.getFontMetrics().getStringBounds(text, graphics).getWidth(),
                measureTextWidth(font, text));
    }

    /**
     * Uses the shared canvas's font metrics, so no Graphics is needed. The result is Swing's
     * integer pixel width widened to double.
     */
    public static double measureTextWidth(Font font, String text) {
        return SwingUtilities.computeStringWidth(fontMetricsOf(font), text);
    }

    /**
     * Leaves the caller's transform, font and hints changed in the same way as measureStringWidth.
     */
    public static double measureStringHeight(Graphics graphics, Font font, String text) {
        Graphics2D g2 = ((Graphics2D) graphics);

        g2.setTransform(new AffineTransform());
        graphics.setFont(font);
        g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderSettings.antialiasing ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
        return graphics.getFontMetrics().getStringBounds(text, graphics).getHeight();
    }

    /**
     * Works without a caller's Graphics, using metrics from the shared canvas.
     */
    public static double measureTextHeight(Font font, String text) {
        return fontMetricsOf(font).getStringBounds(text, measureCanvas.getGraphics())
                .getHeight();
    }

    /**
     * Metrics describe the font as the shared canvas would render it, not as any particular screen
     * or printer graphics would.
     */
    public static FontMetrics fontMetricsOf(Font font) {
        return measureCanvas.getFontMetrics(font);
    }

    /**
     * Case-insensitive prefix test on the os.name system property: "mac" matches "Mac OS X". A
     * null or empty prefix returns false rather than matching every name.
     */
    public static boolean isOsName(String osPrefix) {
        if (osPrefix == null || osPrefix.equals("")) { //$NON-NLS-1$
            return false;
        }
        String osName = System.getProperty("os.name"); //$NON-NLS-1$
        if (osName.toLowerCase().startsWith(osPrefix.toLowerCase())) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isWindows() {
        return isOsName("Windows");  //$NON-NLS-1$
    }

    public static boolean isMac() {
        return isOsName("Mac");  //$NON-NLS-1$
    }

    public static boolean isLinux() {
        return isOsName("Linux");  //$NON-NLS-1$
    }

    /**
     * Children are deleted before their directory because File.delete removes only empty
     * directories. A file that cannot be deleted stays, and so does each directory above it, with
     * no error reported.
     */
    public static void deleteRecursively(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        if (dir.isDirectory()) {
            File[] files;
            files = dir.listFiles();
            for (int i=0; i<files.length; i++) {
                deleteRecursively(files[i]);
            }
        }
        dir.delete();
    }

    /**
     * Mirrors a file or directory tree. An existing destination file is overwritten, and an
     * existing destination directory is merged into. dest's parent must already exist, because
     * mkdir creates one level only. Each recursion creates its own level before copying into it.
     */
    public static void copyRecursively(File source, File dest) throws IOException {
        // nothing to copy if the source does not exist
        if (!source.exists()) {
            return;
        }
        if (source.isDirectory()) {
            // make sure destination dir exists
            if (!dest.exists()) {
                dest.mkdir();
            }
            String[] files = source.list();
            for (int i=0; i<files.length; i++) {
                File copySource  = new File(source, files[i]);
                File copyDest    = new File(dest  , files[i]);
                // recursive
                copyRecursively(copySource, copyDest);
            }
        } else {
            InputStream in = new FileInputStream(source);
            OutputStream out = new FileOutputStream(dest);
            byte[] buffer = new byte[1024];
            // read returns -1 at end of stream, and the loop stops on any value that is not above
            // zero.
            int size = in.read(buffer);
            while (size > 0) {
                out.write(buffer, 0, size);
                size = in.read(buffer);
            }
            in.close();
            out.close();
        }
    }

    /**
     * Converts the string to NFC after replacing spacing kana voicing marks.
     */
    public static String normalizeNfc(String original) {
        // Replacing the spacing marks first lets NFC compose them: "か" followed by U+309B becomes
        // "か" plus U+3099, which NFC joins into "が".
        String result = normalizeKanaMarks(original);
        // The isNormalized check avoids building a new string when the text is already NFC.
        if (!Normalizer.isNormalized(result, Normalizer.Form.NFC)) {
            result = Normalizer.normalize(result, Normalizer.Form.NFC);
        }
        return result;
    }

    /**
     * On Windows, a path that does not exist is retried in NFD form, so a name stored with
     * decomposed characters is still found. The decomposed File is returned only if it exists;
     * otherwise the original comes back. On other systems the file is returned unchanged.
     */
    public static File resolveFile(File file) {
        if (isWindows()) {
            if (file.exists()) {
                return file;
            }
            File nfd = new File(toNfd(file.toString()));
            return nfd.exists() ? nfd : file;
        }
        return file;
    }

    /**
     * Counterpart of normalizeNfc for NFD: "が" becomes "か" followed by U+3099. Each conversion
     * that changes the text is traced in the log.
     */
    private static String toNfd(String original) {
        String result = normalizeKanaMarks(original);
        if (!Normalizer.isNormalized(result, Normalizer.Form.NFD)) {
            String normalized = Normalizer.normalize(result, Normalizer.Form.NFD);
            LOG.trace("normalize : \"{}\" -> \"{}\"", result, normalized); //$NON-NLS-1$
            return normalized;
        }
        return result;
    }

    /**
     * Replaces spacing kana voicing marks with their combining forms.
     */
    private static String normalizeKanaMarks(String original) {
        // U+309B and U+309C have only compatibility decompositions, so without this step neither
        // NFC nor NFD would join them to a kana.
        return original.replace("\u309b", "\u3099").replace("\u309c", "\u309a");
    }

    @SuppressWarnings("nls")
    public static BufferedImage iconToImage(ImageIcon icon) {
     BufferedImage bim=new BufferedImage(
       icon.getIconWidth(), icon.getIconHeight(),BufferedImage.TYPE_INT_RGB);
     Graphics2D g2 = bim.createGraphics();
     g2.setBackground(Color.WHITE);
     g2.clearRect(0, 0, icon.getIconWidth(), icon.getIconHeight());
     icon.paintIcon(null, g2, 0, 0);
     g2.dispose();
     return bim;
    }

    @SuppressWarnings("nls")
    public static byte[] toJpegBytes(final BufferedImage bufferedImage) throws IOException {

        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        try {
            ImageIO.write(bufferedImage, "jpg", bytes);
            return bytes.toByteArray();

        } finally {
            bytes.close();
        }
    }

    /**
     * ImageIO.read returns null, rather than throwing, when no reader recognizes the bytes, so
     * callers must check for null.
     */
    public static BufferedImage readImage(byte[] imageByte) throws IOException {
        ByteArrayInputStream in = new ByteArrayInputStream(imageByte);
        try {
            return ImageIO.read(in);
        } finally {
            in.close();
        }
    }

    /*
     * MacOS print setting
     */
    public static boolean drawTextLine(Graphics graphics, JComponent component, String text, boolean isCenterAligned) {
        if (!isMac() || !(graphics instanceof PrinterGraphics) || !(graphics instanceof Graphics2D)
                || Strings.isNullOrEmpty(text)) {
            return false;
        }
        Graphics2D g2 = (Graphics2D) graphics;

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setColor(component.getBackground());
        g2.fillRect(0, 0, component.getWidth(), component.getHeight());
        FontMetrics fontMetrics = g2.getFontMetrics();
        g2.setColor(component.getForeground());
        int x = (component.getWidth() - fontMetrics.stringWidth(text)) / 2;
        g2.drawString(text, isCenterAligned ? x : 1, (component.getHeight() - fontMetrics.getHeight()) / 2
                + g2.getFontMetrics().getAscent());
        return true;
    }

    /**
     * Same Mac printer check as drawTextLine. Each line break starts a new line, an empty line
     * advances y by one font height, and a long line wraps either at word boundaries through
     * LineBreakMeasurer (a JTextArea with word wrap on) or character by character. Each drawn
     * piece's baseline is y plus its ascent, after which y moves down by descent and leading.
     */
    public static boolean drawWrappedText(Graphics graphics, JComponent component, String text) {
        if (!isMac() || !(graphics instanceof PrinterGraphics) || !(graphics instanceof Graphics2D)
                || Strings.isNullOrEmpty(text)) {
            return false;
        }
        Graphics2D g2 = (Graphics2D) graphics;

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setColor(component.getBackground());
        g2.fillRect(0, 0, component.getWidth(), component.getHeight());
        g2.setColor(component.getForeground());

        FontMetrics fontMetrics = g2.getFontMetrics();

        int marginLeft = 1;
        int marginRight = 9;
        int y = 0;

        boolean wordWrap = (component instanceof JTextArea) ? ((JTextArea)component).getWrapStyleWord() : false;

        // String.split drops trailing empty pieces, so blank lines at the end of the text add no
        // height, while blank lines between text do.
        String[] texts = text.split(LINE_BREAK_PATTERN);
        Map<TextAttribute, ?> attributes = g2.getFontMetrics().getFont().getAttributes();
        // Antialiasing follows RenderSettings and fractional metrics are on; both wrapping modes
        // lay text out with this same context.
        FontRenderContext context = new FontRenderContext(null, RenderSettings.antialiasing, true);
        for (String s : texts) {
            if (Strings.isNullOrEmpty(s)) {
                y += fontMetrics.getHeight();
            } else if (wordWrap) {
                AttributedString attributedString = new AttributedString(s, attributes);
                LineBreakMeasurer measurer = new LineBreakMeasurer(attributedString.getIterator(), context);
                // Each nextLayout call breaks at the full component width. pos follows the
                // measurer, so each drawn substring holds exactly the characters of one layout.
                int pos = measurer.getPosition();
                while (pos < s.length()) {
                    TextLayout layout = measurer.nextLayout(component.getWidth());
                    int advance = (int) (y + layout.getAscent());
                    g2.drawString(s.substring(pos, measurer.getPosition()), marginLeft, advance);
                    // y carries over from piece to piece and from one split line to the next, so
                    // every piece starts below the previous one.
                    y = (int) (advance + (layout.getDescent() + layout.getLeading()));
                    pos = measurer.getPosition();
                }
            } else {
                int start = 0;
                // a single-character line must still reach the last-character branch
                int end = s.length() == 1 ? 0 : 1;
                while (end < s.length()) {
                    if (fontMetrics.getStringBounds(s, start, end, g2).getWidth() < component.getWidth()
                            - marginRight && end != s.length() - 1) {
                        end++;
                        continue;
                    }
                    // Once end reaches the last index, everything from start onward is drawn as
                    // the final piece of this line.
                    String sub = (end == s.length() - 1) ? s.substring(start) : s.substring(start, end);
                    TextLayout layout = new TextLayout(sub, g2.getFont(), context);
                    int advance = (int) (y + layout.getAscent());
                    g2.drawString(sub, marginLeft, advance);
                    y = (int) (advance + (layout.getDescent() + layout.getLeading()));
                    start = end;
                    end++;
                }
            }
        }
        return true;
    }
}
