package net.dalvavo.golf.control;

import app.swing.ValueComboBox;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * This class issues auto complete function to a combobox.
 * It is used for a editable combobox to complement the destination text to typed characters.
 *
 */
public class ComboBoxKeyListener implements KeyListener
{

	Component combo = null;
	
	/**
	 * Constructor for combobox
	 */
	public ComboBoxKeyListener(Component combo) 
	{
		this.combo = combo;
	}

	/**
	 * KeyPressed event process
	 */
	public void keyPressed(KeyEvent e) 
	{

	}

	public void keyReleased(KeyEvent e)
	{
		if (combo == null) 
			return;

		int keyCode = e.getKeyCode();
		int typeCheck = 0;
		// Only digit, letter and numpad digit keys trigger completion; other keys leave the popup
		// as it is.
		if ((keyCode >= KeyEvent.VK_0 && keyCode <= KeyEvent.VK_9) ||
			(keyCode >= KeyEvent.VK_A && keyCode <= KeyEvent.VK_Z) ||
			(keyCode >= KeyEvent.VK_NUMPAD0 && keyCode <= KeyEvent.VK_NUMPAD9))
		{
			typeCheck = 1;
		}

		if (combo instanceof ValueComboBox && typeCheck == 1) {
			boolean show = false;
			ValueComboBox cmbbox = (ValueComboBox)combo;
			String str = cmbbox.getEditor().getItem().toString();
			// The popup shows if any item starts with the typed text, compared case-sensitively;
			// empty editor text matches every item.
			for (int i = 0; i < cmbbox.getItemCount(); i++) {
				if (cmbbox.getItemAt(i).toString().startsWith(str)) {
					show = true;
				}
			}
			if (e.getKeyChar() == '\n') {
				show = false;
			}
			cmbbox.setPopupVisible(show);
		}
	}

	public void keyTyped(KeyEvent e) 
	{

	}
}
