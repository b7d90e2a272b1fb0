/*
 * Exposes a DrawingCanvas as a DiagramView by forwarding each view operation to one canvas method,
 * keeping no state of its own. Every method casts the stored component to DrawingCanvas at call
 * time, so the component given to the constructor or setComponent must stay a DrawingCanvas. Item
 * lists, arrays and listeners pass through as the canvas returns or takes them, and getStyle is
 * the only method that builds a new object.
 */
package app.swing;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.List;

import net.dalvavo.golf.widget.DiagramView;
import net.dalvavo.golf.widget.Style;
import net.dalvavo.golf.widget.WidgetNode;

public class PanelAdapter extends PanelWrapper implements DiagramView {

    public PanelAdapter(DrawingCanvas panel) {
        super(panel);
    }

    /**
     * Passes straight to the parent; a component that is not a DrawingCanvas makes every other
     * method here throw ClassCastException.
     */
    @Override
    public void setComponent(Component component) {
        super.setComponent(component);
    }

    @Override
    public void clear() {
        ((DrawingCanvas) component).clear();
    }

    @Override
    public void selectAll() {
        ((DrawingCanvas) component).drawItemsToImage();
    }

    @Override
    public void repaint() {
        ((DrawingCanvas) component).repaint();
    }

    @Override
    public void addOverlay(ListChangeListener listener) {
        ((DrawingCanvas) component).addListener(listener);
    }

    @Override
    public void removeOverlay(ListChangeListener listener) {
        ((DrawingCanvas) component).removeListener(listener);
    }

    @Override
    public void zoomIn() {
        ((DrawingCanvas) component).paintToScreen();
    }

    @Override
    public void zoomOut() {
        ((DrawingCanvas) component).drawItemsToScreen();
    }

    @Override
    public void resetZoom() {
        ((DrawingCanvas) component).drawOverlayToScreen();
    }

    /**
     * bounds, frequency and strict are passed to queryItems unchanged, with no checking here.
     */
    @Override
    public List<Figure> findItems(Rectangle bounds, int frequency, boolean strict) {
        return ((DrawingCanvas) component).queryItems(bounds, frequency, strict);
    }

    @Override
    public void fitToWindow() {
        ((DrawingCanvas) component).refreshItems();
    }

    @Override
    public void centerView() {
        ((DrawingCanvas) component).drawOverlay();
    }

    @Override
    public List<Figure> getSelectedItems() {
        return ((DrawingCanvas) component).getSelectedItems();
    }

    @Override
    public void scrollToStart() {
        ((DrawingCanvas) component).drawItems();
    }

    @Override
    public List<Figure> getItemsAt(int priority) {
        return ((DrawingCanvas) component).getItemsAt(priority);
    }

    @Override
    public void updateUI() {
        ((DrawingCanvas) component).updateUI();
    }

    @Override
    public FigureContainer[] getPaintables() {
        return ((DrawingCanvas) component).getItemsArray();
    }

    /**
     * Builds a fresh ColorAdapter from the canvas background on each call, so compare styles with
     * equals, which checks the ARGB channels.
     */
    @Override
    public Style getStyle() {
        return new ColorAdapter(((DrawingCanvas) component).getBackground());
    }

    @Override
    public boolean isEditable() {
        return ((DrawingCanvas) component).isAddEnabled();
    }

    /**
     * element must be a ComponentAdapter2; its underlying AWT component, not the adapter itself,
     * becomes a child of the canvas.
     */
    @Override
    public void addElement(WidgetNode element) {
        ((DrawingCanvas) component).add(((ComponentAdapter2) element).getComponent());
    }

    /**
     * Removes the same underlying component that addElement added, so the element must again be a
     * ComponentAdapter2.
     */
    @Override
    public void removeElement(WidgetNode element) {
        ((DrawingCanvas) component).remove(((ComponentAdapter2) element).getComponent());
    }

    @Override
    public int getWidth() {
        return ((DrawingCanvas) component).getWidth();
    }

    @Override
    public int getHeight() {
        return ((DrawingCanvas) component).getHeight();
    }

    @Override
    public void requestFocus() {
        ((DrawingCanvas) component).requestFocus();
    }

    @Override
    public List<Figure> getAllItems() {
        return ((DrawingCanvas) component).getSelectableItems();
    }

    @Override
    public void selectItems(List<Figure> figures) {
        ((DrawingCanvas) component).selectElements(figures);
    }

    @Override
    public void deselectItems(List<Figure> figures) {
        ((DrawingCanvas) component).setSelection(figures);
    }

    @Override
    public void runLater(Runnable runnable) {
        ((DrawingCanvas) component).runOnNextPaint(runnable);
    }

}
