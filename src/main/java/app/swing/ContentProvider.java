/*
 * Content source with empty default hooks for disposal and for state-change notifications.
 */
package app.swing;

public interface ContentProvider {
	
	default void dispose() {
	}
	
	default void onStateChanged(EditableElement model, Object defaultString, Object newValue) {
	}
}
