/*
 * Describes a named element: labels, tags, current and default values, kind, and owning editor.
 */
package app.swing;

public interface ElementInfo {
	
	ValueEditor getOwner();

	String getName();

	String getDescription();

	String getDisplayName();

	String[] getTags();

	Object getValue();
	
	Object getDefault();

	LabelProvider getKind();

	boolean isSame(ElementInfo element);
}
