package app.swing;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import net.dalvavo.golf.widget.Painter2D;

/**
 * A container for figures ordered by depth. It paints its children with its own viewport, picks and highlights children in a region and keeps a
 * set of listeners that can be notified of figure events.
 */
public class FigureContainer implements SourceListener {
    /**
     * The children of this figure.
     */
    private List<Figure> children = new ArrayList<Figure>(1);

    /**
     * The viewport of this container, or null.
     */
    private Viewport owner = null;

    /**
     * The listeners that are notified by {@link #fireEvent(FigureEvent)}.
     */
    private List<FigureListener> listeners = new ArrayList<FigureListener>(1);

    /**
     * The visibility flag of this container.
     */
    boolean visible = true;

    /**
     * If false, picking returns null and no child is highlighted.
     */
    boolean selectable = true;

    /**
     * If false, no child is highlighted.
     */
    boolean highlightable = true;

    /** Flag passed to the paint context while rendering. */
    private boolean grouped = true;

    /**
     * Creates a container with the child list allocated.
     */
    public FigureContainer() {
    }

    /**
     * Creates a container widget with the given viewport.
     * 
     * @param owner the viewport
     */
    public FigureContainer(final Viewport owner) {
        setOwner(owner);
    }

    /**
     * Adds a group node at the position given by its depth.
     * 
     * @param child the child node to add
     */
    public void addChild(final GroupNode child) {
        // Inserting at the depth-based index keeps children sorted by depth. Registering this
        // container as a hierarchy listener lets handle() re-sort the list when a child's depth
        // changes later.
        children.add(Figure.insertionIndex(children, child.depth), child);
        child.addHierarchyListener(this);
    }

    /**
     * Removes a node.
     * 
     * @param child the child node to be removed
     */
    public void removeChild(final GroupNode child) {
        removeChildFigure(child);
    }

    /**
     * Removes all of the children of this object.
     */
    public void removeAllChildren() {
        // Always take index 0 until the list is empty. removeChildFigure shrinks the list, so an
        // index-based loop would skip children.
        while (children.size() > 0) {
            removeChildFigure(children.get(0));
        }
    }

    /**
     * Gets the children as an array of Nodes.
     * 
     * @return the array of children
     */
    public GroupNode[] getChildren() {
        // The array is typed GroupNode, so every child must be a GroupNode here; any other Figure
        // makes toArray throw ArrayStoreException.
        return children.toArray(new GroupNode[children.size()]);
    }

    /**
     * Sets the owning viewport.
     * 
     * @param viewport the viewport
     */
    public void setOwner(final Viewport viewport) {
        owner = viewport;
    }

    /**
     * Gets the owning viewport.
     * 
     * @return the viewport
     */
    public Viewport getOwner() {
        return owner;
    }

    /**
     * Selects the visibility of this node.
     * 
     * @param flag true if node is to be displayed
     */
    public void setVisible(final boolean flag) {
        visible = flag;
    }

    /**
     * Returns true if this node is visible.
     * 
     * @return the visible flag
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Sets the selectability flag.
     * 
     * @param flag the value for the flag to set
     */
    public void setSelectable(final boolean flag) {
        selectable = flag;
    }

    /**
     * Gets whether the children can be picked.
     * 
     * @return true if this node is selectable
     */
    public boolean isSelectable() {
        return selectable;
    }

    /**
     * Sets the highlightable flag.
     * 
     * @param flag the value for the flag to set
     */
    public void setHighlightable(final boolean flag) {
        highlightable = flag;
    }

    /**
     * Gets whether the children can be highlighted.
     * 
     * @return true if this node is highlightable
     */
    public boolean isHighlightable() {
        return highlightable;
    }

    /**
     * Renders the visible children of this container.
     * 
     * @param renderer the paint context
     */
    public void acceptVisitor(final PaintContext renderer) {
        // True until the viewport has been applied once during a drag. After that, later children
        // reuse the canvas transform as it stands.
        boolean needsReset = true;

        final int len = children.size();
        for (int i = 0; i < len; ++i) {
            final Figure child = children.get(i);
            if (child.visible) {
                // In inverted mode, only children whose shape hits the context's bounds rectangle
                // are painted.
                if (!renderer.isInverted() || renderer.isInverted() && child.hitTestShape(renderer.getBoundsRect())) {
                    renderer.setViewport(owner);
                    final Painter2D currentCanvas = renderer.getCanvas();
                    if (!renderer.dragging) {
                        // Outside a drag, each child starts from a reset transform. The viewport
                        // is then applied on top, so no transform carries over from the previous
                        // child.
                        TransformSaver.resetTransform(currentCanvas);
                    }
                    if (null != owner) {
                        if (renderer.dragging) {
                            if (needsReset) {
                                // while dragging, the viewport is applied only once
                                owner.applyTo(currentCanvas);
                                needsReset = false;
                            }
                        } else {
                            // otherwise it is applied for each child
                            owner.applyTo(currentCanvas);
                        }
                    }
                    // The grouped flag is passed to the context as its antialiasing setting for
                    // every child painted.
                    renderer.setAntialiasing(grouped);
                    /*
                     * If the indices are null, this is a simple paint operation, otherwise, the children are selectively painted for each non-zero
                     * index.
                     */
                    if (renderer.indices == null) {
                        child.handleEvent(renderer);
                        // presses and releases are not dispatched while dragging
                        if (!renderer.dragging) {
                            child.dispatchPress(renderer);
                            child.dispatchRelease(renderer);
                        }
                    } else {
                        // Each non-zero entry of indices is a separate dispatch to the child; zero
                        // entries are skipped.
                        for (int j = 0; j < renderer.indices.length; ++j) {
                            if (renderer.indices[j] != 0) {
                                child.dispatchMasked(renderer, renderer.indices[j]);

                            }

                        }

                    }


                }
            }
        }
    }

    /**
     * Resets the transform of the canvas and applies the owner's viewport, if any.
     * 
     * @param canvas the canvas
     */
    void notifyOwner(final Painter2D canvas) {
        // The reset comes first so the viewport replaces any earlier transform instead of being
        // composed onto it.
        TransformSaver.resetTransform(canvas);
        if (null != owner) {
            owner.applyTo(canvas);
        }
    }

    /**
     * Dispatches the given mask to all visible children.
     * 
     * @param renderer the paint context
     * @param mask the mask
     */
    public void acceptVisitorWithArg(final PaintContext renderer, final int mask) {
        final int len = children.size();



        for (int i = 0; i < len; ++i) {
            final Figure node = children.get(i);

            if (node.visible) {
                renderer.setViewport(owner);
                // Done per child, so every child sees the same viewport transform whatever the
                // previous child left on the canvas.
                notifyOwner(renderer.getCanvas());
                node.dispatchMasked(renderer, mask);
            }
        }
    }

    /**
     * Renders the pending state of all visible children.
     * 
     * @param renderer the paint context
     */
    public void acceptDirect(final PaintContext renderer) {
        final int len = children.size();
        for (int i = 0; i < len; ++i) {
            final Figure node = children.get(i);
            if (node.visible) {
                renderer.setViewport(owner);
                notifyOwner(renderer.getCanvas());
                node.renderPending(renderer);
            }
        }
    }

    /**
     * Returns the figures picked at the given region.
     * 
     * @param gc the canvas being used
     * @param pick the pick region
     * @param mask the mask to be used
     * @return the figures hit, or null if this container is not selectable
     */
    public List<Figure> findAt(final Painter2D gc, final Rectangle pick, final int mask) {
        return findAt(gc, pick, mask, false);
    }

    /**
     * Returns the figures picked at the given region. The children are tested from front to back.
     * 
     * @param gc the canvas being used
     * @param pick the pick region
     * @param mask the mask to be used
     * @param topmost if true, the search stops at the first child with hits and only the frontmost of those hits are returned
     * @return the figures hit, or null if this container is not selectable
     */
    public List<Figure> findAt(final Painter2D gc, final Rectangle pick, final int mask, final boolean topmost) {
        if (selectable) {

            // The canvas gets the viewport transform before any child is picked, so hit tests use
            // the same coordinates as painting.
            notifyOwner(gc);

            final List<Figure> hit = new ArrayList<Figure>();
            /*
             * iterate from right to left which is front to back. break out of the loop if we do not want multiple intersections.
             */
            for (int i = children.size() - 1; i >= 0; --i) {
                // With topmost, the loop stops after the first child that yields any hit.
                if (topmost && hit.size() != 0) {
                    break;
                }
                final Figure c = children.get(i);
                final List<Figure> found = c.pick(gc, pick, mask);
                if (found != null && found.size() > 0) {
                    pickTopmost(found, topmost, hit, pick);
                }
            }
            return hit;
        }
        // Callers must handle null here. An empty list means selectable but nothing hit.
        return null;
    }

    /**
     * Adds the relevant figures of a pick result to the output list.
     * 
     * @param found the things found
     * @param topmost if true, only the frontmost figures are added
     * @param out the found list for the pick result
     * @param pick the pick region
     */
    void pickTopmost(final List<Figure> found, final boolean topmost, final List<Figure> out, final Rectangle pick) {

        /*
         * Small rectangle figures that contain the center of the pick region are preferred.
         */
        if (found != null) {
            final List<Figure> centerHit = new ArrayList<Figure>(0);
            /*
             * Figures smaller than 15 x 15 count as center hits.
             */
            final int width = 15;
            final int height = 15;
            for (int i = 0; i < found.size(); ++i) {
                final Figure f = found.get(i);
                // Only RectangleNode figures that contain the pick centre and are strictly smaller
                // than 15 in both sides qualify. For example, 14 x 14 counts, while 15 x 10 does
                // not.
                if (f != null && f instanceof RectangleNode && ((RectangleNode) f).getShape(0).contains(pick.getCenterX(), pick.getCenterY())
                        && ((RectangleNode) f).getWidth() < width && ((RectangleNode) f).getHeight() < height) {
                    centerHit.add(f);
                }
            }

            /* Try the center hits first. */
            if (!centerHit.isEmpty()) {
                // Center hits always go through pickFrontmost, even when topmost is false. So only
                // the center hits at the smallest depth are added.
                pickFrontmost(centerHit, topmost, out);
            } else if (!topmost || found.size() <= 0) {
                /* Otherwise put them all in. */
                for (int i = 0; i < found.size(); ++i) {
                    out.add(found.get(i));
                }
            } else {
                /*
                 * If the picking had to be topmost, only return the topmost
                 */
                pickFrontmost(found, topmost, out);
            }
        }
    }

    /**
     * Adds the figures with the smallest depth to the output list.
     * 
     * @param found the figures found
     * @param topmost the topmost flag of the pick
     * @param out the output list
     */
    private void pickFrontmost(final List<Figure> found, final boolean topmost, final List<Figure> out) {
        // found must be non-empty and its first element non-null; later null elements are skipped.
        int hit = found.get(0).depth;

        /*
         * search for the topmost depth, or front of the z-axis.
         */
        for (int i = 1; i < found.size(); ++i) {
            if (found.get(i) != null) {
                if (found.get(i).depth < hit) {
                    hit = found.get(i).depth;
                }
            }
        }

        /*
         * Now add all the pick results that have depth equal to hit.
         */
        for (int i = 0; i < found.size(); ++i) {
            if (found.get(i) != null) {
                if (found.get(i).depth == hit) {
                    out.add(found.get(i));
                }
            }
        }
    }

    /**
     * Returns the figures intersecting the given region.
     * 
     * @param gc the canvas being used
     * @param pick the pick region
     * @param mask the mask to be used
     * @return the figures hit, or null if this container is not selectable
     */
    public List<Figure> findAllIntersecting(final Painter2D gc, final Rectangle pick, final int mask) {
        return findAllIntersecting(gc, pick, mask, false);
    }

    /**
     * Returns the figures intersecting the given region. The children are tested from front to back.
     * 
     * @param gc the canvas being used
     * @param pick the pick region
     * @param mask the mask to be used
     * @param topmost if true, the search stops at the first child with hits and only the frontmost of those hits are returned
     * @return the figures hit, or null if this container is not selectable
     */
    public List<Figure> findAllIntersecting(final Painter2D gc, final Rectangle pick, final int mask, final boolean topmost) {
        if (selectable) {
            notifyOwner(gc);
            final List<Figure> hit = new ArrayList<Figure>();
            /*
             * iterate from right to left which is front to back. break out of the loop if we do not want multiple intersections.
             */
            for (int i = children.size() - 1; i >= 0; --i) {
                if (topmost && hit.size() != 0) {
                    break;
                }
                final Figure c = children.get(i);
                final List<Figure> found = c.pickUnmasked(gc, pick, mask);
                if (found != null && found.size() > 0) {
                    pickTopmost(found, topmost, hit, pick);
                }
            }
            return hit;
        }
        return null;
    }

    /**
     * Highlights each figure picked at the given region.
     * 
     * @param gc the canvas
     * @param pick the region to test
     * @param mask the mask
     */
    public void highlightAt(final Painter2D gc, final Rectangle pick, final int mask) {
        highlightAt(gc, pick, mask, false);
    }

    /**
     * Highlights each figure picked at the given region.
     * 
     * @param gc the canvas
     * @param pick the region to test
     * @param mask the mask
     * @param topmost if true, only the top index is selected
     */
    public void highlightAt(final Painter2D gc, final Rectangle pick, final int mask, final boolean topmost) {
        if (highlightable && selectable) {
            final List<Figure> hit = findAt(gc, pick, mask, topmost);
            // hit is never null here, because selectable was checked above. Earlier selections are
            // kept; call deselectAll first to replace them.
            for (int i = 0; i < hit.size(); ++i) {
                hit.get(i).setSelected(true);
            }
        }
    }

    /**
     * Highlights each figure intersecting the given region.
     * 
     * @param gc the canvas
     * @param pick the region to test
     * @param mask the mask
     */
    public void highlightAll(final Painter2D gc, final Rectangle pick, final int mask) {
        highlightAll(gc, pick, mask, false);
    }

    /**
     * Highlights each figure intersecting the given region.
     * 
     * @param gc the canvas
     * @param pick the region to test
     * @param mask the mask
     * @param topmost if true, only the top index is selected
     */
    public void highlightAll(final Painter2D gc, final Rectangle pick, final int mask, final boolean topmost) {
        if (highlightable && selectable) {
            // hit is never null here, because selectable was checked above. Earlier selections are
            // kept.
            final List<Figure> hit = findAllIntersecting(gc, pick, mask, topmost);
            for (int i = 0; i < hit.size(); ++i) {
                hit.get(i).setSelected(true);
            }
        }
    }

    /**
     * Deselect all children that are currently selected.
     */
    public void deselectAll() {
        final List<Figure> selected = getSelectedFigures();
        for (int i = 0; i < selected.size(); ++i) {
            selected.get(i).setSelected(false);
        }
    }

    /**
     * Gathers the selected nodes of all children.
     * 
     * @return the highlighted nodes
     */
    public List<Figure> getSelectedFigures() {
        final int len = children.size();
        final List<Figure> selectedNodes = new ArrayList<Figure>();
        for (int i = 0; i < len; ++i) {
            final List<Figure> cur = children.get(i).getSelectedNodes();
            if (cur != null && !cur.isEmpty()) {
                selectedNodes.addAll(cur);
            }
        }
        return selectedNodes;
    }

    /**
     * Gathers all children together with their descendants.
     * 
     * @return the list of all figures
     */
    public List<Figure> getAllFigures() {
        final int len = children.size();
        final List<Figure> selectedNodes = new ArrayList<Figure>();
        for (int i = 0; i < len; ++i) {
            // Each child is added before its descendants.
            selectedNodes.add(children.get(i));
            final List<Figure> cur = children.get(i).getDescendants();
            if (cur != null && !cur.isEmpty()) {
                selectedNodes.addAll(cur);
            }
        }
        return selectedNodes;
    }

    /**
     * Gathers the non-null nodes that the children report for the given mask.
     * 
     * @param mask the mask to select the children
     * 
     * @return the nodes matching the mask
     */
    public List<Figure> getFiguresAtDepth(final int mask) {
        final int len = children.size();
        final List<Figure> selected = new ArrayList<Figure>();
        for (int i = 0; i < len; ++i) {
            // Null lists and null entries from a child are dropped from the result.
            final List<Figure> l = children.get(i).getSelectedNodesMasked(mask);

            if (l != null) {
                for (int j = 0; j < l.size(); ++j) {
                    if (l.get(j) != null) {
                        selected.add(l.get(j));
                    }
                }
            }
        }
        return selected;
    }

    /**
     * Adds a listener which will be notified by {@link #fireEvent(FigureEvent)}.
     * 
     * @param listener the listener
     */
    public synchronized void addListener(final FigureListener listener) {
        listeners.add(listener);
    }

    /**
     * Removes the given listener.
     * 
     * @param listener the listener
     */
    public synchronized void removeListener(final FigureListener listener) {
        listeners.remove(listener);
    }

    /**
     * Notifies the listeners of the given event.
     * 
     * @param event the event to fire
     */
    public synchronized void fireEvent(final FigureEvent event) {
        // A copy is walked, so a listener added or removed during dispatch does not change this
        // pass. The lock is held while listeners run, so add and remove from other threads wait.
        final List<FigureListener> notified = new ArrayList<FigureListener>(listeners);
        final int len = notified.size();
        for (int i = 0; i < len; ++i) {
            final FigureListener b = notified.get(i);
            b.handleEvent(event);
        }
    }

    /**
     * Refreshes the layout of all visible children.
     */
    public void updateLayout() {
        final int len = children.size();
        for (int i = 0; i < len; ++i) {
            final Figure child = children.get(i);
            // Invisible children are skipped and keep their old layout until refreshed while
            // visible.
            if (child.visible) {
                child.refreshLayout();
            }
        }
    }

    /**
     * Called when a registered child's hierarchy changes; re-sorts children so depth order holds.
     */
    @Override
    public void handle(final SourcedEvent f) {
        /*
         * Keep the children ordered by depth.
         */
        Figure.reorderByDepth(children, f);
    }

    /**
     * Returns the first child of this container.
     * 
     * @return the first child, or null if there are no children
     */
    public Figure getFirstChild() {
        // Gives the child at the front of the depth-sorted list.
        return children.size() == 0 ? null : children.get(0);
    }

    /**
     * Adds a figure to this container.
     * 
     * @param figure the figure to add
     */
    public void addChildFigure(final Figure figure) {
        children.add(Figure.insertionIndex(children, figure.depth), figure);
        figure.addHierarchyListener(this);
    }

    /**
     * Removes the figure, if present, and always unregisters this container as its hierarchy
     * listener.
     */
    public void removeChildFigure(final Figure child) {
        children.remove(child);
        child.removeHierarchyListener(this);
    }

    /**
     * Gets the flag passed to the paint context while rendering.
     * 
     * @return the flag
     */
    public boolean isGrouped() {
        return grouped;
    }

    /**
     * Sets the flag used as the antialiasing setting in acceptVisitor.
     */
    public void setGrouped(final boolean grouped) {
        this.grouped = grouped;
    }

}
