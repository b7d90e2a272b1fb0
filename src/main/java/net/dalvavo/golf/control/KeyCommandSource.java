package net.dalvavo.golf.control;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.event.EventListenerList;

public class KeyCommandSource implements KeyListener {

    /**
     * This list is separate from the one in CommandSource and CommandAction. All KeyCommandSource
     * instances share it.
     */
    protected static final EventListenerList listenerList = new EventListenerList();


    protected int commandType = 1;

    private String name = null;


    protected boolean enabled = true;

    public KeyCommandSource(String name){
        this(name, 1);
    }

    public KeyCommandSource(String name, int commandType) {
        setName(name);
        // Registers the CommandManager only when the shared list is empty, so it is added once
        // rather than once per instance.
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

    public void sendKeyCommand(KeyEvent e) {
        if (!isEnabled()) return;
        fireCommand(new CommandEvent(e.getSource(), e.getID(), name, e.getModifiers(), commandType));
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

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
        // Only the release of Enter sends a command. Every other key, and every press or type
        // event, is ignored.
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            sendKeyCommand(e);
        }
    }
    public boolean isEnabled() {
        return enabled;
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
