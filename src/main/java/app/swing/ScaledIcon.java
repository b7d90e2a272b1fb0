/*
 * Builds an ImageIcon holding a copy of an image or icon resized by separate horizontal and
 * vertical factors, drawn once at construction into a new ARGB image. The factors and the source's
 * original size are kept in final fields alongside the result.
 */
package app.swing;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ScaledIcon extends ImageIcon {

    private static final long serialVersionUID = 2268678595787789821L;

    /**
     * Rounds up, so a width of 15 at scale 1.5 becomes 23, not 22.
     */
    public static int scale(int value, double scale) {
        return (int) Math.ceil(value * scale);
    }

    final double scaleX;
    final double scaleY;
    final int originalWidth;
    final int originalHeight;

    public ScaledIcon(Image image, double scale) {
        this(image, scale, scale);
    }

    public ScaledIcon(Image image, double scaleX, double scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        // getWidth(null) and getHeight(null) are -1 for an image whose size is not yet known, and
        // scaleImage then throws IllegalArgumentException on the resulting non-positive size.
        originalWidth = image.getWidth(null);
        originalHeight = image.getHeight(null);
        setImage(scaleImage(image, scaleX, scaleY));
    }

    public ScaledIcon(Icon icon, double scale) {
        this(icon, scale, scale);
    }

    public ScaledIcon(Icon icon, double scaleX, double scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        originalWidth = icon.getIconWidth();
        originalHeight = icon.getIconHeight();
        setImage(scaleIcon(icon, scaleX, scaleY));
        // Only ImageIcon sources carry a description, which gets the factors appended.
        if (icon instanceof ImageIcon)
            setDescription(((ImageIcon) icon).getDescription() + " (sx=" + scaleX + ",sy=" + scaleY + ")");
    }

    public double getScaleX() {
        return scaleX;
    }

    public double getScaleY() {
        return scaleY;
    }

    public int getOriginalWidth() {
        return originalWidth;
    }

    public int getOriginalHeight() {
        return originalHeight;
    }

    protected Image scaleIcon(Icon icon, double scaleX, double scaleY) {
        // Whole-number factors such as 2.0 paint the icon through a scaled Graphics2D, so icons
        // that draw themselves render at the higher resolution. Other factors, such as 1.5, first
        // rasterize the icon at its own size and then resample that bitmap smoothly.
        if (isPositiveInteger(scaleX) && isPositiveInteger(scaleY)) {
            int scaledWidth = scale(icon.getIconWidth(), scaleX);
            int scaledHeight = scale(icon.getIconHeight(), scaleY);
            BufferedImage image = new BufferedImage(scaledWidth, scaledHeight, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = image.createGraphics();
            g2d.scale(scaleX, scaleY);
            icon.paintIcon(null, g2d, 0, 0);
            g2d.dispose();
            return image;
        } else {
            int w = icon.getIconWidth();
            int h = icon.getIconHeight();
            BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics g = image.getGraphics();
            icon.paintIcon(null, g, 0, 0);
            g.dispose();
            return scaleImage(image, scaleX, scaleY);
        }
    }

    protected Image scaleImage(Image image, double scaleX, double scaleY) {
        int scaledWidth = scale(image.getWidth(null), scaleX);
        int scaledHeight = scale(image.getHeight(null), scaleY);
        BufferedImage dstImage = new BufferedImage(scaledWidth, scaledHeight, BufferedImage.TYPE_INT_ARGB);
        // Smooth resampling goes through getScaledInstance, which is drawn onto the destination
        // and then flushed, since only the drawn copy is kept.
        Image scaledInstance = image.getScaledInstance(scaledWidth, scaledHeight, Image.SCALE_SMOOTH);
        Graphics g = dstImage.getGraphics();
        g.drawImage(scaledInstance, 0, 0, null);
        g.dispose();
        scaledInstance.flush();
        return dstImage;
    }

    private boolean isPositiveInteger(double value) {
        // Requires the value to be above zero and unchanged by a round trip through int: 3.0
        // passes, while 2.5 and 0 fail.
        return value > 0 && value == (int) value;
    }

}
