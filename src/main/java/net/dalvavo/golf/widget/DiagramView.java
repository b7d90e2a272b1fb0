/*
 * Declares what a diagram canvas offers its callers: clearing, selecting, zooming, fitting and
 * scrolling the view, finding Figure items by rectangle or x position, and adding or removing
 * WidgetNode elements and ListChangeListener overlays. It extends WidgetListener and also exposes
 * its Style, its FigureContainer paintables and whether it is editable.
 */
package net.dalvavo.golf.widget;

import app.swing.Figure;
import app.swing.FigureContainer;
import app.swing.ListChangeListener;

import java.awt.Rectangle;
import java.util.List;

public interface DiagramView extends WidgetListener
{
    public void       clear();
    public void       selectAll();
    public void       repaint();
    public void       runLater(Runnable runnable);
    public void       addOverlay(ListChangeListener overlay);
    public void       removeOverlay(ListChangeListener overlay);
    public int        getWidth();
    public int        getHeight();
    public void       zoomIn();
    public void       zoomOut();
    public void       requestFocus();
    public void       resetZoom();
    /**
     * The rectangle search takes the modifier bitmask and a separate ctrlDown flag.
     */
    public List<Figure> findItems(Rectangle selectionRect, int modifiers, boolean ctrlDown);
    public void       fitToWindow();
    public void       centerView();
    public List<Figure> getSelectedItems();
    public void       scrollToStart();
    public List<Figure> getItemsAt(int x);
    public void       updateUI();
    public FigureContainer[] getPaintables();
    public Style      getStyle();
    public boolean    isEditable();
    
    public void addElement(WidgetNode element);
    
	public void removeElement(WidgetNode element);
	
	public List<Figure> getAllItems();
	
	/**
	 * Pairs with deselectItems; both take Figure lists such as those that findItems or getAllItems
	 * return.
	 */
	public void selectItems(List<Figure> items);

	public void deselectItems(List<Figure> items);

}


// EOF
