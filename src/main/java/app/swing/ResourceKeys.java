/*
 * Suffixes appended to an item id to form the resource keys for its label, icon, action and other
 * parts, plus image-file endings.
 */
package app.swing;

/**
 * Resource key constants for UI factory components.
 */
public interface ResourceKeys {
    String IMAGE_SUFFIX = ".image";
    String LABEL_SUFFIX = ".label";
    String OS_SUFFIX = ".os";
    String ACTION_SUFFIX = ".action";
    String ACTION_NAME_SUFFIX = ".action_name";
    String TOOLTIP_SUFFIX = ".tooltip";
    String KEY_SUFFIX = ".key";
    String MESSAGE_SUFFIX = ".message";
    String TITLE_SUFFIX = ".title";
    String COLOR_SUFFIX = ".color";
    String MENU_LISTENER_SUFFIX = ".menu_listener";
    String MENU_LISTENER2_SUFFIX = ".menu_listener2";
    String PNG_EXTENSION = ".png";
    /**
     * Used in place of ".png" to find a state icon, so "cut.png" becomes "cut_d.png".
     */
    String DISABLED_IMAGE_SUFFIX = "_d.png";
    String ROLLOVER_IMAGE_SUFFIX = "_r.png";
}
