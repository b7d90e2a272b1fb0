/*
 * Abstract supplier of named and color-derived styles, a color chooser dialog, resource streams
 * and an icon set. Callers reach it through getInstance, which creates the shared static instance
 * on first use.
 */
package net.dalvavo.golf.widget;

import app.swing.TypedProperties;
import app.swing.ResourceBundleChain;
import app.swing.ColorChooserDialog;
import app.swing.TextStyle;
import app.swing.SwingWidgetFactory;

import java.awt.Color;
import java.io.InputStream;

public abstract class WidgetFactory {

	protected static WidgetFactory instance = null;

	public static WidgetFactory getInstance() {
		// A subclass can set the protected field before the first call, and then that factory is
		// returned; otherwise the first call installs SwingWidgetFactory's instance and later
		// calls reuse it.
		if (instance == null) {
			instance = SwingWidgetFactory.getInstance();
		}
		return instance;
	}

	public abstract Style getBorderStyle();

	public abstract Style getBackgroundStyle();

	public abstract Style getForegroundStyle();

	public abstract Style getSelectionStyle();

	public abstract Style getFocusStyle();

	public abstract Style getDisabledStyle();

	public abstract Style getHoverStyle();

	public abstract Style getPressedStyle();

	public abstract Style getShadowStyle();

	public abstract Style getHighlightStyle();

	public abstract Style getAccentStyle();

	public abstract Style getStyleFor(Color color);

	public abstract Style deriveStyle(Style aStyle, float brightness, float alpha);

	public abstract Style getRgbStyle(int red, int green, int blue);

	public abstract Style getRgbaStyle(int red, int green, int blue, int aAlpha);

	public abstract ColorChooserDialog createPainter(ResourceBundleChain aLanguage,
			TypedProperties                          aMetrics);

	public abstract InputStream loadResource(WidgetNode aOwner,
			    String                        path,
			    InputStream                   alternative);

	public abstract TextStyle getIconSet();
}
