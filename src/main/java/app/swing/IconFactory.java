package app.swing;

import java.awt.Image;
import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.plugin.EcorePlugin;
import org.eclipse.emf.ecore.resource.URIConverter;
import org.eclipse.emf.ecore.resource.impl.ExtensibleURIConverterImpl;
import org.eclipse.emf.transaction.impl.TransactionalEditingDomainImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.swing.RotatedIcon.Rotation;

/**
 * A factory that provides {@link Icon}s.
 * <p>
 * This class provides some Icon additional features such as HiDPI-support and rotation.
 * </p>
 *
 */
public class IconFactory {
    private static final Logger logger = LoggerFactory.getLogger(IconFactory.class);

    private static URIConverter uriConverter = new ExtensibleURIConverterImpl();

    /**
     * Initialize Ecore.
     */
    static void initializeEcore() {
        EcorePlugin.ExtensionProcessor.process(TransactionalEditingDomainImpl.FactoryImpl.class.getClassLoader());
    }

    static {
        // initializeEcore can only throw unchecked exceptions, so rethrowing here makes class
        // initialization fail after logging.
        try {
            initializeEcore();
        } catch (Exception e) {
            logger.error("UIFactory: failed to initialize ecore.", e);
            throw e;
        }
    }

    /**
     * Generates an {@link Icon} from it's source object.
     */
    public interface IconLoader {
        /**
         * Generates an {@link Icon} from it's source object.
         * <p>
         * If this loader cannot load the source object, this method must
         * return <code>null</code> because there may be another loaders for the object
         * which is able to load it.
         * </p>
         *
         * @param source the source object of an an icon.
         * @param options icon options.
         * @return the generated icon; or <code>null</code> if this loader cannot load the source object.
         * @throws IOException if this loader fails to load icon<em>actually</em>, despite the source object type matched.
         */
        Icon load(Object source, Set<IconOption> options) throws IOException;
    }

    /**
     * An option that affects how an icon is generated.
     */
    public interface IconOption extends Serializable {
    }

    /**
     * The built-in loader, always first in every factory's list. It returns null for sources other
     * than Image, Icon, URL or EMF URI, so loaders added later see only those.
     */
    private static final List<IconLoader> iconLoaders = Collections.singletonList(
        (IconLoader) (object, options) -> {
            // When the options lack a scale or direction, the global values are read at load time.
            final double scale = ScaleOption.scaleOf(options);
            final Rotation direction = DirectionOption.directionOf(options);
            final boolean defaultScale = isDefaultScale(scale);
            final boolean frontDirection = isFrontDirection(direction);
            if (object instanceof Image) {
                final Image image = (Image) object;
                if (defaultScale && frontDirection) {
                    return new ImageIcon(image);
                } else if (frontDirection) {
                    return new ScaledIcon(image, scale);
                } else if (defaultScale) {
                    return new RotatedIcon(image, direction);
                } else {
                    return new RotatedIcon(new ScaledIcon(image, scale), direction);
                }
            } else {
                final Icon baseIcon;
                if (object instanceof Icon) {
                    baseIcon = (Icon) object;
                } else {
                    URI uri = null;
                    if (object instanceof URL) {
                        try {
                            // A URL that is not a valid URI yields null, which lets later loaders
                            // try.
                            uri = URI.createURI(((URL) object).toURI().toString());
                        } catch (URISyntaxException e) {
                            logger.debug("An exception has occurred.", e);
                            return null;
                        }
                    } else if (object instanceof URI) {
                        uri = (URI) object;
                    } else {
                        return null;
                    }
                    // May switch to the other theme's variant. Null means no candidate exists.
                    uri = resolveUri(uri, options);
                    if (uri == null) {
                        return null;
                    }
                    uri = uriConverter.normalize(uri);
                    String uriString = uri.toString();
                    // Goes through java.net.URI so the normalized EMF URI string becomes a URL.
                    Image image = ResolutionVariantImage.load(java.net.URI.create(uriString).toURL());
                    if (image == null) {
                        return null;
                    }
                    baseIcon = new ImageIcon(image, uriString);
                }
                // Scaling is applied before rotation when both are requested.
                if (defaultScale && frontDirection) {
                    return baseIcon;
                } else if (!defaultScale && frontDirection) {
                    return new ScaledIcon(baseIcon, scale);
                } else if (defaultScale && !frontDirection) {
                    return new RotatedIcon(baseIcon, direction);
                } else {
                    return new RotatedIcon(new ScaledIcon(baseIcon, scale), direction);
                }
            }
        }
    );

    /**
     * The default scale of icons generated by {@link IconFactory}.
     *
     * @see ScaleOption#getValue()
     */
    public static final double DEFAULT_SCALE = 1.0;

    /**
     * The maximum scale of icons generated by {@link IconFactory}.
     *
     * @see ScaleOption#getValue()
     */
    public static final double MAX_SCALE = 16.0;

    /**
     * The global default used when no ScaleOption is given.
     */
    private static double scale = IconFactory.DEFAULT_SCALE;
    public static double getScale() {
        return scale;
    }
    /**
     * Sets default scaling value for icons generated by {@link IconFactory}
     * when {@link ScaleOption} is not specified.
     * @param scale
     * @see ScaleOption#getValue()
     * @see IconFactory#scalePixels(int)
     * @see IconFactory#scaleValue(double)
     */
    public static void setScale(double scale) {
        IconFactory.scale = scale;
    }

    /**
     * Calculates pixel length of which specified length of pixels in normal scale
     * (scale factor is 1.0) is scaled according to current global icon scale factor.
     *
     * @param pixels the length of pixels in nomal scale (scale factor is 1.0).
     * @return the length of pixels with current scale factor.
     * @see #setScale(double)
     * @see #scaleValue(double)
     */
    public static int scalePixels(int pixels) {
        // Rounds up, so a scaled length never falls below the exact product: 15 px at 1.25 gives
        // 18.75, returned as 19.
        return (int)Math.ceil(pixels * scale);
    }

    /**
     * Calculates pixel length of which specified length of pixels in normal devices
     * (scale factor is 1.0) is scaled according to current global device scale factor.
     *
     * @param value the length of pixels in nomal scale (scale factor is 1.0).
     * @return the length of pixels with current scale factor.
     * @see #setScale(double)
     * @see #scalePixels(int)
     */
    public static double scaleValue(double value) {
        return value * scale;
    }

    public static final Rotation DEFAULT_DIRECTION = Rotation.FRONT;

    private static Rotation direction = DEFAULT_DIRECTION;

    public static Rotation getDirection() {
        return direction;
    }

    /**
     * Sets default direction for icons generated by {@link IconFactory}
     * when {@link DirectionOption} is not specified.
     * <p>
     * Usually, you should not set icon direction globally, but set per icon.
     * </p>
     * @param direction
     * @see IconFactory.DirectionOption#getDirection()
     */
    public static void setDirection(Rotation direction) {
        IconFactory.direction = direction;
    }

    /**
     * Each factory copies the built-in loader list. The copy-on-write list lets loaders be added
     * or removed while another thread iterates it.
     */
    protected final List<IconLoader> loaders = new CopyOnWriteArrayList<>(iconLoaders);
    protected final Map<Object, Icon> cache;


    /**
     * Constant that represents a factor to determine a quality of some icon,
     * such like a size.
     *
     * @see ScaleOption#getValue()
     */
    public static class ScaleOption extends Number implements IconOption {
        private static final long serialVersionUID = 1L;
        private final double value;
        /**
         * Creates ScaleOption with current scale.
         *
         * @see IconFactory#getScale()
         */
        public ScaleOption() {
            // Captures the global scale at construction, so later setScale calls do not change
            // this option.
            this.value = scale;
        }
        /**
         *
         * @param value the value of this option.
         */
        public ScaleOption(double value) {
            this.value = value;
        }
        /**
         * get scale from option.
         *
         * @param options
         * @return scale.
         */
        public static double scaleOf(Set<IconOption> options) {
            ScaleOption option = findOption(options, ScaleOption.class);
            return option != null ? option.getValue() : getScale();
        }

        public double getValue() {
            return this.value;
        }

        @Override
        public int hashCode() {
            // Consistent with equals, which uses Double.compare: NaN equals NaN, while 0.0 and
            // -0.0 differ.
            return ScaleOption.class.hashCode() ^ Double.hashCode(this.value);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof ScaleOption)) {
                return false;
            }
            ScaleOption other = (ScaleOption)obj;
            return Double.compare(this.value, other.value) == 0;
        }

        @Override
        public int intValue() {
            return (int)this.value;
        }

        @Override
        public long longValue() {
            return (long)this.value;
        }

        @Override
        public float floatValue() {
            return (float)this.value;
        }

        @Override
        public double doubleValue() {
            return this.value;
        }
    }

    public static class DirectionOption implements IconOption {
        private static final long serialVersionUID = 1L;
        private final Rotation direction;
        public DirectionOption() {
            // Defaults to FRONT, not to the global direction set by setDirection.
            this(Rotation.FRONT);
        }
        public DirectionOption(Rotation direction) {
            this.direction = Objects.requireNonNull(direction, "direction");
        }
        /**
         * Gets an icon direction from options.
         *
         * @param options
         * @return the direction specified by the {@link DirectionOption} or the default direction,
         *         if there is no {@link DirectionOption} in the specified options.
         * @see IconFactory#DEFAULT_DIRECTION
         * @see IconFactory#setDirection(Rotation)
         */
        public static Rotation directionOf(Set<IconOption> options) {
            DirectionOption option = findOption(options, DirectionOption.class);
            return option != null ? option.getDirection() : IconFactory.getDirection();
        }

        public Rotation getDirection() {
            return this.direction;
        }

        @Override
        public int hashCode() {
            return this.direction.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof DirectionOption)) {
                return false;
            }
            DirectionOption other = (DirectionOption)obj;
            // Enum constants, so identity comparison suffices.
            return this.direction == other.direction;
        }
    }

    /**
     * Constant that represents an intend that the icon shows.
     *
     */
    public enum Theme implements IconOption {
        LIGHT, DARK;

        /**
         * Determines whether the light {@link Theme} is used as the icon theme in the {@code options}.
         *
         * @param options
         * @return whether the light {@link Theme} is used as the icon theme in the {@code options}.
         * @see ThemeManager#isCurrentLight()
         */
        static boolean isLight(Set<IconOption> options) {
            Theme theme = findOption(options, Theme.class);
            // Without a Theme option, the current theme from ThemeManager decides.
            return theme != null ? theme == LIGHT : ThemeManager.isCurrentLight();
        }

        /**
         * Determines whether the dark {@link Theme} is used as the icon theme in the {@code options}.
         *
         * @param options
         * @return whether the dark {@link Theme} is used as the icon theme in the {@code options}.
         * @see ThemeManager#isCurrentDark()
         */
        static boolean isDark(Set<IconOption> options) {
            Theme theme = findOption(options, Theme.class);
            return theme != null ? theme == DARK : ThemeManager.isCurrentDark();
        }
    }

    /**
     * Creates an IconFactory with an icon cache of size 1024.
     *
     * @see #IconFactory(int)
     */
    public IconFactory() {
        this(1024);
    }

    /**
     * Constructor.
     *
     * @param cacheSize the maximum number of icons cached.
     */
    public IconFactory(int cacheSize) {
        // An LRU map bounded to cacheSize entries. The synchronized wrapper covers single calls,
        // and loadIcon relies on putIfAbsent for its compound step.
        cache = Collections.synchronizedMap(new LruMap<>(cacheSize));
    }

    /**
     * Returns the first matching option in the set's iteration order, or null. The set must not be
     * null.
     */
    public static <T extends IconOption> T findOption(Set<? extends IconOption> options, Class<T> type) {
        for (IconOption option : options) {
            if (type.isInstance(option)) {
                return type.cast(option);
            }
        }
        return null;
    }

    /**
     * Adds an {@link IconLoader} to this factory.
     *
     * @param loader the IconLoader to be added.
     * @return <code>true</code> if the IconLoader was added.
     * @see #removeLoader(IconLoader)
     */
    public boolean addLoader(IconLoader loader) {
        return loaders.add(loader);
    }

    /**
     * Removes an {@link IconLoader} from this factory.
     *
     * @param loader the IconLoader to be removed.
     * @return <code>true</code> if this factory contained the specified IconLoader.
     * @see #addLoader(IconLoader)
     */
    public boolean removeLoader(IconLoader loader) {
        return loaders.remove(loader);
    }

    /**
     * Get an {@link Icon} with the given source object.
     *
     * @param source the source object of an an icon.
     * @return an Icon associated with the specified source or <code>null</code> if there is no {@link IconLoader}
     *         that can handle the source.
     */
    public Icon getIcon(Object source) {
        // With the empty set, scale, direction and theme all come from the current defaults.
        return loadIcon(source, Collections.emptySet());
    }

    /**
     * Get an {@link Icon} with the given source object and options.
     *
     * @param source the source object of an an icon.
     * @return an Icon associated with the specified source or <code>null</code> if there is no {@link IconLoader}
     *         that can handle the source.
     * @see #getIcon(Object)
     */
    public Icon loadIcon(Object source, Set<IconOption> options) {
        // Key equality uses the source's equals and set equality of the options, so equal option
        // objects hit the same entry. Only explicit options are in the key; defaults read at load
        // time, such as the global scale or theme, do not affect lookup.
        List<?> key = Arrays.asList(source, options);
        Icon icon = cache.get(key);
        // Null results are never cached, so a source no loader handles is retried on every call.
        if (icon != null) {
            return icon;
        }
        try {
            icon = loadFromLoaders(source, options);
            if (icon == null) {
                return null;
            }
            // If another thread stored an icon for this key first, that icon is returned and this
            // one is dropped.
            Icon oldIcon = cache.putIfAbsent(key, icon);
            return oldIcon != null ? oldIcon : icon;
        } catch (IOException e) {
            // Only the source is logged, not the exception.
            logger.error("Failed to load icon: {}", source);
            return null;
        }
    }

    protected Icon loadFromLoaders(Object source, Set<IconOption> options) throws IOException {
        // The first non-null result wins, in list order.
        for (IconLoader loader : loaders) {
            Icon icon = loader.load(source, options);
            if (icon != null) {
                return icon;
            }
        }
        return null;
    }

    private static boolean isDefaultScale(double scale) {
        // Exact comparison: any other value, even 1.0000001, wraps the icon in a ScaledIcon.
        return scale == DEFAULT_SCALE;
    }

    private static boolean isFrontDirection(Rotation direction) {
        return direction == Rotation.FRONT;
    }

    /**
     * Picks a themed variant of the URI. A "$dark." name under the light theme tries the plain
     * name, and a "$light." name under the dark theme does likewise. A plain name tries the
     * "$dark." suffix, then "$light.". A variant is used only if it exists. Otherwise the
     * normalized URI itself is returned if it exists, else null.
     */
    static URI resolveUri(URI uri, Set<IconOption> options) {
        uri = uriConverter.normalize(uri);
        String uriString = uri.toString();
        if (uriString.indexOf("$dark.") >= 0) {
            if (Theme.isLight(options)) {
                URI darkUri = removeThemeSuffix(uriString, "dark");
                if (darkUri != null) {
                    return darkUri;
                }
            }
        } else if (uriString.indexOf("$light.") >= 0) {
            if (Theme.isDark(options)) {
                URI lightUri = removeThemeSuffix(uriString, "light");
                if (lightUri != null) {
                    return lightUri;
                }
            }
        } else {
            if (Theme.isDark(options)) {
                URI darkUri = appendThemeSuffix(uriString, "dark");
                if (darkUri != null) {
                    return darkUri;
                }
            }
            if (Theme.isLight(options)) {
                URI lightUri = appendThemeSuffix(uriString, "light");
                if (lightUri != null) {
                    return lightUri;
                }
            }
        }
        return resolveExisting(uriString);
    }

    private static URI appendThemeSuffix(String uriString, String theme) {
        // Inserts the theme before the last extension: "icons/save.png" with "dark" becomes
        // "icons/save$dark.png". The escaped dollar is literal in the replacement. A name without
        // a dot is left unchanged.
        URI darkUri = URI.createURI(uriString.replaceAll("\\.([^.]+)$", "\\$" + theme + ".$1"));
        return uriConverter.exists(darkUri, Collections.emptyMap()) ? darkUri : null;
    }

    private static URI removeThemeSuffix(String uriString, String theme) {
        // Reverses appendThemeSuffix: "icons/save$dark.png" becomes "icons/save.png".
        URI nonThemedUri = URI.createURI(uriString.replaceAll("(.+)\\$" + theme + "\\.([^.]+)$", "$1.$2"));
        return uriConverter.exists(nonThemedUri, Collections.emptyMap()) ? nonThemedUri : null;
    }

    private static URI resolveExisting(String uriString) {
        URI uri = URI.createURI(uriString);
        return uriConverter.exists(uri, Collections.emptyMap()) ? uri : null;
    }


    /**
     * Gets the icon for the given URL string through {@link #INSTANCE},
     * or <code>null</code> if it is not an {@link ImageIcon}.
     */
    public ImageIcon getImageIcon(String path) {
        // Always goes through INSTANCE, not this factory, so this factory's loaders and cache are
        // not used. A path that is not a URL returns null.
        try {
            URL fileUrl = new URL(path);
            Icon icon = INSTANCE.getIcon(fileUrl);
            if (icon instanceof ImageIcon) {
                return (ImageIcon)icon;
            }
            return null;
        } catch (MalformedURLException e) {
            logger.debug("An exception has occurred.", e);
            return null;
        }
    }

    /**
     * Declared after iconLoaders and the static defaults so that they are set when this
     * constructor copies the loader list. Placed above them, the copy would receive null and
     * throw.
     */
    public static final IconFactory INSTANCE = new IconFactory();
}
