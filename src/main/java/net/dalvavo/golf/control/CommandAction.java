package net.dalvavo.golf.control;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.event.EventListenerList;

public class CommandAction extends AbstractAction {

    private String name="";
    private static final long serialVersionUID = -2467726829188297258L;
    /**
     * This list is separate from the one in CommandSource and KeyCommandSource. All CommandAction
     * instances share it.
     */
    protected static final EventListenerList listenerList = new EventListenerList();

    protected int commandType = 1;

    private List propertyListeners;

    private boolean suppressed = false;

    private boolean locked = false;

    public CommandAction(String name){
        this(name, 1);
    }
    public CommandAction(String name, String actionName){
        this(name, actionName, 1);
    }
    public CommandAction(String name, int commandType){
        this(name, name, commandType);
    }

    public CommandAction(String name, String actionName, int commandType) {
        super(actionName);
        setEnabled(true);
        // Registers the CommandManager only when the shared list is empty, so it is added once
        // rather than once per action.
        if(listenerList.getListenerCount() < 1) {
            addCommandListener(CommandManager.getInstance());
        }
        this.name = name;
        this.commandType = commandType;
    }

    public void setCommandType(int commandType){
        this.commandType = commandType;
    }

    @Override
    public void actionPerformed(ActionEvent e){
        if(!isEnabled()) return;
        // Sends the current Action.NAME value, not the name field, so setActionName changes which
        // command is sent.
        fireCommand(new CommandEvent(e.getSource(), e.getID(), (String)getValue(Action.NAME), e.getModifiers(), commandType));
    }

    protected void fireCommand(CommandEvent ev){
        // The list holds pairs of (class, listener), so the loop steps by 2 and reads the listener
        // at i+1.
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying those
        // that are interested in this event
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i]==CommandEventListener.class) {
                ((CommandEventListener)listeners[i+1]).onCommand(ev);
            }
        }
    }

    public void addCommandListener(CommandEventListener ctrl){
        listenerList.add(CommandEventListener.class, ctrl);
    }

    public void removeCommandListener(CommandEventListener ctrl){
        listenerList.remove(CommandEventListener.class, ctrl);
    }

    @Override
    public String toString() {
        return "[NEME=" + getValue(Action.NAME) + "]";
    }

    @Override
    public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
        // Keeps its own copy of each listener alongside the superclass registration, so
        // copyPropertyChangeListeners can return them.
        super.addPropertyChangeListener( listener );
        if (propertyListeners == null) {
            propertyListeners = new ArrayList();
        }
        propertyListeners.add( listener );
    }

    @Override
    public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
        super.removePropertyChangeListener( listener );
        if (propertyListeners == null) {
            return;
        }
        propertyListeners.remove( listener );
    }
    public PropertyChangeListener[] copyPropertyChangeListeners() {
        // Returns null, not an empty array, when no listener was ever added.
        if (propertyListeners == null) {
            return null;
        }
        return (PropertyChangeListener[]) propertyListeners.toArray( new PropertyChangeListener[]{} );
    }
    public void setActionName(String actionName){
        super.putValue(NAME, actionName);
    }
    public String getName() {
        return name;
    }

    public List getPropertyListeners() {
        return propertyListeners;
    }

    public void setPropertyListeners(List propertyListeners) {
        this.propertyListeners = propertyListeners;
    }

    // Returns the invoker of the enclosing popup menu, or the event source itself
    public static Component findSourceComponent(ActionEvent e) {
		Component sourceComp = null;
		Object actionSource = e.getSource();
		if (actionSource instanceof Component) {
			Component src = (Component)actionSource;
			// Walks up the parents only as far as the first JPopupMenu. If that menu has no
			// invoker, it falls back to the event source.
			while (src != null) {
				if (src instanceof JPopupMenu) {
					Component invoker = ((JPopupMenu) src).getInvoker();
					if (invoker != null) {
						sourceComp = invoker;
					}
					break;
				}
				src = src.getParent();
			}
			if (sourceComp == null) {
				sourceComp = (Component) actionSource;
			}
		}
		return sourceComp;
	}
    @Override
    public void setEnabled(boolean enabled) {
        // While suppressed or locked, any request to enable leaves the action disabled.
        if (suppressed || locked) {
            super.setEnabled(false);
        }
        else {
            super.setEnabled(enabled);
        }
    }
    /**
     * Has no effect on the current enabled state until the next setEnabled call. The same holds
     * for setLocked.
     */
    public void setSuppressed( boolean suppressed ) {
        this.suppressed = suppressed;
    }
    public void setLocked( boolean locked ) {
        this.locked = locked;
    }
}
