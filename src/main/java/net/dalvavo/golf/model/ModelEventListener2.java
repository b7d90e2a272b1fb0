/*
 * Listener interface through which a ModelEvent is handed to its receiver.
 */
package net.dalvavo.golf.model;

import java.util.EventListener;

public interface ModelEventListener2 extends EventListener {

	public void onModelEvent(ModelEvent event);
}
