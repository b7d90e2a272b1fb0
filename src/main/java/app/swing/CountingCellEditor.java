/*
 * A value editor that also holds a settable integer count.
 */
package app.swing;

public interface CountingCellEditor extends ValueEditor {

	public int getCount();

	public void setCount(int count);
}
