/*
 * Wraps a JDialog as a dialog window widget, passing the title, location, size, visibility and
 * relative placement on to the dialog. Every method casts the inherited component field to
 * JDialog, so that field must hold a JDialog.
 */
package app.swing;

import java.awt.Component;
import java.awt.Point;

import javax.swing.JDialog;

import net.dalvavo.golf.widget.DialogWindow;

public class DialogWidget2 extends WindowWidget implements DialogWindow{
	
	public DialogWidget2(JDialog component){
		super(component);
	}

	@Override
	public void setTitle(String title) {
		((JDialog)component).setTitle(title);
	}

	@Override
	public void setLocation(Point mouse) {
		((JDialog)component).setLocation(mouse);
	}

	@Override
	public void setSize(int width, int height) {
		((JDialog)component).setSize(width, height);
	}

	@Override
	public void setVisible(boolean b) {
		((JDialog)component).setVisible(b);
	}

	@Override
	public void setLocationRelativeTo(Component target) {
		((JDialog)component).setLocationRelativeTo(target);
	}
	
}
