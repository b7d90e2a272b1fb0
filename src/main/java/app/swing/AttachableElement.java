/*
 * Extends an editable element with paired calls to attach and detach a source object.
 */
package app.swing;

public interface AttachableElement extends EditableElement {
	public abstract void attach(Object source);
	public abstract void detach(Object source);
}
