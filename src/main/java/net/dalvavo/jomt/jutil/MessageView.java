package net.dalvavo.jomt.jutil;

import app.swing.ResourceBundleChain;
import app.swing.ResourceConfig;

import java.text.MessageFormat;

/**
 * Utility class to retrieve messages from the app, uml and er resource bundles.
 * 
 * <ul>
 * <li>{@link #getMessage(String, String)}
 * <li>{@link #getMessageOrDefault(String, String)}
 * <li>{@link #formatMessage(String, String, Object[])}
 * </ul>
 */
@Deprecated
public class MessageView {

    public static final String appKey  = "app";
    public static final String umlKey  = "uml";
    public static final String erKey   = "er";

    private static ResourceBundleChain appBundle = ResourceConfig.getAppMessageCache();
    private static ResourceBundleChain umlBundle = ResourceConfig.getUmlMessageCache();
    private static ResourceBundleChain erBundle = ResourceConfig.getErMessageCache();

    static {
        if (appBundle == null || umlBundle == null || erBundle == null) {
            throw new RuntimeException("resource for MessageView was not found.");
        }
    }

    /**
     * simple wrap method of {@link #getMessageOrDefault(String, String)}.
     * 
     * @param bundleName the name of resource bundle (app|uml|er)
     * @param key resource name that is associated its value (message)
     * @return message as {@link String} of the key
     */
    public static String getMessage(String bundleName, String key) {
        return getMessageOrDefault(bundleName, key);
    }


    /**
     * if the target resource key is not found, return the key itself.
     * 
     * @param bundleName the name of resource bundle
     * @param key resource name that is associated its value (message)
     * @return message as {@link String} of the key
     */
    public static String getMessageOrDefault(String bundleName, String key) {
        String message = lookupMessage(bundleName, key);
        if (message == null) { // if not found
            message = key; // do put the key itself
        }
        return message;
    }


    /**
     * format of {@link MessageFormat}
     * 
     * @param bundleName the name of resource bundle
     * @param key resource name that is associated its value (message)
     * @param parameter variables that is used to be replaced {0} in the source
     * @return message as {@link String} of the key
     * @see MessageFormat
     */
    public static String formatMessage(String bundleName, String key, Object[] parameter) {
        String message = lookupMessage(bundleName, key);
        if (message == null) { // if not found
            message = key; // do put the key itself
        }

        MessageFormat formatter = new MessageFormat(message);
        message = formatter.format(parameter);
        return message;
    }


    /**
     * look up the name of resource bundle, and find the corresponding resource from it.
     * if the bundle is unknown, the key itself is returned.
     * 
     * @param bundleName the name of resource bundle
     * @param key resource name that is associated its value (message)
     * @return the specified {@link String}
     */
    public static String lookupMessage(String bundleName, String key) {
        ResourceBundleChain bundle = getBundle(bundleName);
        if (bundle == null) {
            return key;
        }
        return bundle.getString(key);
    }


    /**
     * @param bundleName name of the resource bundle (app|uml|er)
     * @return {@link ResourceBundleChain}, or null if the name is unknown
     */
    public static ResourceBundleChain getBundle(String bundleName) {
        ResourceBundleChain bundle = null;
        if (bundleName.equals(appKey)) {
            bundle = appBundle;
        } else if (bundleName.equals(umlKey)) {
            bundle = umlBundle;
        } else if (bundleName.equals(erKey)) {
            bundle = erBundle;
        }
        return bundle;
    }
    
}
