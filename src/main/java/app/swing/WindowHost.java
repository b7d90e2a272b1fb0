package app.swing;

import java.awt.Color;
import java.awt.Component;

import net.dalvavo.golf.widget.Style;

/**
 * Window operations that callers invoke through this type instead of a concrete window class.
 */
public interface WindowHost {

	void show();

	void dispose();

	void setContent(Component content);

	void setTitle(String newTitle);

	int getState();

	Style getStyle();

	void setBackground(Color background);

	void pack();
}
