/*
 * Holds one property descriptor's data. The key and display name are fixed at construction, and
 * the rest is set through plain setters. Getters map onto fields under other names: getName
 * returns the category, getDefault the key, getValue the default value, getTags the value names
 * and getKind the help-context label provider. isSame compares key and category, and a read-only
 * descriptor matches nothing.
 */
package app.swing;

import org.eclipse.core.runtime.Assert;

public class PropertyDescriptorImpl implements ElementInfo {
	private Object key;
	private String displayName;
	private String category = null;
	private String description = null;
	private Object defaultValue;
	private String[] valueNames;
	private LabelProvider helpContext = null;
	private boolean readOnly = false;

	public PropertyDescriptorImpl(Object i, String name) {
		// Eclipse Assert throws on a null key or name, so getDefault() never returns null and
		// isSame can call equals on it.
		Assert.isNotNull(i);
		Assert.isNotNull(name);
		key = i;
		displayName = name;
	}

	@Override
	public ValueEditor getOwner() {
		return null;
	}

	protected boolean isReadOnly() {
		return readOnly;
	}

	@Override
	public String getName() {
		return category;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	@Override
	public String[] getTags() {
		return valueNames;
	}

	@Override
	public Object getValue() {
		return defaultValue;
	}

	@Override
	public Object getDefault() {
		return key;
	}

	@Override
	public LabelProvider getKind() {
		if (helpContext != null) {
			return helpContext;
		}
		// Without a help context, a new ToStringLabelProvider is built on every call.
		return new ToStringLabelProvider();
	}

	public boolean hasHelpContext() {
		return helpContext != null;
	}

	@Override
	public boolean isSame(ElementInfo aDescriptor) {
		// Example: two descriptors with key "size" and no category are the same, unless this one
		// is read-only, which gives false at once.
		if (isReadOnly()) {
			return false;
		}
		if (!this.getDefault().equals(aDescriptor.getDefault())) {
			return false;
		}
		if (this.getName() == null) {
			if (aDescriptor.getName() != null) {
				return false;
			}
		} else if (!this.getName().equals(aDescriptor.getName())) {
			return false;
		}
		return true;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setValueNames(String[] valueNames) {
		this.valueNames = valueNames;
	}

	public void setDefaultValue(Object defaultValue) {
		this.defaultValue = defaultValue;
	}

	public void setHelpContext(LabelProvider helpContext) {
		this.helpContext = helpContext;
	}
}
