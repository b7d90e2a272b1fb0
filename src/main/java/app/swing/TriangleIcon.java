/*
 * Paints a filled, downward-pointing triangle centred in a fixed-size icon, using the component's
 * foreground colour, or gray when the component is disabled.
 */
package app.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

class TriangleIcon implements Icon {
	private int[] xPoints = new int[3];
	private int[] yPoints = new int[3];
	int w = 0, h = 0;

	/**
	 * The base is 60% of the width, and the triangle is as tall as its base is wide. For example,
	 * a 10x10 icon has a base of 6 and corners at (2,2), (8,2) and (5,8).
	 */
	public TriangleIcon(int width, int height) {
		w = width;
		h = height;
		int baseLength = (int) Math.floor(width * 0.6);
		xPoints[0] = (w - baseLength) / 2;
		yPoints[0] = (h - baseLength) / 2;
		xPoints[1] = xPoints[0] + baseLength;
		yPoints[1] = yPoints[0];
		xPoints[2] = w / 2;
		yPoints[2] = (h + baseLength) / 2;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		if (c.isEnabled())
			g.setColor(c.getForeground());
		else
			g.setColor(Color.gray);
		// The translation is undone after filling, so the caller's origin is restored.
		g.translate(x, y);
		g.fillPolygon(xPoints, yPoints, xPoints.length);
		g.translate(-x, -y);
	}

	public int getIconWidth() {
		return w;
	}

	public int getIconHeight() {
		return h;
	}
}
