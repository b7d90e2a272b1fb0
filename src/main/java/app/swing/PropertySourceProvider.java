package app.swing;

public interface PropertySourceProvider {
	/**
	 * Returns the TreeItem exposing the properties of the given object.
	 */
	public TreeItem getPropertySource(Object object);
}
