/*
 * Supplies Swing implementations for the widget factory: colors are wrapped in ColorAdapter
 * styles, standard roles map to fixed AWT colors, and input streams are wrapped in a progress
 * monitor. getInstance stores the factory in the shared WidgetFactory.instance field and creates
 * this class only when that field is still empty, so an already installed factory is returned
 * instead.
 */
package app.swing;

import java.awt.Color;
import java.awt.Component;
import java.io.InputStream;

import javax.swing.ProgressMonitorInputStream;

import net.dalvavo.golf.widget.WidgetFactory;
import net.dalvavo.golf.widget.Style;
import net.dalvavo.golf.widget.WidgetNode;

public class SwingWidgetFactory extends WidgetFactory {

	/**
	 * Private, so getInstance is the only way to create this factory.
	 */
	private SwingWidgetFactory() {
	}
	
	public static WidgetFactory getInstance() {
		if (WidgetFactory.instance == null) {
			WidgetFactory.instance = new SwingWidgetFactory();
		}
		
		return WidgetFactory.instance;
	}

	@Override
	public Style getStyleFor(Color color) {
		return new ColorAdapter(color);
	}
	
	@Override
	public Style getBorderStyle() {
		return new ColorAdapter(Color.WHITE);
	}

	@Override
	public Style getBackgroundStyle() {
		return new ColorAdapter(Color.BLACK);
	}

	@Override
	public Style getForegroundStyle() {
		return new ColorAdapter(Color.BLUE);
	}

	@Override
	public Style getSelectionStyle() {
		return new ColorAdapter(Color.RED);
	}

	@Override
	public Style getFocusStyle() {
		return new ColorAdapter(Color.GREEN);
	}

	@Override
	public Style getDisabledStyle() {
		return new ColorAdapter(Color.GRAY);
	}

	@Override
	public Style getHoverStyle() {
		return new ColorAdapter(Color.LIGHT_GRAY);
	}

	@Override
	public Style getPressedStyle() {
		return new ColorAdapter(Color.PINK);
	}

	@Override
	public Style getShadowStyle() {
		return new ColorAdapter(Color.CYAN);
	}

	@Override
	public Style getHighlightStyle() {
		return new ColorAdapter(Color.MAGENTA);
	}

	@Override
	public Style getAccentStyle() {
		return new ColorAdapter(Color.ORANGE);
	}

	@Override
	public Style deriveStyle(Style style, float brightness, float alpha) {
		if (brightness < 0f) {
			brightness = 0f;
		}
		
		if (alpha < 0f) {
			alpha = 0f;
		}
		if (alpha > 1f) {
			alpha = 1f;
		}

		return (alpha == 0f) ? getRgbaStyle(0, 0, 0, 0) :
				((brightness == 1f) && (alpha == 1f)) ? style : new ColorAdapter(
						new Color(
								Math.min(Math.round((float)style.getRed() * brightness), 255),
								Math.min(Math.round((float)style.getGreen() * brightness), 255),
								Math.min(Math.round((float)style.getBlue() * brightness), 255),
								Math.round(255f * alpha)));
	}

	@Override
	public ColorChooserDialog createPainter(ResourceBundleChain context, TypedProperties properties) {
		return new ColorChooserDialogImpl(context, properties);
	}

	@Override
	public InputStream loadResource(WidgetNode ownerComponent, String progressMessage, InputStream input) {
		Component comp = ((ComponentAdapter2)ownerComponent).getComponent();
		if (comp == null) {
			throw new IllegalStateException("component is null.");
		}

		return new ProgressMonitorInputStream(comp, progressMessage, input);
	}

	@Override
	public Style getRgbStyle(int red, int green, int blue) {
		// Alpha 255 makes the color fully opaque.
		return getRgbaStyle(red, green, blue, 255);
	}

	@Override
	public Style getRgbaStyle(int red, int green, int blue, int alpha) {
		return new ColorAdapter(new Color(red, green, blue, alpha));
	}

	@Override
	public TextStyle getIconSet() {
		return new TextStyleDelegate();
	}

}
