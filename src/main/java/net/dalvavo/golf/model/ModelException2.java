/*
 * Unchecked exception with an optional message; neither constructor takes a cause.
 */
package net.dalvavo.golf.model;

public class ModelException2 extends RuntimeException {

	private static final long serialVersionUID = 7005412447583680130L;

	public ModelException2() {}
	public ModelException2(String msg) { super(msg); }
}
