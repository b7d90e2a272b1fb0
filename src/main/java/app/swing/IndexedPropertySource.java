/*
 * Lets a property source look up one descriptor by id directly; findPropertyDescriptor uses that
 * lookup when it is available and otherwise scans getPropertyDescriptors.
 */
package app.swing;

import java.util.List;
import java.util.Objects;

public interface IndexedPropertySource extends PropertySource {
	ElementInfo getPropertyDescriptor(Object id);

	public static ElementInfo findPropertyDescriptor(PropertySource src, Object id) {
		if (src instanceof IndexedPropertySource)
			return ((IndexedPropertySource) src).getPropertyDescriptor(id);
		else {
			List<ElementInfo> descriptors = src.getPropertyDescriptors();
			for (ElementInfo descriptor : descriptors) {
				// Descriptors are matched on getDefault(), which PropertyDescriptorImpl returns as
				// its key; Objects.equals lets a null id match a null key, the first match wins,
				// and no match gives null.
				Object key = descriptor.getDefault();
				if (Objects.equals(key, id)) {
					return descriptor;
				}
			}
			return null;
		}
	}
}
