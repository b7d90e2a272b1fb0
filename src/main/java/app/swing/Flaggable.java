package app.swing;

/**
 * One boolean status per object, set and read through these two methods.
 */
public interface Flaggable {

	/**
	 * mark this object with certain status
	 */
	public void setFlagged(boolean flagged);

	
	/**
	 * finds if this object is set
	 */
	public boolean isFlagged();
	
}
