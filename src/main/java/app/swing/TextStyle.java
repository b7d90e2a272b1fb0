/*
 * Declares a mutable text style covering font, family, size, colour name, label, text, position,
 * visibility and selection. Italic, underline, shadow and outline have getters, but bold and
 * strikethrough are set only. The style also exposes its alignment, spacing and base font, a
 * lookup by name, and a reset.
 */
package app.swing;

import java.awt.Font;

public interface TextStyle {
	
	int indexOfName(String name);
	
	void reset();

	void setPosition(int position, int size);

	void setFont(Font font);

	void setUnderlined(boolean enabled);
	
	void setItalic(boolean enabled);

	boolean isUnderlined();
	
	boolean isItalic();
	
	Font getBaseFont();

	void setBold(boolean enabled);

	void setStrikethrough(boolean enabled);

	void setShadowed(boolean enabled);

	void setFamilyName(String fontName);
	
	void setLabel(String fontName);

	boolean isShadowed();

	void setOutlined(boolean enabled);

	void setColorName(String colorName);

	boolean isOutlined();

	void setSelected(boolean selected);
	
	void setSize(int size);
	
	boolean isSelected();

	int getAlignment();

	int getSpacing();

	void setVisible(boolean enabled);

	void setText(String text);
}
