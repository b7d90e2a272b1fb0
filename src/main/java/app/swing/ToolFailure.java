package app.swing;

/**
 * Thrown when the tool reaches a state that is a bug of its own. Unchecked, so callers of
 * ErrorReporter need not declare it.
 */
public class ToolFailure extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ToolFailure() {
        super();
    }

    public ToolFailure(String message) {
        super(message);
    }
}
