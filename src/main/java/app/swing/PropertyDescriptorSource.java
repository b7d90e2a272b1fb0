/*
 * Extends NodeHolder with a lookup of a single ElementInfo descriptor by id.
 */
package app.swing;

public interface PropertyDescriptorSource extends NodeHolder {
	public ElementInfo getDescriptor(Object id);
}
