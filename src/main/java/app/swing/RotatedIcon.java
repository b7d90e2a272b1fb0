/*
 * Builds an ImageIcon whose image is the source turned by whole quarter turns, drawn once into a
 * new ARGB image at construction. Each constructor loads or paints the source. rotate then picks a
 * canvas with width and height swapped for quarter and three-quarter turns, plus a translation
 * that brings the turned pixels back onto it.
 */
package app.swing;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class RotatedIcon extends ImageIcon {
    private static final long serialVersionUID = -6408687255960861919L;

    public enum Rotation {
        /**
         * quadrant is the number of quarter turns passed to AffineTransform.quadrantRotate,
         * clockwise on screen because y grows downward.
         */
        FRONT(0), RIGHT_ROTATION(1), DOWN_ROTATION(2), LEFT_ROTATION(3);

        private final int quadrant;

        private Rotation(int quadrant) {
            this.quadrant = quadrant;
        }

        private int getQuadrant() {
            return quadrant;
        }
    }

    public RotatedIcon(String filename, Rotation rotation) {
        super(filename);
        // rotate is evaluated before setImage, so getIconWidth and getIconHeight still report the
        // unrotated size; if loading failed they are -1, and BufferedImage rejects that size with
        // IllegalArgumentException.
        setImage(rotate(getImage(), rotation));
    }

    public RotatedIcon(URL location, Rotation rotation) {
        super(location);
        setImage(rotate(getImage(), rotation));
    }

    public RotatedIcon(Image image, Rotation rotation) {
        super(image);
        setImage(rotate(getImage(), rotation));
    }

    public RotatedIcon(Icon icon, Rotation rotation) {
        setImage(rotate(icon, rotation));
    }

    protected Image rotate(Image image, Rotation rotation) {
        return rotate(image, getIconWidth(), getIconHeight(), rotation);
    }

    protected Image rotate(Icon icon, Rotation rotation) {
        // Paints the icon at its own size first, giving an image that the Image overload can
        // rotate.
        BufferedImage image = createCanvas(icon.getIconWidth(), icon.getIconHeight(), Rotation.FRONT);
        if (image != null) {
            Graphics g = image.getGraphics();
            icon.paintIcon(null, g, 0, 0);
            g.dispose();
            return rotate(image, image.getWidth(), image.getHeight(), rotation);
        }
        return null;
    }

    protected Image rotate(Image image, int w, int h, Rotation rotation) {
        BufferedImage dstImage = createCanvas(w, h, rotation);
        AffineTransform transform = createTransform(w, h, rotation);
        if (dstImage != null && transform != null) {
            Graphics2D g2d = (Graphics2D) dstImage.getGraphics();
            // The translation applies after the turn, so a 20x10 image under RIGHT_ROTATION maps
            // its top-left (0,0) to (10,0) on the 10x20 canvas and its bottom-left (0,10) to
            // (0,0).
            transform.quadrantRotate(rotation.getQuadrant());
            g2d.setTransform(transform);
            g2d.drawImage(image, 0, 0, null);
            g2d.dispose();
            return dstImage;
        }
        return image;
    }

    private BufferedImage createCanvas(int w, int h, Rotation rotation) {
        switch (rotation) {
        case FRONT:
        case DOWN_ROTATION:
            return new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        case RIGHT_ROTATION:
        case LEFT_ROTATION:
            return new BufferedImage(h, w, BufferedImage.TYPE_INT_ARGB);
        default:
            return null;
        }
    }

    private AffineTransform createTransform(int w, int h, Rotation rotation) {
        switch (rotation) {
        case FRONT:
            return AffineTransform.getTranslateInstance(0, 0);
        case RIGHT_ROTATION:
            return AffineTransform.getTranslateInstance(h, 0);
        case DOWN_ROTATION:
            return AffineTransform.getTranslateInstance(w, h);
        case LEFT_ROTATION:
            return AffineTransform.getTranslateInstance(0, w);
        default:
            return null;
        }
    }

}
