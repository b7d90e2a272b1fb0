/*
 * Panel that paints a fixed image at its top-left corner over its normal background. It passes
 * itself as the image observer, so it repaints while the image is still loading.
 */
package app.swing;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;

import javax.swing.JPanel;

public class ImagePanel extends JPanel {
	private static final long serialVersionUID = 8181937079187984983L;
	Image image = null;

	public ImagePanel(Image image){
		super();
		this.image = image;
	}
	
	public ImagePanel(LayoutManager manager,Image image){
		super(manager);
		this.image = image;
	}
	
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.drawImage(image, 0, 0, this);
	}
}
