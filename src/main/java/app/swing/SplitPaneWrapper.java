/*
 * Adapts a JSplitPane to ScaleControl: scale sets the divider as a proportion and level sets it as
 * a pixel position. Views arrive as ComponentAdapter2 objects and are unwrapped to their Swing
 * components before they are placed in the pane.
 */
package app.swing;

import java.awt.Component;

import javax.swing.JSplitPane;

import net.dalvavo.golf.widget.ScaleControl;
import net.dalvavo.golf.widget.WidgetNode;

public class SplitPaneWrapper extends ComponentWidget2 implements ScaleControl {

    public SplitPaneWrapper(final JSplitPane splitPane) {
        super(splitPane);
    }

    @Override
    public void setScale(final double scale) {
        ((JSplitPane)component).setDividerLocation(scale);
    }

    @Override
    public void setLevel(final int level) {
        ((JSplitPane)component).setDividerLocation(level);
    }

    @Override
    public double getScale() {
        // The proportion that setScale takes: the divider's location over the pane's size less the
        // divider, as JSplitPane.setDividerLocation(double) computes it.
        final JSplitPane pane = (JSplitPane)component;
        final int size = pane.getOrientation() == JSplitPane.VERTICAL_SPLIT ? pane.getHeight() : pane.getWidth();
        // Example: a horizontal pane 410 pixels wide, with a 10-pixel divider at location 100,
        // gives 100 / (410 - 10) = 0.25.
        return (double) pane.getDividerLocation() / (size - pane.getDividerSize());
    }

    @Override
    public void addView(final WidgetNode view) {
        // A null view reaches setLeftComponent as null, which empties the left slot.
        Component c = null;
        if (view != null) {
            c = ((ComponentAdapter2)view).getComponent();
        }
        ((JSplitPane)component).setLeftComponent(c);
    }

    @Override
    public void removeView(final WidgetNode view) {
        Component c = null;
        if (view != null) {
            c = ((ComponentAdapter2)view).getComponent();
        }
        ((JSplitPane)component).setBottomComponent(c);
    }

    @Override
    public WidgetNode getSelectedView() {
        // Each call wraps the current bottom (right) component in a new ComponentAdapter2.
        return new ComponentAdapter2(((JSplitPane)component).getBottomComponent());
    }

}
