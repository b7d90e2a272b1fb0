package net.dalvavo.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The built-in defaults, consulted before the resource chain. The library itself has none; the
 * program that hosts it may put its own.
 */
public class CoreProperties {

    private static final Map<String, String> properties = new ConcurrentHashMap<String, String>();

    private CoreProperties() {
    }

    /**
     * @return the built-in defaults, never null
     */
    public static Map<String, String> getProperties() {
        return properties;
    }
}
