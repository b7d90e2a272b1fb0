package app.swing;

public interface ColumnHandlerLookup extends ColumnHandlers {
	/**
	 * Returns the first column handler accepted by {@link #matches}.
	 * 
	 * @return matching column handler or <code>null</code> if nothing was
	 *         found
	 */
	public default ColumnHandler findColumn() {
		return getColumnHandlers().stream().filter(this::matches).findFirst().orElse(null);
	}

	/**
	 * Predicate for findColumn. The handler list order decides which match wins.
	 */
	boolean matches(ColumnHandler handler);
}
