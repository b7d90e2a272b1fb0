/*
 * Checked exception type that adds no fields or constructors of its own.
 */
package app.swing;

public class AppException extends Exception {

    private static final long serialVersionUID = 604623769241966137L;

}
