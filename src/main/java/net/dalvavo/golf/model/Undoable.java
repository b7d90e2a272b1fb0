package net.dalvavo.golf.model;

/**
 * Package-private: only types in net.dalvavo.golf.model can implement or use it.
 */
interface Undoable {

	public void undo();

	public void redo();
}
