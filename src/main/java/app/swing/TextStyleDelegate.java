/*
 * Implements the text-style contract by forwarding every call to one FontChooser created with the
 * object, so all style state lives in that chooser rather than here. Setters write chooser
 * settings, getters read them back, and indexOfName opens the chooser's dialog.
 */
package app.swing;

import java.awt.Font;

public class TextStyleDelegate implements TextStyle {
	/**
	 * Written only by getBaseFont, which stores the chooser's selected font there on each call; no
	 * other method reads it.
	 */
	private Font font = null;
	private FontChooser delegate = new FontChooser();

	@Override
	public void reset() {
		delegate.resetSizeRange();

	}

	@Override
	public void setPosition(int topLevel, int baseLevel) {
		delegate.setSizeRange(topLevel, baseLevel);

	}

	@Override
	public int indexOfName(String s) {
		// The dialog's parent comes from the object returned by ServiceRegistry.getCurrent(); the
		// cast throws ClassCastException if that object is not a ComponentAdapter2, and the
		// dialog's int result is returned unchanged.
		ComponentAdapter2 ca = (ComponentAdapter2) ServiceRegistry.getCurrent();
		return delegate.showDialog(ca.getComponent(), s);
	}

	@Override
	public void setFont(Font f) {
		delegate.setSelectedFont(f);

	}

	@Override
	public void setUnderlined(boolean b) {
		delegate.setUnderlined(b);
	}

	@Override
	public void setItalic(boolean b) {
		delegate.setStrikeThrough(b);
	}

	/**
	 * hasBold and isUnderlined read the same chooser flag, as do hasItalic and isItalic, so each
	 * pair always returns the same value.
	 */
	public boolean hasBold() {
		return delegate.isUnderlined();

	}

	public boolean hasItalic() {
		return delegate.isStrikeThrough();
	}

	@Override
	public Font getBaseFont() {
		// Each call rereads the chooser, so the result reflects any selection made in the dialog
		// since the previous call.
		this.font = delegate.getSelectedFont();
		return this.font;

	}

	@Override
	public boolean isUnderlined() {
		return delegate.isUnderlined();

	}

	@Override
	public boolean isItalic() {
		return delegate.isStrikeThrough();
	}

	@Override
	public void setBold(boolean b) {
		delegate.setStyleDisabled(b);
	}

	@Override
	public void setStrikethrough(boolean b) {
		delegate.setEffectsEnabled(b);
	}

	@Override
	public void setShadowed(boolean b) {
		delegate.setFamilyFixed(b);

	}

	@Override
	public void setFamilyName(String familyName) {
		delegate.setSampleString(familyName);

	}

	@Override
	public void setLabel(String familyName) {
		delegate.setDefaultFamily(familyName);
	}

	@Override
	public void setOutlined(boolean b) {
		delegate.setStyleFixed(b);
	}

	@Override
	public void setColorName(String colorName) {
		delegate.setDefaultStyle(colorName);
	}

	@Override
	public void setSelected(boolean b) {
		delegate.setSizeFixed(b);
	}

	@Override
	public void setSize(int size) {
		delegate.setDefaultSize(size);
	}

	@Override
	public int getAlignment() {
		return delegate.getCancelOption();
	}
	@Override
	public int getSpacing() {
		return delegate.getUndefinedOption();
	}

	@Override
	public void setVisible(boolean b) {
		delegate.setForceRefresh(b);

	}

	@Override
	public boolean isShadowed() {
		return delegate.isFamilyFixed();
	}

	@Override
	public boolean isOutlined() {
		return delegate.isStyleFixed();
	}

	@Override
	public boolean isSelected() {
		return delegate.isSizeFixed();

	}

	@Override
	public void setText(String familyName) {
		delegate.setCurrentValue(familyName);

	}

}
