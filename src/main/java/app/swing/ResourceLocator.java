package app.swing;

import java.net.URL;
import java.security.CodeSource;

public class ResourceLocator {

    private ResourceLocator() {
    }

    /**
     * Returns the location the class was loaded from, or null when it has no code source.
     */
    public static URL getCodeLocation(Class<?> clazz) {
        CodeSource source = clazz.getProtectionDomain().getCodeSource();
        return source != null ? source.getLocation() : null;
    }
}
