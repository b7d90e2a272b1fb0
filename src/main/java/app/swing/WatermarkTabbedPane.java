/*
 * Tabbed pane with wrapping tab rows that can draw an image at its top-left corner under the
 * normal painting.
 */
package app.swing;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JTabbedPane;

public class WatermarkTabbedPane extends JTabbedPane{
	private static final long serialVersionUID = 6712796648899144314L;
	Image image = null;
	public WatermarkTabbedPane(){
		super();
		super.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);
	}

	public void setImage(Image image){
		this.image = image;
	}
	
	@Override
	public void paintComponent(Graphics g) {
		if(image != null){
			// Turning non-opaque keeps the image visible under super's painting; the pane stays
			// non-opaque even after the image is cleared.
			this.setOpaque(false);
			
			g.drawImage(image, 0, 0, null);

		}
		super.paintComponent(g);

	}
}
