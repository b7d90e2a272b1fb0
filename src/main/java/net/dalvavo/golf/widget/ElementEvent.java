/*
 * Event from a Selectable carrying zero or more elements; the single-element constructor wraps its
 * argument in a one-slot array.
 */
package net.dalvavo.golf.widget;

import java.util.EventObject;

public class ElementEvent extends EventObject {

	private static final long serialVersionUID = 3258410612479309878L;

	private Object[] elements;

	public ElementEvent(Selectable source) {
		super(source);
	}

	public ElementEvent(Selectable source, Object[] elments) {
		super(source);
		this.elements = elments;
	}

	public ElementEvent(Selectable source, Object element) {
		super(source);
		this.elements = new Object[1];
		this.elements[0] = element;
	}

	/**
	 * Returns null both when no array was given and when it is empty, else the first slot.
	 */
	public Object getElement() {
		if (elements == null || elements.length == 0) {
			return null;
		}
		return elements[0];
	}

	/**
	 * Hands back the stored array itself, or null after the source-only constructor.
	 */
	public Object[] getElements() {
		if (elements == null) {
			return (null);
		}

		return (this.elements);
	}
}
