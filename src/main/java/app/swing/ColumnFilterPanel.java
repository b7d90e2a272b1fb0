/*
 * Abstract Swing panel that adds no state or behavior, only six abstract operations each concrete
 * subclass must implement.
 */
package app.swing;

import javax.swing.JPanel;

public abstract class ColumnFilterPanel extends JPanel {

	private static final long serialVersionUID = 6766224703385568486L;

	public abstract void reset();
	
	public abstract int getCount();
	
	public abstract void update();
	
	public abstract void setSelected(int i, boolean value);
	
	public abstract int getIndex();
	
	public abstract void refresh();
}
