/*
 * Extends PropertySource with access to one ElementInfo node.
 */
package app.swing;

public interface NodeHolder extends PropertySource {

	ElementInfo getNode();
}
