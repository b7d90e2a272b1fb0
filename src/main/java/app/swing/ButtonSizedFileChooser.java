/*
 * Gives every labelled toggle button inside the file chooser one shared fixed size, so they line
 * up evenly. Each constructor finishes by walking the chooser's component tree, collecting toggle
 * buttons that have text, and measuring each one's natural size with its icon. It then assigns the
 * largest width and largest height found to all of them. The walk runs once, so buttons added to
 * the chooser later are not resized.
 */
package app.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JToggleButton;
import javax.swing.filechooser.FileSystemView;

public class ButtonSizedFileChooser extends JFileChooser {

	private static final long serialVersionUID = -93736715086614422L;

	public ButtonSizedFileChooser() {
		applyUniformButtonSize(this);
	}

	public ButtonSizedFileChooser(String currentDirectoryPath) {
		super(currentDirectoryPath);
		applyUniformButtonSize(this);
	}

	public ButtonSizedFileChooser(File currentDirectory) {
		super(currentDirectory);
		applyUniformButtonSize(this);
	}

	public ButtonSizedFileChooser(FileSystemView fsv) {
		super(fsv);
		applyUniformButtonSize(this);
	}

	public ButtonSizedFileChooser(File currentDirectory, FileSystemView fsv) {
		super(currentDirectory, fsv);
		applyUniformButtonSize(this);
	}

	public ButtonSizedFileChooser(String currentDirectoryPath, FileSystemView fsv) {
		super(currentDirectoryPath, fsv);
		applyUniformButtonSize(this);
	}

	private void applyUniformButtonSize(Component component) {
		List<JToggleButton> buttons = collectToggleButtons(component);
		Dimension uniformSize = computeMaxSize(buttons);
		for (JToggleButton button : buttons)
			applyButtonSize(button, uniformSize);
	}

	/**
	 * A toggle button with non-empty text is returned alone, and its children are not searched.
	 * Any other JComponent is searched recursively. A component that is not a JComponent
	 * contributes nothing, so an empty tree gives an empty list and a 0x0 size.
	 */
	private List<JToggleButton> collectToggleButtons(Component component) {
		if (component instanceof JToggleButton) {
			String text = ((JToggleButton) component).getText();
			if (text != null && !text.isEmpty())
				return Arrays.asList(new JToggleButton[] { JToggleButton.class.cast(component) });
		}
		List<JToggleButton> buttons = new ArrayList<>();
		if (!(component instanceof JComponent))
			return buttons;
		for (Component child : JComponent.class.cast(component).getComponents())
			buttons.addAll(collectToggleButtons(child));
		return buttons;
	}

	private Dimension computeMaxSize(List<JToggleButton> buttons) {
		int widthOfWidest = 0;
		int heightOfTallest = 0;
		for (JToggleButton button : buttons) {
			String text = button.getText();
			// Each button is measured through a fresh JToggleButton with the same text, so the
			// result is its natural text size and not the fixed size this class may already have
			// set on it.
			JToggleButton b = new JToggleButton(text);
			Icon icon = button.getIcon();
			widthOfWidest = Math.max(widthOfWidest, computeButtonWidth(b, icon));
			heightOfTallest = Math.max(heightOfTallest, computeButtonHeight(b, icon));
		}
		return new Dimension(widthOfWidest, heightOfTallest);
	}

	private int computeButtonWidth(JToggleButton button, Icon icon) {
		int width = icon.getIconWidth();
		String text = button.getText();
		if (text != null && !text.isEmpty())
			width = Math.max(button.getPreferredSize().width, width);
		return width;
	}

	/**
	 * Height adds the icon height to the text height, which treats the icon as stacked above the
	 * label, while width takes the larger of the two; for example, a 32x32 icon with 60x20 text
	 * gives 60x52.
	 */
	private int computeButtonHeight(JToggleButton button, Icon icon) {
		int height = icon.getIconHeight();
		String text = button.getText();
		if (text != null && !text.isEmpty())
			height += button.getPreferredSize().height;
		return height;
	}

	/**
	 * Minimum, maximum and preferred sizes are set to the same value, so a layout manager cannot
	 * stretch or shrink the button.
	 */
	private void applyButtonSize(JToggleButton button, Dimension size) {
		button.setMaximumSize(size);
		button.setMinimumSize(size);
		button.setPreferredSize(size);
	}
}
