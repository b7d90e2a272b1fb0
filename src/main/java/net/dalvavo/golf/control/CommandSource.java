package net.dalvavo.golf.control;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComboBox;
import javax.swing.event.EventListenerList;
import javax.swing.text.JTextComponent;

/**
 * Turns action and focus events into command events.
 */ 
public class CommandSource implements ActionListener, FocusListener{
	/**
	 * Shared by every CommandSource, so a listener added through one instance hears commands from
	 * all of them.
	 */
	protected static final EventListenerList listenerList = new EventListenerList();

	protected int commandType = 1;
	protected boolean enabled = true;

	private String name = null;

	// Used to cancel the focus lost event if the text has not changed
	String lastFocusedText = null;
	
	public boolean isEnabled() {
		return enabled;
	}

	public CommandSource(String name){
		this(name, 1);
	}

	public CommandSource(String name, int commandType) {
        setName(name);
        // Only the first instance built while the shared list is empty registers the
        // CommandManager, so it is not added once per instance. It is added again if all listeners
        // are later removed.
        if(listenerList.getListenerCount() < 1) {
            addCommandListener(CommandManager.getInstance());
        }
        this.commandType = commandType;
	}

    protected String getName() {
        return name;
    }
    protected void setName(String name) {
        this.name = name;
    }

    public void setCommandType(int commandType){
        this.commandType = commandType;
	}

	public void addCommandListener(CommandEventListener ctrl){
		listenerList.add(CommandEventListener.class, ctrl);
	}

	public void removeCommandListener(CommandEventListener ctrl){
		listenerList.remove(CommandEventListener.class, ctrl);
	}

	@Override
	public void focusGained(FocusEvent e) {
		// Records the value on entry so that focusLost can tell whether the user changed it.
		if (e.getComponent() instanceof JTextComponent) {
			lastFocusedText = ((JTextComponent)e.getComponent()).getText();
		} else if (e.getComponent() instanceof JComboBox) {
			JComboBox comboBox = ((JComboBox)e.getComponent());
			if (comboBox.getSelectedItem() instanceof String) {
				lastFocusedText = (String)comboBox.getSelectedItem();
			}
		}
	}

	@Override
	public void focusLost(FocusEvent e) {
		// A text or String combo value equal to the one seen on focus gain sends nothing. Combo
		// selections that are not Strings, and any other component, always send.
		if (e.getComponent() instanceof JTextComponent) {
			if (!((JTextComponent)e.getComponent()).getText().equals(lastFocusedText)) {
				sendFocusCommand(e);
			}
		} else if (e.getComponent() instanceof JComboBox) {
			JComboBox comboBox = ((JComboBox)e.getComponent());
			if (comboBox.getSelectedItem() instanceof String) {
				if (!comboBox.getSelectedItem().equals(lastFocusedText)) {
					sendFocusCommand(e);
				}
			} else {
				sendFocusCommand(e);
			}
		} else {
			sendFocusCommand(e);
		}
	}

	public void sendFocusCommand(FocusEvent e) {
        if (!isEnabled()) return;
        fireCommand(new CommandEvent(e.getSource(), e.getID(), name, -1, commandType));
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

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

    @Override
    public void actionPerformed(ActionEvent e) {
        if (!isEnabled()) return;
        fireCommand(new CommandEvent(e.getSource(), e.getID(), name, -1, commandType));
    }

    public void fireSyntheticCommand(){
        // Uses this object as the source and 1 as the event ID, since there is no AWT event to
        // copy them from.
        fireCommand(new CommandEvent(this, 1, name, -1, commandType));
    }
}
