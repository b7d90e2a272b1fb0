/*
 * Wraps a Swing MenuElement as a Container2 so a menu tree can be walked generically, one level
 * per getChildren call; setElement swaps the element that is wrapped.
 */
package app.swing;

import javax.swing.MenuElement;

import net.dalvavo.golf.widget.Container2;

public class MenuElementWrapper implements Container2 {

    private MenuElement element;

    public MenuElementWrapper(final MenuElement element) {
        this.element = element;
    }

    public MenuElement getElement() {
        return element;
    }

    public void setElement(final MenuElement element) {
        this.element = element;
    }

    @Override
    public Container2[] getChildren() {
        // Each call builds new wrappers over the current sub-elements, so changes to the menu show
        // up on the next call.
        final MenuElement[] elems = element.getSubElements();
        final Container2[] wrapped = new Container2[elems.length];
        for (int i = 0; i < elems.length; ++i) {
            wrapped[i] = new MenuElementWrapper(elems[i]);
        }
        return wrapped;
    }
    
}
