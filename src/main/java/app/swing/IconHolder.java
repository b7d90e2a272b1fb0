/*
 * IconHolder is a mutable Marker2 that carries one Swing Icon, which setIcon may replace,
 * including with null.
 */
package app.swing;

import javax.swing.Icon;

import net.dalvavo.golf.widget.Marker2;

public class IconHolder implements Marker2 {
    public IconHolder(Icon icon) {
        this.icon = icon;
    }
    public Icon getIcon() {
        return icon;
    }
    public void setIcon(Icon icon) {
        this.icon = icon;
    }
    private Icon icon;
};
