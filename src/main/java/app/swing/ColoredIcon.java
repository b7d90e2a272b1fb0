/*
 * Wraps another icon, taking its size and painting from it, and paints a filled colored bar near
 * the bottom of the wrapped icon's area. The bar turns light gray when the host component is
 * disabled.
 */
package app.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Objects;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * An icon that has a colored bar below it.
 */
public class ColoredIcon implements Icon {

	private final Icon icon;
	private Color color = Color.BLACK;

	public ColoredIcon(Icon icon, Color color) {
		Objects.requireNonNull(icon, "icon");
		this.icon = icon;
		this.color = color;
	}

	public ColoredIcon(Icon icon) {
		this(icon, Color.BLACK);
	}

	public ColoredIcon(Image icon, Color color) {
		this(new ImageIcon(icon), color);
	}

	public ColoredIcon(Image icon) {
		this(icon, Color.BLACK);
	}

	public Icon getIcon() {
		return icon;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		final int width = getIconWidth();
		final int height = getIconHeight();
		// Gaps scale with the icon. For a 32x32 icon, hGap is 4 and vGap is 2. The icon is painted
		// 2 pixels higher, and the bar starts at x - 4 and y + 28, 36 wide and 4 high.
		final int hGap = width / 8;
		final int vGap = height / 16;

		icon.paintIcon(c, g, x, y - vGap);
		g.setColor(c.isEnabled() ? color : Color.LIGHT_GRAY);
		g.drawRect(x - hGap, y - vGap + height - vGap, width + hGap, height / 8);
		g.fillRect(x - hGap, y - vGap + height - vGap, width + hGap, height / 8);
	}

	@Override
	public int getIconWidth() {
		return icon.getIconWidth();
	}

	@Override
	public int getIconHeight() {
		return icon.getIconHeight();
	}

}
