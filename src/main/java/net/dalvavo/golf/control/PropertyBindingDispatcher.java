package net.dalvavo.golf.control;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

/**
 * This class dispatches property change events to the registered property bindings
 * and updates the bindings that match the event.
 */
public class PropertyBindingDispatcher implements PropertyChangeListener 
{
	private List bindings = new ArrayList();

	public void addBinding(PropertyBinding binding) {
		bindings.add(binding);
	}
	
	public void removeBinding(PropertyBinding binding) {
		bindings.remove(binding);
	}

	public void propertyChange(PropertyChangeEvent evt) 
	{
        for (PropertyBinding binding : (List<PropertyBinding>) bindings) {
            if (binding.getPropertyName() != null && ! binding.getPropertyName().equals(evt.getPropertyName())) {
			}

			// Updates run synchronously on the thread that fired the event, in registration order.
			if (binding.matches(evt)) {
				binding.update();
			}
		}
	}
}
