/*
 * Adapts a JToolBar to ToolBarModel, exposing its look-and-feel delegate, its orientation and its
 * tools by index.
 */
package app.swing;

import javax.swing.JToolBar;
import javax.swing.plaf.ToolBarUI;

import net.dalvavo.golf.widget.ToolBarModel;
import net.dalvavo.golf.widget.WidgetNode;

public class ToolBarWrapper extends ComponentWidget2 implements ToolBarModel {

    public ToolBarWrapper(final JToolBar toolBar) {
        super(toolBar);
    }

    @Override
    public ToolBarUI getUI() {
        return ((JToolBar)component).getUI();
    }

    @Override
    public int getOrientation() {
        // Gives SwingConstants.HORIZONTAL or SwingConstants.VERTICAL, as JToolBar defines them.
        return ((JToolBar)component).getOrientation();
    }

    @Override
    public WidgetNode getToolAt(final int index) {
        // getComponentAtIndex returns null for an index out of range, and that null is still
        // wrapped in a new ComponentAdapter2.
        return new ComponentAdapter2(((JToolBar)component).getComponentAtIndex(index));
    }
}
