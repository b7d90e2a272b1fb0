package net.dalvavo.golf.control;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

import net.dalvavo.jomt.jutil.EdtUtil;

/**
 * This class dispatches property change events to the registered action toggles. It issues an
 * invokeXXX to the application's event dispatch thread to dispatch the property change event to the managed actions.
 */
public class ActionToggleDispatcher implements PropertyChangeListener 
{
	private List toggles = new ArrayList();

	public void addToggle(ActionToggle toggle) 
	{
		toggles.add(toggle);
	}
	
	public void removeToggle(ActionToggle toggle) 
	{
		toggles.remove(toggle);
	}

	/**
	 * Registers a complementary pair. With enabled true, the property becoming true enables the
	 * actions and becoming false disables them; enabled false inverts both.
	 */
	public void addActionToggles(Object source, String property, Action[] actions, boolean enabled) 
	{
		if (enabled) {
			addToggle(new ActionToggle(source, property, true, actions, true));
			addToggle(new ActionToggle(source, property, false, actions, false));
		} else {
			addToggle(new ActionToggle(source, property, true, actions, false));
			addToggle(new ActionToggle(source, property, false, actions, true));
		}
	}
	
	/**
	 * Dispatch goes through EdtUtil so the toggles update the actions on the event dispatch
	 * thread, not the thread that fired the change.
	 */
	public void propertyChange(final PropertyChangeEvent evt) 
	{
		EdtUtil.invokeSafely(new Runnable() {
		    public void run() 
		    {
				dispatch(evt);
		    }
		});
		
	}

	private void dispatch(PropertyChangeEvent evt) 
	{
		// Every accepting toggle applies in registration order, so where toggles overlap the last
		// one wins.
		for (ActionToggle toggle : (List<ActionToggle>) toggles) {
			if (toggle.accepts(evt))
				toggle.applyEnabled();
		}
	}
}
