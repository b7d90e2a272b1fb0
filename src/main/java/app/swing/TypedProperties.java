/*
 * Stores typed settings as strings in a Properties map and reads them back, returning fallback
 * values rather than throwing when a value is missing or malformed. Colors are written as an
 * uppercase #RRGGBB string, with the alpha kept under a second key.
 */
package app.swing;

import com.google.common.base.Strings;

import java.awt.Color;
import java.util.Properties;

import net.dalvavo.golf.widget.Style;

public class TypedProperties extends Properties {
	
	private static final long serialVersionUID = 1290335842992144324L;
	private static final String ALPHA_SUFFIX = ".alpha";

	/**
	 * Dispatches on the runtime type; null and any other type are ignored without writing
	 * anything.
	 */
	public void setValue(String key, Object value) {
		if (value instanceof Boolean) {
			setBoolean(key, (Boolean) value);
		} else if (value instanceof Color) {
			setColor(key, (Color) value);
		} else if (value instanceof Integer) {
			setInt(key, (Integer) value);
		} else if (value instanceof String) {
			setString(key, (String) value);
		} else if (value instanceof Double) {
			setDouble(key, (Double) value);
		}
	}


	public String getString(String key) {
		return getProperty(key);
	}

	public void setString(String key, String value) {
		if (value == null) {
			return;
		}
		setProperty(key, value);
	}

	public Style getColor(String key) {
		String value = getProperty(key);
		if (value == null) {
			return null;
		}
		return parseColor(value);
	}

	public Style getColorWithAlpha(String key) {
		Style style = getColor(key);
		if (style == null) 
			return null;
		int alpha = getAlpha(key);
		return new ColorAdapter(new Color(
				style.getRed(), style.getGreen(), style.getBlue(), alpha));
	}

	/**
	 * Returns null when Color.decode rejects the text.
	 */
	public Style parseColor(String value) {
		ColorAdapter ca = null;
		try {
			ca = new ColorAdapter(Color.decode(value));
		} catch (Exception e) {	
			
		}
		return ca;
	}

	public void setColor(String key, Color value) {
		if (value == null) {
			return;
		}

		// Alpha is left out of this string. Example: red 255, green 0, blue 16 gives "#FF0010".
		setProperty(key, "#" + toHex2(value.getRed()) + toHex2(value.getGreen())
				+ toHex2(value.getBlue()));
		// Keys with "_color" after their first character store alpha as a 0–1 fraction under the
		// key with each "color" replaced by "opacity", so "line_color" with alpha 51 writes
		// "line_opacity" = "0.2". Other keys store two hex digits under key + ".alpha", the only
		// form getAlpha reads.
		if (key.lastIndexOf("_color") > 0) {
			setProperty(key.replace("color", "opacity"), String.valueOf(value.getAlpha() / (double) 255));
		} else {
			setProperty(key + ALPHA_SUFFIX, toHex2(value.getAlpha()));
		}
	}

	private int getAlpha(String key) {
		String alpha = getProperty(key + ALPHA_SUFFIX);
		// A missing or empty alpha entry means fully opaque.
		if (Strings.isNullOrEmpty(alpha)) {
			return 255;
		}
		return Integer.parseInt(alpha, 16);
	}

	/**
	 * Pads to two digits for values 0–255, so 10 gives "0A".
	 */
	public static String toHex2(int value) {
		String result = Integer.toHexString(value);
		if (result.length() == 1) {
			result = "0" + result;
		}
		return result.toUpperCase();
	}

	public int getInt(String key) {
		return parseInt(getProperty(key));
	}

	/**
	 * A missing or unparseable value yields -1.
	 */
	protected int parseInt(String str) {
		int result = -1;
		try {
			result = Integer.parseInt(str);
		} catch (Exception e) {
		}
		return result;
	}

	protected double parseDouble(String str) {
		double result = -1D;
		try {
			result = Double.parseDouble(str);
		} catch (Exception e) {
		}
		return result;
	}

	public void setInt(String key, int value) {
		setProperty(key, Integer.toString(value));
	}

	public void setDouble(String key, double value) {
		setProperty(key, Double.toString(value));
	}

	public int getDefaultInt(String key) {
		return 0;
	}

	public boolean getBoolean(String key) {
		return parseBoolean(getProperty(key));
	}

	/**
	 * Boolean.valueOf yields true only for "true" in any letter case.
	 */
	protected boolean parseBoolean(String value) {
		if (value != null && !"".equals(value)) {
			boolean result = false;
			try {
				result = Boolean.valueOf(value);
			} catch (Exception e) {
			}
			return result;
		}
		return false;
	}

	public void setBoolean(String key, boolean value) {
		setProperty(key, Boolean.toString(value));
	}

}
