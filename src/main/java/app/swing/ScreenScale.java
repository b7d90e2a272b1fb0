/*
 * Reports the display scale factor. It is taken from the window given to setWindow, or from the
 * default screen when none is set. Headless environments and identity transforms give 1.
 */
package app.swing;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.geom.AffineTransform;

public class ScreenScale {
	private static Window window = null;

	public static void setWindow(Window window) {
		ScreenScale.window = window;
	}

	public static double getScale() {
		// if no Window specified, then use default screen scale
		if (window == null)
			return defaultScreenScale();
		else
			return scaleOf(window);
	}

	private static double scaleOf(Window wnd) {
		AffineTransform transform = wnd.getGraphicsConfiguration()
				.getDefaultTransform();

		if (transform.isIdentity())
			return 1;

		// The X scale wins if it is above 1, then the Y scale. A transform with neither above 1,
		// such as a pure translation, gives 2.0. Example: a 1.5 by 1.5 transform gives 1.5.
		double scaleX = transform.getScaleX();
		double scaleY = transform.getScaleY();
		if (scaleX > 1.0)
			return scaleX;
		else if (scaleY > 1.0)
			return scaleY;
		else
			return 2.0;
	}

	private static double defaultScreenScale() {
		if (GraphicsEnvironment.isHeadless())
			return 1;

		AffineTransform transform = GraphicsEnvironment.getLocalGraphicsEnvironment()
				.getDefaultScreenDevice().getDefaultConfiguration().getDefaultTransform();

		if (transform.isIdentity())
			return 1;

		// The same choice as in scaleOf, applied to the default screen device's configuration.
		double scaleX = transform.getScaleX();
		double scaleY = transform.getScaleY();
		if (scaleX > 1.0)
			return scaleX;
		else if (scaleY > 1.0)
			return scaleY;
		else
			return 2.0;
	}
}
