/*
 * Declares no methods, so implementing it only marks a type.
 */
package app.swing;

public interface Marker2 {
}
