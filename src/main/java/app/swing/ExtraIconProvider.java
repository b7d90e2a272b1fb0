/*
 * Label provider that also supplies a second icon for each element.
 */
package app.swing;

import javax.swing.Icon;

public interface ExtraIconProvider extends LabelProvider {
	Icon getExtraIcon(Object element);
}
