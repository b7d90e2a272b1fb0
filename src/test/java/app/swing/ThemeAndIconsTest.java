/*
 * Exercises look-and-feel setup, icon loading and decoration, saving and reloading icons, image
 * helper utilities and toolbar icons built from resource keys. Every test image is generated on
 * the fly by png into one JUnit temporary directory held in the static dir field. rgbOf paints an
 * icon and reads back its centre pixel, so colour assertions compare against the solid fill
 * colours the files were created with. settings runs once before any test. The look-and-feel test
 * temporarily replaces user.home and CommandLogger.settings and restores both in its finally
 * block.
 */
package app.swing;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.awt.image.MultiResolutionImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.ListResourceBundle;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import net.dalvavo.golf.widget.ChartData;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.URIConverter;
import org.eclipse.emf.ecore.resource.impl.ExtensibleURIConverterImpl;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.formdev.flatlaf.FlatDarculaLaf;

class ThemeAndIconsTest {

    /**
     * Static so the static helpers png and IconKeys can write into it; JUnit supplies one
     * directory for the whole class, so tests share it and file names are kept distinct.
     */
    @TempDir
    static Path dir;

    @BeforeAll
    static void settings() {
        // Runs once before the first test: the resource configuration is loaded first, and only
        // then is a new JudeProperties installed as CommandLogger.settings.
        ResourceConfig.load();
        CommandLogger.settings = new JudeProperties();
    }

    /**
     * Writes a solid width x height ARGB PNG filled with color into dir and returns the file;
     * png("plain.png", 16, 8, Color.RED) gives a 16 x 8 all-red image. The graphics context is
     * disposed before the image is written.
     */
    static File png(String name, int width, int height, Color color) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        File file = dir.resolve(name).toFile();
        ImageIO.write(image, "png", file);
        return file;
    }

    /**
     * Paints the icon at its own size onto a transparent ARGB buffer and returns the packed ARGB
     * value at (width / 2, height / 2), so for a 16 x 8 icon that is pixel (8, 4). A throwaway
     * JButton supplies the component argument of paintIcon.
     */
    static int rgbOf(Icon icon) {
        BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        icon.paintIcon(new JButton(), g, 0, 0);
        g.dispose();
        return image.getRGB(icon.getIconWidth() / 2, icon.getIconHeight() / 2);
    }

    @Test
    void savedLookAndFeelIsAppliedAtSetup() throws Exception {
        // user.home points at the temporary directory so the saved setting is written and read
        // there. The finally block restores user.home, the settings object and the earlier look
        // and feel, so later tests see the original state.
        LookAndFeel before = UIManager.getLookAndFeel();
        JudeProperties saved = CommandLogger.settings;
        String home = System.getProperty("user.home");
        System.setProperty("user.home", dir.toString());
        try {
            // Reloaded after user.home changes so getUserConfigPath resolves under the temporary
            // home; mkdirs creates that directory before saveProperties writes into it.
            ResourceConfig.load();
            new File(ResourceConfig.getUserConfigPath()).mkdirs();
            JudeProperties settings = new JudeProperties();
            settings.setString("ui.look_and_feel", FlatDarculaLaf.class.getName());
            settings.saveProperties();
            // A fresh JudeProperties replaces the object that did the saving, so the dark look and
            // feel has to come back through loading the saved file.
            CommandLogger.settings = new JudeProperties();

            ThemeManager.setupLookAndFeel();
            assertTrue(UIManager.getLookAndFeel() instanceof FlatDarculaLaf);
            assertTrue(ThemeManager.isCurrentDark());
            assertFalse(ThemeManager.isCurrentLight());
            assertEquals("Look In:", UIManager.getString("FileChooser.lookInLabelText"));
            assertTrue(ThemeManager.getLookAndFeelInfos().size() > 4);
            assertTrue(LookAndFeelUtils.isNativeFamily());
            assertFalse(LookAndFeelUtils.isMetalLookAndFeel());

            // getLafColorOverrides is expected to set Table.gridColor to gray and return the
            // values it replaced, keyed by UIManager key; restoreColors puts those values back.
            Map<Object, Color> overridden = ThemeManager.getLafColorOverrides();
            assertEquals(Color.GRAY, UIManager.getColor("Table.gridColor"));
            ThemeManager.restoreColors(overridden);
            assertEquals(overridden.get("Table.gridColor"), UIManager.getColor("Table.gridColor"));

            // without the saved product version the light theme is set
            CommandLogger.settings.remove("product.version");
            ThemeManager.setupLookAndFeel();
            assertTrue(ThemeManager.isCurrentLight());
        } finally {
            System.setProperty("user.home", home);
            CommandLogger.settings = saved;
            UIManager.setLookAndFeel(before);
        }
    }

    @Test
    void iconsFromUrlsAndUris() throws Exception {
        // Three files share one base name, each in its own colour: the $dark file is a theme
        // variant and the @2x file is a double-size resolution variant. The colour shows which
        // file was picked.
        File plain = png("plain.png", 16, 8, Color.RED);
        png("plain$dark.png", 16, 8, Color.BLUE);
        png("plain@2x.png", 32, 16, Color.GREEN);

        Icon fromUrl = IconFactory.INSTANCE.getIcon(plain.toURI().toURL());
        assertEquals(16, fromUrl.getIconWidth());
        assertEquals(Color.RED.getRGB(), rgbOf(fromUrl));
        // An EMF file URI is accepted as well as a URL. Lookups by URI are cached, so a second
        // lookup of the same path must return the identical Icon object.
        Icon fromUri = IconFactory.INSTANCE.getIcon(URI.createFileURI(plain.getPath()));
        assertSame(fromUri, IconFactory.INSTANCE.getIcon(URI.createFileURI(plain.getPath())), "cached");
        // The plain file and its @2x sibling are expected to be combined into one
        // MultiResolutionImage; asking for the 32 x 16 variant selects the green @2x image.
        Image image = ((ImageIcon) fromUri).getImage();
        assertTrue(image instanceof MultiResolutionImage);
        Image twice = ((MultiResolutionImage) image).getResolutionVariant(32, 16);
        assertEquals(Color.GREEN.getRGB(), ((BufferedImage) twice).getRGB(5, 5), "the @2x file");

        // With the DARK theme option the $dark sibling is painted instead of the plain file.
        // ScaleOption(2) doubles the 16-pixel width to 32.
        Icon dark = IconFactory.INSTANCE.loadIcon(plain.toURI().toURL(), java.util.Set.of(IconFactory.Theme.DARK));
        assertEquals(Color.BLUE.getRGB(), rgbOf(dark));
        Icon scaled = IconFactory.INSTANCE.loadIcon(plain.toURI().toURL(),
            java.util.Set.of(new IconFactory.ScaleOption(2)));
        assertEquals(32, scaled.getIconWidth());
        // Scale, then rotation: 16 x 8 scaled by 2 gives 32 x 16, and a right rotation swaps the
        // sides to 16 wide by 32 tall. Here the source is a BufferedImage rather than a URL.
        Icon scaledAndTurned = IconFactory.INSTANCE.loadIcon(ImageIO.read(plain), java.util.Set.of(
            new IconFactory.ScaleOption(2), new IconFactory.DirectionOption(RotatedIcon.Rotation.RIGHT_ROTATION)));
        assertEquals(16, scaledAndTurned.getIconWidth());
        assertEquals(32, scaledAndTurned.getIconHeight());
        // A URI to a file that does not exist gives null rather than an exception.
        assertNull(IconFactory.INSTANCE.getIcon(URI.createFileURI(dir.resolve("missing.png").toString())));
    }

    @Test
    void rotatedAndPaintedIcons() throws Exception {
        // Half-transparent red at alpha 128, so any blending or alpha loss during rotation would
        // change the compared pixel values.
        BufferedImage half = new BufferedImage(32, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = half.createGraphics();
        g.setColor(new Color(255, 0, 0, 128));
        g.fillRect(0, 0, 32, 16);
        g.dispose();
        // A right rotation of 32 x 16 gives 16 x 32. The samples at (2, 30) and (14, 2) lie inside
        // the rotated image and must equal the source pixel exactly.
        RotatedIcon fromIcon = new RotatedIcon(new ImageIcon(half), RotatedIcon.Rotation.RIGHT_ROTATION);
        assertEquals(16, fromIcon.getIconWidth());
        assertEquals(32, fromIcon.getIconHeight());
        BufferedImage rotated = (BufferedImage) fromIcon.getImage();
        assertEquals(half.getRGB(0, 0), rotated.getRGB(2, 30), "every pixel kept, none darkened");
        assertEquals(half.getRGB(0, 0), rotated.getRGB(14, 2));
        // The constructor that takes an image, with a left rotation, must also keep the pixel
        // unchanged; (8, 8) lies inside the 16 x 32 result.
        RotatedIcon fromImage = new RotatedIcon(half, RotatedIcon.Rotation.LEFT_ROTATION);
        assertEquals(half.getRGB(0, 0), ((BufferedImage) fromImage.getImage()).getRGB(8, 8));

        // The base icon is fully transparent and is painted at offset (2, 2), covering pixels 2 to
        // 17. The only paint left is ColoredIcon's green, which is expected at (8, 16), in the
        // lower part of that area.
        ColoredIcon colored = new ColoredIcon(new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB)),
            Color.GREEN);
        BufferedImage canvas = new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB);
        colored.paintIcon(new JButton(), canvas.getGraphics(), 2, 2);
        assertEquals(Color.GREEN.getRGB(), canvas.getRGB(8, 16), "the colour bar");

        // Counts the pixels with non-zero alpha. A triangle must paint some but not all of the 10
        // x 10 square, so the count lies strictly between 0 and 100.
        TriangleIcon triangle = new TriangleIcon(10, 10);
        BufferedImage tri = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
        triangle.paintIcon(new JButton(), tri.getGraphics(), 0, 0);
        int inked = 0;
        for (int x = 0; x < 10; x++) {
            for (int y = 0; y < 10; y++) {
                inked += (tri.getRGB(x, y) >>> 24) != 0 ? 1 : 0;
            }
        }
        assertTrue(inked > 0 && inked < 100);

        // a 16 x 16 variant painted at the fixed 8 x 8
        BufferedImage variant = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics2D red = variant.createGraphics();
        red.setColor(Color.RED);
        red.fillRect(0, 0, 16, 16);
        BufferedImage onto = new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB);
        // The 16 x 16 red variant must be drawn scaled into 8 x 8. Pixel (7, 7), the last one
        // inside, is red, while (12, 12) stays at zero because nothing is drawn past 8.
        onto.createGraphics().drawImage(new FixedSizeImage(8, 8, variant), 0, 0, null);
        assertEquals(Color.RED.getRGB(), onto.getRGB(7, 7));
        assertEquals(0, onto.getRGB(12, 12));
    }

    @Test
    void iconResourcesRoundTrip() throws Exception {
        // storeData writes the bytes to a new temp file in dir and returns its file URI.
        // loadObject reads each URI through the given Reader once and caches the result in loaded.
        // IOException is wrapped in IllegalStateException because the computeIfAbsent function
        // cannot throw checked exceptions.
        URIConverter converter = new ExtensibleURIConverterImpl();
        Map<URI, Object> loaded = new HashMap<>();
        ResourceLoader loader = new ResourceLoader() {
            @Override
            public URI storeData(byte[] data) throws IOException {
                Path file = Files.createTempFile(dir, "icon", ".png");
                Files.write(file, data);
                return URI.createFileURI(file.toString());
            }

            @Override
            public Object loadObject(URI uri, Class<?> type, Reader reader) throws IOException {
                return loaded.computeIfAbsent(uri, u -> {
                    try {
                        return reader.read(converter, u);
                    } catch (IOException e) {
                        throw new IllegalStateException(e);
                    }
                });
            }
        };
        // Round trip: the 24 x 12 image is stored as PNG through the loader and read back from the
        // returned URI with its size kept. An unknown format name is expected to fail with
        // IOException.
        ChartData icon = new ImageIconHolder(new ImageIcon(png("saved.png", 24, 12, Color.BLUE).getPath()));
        URI stored = IconResources.saveIconImage(loader, icon, "png");
        ChartData back = IconResources.loadIcon(loader, stored);
        assertEquals(24, back.getIcon().getIconWidth());
        assertEquals(12, back.getIcon().getIconHeight());
        assertThrows(IOException.class, () -> IconResources.saveIconImage(loader, icon, "no-such-format"));
    }

    @Test
    void imageHelpers() throws Exception {
        // splitWhitespace drops leading, trailing and repeated spaces or tabs. parseColor reads
        // alpha first when given four values, so 128,255,0,0 is red at alpha 128; it takes three
        // values as opaque RGB and returns null for two. colorToCsv writes the same alpha-first
        // order.
        assertArrayEquals(new String[] {"a", "b", "c"}, ImageUtils.splitWhitespace(" a\tb  c "));
        assertEquals(new Color(255, 0, 0, 128), ImageUtils.parseColor("128,255,0,0"));
        assertEquals(new Color(1, 2, 3), ImageUtils.parseColor("1,2,3"));
        assertNull(ImageUtils.parseColor("1,2"));
        assertEquals("255,255,0,0", ImageUtils.colorToCsv(Color.RED));

        // The sub directory does not exist yet, so saveImage is expected to create it. readImage
        // then decodes the saved bytes from memory.
        File file = dir.resolve("sub/saved.png").toFile();
        ImageUtils.saveImage(ImageIO.read(png("source.png", 5, 4, Color.RED)), file.getPath(), "png");
        BufferedImage read = ImageUtils.readImage(Files.readAllBytes(file.toPath()));
        assertEquals(5, read.getWidth());
        assertEquals(Color.RED.getRGB(), read.getRGB(1, 1));
        // extractResource copies a classpath resource to a file path; a non-empty file shows the
        // copy happened.
        File extracted = dir.resolve("JudeProp.properties").toFile();
        ImageUtils.extractResource("/net/dalvavo/jomt/resource/JudeProp.properties", extracted.getPath());
        assertTrue(extracted.length() > 0);

        // A fully transparent 3 x 3 image converted with a white background comes out white at its
        // centre, so the background fills the transparent pixels. decodeHexImage accepts the
        // space-separated hex bytes that hexOf produces.
        BufferedImage withBackground = (BufferedImage) ImageCodec.toRenderedImage(
            new BufferedImage(3, 3, BufferedImage.TYPE_INT_ARGB), null, Color.WHITE);
        assertEquals(Color.WHITE.getRGB(), withBackground.getRGB(1, 1));
        Image decoded = ImageCodec.decodeHexImage(hexOf(png("hex.png", 2, 3, Color.BLACK)));
        assertEquals(3, new ImageIcon(decoded).getIconHeight());

        // A named private Clipboard keeps the test off the system clipboard. For an ARGB image,
        // imageFlavor returns the same object. For an opaque RGB image, the image/bmp flavour
        // gives a stream that starts with the BM signature and decodes back to the same red pixel.
        Clipboard clipboard = new Clipboard("test");
        ImageTransferable transferable = new ImageTransferable(read);
        clipboard.setContents(transferable, transferable);
        assertSame(read, clipboard.getData(DataFlavor.imageFlavor));
        BufferedImage opaque = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
        opaque.setRGB(1, 1, Color.RED.getRGB());
        clipboard.setContents(new ImageTransferable(opaque), null);
        byte[] bmp = ((InputStream) clipboard.getData(new DataFlavor("image/bmp", "Bitmap"))).readAllBytes();
        assertEquals("BM", new String(bmp, 0, 2, java.nio.charset.StandardCharsets.US_ASCII));
        assertEquals(Color.RED.getRGB(), ImageIO.read(new java.io.ByteArrayInputStream(bmp)).getRGB(1, 1));
        // the BMP writer takes no alpha channel
        clipboard.setContents(new ImageTransferable(read), null);
        assertThrows(UnsupportedFlavorException.class, () -> clipboard.getData(new DataFlavor("image/bmp", "Bitmap")));

        // copySet is expected to keep the iteration order of a sorted source, here the reverse
        // order c, b, a.
        java.util.TreeSet<String> reversed = new java.util.TreeSet<>(java.util.Comparator.reverseOrder());
        reversed.addAll(java.util.List.of("a", "b", "c"));
        assertEquals(java.util.List.of("c", "b", "a"), new java.util.ArrayList<>(ImageUtils.copySet(reversed)));
    }

    /**
     * Renders each byte as two lowercase hex digits, separated by single spaces, so bytes 10 and
     * -1 become 0a ff. The %02x format prints a byte as its unsigned value.
     */
    private static String hexOf(File file) throws IOException {
        StringBuilder hex = new StringBuilder();
        for (byte b : Files.readAllBytes(file.toPath())) {
            hex.append(hex.length() == 0 ? "" : " ").append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** The toolbar keys of a caller, with icon files. */
    static class IconKeys extends ListResourceBundle {
        @Override
        protected Object[][] getContents() {
            // Each call writes three 16 x 16 PNGs (red, blue, green) and returns their file URIs
            // as the image keys; the bar key lists third before first. IOException is rethrown
            // unchecked because getContents cannot declare it.
            try {
                return new Object[][] {
                    {"bar", "third first"},
                    {"first.label", "First"},
                    {"first.image", png("first.png", 16, 16, Color.RED).toURI().toString()},
                    {"second.image", png("second.png", 16, 16, Color.BLUE).toURI().toString()},
                    {"third.image", png("third.png", 16, 16, Color.GREEN).toURI().toString()},
                    {"third.label", "Third"},
                    {"third.action", "Third%0,255,0"},
                };
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    void replaceIconSwapsAToolbarIcon() {
        // Because bar lists third then first, first is the toolbar's second component, at index 1.
        // replaceIcon is expected to give it the blue image of second. For third, whose action
        // value carries a suffix after %, getTintedIcon is expected to return a ColoredIcon.
        ResourceBundleChain chain = new ResourceBundleChain();
        chain.addBundle(new IconKeys());
        UIFactory factory = new UIFactory(chain);
        JToolBar bar = factory.createToolBar("bar");
        JButton first = (JButton) bar.getComponent(1);
        assertNotNull(first.getIcon());
        ToolBarWrapper wrapper = new ToolBarWrapper(bar);
        assertEquals(JToolBar.HORIZONTAL, wrapper.getOrientation());
        factory.replaceIcon(wrapper, "first", "second");
        assertEquals(Color.BLUE.getRGB(), rgbOf(first.getIcon()));
        assertTrue(factory.getTintedIcon("third") instanceof ColoredIcon, "tinted without the marker");
    }
}
