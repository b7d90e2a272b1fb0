/*
 * Wraps a JPanel as a widget that adds nothing beyond its base class ComponentWidget2.
 */
package app.swing;

import javax.swing.JPanel;

import net.dalvavo.golf.widget.WidgetListener;

public class PanelWrapper extends ComponentWidget2 implements WidgetListener {

    public PanelWrapper(final JPanel panel) {
        super(panel);
    }
    
}
