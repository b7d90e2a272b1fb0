package app.swing;

/**
 * Represents an integer range from its minimum to its maximum values.
 *
 */
public class IntRange {

	int min;
	int max;

	/**
	 * Creates an instance of an integer range from 0 to Integer.MAX_VALUE.
	 */
	public IntRange() {

		this(0, Integer.MAX_VALUE);

	} // IntRange()
	
	/**
	 * Creates a new integer range.
	 *
	 * @param min minimum value
	 * @param max maximum value
	 */
	public IntRange(int min, int max) {
		
		setRange(min, max);
		
	} // IntRange()
	
	/**
	 * Sets the range.
	 *
	 * @param min minimum value
	 * @param max maximum value
	 */
	public void setRange(int min, int max) {
		
		// No ordering check. If min is not below max, contains is always false.
		this.min = min;
		this.max = max;
		
	} // setRange()
	
	/**
	 * Gets the minimum value.
	 *
	 * @return minimum value
	 */
	public int getMin() {
		
		return min;
	}

	/**
	 * Gets the maximum value.
	 *
	 * @return maximum value
	 */
	public int getMax() {
		
		return max;
	}
	
	/**
	 * Returns true if a given value lies strictly between the minimum and the maximum.
	 *
	 * @param i value to test
	 * @return true if value is strictly within this range 
	 */
	public boolean contains(int i) {

		// Both ends are excluded, so the default range rejects 0 and Integer.MAX_VALUE.
		return min < i && i < max;

	} // contains()

} // end of IntRange
