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
	 * @param i1 minimum value
	 * @param i2 maximum value
	 */
	public IntRange(int i1, int i2) {
		
		setRange(i1, i2);
		
	} // IntRange()
	
	/**
	 * Sets the range.
	 *
	 * @param i1 minimum value
	 * @param i2 maximum value
	 */
	public void setRange(int i1, int i2) {
		
		// No ordering check. If min is not below max, contains is always false.
		min = i1;
		max = i2;
		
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
