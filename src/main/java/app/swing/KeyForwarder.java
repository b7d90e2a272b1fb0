/*
 * Repaints a wrapped Swing component and passes each key event it receives on to a DrawingCanvas
 * parent, so keyboard input reaching the embedded component still reaches the canvas. The
 * component comes from the inherited widget, cast to ComponentAdapter2.
 */
package app.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JComponent;

/**
 * Forwards key strokes to the enclosing drawing canvas.
 */
public class KeyForwarder extends WidgetFigure implements KeyListener {

   @Override
   public void refreshLayout() {
        Component component = ((ComponentAdapter2)widget).getComponent();
        // Only displayable lightweight components are repainted here.
        if (component.isDisplayable() && JComponent.isLightweightComponent(component)) {
            component.repaint();
        }
    }

   @Override
   public void keyTyped(KeyEvent e) {
        Component component = ((ComponentAdapter2)widget).getComponent();
        Container parent = component.getParent();
        if (parent != null && parent instanceof DrawingCanvas) {
            ((DrawingCanvas)parent).processKeyEvent(e);
        }
    }
   
   @Override
   public void keyPressed(KeyEvent e) {
        // Pressed and released events take the same route as typed ones, so the canvas receives
        // all three kinds.
        keyTyped(e);
    }
   
   @Override
   public void keyReleased(KeyEvent e) {
        keyTyped(e);
    }
}
