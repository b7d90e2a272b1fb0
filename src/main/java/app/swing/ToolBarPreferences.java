package app.swing;

/**
 * The toolbar preferences that UIFactory applies to the toolbars it builds. Both are off by
 * default.
 */
public class ToolBarPreferences {

    private static boolean toggleButtonBorderDisabled = false;
    private static boolean opaque = false;

    private ToolBarPreferences() {
    }

    public static boolean isToggleButtonBorderDisabled() {
        return toggleButtonBorderDisabled;
    }

    public static void setToggleButtonBorderDisabled(boolean disabled) {
        toggleButtonBorderDisabled = disabled;
    }

    public static boolean isOpaque() {
        return opaque;
    }

    public static void setOpaque(boolean isOpaque) {
        opaque = isOpaque;
    }
}
