/*
 * FrameWidget wraps a JFrame as a TitledWindow and sets the title on the inherited component cast
 * to JFrame.
 */
package app.swing;

import java.awt.Component;

import javax.swing.JFrame;

import net.dalvavo.golf.widget.TitledWindow;

public class FrameWidget
    extends
    WindowWidget
    implements TitledWindow {
    public FrameWidget(JFrame frame) {
        super(frame);
    }
    @Override
    public void setTitle(String title) {
        ((JFrame)component).setTitle(title);
    }
    /**
     * Returns the inherited component without a cast.
     */
    @Override
    public Component getComponent() {
        return component;
    }
}
