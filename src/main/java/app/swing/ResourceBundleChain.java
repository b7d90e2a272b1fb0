/*
 * Looks up resources across an ordered list of bundles, searching from the most recently added
 * back to the first, so later bundles override earlier ones. Two static bundles, primary and
 * secondary, are filtered. They answer only listed keys and are skipped entirely when a lookup
 * asks for non-system resources. Results, misses included, are cached per key and system flag in a
 * weak map that is cleared whenever a bundle is added.
 */
package app.swing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.WeakHashMap;

public class ResourceBundleChain {
	List<ResourceBundle> bundles = new ArrayList<ResourceBundle>();
	Map<String, Object> cache = new WeakHashMap<String, Object>(2000);

	/**
	 * Shared by every chain and compared by identity. Assigning them does not clear any cache, so
	 * results cached earlier keep the old filtering.
	 */
	public static ResourceBundle primaryBundle;
	public static ResourceBundle secondaryBundle;

	// add resource
	public void addBundle(ResourceBundle bundle) {
		if (bundle == null)
			return;
		bundles.add(bundle);
		// Without this, cached results and cached misses would hide the new bundle's entries.
		cache.clear();
	}

	public void addBundles(ResourceBundleChain chain) {
		for (ResourceBundle bundle : chain.getBundles()) {
			addBundle(bundle);
		}
		cache.clear();
	}

	private List<ResourceBundle> getBundles() {
		return Collections.unmodifiableList(this.bundles);
	}

	// get resource
	public String getString(String key) {
		return getString(key, true);
	}

	public String getString(String key, boolean system) {
		// A found object that is not a String makes this cast throw ClassCastException.
		return (String) (getObject(key, system));
	}

	public String[] getStringArray(String key) {
		return getStringArray(key, true);
	}

	public String[] getStringArray(String key, boolean system) {
		String value = getString(key, system);
		if (value != null) {
			// A missing key yields an empty array rather than null.
			return ImageUtils.splitWhitespace(value);
		} else {
			return new String[0];
		}
	}

	public final Object getObject(String key) {
		return getObject(key, true);
	}

	public final Object getObject(String key, boolean system) {
		// Key "app.title" with system true is cached as "app.title,true", so the same key looked
		// up with and without system bundles is stored separately.
		String cacheKey = new StringBuilder(key).append(keySeparator)
				.append(system).toString();
		// The value is taken first and containsKey asked only on null, so a cached miss also counts
		// as a hit. Keys are held weakly, so an entry may vanish and the search simply runs again.
		Object cached = this.cache.get(cacheKey);
		if (cached != null || this.cache.containsKey(cacheKey)) {
			return cached;
		}

		Object obj = null;
		for (int i = bundles.size() - 1; i > -1; i--) {
			ResourceBundle bundle = bundles.get(i);
			if (!system && (bundle == primaryBundle || bundle == secondaryBundle)) {
				continue;
			}
			try {
				obj = bundle.getObject(key);
			} catch (MissingResourceException ex) {
			}

			if (obj == null) {
				continue;
			}

			boolean check = false;
			// The primary bundle answers only keys ending in .label, .tooltip, .message, .key or
			// .title, plus a few exact keys. For example, "x.label" is accepted, but "x.icon" is
			// discarded and the search goes on to earlier bundles.
			if (bundle == primaryBundle) {
				if (key.endsWith(".label") || key.endsWith(".tooltip")
						|| key.endsWith(".message") || key.endsWith(".key")
						|| key.endsWith(".title") || key.equals("emf.font.sequence")
						|| key.equals("url.manual")
						|| key.equals("managementview.menu.help.jude_home.action")
						|| key.equals("managementview.menu.edit.copys")
						|| key.equals("managementview.menu.tool.export_image")
						|| key.equals("diagramview.popupmenu.copys")
						|| key.equals("ui.export_rtf.group.diagram.image_format")
						|| key.equals("ui.export_rtf.group.diagram.add_image_link")) {
					check = true;
				}
			} else if (bundle == secondaryBundle) {
				// The secondary bundle answers only keys ending in .key.
				if (key.endsWith(".key")) {
					check = true;
				}
			} else {
				check = true;
			}

			if (check) {
				break;
			} else {
				// A later MissingResourceException leaves obj untouched. Without this reset, a
				// rejected value could therefore survive to the end and be returned and cached.
				obj = null;
			}
		}

		// put into cache
		this.cache.put(cacheKey, obj);
		return obj;
	}

	// get keys
	public List<String> getKeys() {
		return this.getKeys(true);
	}

	public List<String> getKeys(boolean system) {
		List<String> keyList = new ArrayList<String>();
		// Keys are gathered newest bundle first, and each key appears once, in the order it is
		// first seen.
		for (int i = bundles.size() - 1; i > -1; i--) {
			ResourceBundle bundle = bundles.get(i);
			if (!system && (bundle == primaryBundle || bundle == secondaryBundle))
				continue;
			Enumeration<String> e = bundle.getKeys();
			while (e.hasMoreElements()) {
				String key = e.nextElement();
				if (!keyList.contains(key)) {
					keyList.add(key);
				}
			}
		}
		return keyList;
	}

	// key separator
	private final static String keySeparator = ",";
}
