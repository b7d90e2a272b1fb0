/*
 * Label decorator that can also lay an overlay icon over an element's icon.
 */
package app.swing;

import javax.swing.Icon;

public interface DecoratingIconProvider extends DecoratingLabelProvider {
    
    Icon overlayIcon(Icon icon, Object element);
}
