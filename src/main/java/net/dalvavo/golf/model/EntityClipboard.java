package net.dalvavo.golf.model;

import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EObject;

/**
 * Keeps the copied model objects in memory and owns the system clipboard contents it sets, so it
 * learns when another program replaces them.
 */
public class EntityClipboard extends Clipboard
implements ClipboardOwner, EObjectContainer {

	/** interact with system clipboard */
	protected Clipboard systemClipboard;
	
	/** holds the real model objects */
	protected List<EObject> entities = new ArrayList<EObject>();
	
	/** used for notifications */
	private boolean notificationsEnabled = true;
	private PropertyChangeSupport changeSupport;
	
	/**
	 * Creates a new <code>EntityClipboard</code>
	 */
	public EntityClipboard() {
		super("Golf clipboard");
		// Stays null in a headless environment, where setTransferable and getTransferable must not
		// be called.
		try {
			systemClipboard = 
				Toolkit.getDefaultToolkit().getSystemClipboard();
		} catch (HeadlessException he) {
			// without a system clipboard we simply go on without
			// system integration
		}
	}
	
	@Override
	public void clear2() {
		// Resets the contents of this AWT clipboard object, not the system clipboard. Emptying a
		// clipboard that held entities fires the isEntity change, unless notifications are
		// disabled.
		boolean wasNotEmpty = !isEmpty();
		setContents(null, null);
		entities.clear();
		if (wasNotEmpty && notificationsEnabled)
			fireBooleanChange("isEntity", true, false);
	}
	
	public void clear() {
		clear2();
	}

	@Override
	public boolean isEmpty() {
		// Emptiness depends only on entities, not on the clipboard contents.
		return entities.isEmpty();
	}

	// EObjectContainer interface methods
	
	@Override
	public void addObject(EObject entity) {
		
		// store whether we were empty before this addition
		boolean wasNotEmpty = !isEmpty(); 

		// perform addition
		entities.add(entity);
		
		// audit emptiness for change
		boolean isNotEmpty = !isEmpty();
		// Fires only when emptiness flips. The first add to an empty clipboard sends false to
		// true, and later adds send nothing. Duplicates are stored again.
		if (wasNotEmpty == isNotEmpty) return;
		
		// fire property change, unless notifications are disabled
		if (notificationsEnabled)
			fireBooleanChange("isEntity", wasNotEmpty, isNotEmpty);
	}
	
	/**
	 * Passes the given contents to the system clipboard.
	 */
	public void setTransferable(Transferable m) {
		// This object is registered as owner, so lostOwnership runs when another owner takes over.
		systemClipboard.setContents(m, this);
	}
	
	/**
	 * Gets the contents of the system clipboard.
	 */
	public Transferable getTransferable(Object requestor) {
		return systemClipboard.getContents(requestor);
	}

	/**
	 * Called when someone else has copied something to the system
	 * clipboard; clears this clipboard.
	 */
	@Override
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
		// Drops the stored entities once the system clipboard no longer holds these contents.
		clear();
	}
	
	/**
	 * Removes an {@link EObject} from this clipboard.
	 * @param object the <code>EObject</code> to remove.
	 */
	@Override
	public void removeObject(EObject object) {
		
		// store whether we were empty before this removal
		boolean wasNotEmpty = !isEmpty(); 

		// perform removal
		entities.remove(object);
		
		// audit emptiness for change
		boolean isNotEmpty = !isEmpty();
		// Only the first equal entry is removed, and an event is sent only when the last entry
		// goes.
		if (wasNotEmpty == isNotEmpty) {
			return;
		}
		
		// fire property change
		fireBooleanChange("isEntity", wasNotEmpty, isNotEmpty);
	}
	
	/**
	 * Used to determine if this clipboard contains the passed
	 * <code>object</code>.
	 * @param object the object being check on
	 * @return <code>true</code> if the object exists in this clipboard.
	 */
	@Override
	public boolean containsObject(EObject object) {
		// Compares with equals, not identity.
		return entities.contains(object);
	}
	
	/**
	 * Returns an iterator for the objects in this clipboard
	 */
	@Override
	public Iterator<EObject> objectIterator() {
		// A live iterator over the list. Adding or removing through this clipboard while iterating
		// fails with ConcurrentModificationException.
		return entities.iterator();
	}
	
	// Java bean methods
	
	/**
	 * Dispatches a property change notification.
     * 
     * @param propertyName the programmatic name of the property that was 
     *          changed.
     * @param oldValue the old value of the property (as an object) or 
     *          <code>null</code> if the value is unknown.
     * @param newValue the new value of the property (as an object) or 
     *          <code>null</code> if the value is unknown.
	 */
	protected void firePropertyChange(String propertyName, 
			Object oldValue, Object newValue) {
		
        // Nothing is sent while no listener is registered.
        if (changeSupport != null) 
            changeSupport.firePropertyChange(propertyName, 
            		oldValue, newValue);
	}
	
	public void fireBooleanChange(String propertyName, boolean oldValue, boolean newValue) {
        // Equal old and new values send no event.
        if (changeSupport != null && oldValue != newValue)
        	changeSupport.firePropertyChange(propertyName, Boolean.valueOf(oldValue), Boolean.valueOf(newValue));
    }
	
	public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
        // Created with the first listener.
        if (changeSupport == null) {
            changeSupport = new PropertyChangeSupport(this);
        }
        changeSupport.addPropertyChangeListener(l);
    }

    public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
        if (changeSupport != null) {
            changeSupport.removePropertyChangeListener(l);
        }
    }
    
    // normal java bean method
    
    @Override
    public synchronized String toString() {
    	// With entries a and b, the output is "[EntityClipboard: size=2,entities=", then a line ">
    	// a", then a line ",> b]".
    	StringBuilder sb = new StringBuilder();
    	sb.append("[EntityClipboard: size=");
    	sb.append(entities.size());
    	sb.append(",entities=\n");
    	for (int i = 0; i < entities.size(); i++) {
    		sb.append("> ");
    		sb.append(entities.get(i).toString());
    		if(i+1 != entities.size()) {
    			sb.append("\n,");
    		}
    	}
    	sb.append("]");
		return sb.toString();
    }

	public PropertyChangeSupport getChangeSupport() {
		return changeSupport;
	}

	/**
	 * Replacing it drops the listeners registered on the previous instance.
	 */
	public void setChangeSupport(PropertyChangeSupport changeSupport) {
		this.changeSupport = changeSupport;
	}

	/**
	 * addObject checks this flag before it fires isEntity.
	 */
	public void setNotificationsEnabled(boolean notificationsEnabled) {
		this.notificationsEnabled = notificationsEnabled;
	}
	
}
