/*
 * Label provider with no icon that uses each element's toString as its text, and an empty string
 * for null.
 */
package app.swing;

import javax.swing.Icon;

import net.dalvavo.golf.widget.ListenerRegistry;

public class ToStringLabelProvider extends ListenerRegistry implements LabelProvider {

    @Override
    public Icon getIcon(Object element) {
        return null;
    }

    @Override
    public String getText(Object element) {
        return element == null ? "" : element.toString();
    }

}
