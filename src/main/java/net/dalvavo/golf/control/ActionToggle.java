package net.dalvavo.golf.control;

import java.beans.PropertyChangeEvent;

import javax.swing.Action;

/**
 * This class tracks property changes of a source object and sets the enabled state
 * of an Action (or several actions) to a stored value when a matching change occurs.
 */
public class ActionToggle 
{
	private Object source;
	private String propertyName;
	private Object oldValue;
	private Object newValue;
	private Action action;
	private boolean enabled;
	/**
	 * True only for the boolean constructors; then oldValue and newValue stay null and
	 * booleanValue is compared instead.
	 */
	private boolean booleanMode = false;
	private boolean booleanValue;
	
	/**
	 * If this field is not null, all actions that is contained in this array is
	 * targets to update enabled state. Other field will be ignored in this case.
	 */
	private Action[] actions;
	
	/**
	 * Creates a new ActionToggle and fills its properties with the specified values.
	 * 
	 * @param source the target object. if this is null, anything will be matched
	 * @param propertyName the name is compared with the event's name for matching
	 * @param oldValue the old value is compared with the event's old value for matching
	 * @param newValue the new value is compared with the event's new value for matching
	 * @param action the action to update
	 * @param enabled the enabled state applied to the action
	 */
	public ActionToggle(Object source, String propertyName, Object oldValue, Object newValue,
			Action action, boolean enabled) 
	{
		this.source = source;
		this.propertyName = propertyName;
		this.oldValue = oldValue;
		this.newValue = newValue;
		this.action = action;
		this.enabled = enabled;
	}
	
	public ActionToggle(Object source, String propertyName, Object oldValue, Object newValue,
			Action[] actions, boolean enabled) 
	{
		this.source = source;
		this.propertyName = propertyName;
		this.oldValue = oldValue;
		this.newValue = newValue;
		this.actions = actions;
		this.enabled = enabled;
	}

	/**
	 * Creates a new ActionToggle and fills its properties with the specified values.
	 * 
	 * @param source
	 * @param propertyName the name is compared with the event's name for matching
	 * @param value the new value is compared with the event's new value for matching
	 * @param action
	 * @param enabled
	 */
	public ActionToggle(Object source, String propertyName, boolean value,
			Action action, boolean enabled)
	{
		booleanMode = true;
		this.source = source;
		this.propertyName = propertyName;
		this.booleanValue = value;		//The value is Boolean type
		this.action = action;
		this.enabled = enabled;
	}

	public ActionToggle(Object source, String propertyName, boolean value,
			Action[] actions, boolean enabled)
	{
		booleanMode = true;
		this.source = source;
		this.propertyName = propertyName;
		this.booleanValue = value;		//The value is Boolean type
		this.actions = actions;
		this.enabled = enabled;
	}
	
	/**
	 * When the array is set, null entries are skipped and the single action is ignored; otherwise
	 * action must be non-null. setEnabled is called only when the state actually differs.
	 */
	public void applyEnabled() 
	{
		if (actions != null) {	//Has array actions
			for (int i = 0; i < actions.length; i++) {
				Action a = actions[i];
				if (a != null && a.isEnabled() != enabled)
					a.setEnabled(enabled);
			}
		} else {
			if (action.isEnabled() != enabled)
				action.setEnabled(enabled);
		}
	}

	/**
	 * Determines if this actiontoggle should be applied based on the propery change event.
	 * 
	 * @param evt the evt that is verified here
	 * @return true if the event is accepted and false otherwise.
	 */
	public boolean accepts(PropertyChangeEvent evt) 
	{
		// The boolean constructors match on the event's Boolean new value, the others on equals
		// against each non-null filter.
		if (booleanMode)
			return matchesBoolean(evt);
		return matchesValues(evt);
	}

	private boolean matchesValues(PropertyChangeEvent evt) 
	{
	    // A null filter field matches anything. A set filter calls equals on the event's value, so
	    // that event value must be non-null whenever its filter is set.
	    return !(propertyName != null && ! evt.getPropertyName().equals(propertyName) ||
            source != null && ! evt.getSource().equals(source) ||
            oldValue != null && ! evt.getOldValue().equals(oldValue) ||
            newValue != null && ! evt.getNewValue().equals(newValue));
	}
	
	private boolean matchesBoolean(PropertyChangeEvent evt) {
		// Events whose new value is not a Boolean never match, and the instanceof test runs before
		// the cast. Example: booleanValue true matches a change to Boolean.TRUE only.
		return !(propertyName != null && ! evt.getPropertyName().equals(propertyName) ||
		        ! (evt.getNewValue() instanceof Boolean) ||
		        source != null && ! evt.getSource().equals(source) ||
				booleanValue != ((Boolean) evt.getNewValue()).booleanValue());
	}
	
}
