/*
 * Adds wrap control, size setters, a preferred-size getter and a single-dimension setFixedSize to
 * a ValueEditor.
 */
package app.swing;

import java.awt.Dimension;

public interface Sizeable extends ValueEditor {

	boolean isWrapped();

	void setWrapped(boolean enabled);

	public Dimension getPreferredSize();

	public void setMaximumSize(Dimension maximumSize);

	public void setPreferredSize(Dimension preferredSize);

	public void setMinimumSize(Dimension minimumSize);

	public void setFixedSize(Dimension preferredSize);

}
