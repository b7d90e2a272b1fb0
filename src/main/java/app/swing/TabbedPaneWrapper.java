/*
 * Wraps a JTabbedPane as a Decorated widget that adds nothing beyond its base class
 * ComponentWidget2.
 */
package app.swing;

import javax.swing.JTabbedPane;

import net.dalvavo.golf.widget.Decorated;

public class TabbedPaneWrapper extends ComponentWidget2 implements Decorated {

    public TabbedPaneWrapper(final JTabbedPane tabbedPane) {
        super(tabbedPane);
    }
    
}
