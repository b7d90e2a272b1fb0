package net.dalvavo.golf.control;

import java.beans.PropertyChangeEvent;

import javax.swing.Action;

import net.dalvavo.golf.widget.MenuBar;
import net.dalvavo.golf.widget.MenuGroup;

/**
 * Subclasses implement update; PropertyBindingDispatcher calls it for each matching event.
 */
public abstract class PropertyBinding 
{
	private Object source;
	private String propertyName;
	private Object oldValue;
	private Object newValue;
	private boolean booleanMode = false;
	private boolean booleanValue;

	/**
	 * Binds to changes matching the given values
	 * @param source
	 * @param propertyName
	 * @param oldValue
	 * @param newValue
	 */
	public void bind(Object source, String propertyName, 
			Object oldValue, Object newValue, Action action) 
	{
		this.source = source;
		this.propertyName = propertyName;
		this.oldValue = oldValue;
		this.newValue = newValue;
	}
	
	/**
	 * Binds to changes of a boolean property to the given value
	 * @param source
	 * @param propertyName
	 * @param value 
	 * @param action
	 */
	public void bindBoolean(Object source, String propertyName, 
			boolean value, Action action) 
	{
		booleanMode = true;
		this.source = source;
		this.propertyName = propertyName;
		this.booleanValue = value;
	}
	
	public String getPropertyName() 
	{
		return propertyName;
	}
	
	abstract public void update();

	/**
	 * Determines if this binding should react on the property change event.
	 * 
	 * @param evt the evt that will be verified here
	 * @return true if the event matches and false otherwise
	 */
	public boolean matches(PropertyChangeEvent evt) 
	{
		if (booleanMode) {
			return matchesBoolean(evt);
		}
		return matchesValues(evt);
	}
	
	private boolean matchesValues(PropertyChangeEvent evt) 
	{
	    // A null filter field matches anything; a set filter calls equals on the event's value,
	    // which must then be non-null.
	    return !(propertyName != null && ! evt.getPropertyName().equals(propertyName) ||
                source != null && ! evt.getSource().equals(source) ||
                oldValue != null && ! evt.getOldValue().equals(oldValue) ||
                newValue != null && ! evt.getNewValue().equals(newValue));
	}

	private boolean matchesBoolean(PropertyChangeEvent evt) 
	{

	    // Events whose new value is not a Boolean never match; the instanceof test precedes the
	    // cast.
	    return !(propertyName != null && ! evt.getPropertyName().equals(propertyName) ||
                ! (evt.getNewValue() instanceof Boolean) ||
                source != null && ! evt.getSource().equals(source) ||
                booleanValue != ((Boolean) evt.getNewValue()).booleanValue());
	}
	
	protected net.dalvavo.golf.widget.Menu findWidget(MenuBar menuBar, String groupLabel, String itemLabel) 
	{
		MenuGroup menuGroup = findWidgetGroup(menuBar, groupLabel);
		if (menuGroup == null) {
			return null;
		}
		
		// Scans items 0 to getIndex() - 1, skipping null items; the first label match wins.
		for (int j = 0; j < menuGroup.getIndex(); j++) {
			net.dalvavo.golf.widget.Menu item = menuGroup.getItem(j);
			if (item != null && item.getLabel().equals(itemLabel)) {
				return item;
			}
		}
		return null;
	}
	
	protected MenuGroup findWidgetGroup(MenuBar menuBar, String groupLabel) 
	{
		if (menuBar != null) {
			for (int i = 0; i < menuBar.getCount(); i++) {
				// The first group with an equal label wins; every group label must be non-null.
				if (menuBar.getGroup(i).getLabel().equals(groupLabel)) {
					return menuBar.getGroup(i);
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns the index of the container having a certain label
	 * @param w
	 * @param label
	 * @return 0 by default
	 */
	protected int indexOfWidget(net.dalvavo.golf.widget.Container2[] w, String label)
	{
		// try to find tab item with label
		int result = 0;
		// No match returns 0, the same as a match at index 0. Every element must be a Menu, or the
		// cast fails.
		for (int i = 0; i < w.length; i++) {
			String menuLabel = ((net.dalvavo.golf.widget.Menu)w[i]).getLabel();
			if (menuLabel != null && menuLabel.equals(label)) {
				result = i;
				break;
			}
		}
		return result;
	}

}
