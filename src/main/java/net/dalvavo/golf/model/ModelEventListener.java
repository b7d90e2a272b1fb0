/*
 * A callback that receives the EMF object that changed and a string naming the event.
 */
package net.dalvavo.golf.model;

import org.eclipse.emf.ecore.EObject;

public interface ModelEventListener {
	
	public void changed(EObject source, String event);

}
