/*
 * Declares a model that is serializable, publicly cloneable and able to store and restore its
 * state through Swing's StateEditable, with observer registration.
 */
package net.dalvavo.golf.model;

import java.io.Serializable;

import javax.swing.undo.StateEditable;

public interface EditableModel
extends Serializable, Cloneable, StateEditable {

	public void addListener(Observer listener);

	public void removeListener(Observer listener);

	public void clearListeners();

	public void setValue(Object evt);

	public void reset();

	public void apply();

	public boolean isEnabled();

	public int getCount();

	public Object clone();
}
