/*
 * Element holder that reports whether it can be edited and accepts selection and refresh requests.
 */
package app.swing;

public interface EditableElement extends ElementHolder {

	boolean isEditable();
	void select(Object p);
	void refresh();
	
}
