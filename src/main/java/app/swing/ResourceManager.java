package app.swing;

import java.io.File;
import java.io.FileInputStream;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class ResourceManager {
	
	private static final String BUNDLE_NAME = "gui"; //$NON-NLS-1$
	
	private static final String KEY_NAME = "key";

	private ResourceBundle guiBundle;
	
	private ResourceBundle keyBundle;

	private static ResourceManager instance;
	
	private ResourceManager() {
	    loadBundles();
	}
	
	/**
	 * When loading fails, the bundle stays null and no error is raised. Callers must check both
	 * getters for null.
	 */
	private void loadBundles() {
	    
	    Locale locale = Locale.getDefault();
		try {
		    guiBundle = ResourceBundle.getBundle(BUNDLE_NAME, locale);
		} catch (Exception e) {
		}
        
        try {
            String configPath = ResourceConfig.getUserConfigPath();
            // The key bundle is read from key.properties in the user config directory.
            String keyPath = configPath + File.separator + "key.properties";
            java.io.InputStream is = new FileInputStream(keyPath);
            keyBundle = new PropertyResourceBundle(is);
        } catch (Exception e) {
        }
	}

	/**
	 * Creates the instance on first call. The check is not synchronized, so call it from one
	 * thread.
	 */
	public static ResourceManager getInstance() {
		if (instance == null) {
			instance = new ResourceManager();
		}
		return instance;
	}
	
	@Deprecated
	public ResourceBundle getGuiBundle() {
	    return guiBundle;
	}

    public ResourceBundle getKeyBundle() {
        return keyBundle;
    }

}
