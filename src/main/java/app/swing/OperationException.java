/*
 * Checked exception with an optional message and no behavior beyond what Exception provides.
 */
package app.swing;

public class OperationException extends Exception {
    private static final long serialVersionUID = 6454496571020870802L;

    public OperationException() {
        super();
    }

    /**
     * @param message exception message
     */
    public OperationException(String message) {
        super(message);
    }
}
