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

		// Identity means no scaling.
		if (transform.isIdentity())
			return 1;

		double transXInverse = transform.getScaleX();
		double transYInverse = transform.getScaleY();
		// X is preferred over Y when above 1. Example: X 1.5 gives 1.5. A non-identity transform
		// with neither scale above 1 gives 2.0.
		if (transXInverse > 1.0)
			return transXInverse;
		else if (transYInverse > 1.0)
			return transYInverse;
		else
			return 2.0;
	}

	private static double defaultScreenScale() {
		// A headless environment has no screen device to query.
		if (GraphicsEnvironment.isHeadless())
			return 1;

		AffineTransform transform = GraphicsEnvironment.getLocalGraphicsEnvironment()
				.getDefaultScreenDevice().getDefaultConfiguration().getDefaultTransform();

		if (transform.isIdentity())
			return 1;

		double sx_inv = transform.getScaleX();
		double sy_inv = transform.getScaleY();
		if (sx_inv > 1.0)
			return sx_inv;
		else if (sy_inv > 1.0)
			return sy_inv;
		else
			return 2.0;
	}
}
