package app.swing;

import java.awt.Image;
import java.awt.image.ImageObserver;

import javax.swing.ImageIcon;

import net.dalvavo.golf.widget.ChartData;
import net.dalvavo.golf.widget.Dimensioned;

/**
 * Chart adapter over one ImageIcon. Every value is read from the icon held at call time, so
 * setIcon changes all later results.
 */
public class ImageIconHolder implements ChartData{
	private ImageIcon icon;
	
	public ImageIconHolder(ImageIcon icon){
		this.icon=icon;
	}
	
	public ImageIcon getIcon2(){
		return icon;
	}
	@Override
	public double getWidth(Object observer) {
		// The observer must be an ImageObserver or null, or the cast throws ClassCastException. The
		// result is -1 while the width is not yet known.
		return icon.getImage().getWidth((ImageObserver)observer);
	}

	@Override
	public double getHeight(Object observer) {
		return icon.getImage().getHeight((ImageObserver)observer);
	}

	@Override
	public double getIconWidth() {
		return icon.getIconWidth();
	}

	@Override
	public double getIconHeight() {
		return icon.getIconHeight();
	}

	@Override
	public int getImageLoadStatus() {
		return icon.getImageLoadStatus();
	}

	@Override
	public Dimensioned getDimensions() {
		final Image content = icon.getImage();
		return new ImageHolder(content);
	}
	@Override
	public ImageIcon getIcon() {
		
		return icon;
	}

	/**
	 * @param icon the icon to set
	 */
	public void setIcon(ImageIcon icon) {
		this.icon = icon;
	}

}
