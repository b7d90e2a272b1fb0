package app.swing;

/**
 * Rendering switches.
 */
public class RenderSettings {
    /**
     * Plain static switches shared by all drawing code; read at draw time.
     */
    public static boolean verboseLogging = false;
    
    
    /** If true, text is drawn antialiased. */
    public static boolean antialiasing = false;

    public static boolean cacheLayouts = true;
}
