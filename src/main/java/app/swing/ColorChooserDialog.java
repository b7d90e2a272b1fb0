package app.swing;

import java.awt.Color;
import java.awt.Component;

import net.dalvavo.golf.widget.Style;

/**
 * The colour dialog, as callers use it through the widget factory: initialize, then createDialog,
 * before show, setTitle or refreshUi.
 */
public interface ColorChooserDialog {

	void show();

	void initialize();

	void createDialog(Component owner);

	void setTitle(String newTitle);

	int getDialogResult();

	Style getColorValue();

	void setColor(Color color);

	void refreshUi();
}
