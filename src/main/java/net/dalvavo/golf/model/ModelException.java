/*
 * An unchecked exception built on IllegalStateException, so callers need not declare or catch it.
 * Its four constructors mirror the superclass ones: none, message, cause, and message with cause.
 */
package net.dalvavo.golf.model;

public class ModelException extends java.lang.IllegalStateException {
private static final long serialVersionUID = -2305337382110478707L;

  public ModelException() {
    super();
  }

  public ModelException(String s) {
    super(s);
  }

  public ModelException(Throwable cause) {
    super(cause);
  }

  public ModelException(String message, Throwable cause) {
    super(message, cause);
  }
}
