package app.swing;

public interface PropertySourceProvider {
	/**
	 * Returns the PropertySource exposing the properties of the given object.
	 */
	public PropertySource getPropertySource(Object object);
}
