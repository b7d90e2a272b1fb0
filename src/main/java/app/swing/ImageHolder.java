/*
 * ImageHolder wraps one AWT Image as a Dimensioned, so canvases can get the Image back by a cast
 * while size queries are answered by the Image itself.
 */
package app.swing;

import java.awt.Image;

import net.dalvavo.golf.widget.Dimensioned;

public class ImageHolder
    implements Dimensioned {
    public ImageHolder(Image image) {
        this.image = image;
    }

    public Image getImage() {
        return image;
    }
    
    public void setImage(Image image){
        this.image = image;
    }
    
    private Image image;

    @Override
    public int getWidth() {
        // With a null observer, width and height are -1 while the image has not yet loaded.
        return image.getWidth(null);
    }

    @Override
    public int getHeight() {
        return image.getHeight(null);
    }
}
