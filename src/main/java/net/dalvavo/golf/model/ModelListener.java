/*
 * An EventListener with a single callback that receives a ModelEvent when the model changes.
 */
package net.dalvavo.golf.model;

import java.util.EventListener;

// observer pattern utility
public interface ModelListener extends EventListener {
	void modelChanged(ModelEvent event);
}
