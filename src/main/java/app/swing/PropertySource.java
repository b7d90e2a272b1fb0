/*
 * Exposes an object's properties keyed by id: its descriptors, and reading, testing, resetting and
 * setting each value.
 */
package app.swing;

import java.util.List;

public interface PropertySource {
	public Object getSourceObject();

	public List<ElementInfo> getPropertyDescriptors();

	public Object getPropertyValue(Object id);

	public boolean isPropertySet(Object id);

	public void resetPropertyValue(Object id);

	void setPropertyValue(Object id, Object value);
}
