package app.swing;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import net.dalvavo.golf.geom2D.SerializableRectangle;
import net.dalvavo.golf.widget.Painter2D;

/**
 * Node in a tree of figures. It listens to depth changes of its children so it can re-sort them,
 * and to selection events so it can turn a shadow decorator on or off.
 */
public class Figure implements SourceListener, SelectionListener {
  public static final byte NO_FLAGS = 0;
  public static final byte FLAG_ONE = 1;
  public static final byte FLAG_TWO = 2;
  public static final byte FLAG_FOUR = 4;
  public static final int FLAG_EIGHT = 8;

  /**
   * Application bits. Bit value 8 (FLAG_EIGHT) makes updateShadow add a shadow when the node
   * becomes selected.
   */
  byte flags = NO_FLAGS;

  boolean visible = true;

  /**
   * Whether or not the element can be picked.
   */
  protected boolean pickable = true;

  /**
   * Whether or not the element can be selected.
   */
  boolean selectable = true;

  /**
   * The children of this {@link Figure}. Elements are in descending order in terms of depth.
   */
  protected List<Figure> children = new ArrayList<Figure>(0);

  protected List<SelectionListener> selectionListeners = new ArrayList<SelectionListener>(0);

  Figure parent = null;

  /**
   * TransformSavers that this Figure applies to the canvas before handling its children.
   */
  protected List<TransformSaver> decorators = new ArrayList<TransformSaver>(0);

  boolean selected = false;

  /**
   * A mask of 0 never matches any query in matchesGroup.
   */
  int groupMask = 0;

  Object model = null;

  /**
   * pick treats this node as a single unit, without descending, only when the queried mask equals
   * this value. The default of -1 matches only a query of -1.
   */
  int pass = -1;


  /**
   * The depth of this node; siblings are ordered by it.
   */
  int depth = 0;

  List<SourceListener> hierarchyListeners = new ArrayList<SourceListener>(0);

  /**
   * Holds the shadow decorator last added, so that deselection removes that same instance.
   */
  OffsetPainter shadow;
  /**
   * Shared by every figure. updateShadow negates these values, so the defaults give a shadow
   * offset of (-5, -5).
   */
  static double shadowOffsetX = 5;
  static double shadowOffsetY = 5;


  /**
   * Result lists reused between calls. Each call clears the list, so a list returned earlier is
   * overwritten by the next call on the same node. getSelectedNodes and getSelectedNodesMasked
   * share this one.
   */
  private List<Figure> selectedBuffer;

  private List<Figure> pickBuffer;

  private List<Figure> pickBufferUnmasked;


  /**
   * Reset at the start of every handleEvent and set only when a child received the event. pick and
   * pickUnmasked skip nodes where this is false, unless alwaysRender is set.
   */
  protected boolean rendered = false;

  public static boolean alwaysRender = false;

  /**
   * One event object for all figures. Its source is set only while listeners are notified, then
   * reset to null.
   */
  private static SourcedEvent sharedEvent = new SourcedEvent();

  public Figure() {
    groupMask = 0;
  }

  /**
   * Sets whether or not this node is visible.
   * @param visible
   * @see #isVisible()
   */
  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  /**
   * Returns whether or not this node is visible.
   * @return
   * return true if this node is visible and false if it is not.
   * @see #setVisible(boolean)
   */
  public boolean isVisible() {
    return visible;
  }

  /**
   * Sets the flag determining whether this node can be picked.
   * @param pickable
   * When <tt>pickable</tt> is <tt>true</tt>, this node can be returned from {@link #pick(Painter2D, Rectangle, int)}
   * @see #isPickable()
   */
  public void setPickable(boolean pickable) {
    this.pickable = pickable;
  }

  /**
   * Returns whether or not this node can be picked.
   * @return
   * Returns <tt>true</tt> if this node can be picked and <tt>false</tt> if it cannot.
   * @see #setPickable(boolean)
   * @see #isSelectable()
   */
  public boolean isPickable() {
    return pickable;
  }

  /**
   * Sets whether or not this node is selectable by picking operations.
   * @param selectable
   * Use this method to specify whether or not this node can be part of a result of {@link #getSelectedNodes()}
   * @see #isSelectable()
   * @see #isSelected()
   */
  public void setSelectable(boolean selectable) {
    this.selectable = selectable;
  }

  /**
   * Tests whether or not this node is selectable by picking operations.
   * @return
   * Returns <tt>true</tt> if this node can be included in a result of {@link #getSelectedNodes()} and
   * returns <tt>false</tt> if it cannot.
   * @see #setSelectable(boolean)
   * @see #isSelected()
   */
  public boolean isSelectable() {
    return selectable;
  }

  /**
   * Marks this node as selected or unselected.
   * @param selected
   * <tt>true</tt> when the node is selected and <tt>false</tt> otherwise.
   * @see #isSelected()
   * @see #setSelectable(boolean)
   */
  public void setSelected(boolean selected) {
    // Deselecting is always allowed. Selecting a node that is not selectable is silently ignored.
    if (this.selected != selected) {
      if (selected && !selectable) {
        return;
      }
      // Listeners run before the field changes, so isSelected still returns the old state inside a
      // listener.
      if (selectionListeners.size() > 0) {
        fireSelectionChanged(new SelectionEvent(this, selected));
      }
      this.selected = selected;
    }
  }

  /**
   * Tests whether or not this node is selected.
   * @return
   * <tt>true</tt> when the node is selected and <tt>false</tt> otherwise.
   * @see #setSelected(boolean)
   */
  public boolean isSelected() {
    return selected;
  }

  /**
   * Sets the pass key of this node.
   * @param pass
   * The desired pass key.
   * @see #getPass()
   */
  public void setPass(int pass) {
    this.pass = pass;
  }

  /**
   * Returns the pass key of this node.
   * @return
   * The pass key.
   * @see #setPass(int)
   */
  public int getPass() {
    return pass;
  }

  /**
   * Group mask used to include or exclude this node from results of
   * {@link #pickUnmasked(Painter2D, Rectangle, int)} and {@link #getSelectedNodesMasked(int)}.
   *
   * @param groupMask
   * Group mask.
   * @see #getGroupMask()
   */
  public void setGroupMask(int groupMask) {
    this.groupMask = groupMask;
  }

  /**
   * Returns the group mask of this node.
   * @return
   * Group mask.
   * @see #setGroupMask(int)
   */
  public int getGroupMask() {
    return groupMask;
  }

  /**
   * Allows setting of application specific flags.
   * @param flags
   * @see #getFlags()
   */
  public void setFlags(byte flags) {
    this.flags = flags;
  }

  /**
   * Returns the flags (if any) associated with this node.
   * @return
   * @see #setFlags(byte)
   */
  public byte getFlags() {
    return flags;
  }

  // ======================================== Pickable methods

  /**
   * Adds a non-graphical node into the subsequent children's style stack.
   *
   * @param saver
   * Some TransformSaver that is expected to alter the style state.
   */
  public void addDecorator(TransformSaver saver) {
    // Inserted at the front, so the newest decorator is at index 0. That decorator saves and
    // restores the transform and is painted first.
    this.decorators.add(0, saver);
  }

  /**
   * Gets the decorators defined in this Figure.
   * @return decorators.
   */
  public List<TransformSaver> getDecorators() {
    return decorators;
  }

  /**
   * Removes a no-graphical node.
   * @param saver
   */
  public void removeDecorator(TransformSaver saver) {
    decorators.remove(saver);
  }

  /**
   * Adds a pickable node to this group node.
   *
   * @param child
   * The child node.
   */
  public void addChild(Figure child) {
    // Keeps children in descending depth. Example: depths [5,3,1] plus a new child at 3 gives
    // index 1, so [5,3(new),3,1]. Among equal depths the newest child comes first.
    children.add(insertionIndex(children, child.depth), child);
    child.setParent(this);
    // The parent listens to the child so that setDepth on the child re-sorts this list.
    child.addHierarchyListener(this);
  }

  /**
   * Computes the insertion index of an item at <tt>depth</tt>
   * into a list of children.
   *
   * @param children
   * The collection of items.
   * @param depth
   * The depth of the item for which to compute the position.
   * @return
   * The insertion index.
   */
  public static int insertionIndex(List<Figure> children, int depth) {
    // Returns the index of the first child whose depth is not greater than the given one. It
    // returns the size when every child is deeper, and 0 for an empty list.
    int len = children.size();
    int i = 0;
    for (i = 0; i < len; i++) {
      if (children.get(i).depth <= depth) {
        break;
      }
    }
    return i;
  }

  /**
   * Removes the specified node from this node.
   * The node is expected to be {@link #addChild(Figure) added}
   * as a child and thus bound hierarchically to this node.
   * Removing a node also removes all of its own children.
   *
   * @param child The child node.
   */
  public void removeChild(Figure child) {
    // A child owned by this node is fully torn down: its subtree, hierarchy link, selection
    // listeners and model are cleared. A foreign entry is only dropped from the list.
    if (child.parent == this) {
      child.removeAllChildren();
      child.setParent(null);
      child.removeHierarchyListener(this);
      child.clearSelectionListeners();
      children.remove(child);
      child.setModel(null);
    } else {
      children.remove(child);
    }
  }

  public void removeAllChildren() {
    // Always takes index 0, because each removeChild shrinks the list.
    while (children.size() > 0) {
      removeChild(children.get(0));
    }
  }

  void setParent(Figure group) {
    parent = group;
  }

  public Figure getParent() {
    return parent;
  }

  public void setModel(Object model) {
    this.model = model;
  }

  public Object getModel() {
    return model;
  }

  // ======================================== Painting methods

  /**
   * Returns true if this node can be handled.
   * @param ctx
   * Style stack.
   *
   * @return
   * Whether this node can be handled.
   */
  private boolean passesFilter(PaintContext ctx) {
    // In inverted mode a node must also hit the context's bounds. Otherwise only visibility
    // counts.
    return (visible && (!ctx.isInverted() ||
        ctx.isInverted() && hitTestShape(ctx.getBoundsRect())));
  }

  /**
   * Only the first decorator saves the transform. Every decorator, including the first, then
   * paints in list order. Returns the decorator to restore, or null when there are none.
   */
  protected TransformSaver beginDecorators(Painter2D canvas) {
    TransformSaver lastSaver = null;
    int drawerLen = decorators.size();
    if (drawerLen > 0) {
      lastSaver = decorators.get(0);
      lastSaver.saveTransform(canvas);
      for (int i = 0; i < drawerLen; ++i) {
        TransformSaver drawer = decorators.get(i);
        drawer.paint(canvas);
      }
    }
    return lastSaver;
  }

  protected void endDecorator(Painter2D canvas, TransformSaver lastSaver) {
    if (lastSaver == null) {
      return;
    }
    lastSaver.restoreTransform(canvas);
  }

  /**
   * Starts the rendering pass associated with this Figure; the default
   * implementation dispatches to the children of this Figure.
   * @param ctx
   * Style stack.
   */
  public void handleEvent(PaintContext ctx) {
    // Stays false when the filter rejects the node, which keeps it out of picking.
    rendered = false;
    if (!passesFilter(ctx)) {
      return;
    }

    Painter2D canvas = ctx.getCanvas();
    TransformSaver lastDrawer = beginDecorators(canvas);
    dispatchToChildren(ctx, canvas, lastDrawer);
    endDecorator(canvas, lastDrawer);
  }

  private boolean isEventTarget(PaintContext ctx, Figure t) {
    return (t.visible
        && (!ctx.isInverted()
            || (ctx.isInverted() && t.hitTestShape(ctx.getBoundsRect()))));
  }

  /**
   * Marks this node rendered as soon as any child receives the event.
   */
  public void dispatchToChildren(PaintContext ctx, Painter2D canvas, TransformSaver lastDrawer) {
    for (int i = 0; i < children.size(); ++i) {
      Figure n = children.get(i);
      if (isEventTarget(ctx, n)) {
        n.handleEvent(ctx);
        rendered = true;
      }
    }
    endDecorator(canvas, lastDrawer);
  }

  /**
   * Dispatches the context to the children that pass the filter.
   * @param ctx
   * Style stack.
   */
  public void dispatchPress(PaintContext ctx) {
    if (!passesFilter(ctx)) {
      return;
    }
    Painter2D canvas = ctx.getCanvas();
    TransformSaver lastSaver = beginDecorators(canvas);
    for (Figure n : children) {
      if (!isEventTarget(ctx, n)) {
        continue;
      }
      n.dispatchPress(ctx);
    }
    endDecorator(canvas, lastSaver);
  }

  /**
   * Dispatches the context to the children that pass the filter.
   * @param ctx
   * Style stack.
   */
  public void dispatchRelease(PaintContext ctx) {
    if (!passesFilter(ctx)) {
      return;
    }
    Painter2D canvas = ctx.getCanvas();
    TransformSaver lastSaver = beginDecorators(canvas);
    for (Figure n : children) {
      if (!isEventTarget(ctx, n)) {
        continue;
      }
      n.dispatchRelease(ctx);
    }
    endDecorator(canvas, lastSaver);
  }

  /**
   * A matching node is handled with its whole subtree. A non-matching one only applies its
   * decorators and keeps searching below. Invisible nodes are skipped entirely.
   */
  public void dispatchMasked(PaintContext ctx, int groupMask) {
    if (visible) {
      if (matchesGroup(groupMask)) {
        handleEvent(ctx);
      } else {
        dispatchToChildrenMasked(ctx, groupMask);
      }
    }
  }

  public void dispatchToChildrenMasked(PaintContext ctx, int groupMask) {
    Painter2D canvas = ctx.getCanvas();
    TransformSaver lastSaver = null;
    int len = decorators.size();
    if (len > 0) {
      lastSaver = this.decorators.get(0);
      lastSaver.saveTransform(canvas);
      for (int i = 0; i < len; ++i) {
        TransformSaver drawer = decorators.get(i);
        drawer.paint(canvas);
      }
    }
    int childCount = children.size();
    for (int i = 0; i < childCount; ++i) {
      Figure n = children.get(i);
      if (n.visible) {
        n.dispatchMasked(ctx, groupMask);
      }
    }
    endDecorator(canvas, lastSaver);
  }

  // ======================================== Picking methods

  /**
   * Performs picking. Will not actually perform the test if the node has not been previously painted.
   *
   * @param canvas
   * Canvas.
   * @param fbounds
   * Bounds to test this node against.
   * @param groupMask
   * Filter for the group.
   * @return
   * Collection of results.
   */
  public List<Figure> pick(Painter2D canvas, Rectangle fbounds, int groupMask) {
    // Returns null when the node is not pickable or not rendered. The returned list is this node's
    // reused buffer.
    if (!pickable || !isRendered()) {
      return null;
    }
    if (pickBuffer == null) {
      pickBuffer = new ArrayList<Figure>();
    } else {
      pickBuffer.clear();
    }
    // A node whose pass differs from the mask is searched through its children, with its
    // decorators applied. Child results are copied in before the child's buffer is reused.
    if (pass != groupMask) {
      TransformSaver lastSaver = null;
      int len = decorators.size();
      if (len > 0) {
        lastSaver = decorators.get(0);
        lastSaver.saveTransform(canvas);
        for (int i = 0; i < len; ++i) {
          TransformSaver sv = decorators.get(i);
          sv.paint(canvas);
        }
      }
      int childCount = children.size();
      for (int i = 0; i < childCount; ++i) {
        Figure n = children.get(i);
        if (n.pickable && n.isRendered()) {
          List<Figure> result = n.pick(canvas, fbounds, groupMask);
          if ((result != null) && !result.isEmpty()) {
            pickBuffer.addAll(result);
          }
        }
      }
      if (lastSaver != null) {
        lastSaver.restoreTransform(canvas);
      }
      return pickBuffer;
    } else {
      // A unit that is missed returns null rather than an empty list.
      if (!isHitBy(canvas, fbounds)) {
        return null;
      }
      pickBuffer.add(this);
      return pickBuffer;
    }
  }

  /**
   * Pick activity
   * @param canvas
   * Canvas
   * @param fbounds
   * Bounds to test against
   * @param groupMask
   * Filter
   * @return
   * List of results.
   */
  public List<Figure> pickUnmasked(Painter2D canvas, Rectangle fbounds, int groupMask) {
    if (!pickable || !isRendered()) {
      return null;
    }
    if (pickBufferUnmasked == null) {
      pickBufferUnmasked = new ArrayList<Figure>();
    } else {
      pickBufferUnmasked.clear();
    }
    // A node in the group is tested as a unit and its children are not visited. Otherwise the
    // search descends.
    if (matchesGroup(groupMask)) {
      if (!isHitBy(canvas, fbounds)) {
        return null;
      }
      pickBufferUnmasked.add(this);
      return pickBufferUnmasked;
    } else {
      TransformSaver lastSaver = null;
      int len = decorators.size();
      if (len > 0) {
        lastSaver = decorators.get(0);
        lastSaver.saveTransform(canvas);
        for (int i = 0; i < len; ++i) {
          TransformSaver sv = decorators.get(i);
          sv.paint(canvas);
        }
      }
      int childCount = children.size();
      for (int i = 0; i < childCount; ++i) {
        Figure n = children.get(i);
        if (n.pickable && n.isRendered()) {
          List<Figure> result = n.pickUnmasked(canvas, fbounds, groupMask);
          if ((result != null) && !result.isEmpty()) {
            pickBufferUnmasked.addAll(result);
          }
        }
      }
      if (lastSaver != null) {
        lastSaver.restoreTransform(canvas);
      }
      return pickBufferUnmasked;
    }
  }

  /**
   * Determines whether a Figure can be parsed by a number of different methods, including
   * picking.
   * @param groupMask
   * Filter
   * @return
   * <code>true</code> if it is to be parsed
   */
  public boolean matchesGroup(int groupMask) {
    // True only when the node mask is nonzero and shares a bit with the query. Example: node
    // 0b0110 matches query 0b0100 but not query 0b1001.
    if ((this.groupMask == 0) || ((groupMask & this.groupMask) == 0)) {
      return false;
    }
    return true;
  }

  protected boolean isRendered() {
    if (!rendered && !alwaysRender) {
      return false;
    }
    return true;
  }

  /**
   * Here a hit is reported only through a pickable descendant, so a node with no children returns
   * false. The transform is restored on both exits.
   */
  public boolean isHitBy(Painter2D canvas, Rectangle fbounds) {
    if (!pickable) {
      return false;
    }
    TransformSaver lastSaver = null;
    int len = decorators.size();
    if (len > 0) {
      lastSaver = decorators.get(0);
      lastSaver.saveTransform(canvas);
      for (int i = 0; i < len; ++i) {
        TransformSaver sv = decorators.get(i);
        sv.paint(canvas);
      }
    }
    int childCount = children.size();
    for (int i = 0; i < childCount; ++i) {
      Figure n = children.get(i);
      if (n.pickable && n.isHitBy(canvas, fbounds)) {
        if (lastSaver != null) {
          lastSaver.restoreTransform(canvas);
        }
        return true;
      }
    }
    if (lastSaver != null) {
      lastSaver.restoreTransform(canvas);
    }
    return false;
  }

  /**
   * Order is this node first, then each child's results in child order.
   */
  public List<Figure> getSelectedNodes() {
    if (selectedBuffer == null) {
      selectedBuffer = new ArrayList<Figure>();
    } else {
      selectedBuffer.clear();
    }
    if (selected) {
      selectedBuffer.add(this);
    }
    // Any reentrant uses *must* make a new copy.
    for (int i = 0, len = children.size(); i < len; ++i) {
      Figure n = children.get(i);
      List<Figure> result = n.getSelectedNodes();
      if ((result != null) && !result.isEmpty()) {
        selectedBuffer.addAll(result);
      }
    }
    return selectedBuffer;
  }

  /**
   * Builds a new list on every call. All direct children come first, then each child's
   * descendants. Example: A has children B and C, and B has child D, which gives [B, C, D].
   */
  public List<Figure> getDescendants() {
    List<Figure> descendants = new ArrayList<Figure>();
    descendants.addAll(children);
    for (int i = 0; i < children.size(); i++) {
      descendants.addAll(children.get(i).getDescendants());
    }
    return descendants;
  }

  public List<Figure> getSelectedNodesMasked(int groupMask) {
    if (selectedBuffer == null) {
      selectedBuffer = new ArrayList<Figure>();
    } else {
      selectedBuffer.clear();
    }
    if (selected && matchesGroup(groupMask)) {
      selectedBuffer.add(this);
    }
    // Any reentrant uses *must* make a new copy.
    for (int i = 0, len = children.size(); i < len; ++i) {
      Figure n = children.get(i);
      List<Figure> result = n.getSelectedNodesMasked(groupMask);
      if ((result != null) && !result.isEmpty()) {
        selectedBuffer.addAll(result);
      }
    }
    return selectedBuffer;
  }

  /**
   * Adds a SelectionListener to this node.
   * @param listener
   * @see #removeSelectionListener(SelectionListener)
   * @see #clearSelectionListeners()
   */
  public void addSelectionListener(SelectionListener listener) {
    // Adding the same listener twice has no effect. Hierarchy listeners, by contrast, may be added
    // twice.
    if (!selectionListeners.contains(listener)) {
      selectionListeners.add(listener);
    }
  }

  /**
   * Removes a SelectionListener from this node.
   * @param listener
   * @see #addSelectionListener(SelectionListener)
   * @see #clearSelectionListeners()
   */
  public void removeSelectionListener(SelectionListener listener) {
    selectionListeners.remove(listener);
  }

  /**
   * Clears all SelectionListeners from this node.
   * @see #addSelectionListener(SelectionListener)
   * @see #removeSelectionListener(SelectionListener)
   */
  public void clearSelectionListeners() {
    selectionListeners.clear();
  }

  void fireSelectionChanged(SelectionEvent e) {
    // The length is read once, so a listener added during firing is not called this round.
    for (int i = 0, len = selectionListeners.size(); i < len; ++i) {
      selectionListeners.get(i).selectionChanged(e);
    }
  }

  @Override
  public void selectionChanged(SelectionEvent e) {
    updateShadow(e.isSelected());
  }

  public void updateShadow(boolean status) {
    if (status) {
      // The shadow is added only when bit 8 is set. Deselection always tries to remove it, which
      // changes nothing when it is absent.
      if ((flags & Figure.FLAG_EIGHT) != 0) {
        // Example: with offsets (5, 5) the shadow is drawn at (-5, -5).
        addDecorator(shadow = new OffsetPainter(-shadowOffsetX, -shadowOffsetY));
      }
    } else {
      removeDecorator(shadow);
    }
  }

  /**
   * Only visible children are refreshed, and nothing at all when this node is hidden.
   */
  public void refreshLayout() {
    if (!visible) {
      return;
    }
    for (int i = 0, len = children.size(); i < len; ++i) {
      Figure child = children.get(i);
      if (child.visible) {
        child.refreshLayout();
      }
    }
  }


  /**
   * Changes the local depth of the Figure.
   * @param depth
   * Depth value
   * @see #getDepth()
   */
  public void setDepth(int depth) {
    // No event is sent when the depth is unchanged. Listeners, normally the parent, re-sort their
    // children.
    if (this.depth != depth) {
      this.depth = depth;

      if (hierarchyListeners.size() > 0) {
        sharedEvent.setSource(this);
        notifyHierarchyChanged(sharedEvent);
        sharedEvent.setSource(null);
      }
    }
  }

  /**
   * Returns the depth value of this node.
   * @return
   * Depth value
   * @see #setDepth(int)
   */
  public int getDepth() {
    return depth;
  }

  /**
   * Adds a SourceListener to the hierarchy of the Figure. The event will specify that the hierarchy of
   * this Figure has changed.
   * @param listener
   * Listener.
   * @see #removeHierarchyListener(SourceListener)
   */
  public void addHierarchyListener(SourceListener listener) {
    hierarchyListeners.add(listener);
  }

  /**
   * Removes a SourceListener fromt the hierarchy.
   * @param listener
   * Listener.
   * @see #addHierarchyListener(SourceListener)
   */
  public void removeHierarchyListener(SourceListener listener) {
    hierarchyListeners.remove(listener);
  }

  void notifyHierarchyChanged(SourcedEvent event) {
    for (int i = 0, len = hierarchyListeners.size(); i < len; ++i) {
      hierarchyListeners.get(i).handle(event);
    }
  }

  @Override
  public void handle(SourcedEvent ev) {
    // Called by a child whose depth changed, and moves that child to its new place.
    reorderByDepth(this.children, ev);
  }

  /**
   * Updates the order of the children collection by the depth value.
   *
   * @param children
   * The collection to sort.
   * @param ev
   * The event that triggered the request.
   */
  public static void reorderByDepth(List<Figure> children, SourcedEvent ev) {
    // Remove, then reinsert before siblings of equal depth. Example: depths [5,3,1], and the
    // middle child becomes 6: [5,1] becomes [6,5,1].
    Figure source = (Figure) ev.getSource();
    children.remove(source);
    children.add(insertionIndex(children, source.depth), source);
  }

  /**
   * Sets the offset of the shadows when they are activated.
   * @param offsetX
   * Offset X.
   * @param offsetY
   * Offset Y.
   */
  public static void setShadowOffset(double offsetX, double offsetY) {
    shadowOffsetX = offsetX;
    shadowOffsetY = offsetY;
  }

  /**
   * Returns the offset X of the shadows used when they are activated.
   * @return
   * Offset X.
   * @see #getShadowOffsetY()
   * @see #setShadowOffset(double, double)
   */
  public static double getShadowOffsetX() {
    return shadowOffsetX;
  }

  /**
   * Returns the offset Y of the shadows used when they are activated.
   * @return
   * Offset Y
   * @see #getShadowOffsetX()
   * @see #setShadowOffset(double, double)
   */
  public static double getShadowOffsetY() {
    return shadowOffsetY;
  }

  /**
   * Rendered only by renderPending. These figures are not in children, so dispatch, picking and
   * selection never reach them, and their depth changes reorder nothing.
   */
  List<Figure> pendingChildren = new ArrayList<Figure>(0);

  /**
   * Adds a Figure that belongs to the children collection. This is the equivalent to
   * calling {@link #addChild}.
   * The <code>child</code> parameter is the new Figure that belongs to this Figure.
   */
  public void appendChild(Figure child) {
    addChild(child);
  }

  /**
   * <p>Adds a Figure that belongs to the children collection. This is the equivalent to
   * calling {@link #addChild}. There is no
   * difference between this and <code>addChild</code>.</p>
   *
   * <p>The <code>child</code> parameter is the new Figure that belongs to this Figure.</br>
   * The <code>useful</code> parameter is unused.</p>
   *
   * @param child
   * The new Figure to incorporate as a child.
   * @param useful
   * Unused.
   */
  public void addChildWithFlag(Figure child, boolean useful) {
    addChild(child);
  }

  /**
   * <p>Adds a set of Figures that belong to the children collection. This is the equivalent to
   * calling {@link #appendChild} for each child.</p>
   *
   * <p>The <code>children</code> parameter is an array containing all the new Figures to incorporate
   * into the children.</p>
   *
   * @param children
   * The set of Figures to incorporate as children.
   * @see #removeChildren(Figure[])
   */
  @Deprecated
  public void addChildren(Figure[] children) {
    for (Figure n : children) {
      appendChild(n);
    }
  }

  /**
   * Adds all the collection objects as the children of this Figure.
   *
   * @param nodes
   * The collection of Figure objects that will be added.
   *
   * @throws NullPointerException
   * If nodes is <code>null</code>.
   */
  public void addAllChildren(Collection<? extends Figure> nodes) {
    Objects.requireNonNull(nodes, "nodes");
    for (Figure node : nodes) {
      appendChild(node);
    }
  }

  /**
   * <p>Removes a Figure from the children collection. Unlike {@link #removeChild}, the
   * children and the model of the removed Figure are left untouched.</p>
   *
   * <p>The <code>child</code> parameter is the Figure that will be removed from this
   * Figure.</p>
   *
   * @param child
   * The Figure to eliminate.
   * @see #addChildWithFlag(Figure, boolean)
   */
  public void detachChild(Figure child) {
    // Unlike removeChild, the child keeps its own children and its model.
    if (child.parent == this) {
      child.setParent(null);
      child.removeHierarchyListener(this);
      child.clearSelectionListeners();
      children.remove(child);
    } else {
      children.remove(child);
    }
  }

  /**
   * Removes a set of Figures from the children collection. This is the equivalent to
   * calling {@link #detachChild} for each child.</p>
   *
   * <p>The <code>children</code> parameter is an array containing all the Figures to
   * eliminate from the children.</p>
   *
   * @param children
   * The set of Figures to eliminate.
   * @see #addChildren(Figure[])
   */
  @Deprecated
  public void removeChildren(Figure[] children) {
    for (Figure n : children) {
      detachChild(n);
    }
  }

  /**
   * Removes all Figures from the child list that are part of the specified collection.
   *
   * @param nodes
   * THe set of Figures to remove.
   *
   * @throws NullPointerException
   * If nodes is <code>null</code>.
   */
  public void removeChildCollection(Collection<? extends Figure> nodes) {
    Objects.requireNonNull(nodes, "nodes");
    for (Figure node : nodes) {
      detachChild(node);
    }
  }

  /**
   * Returns the children collection as a List.
   *
   * @return
   * The children collection.
   */
  public List<Figure> getChildren() {
    return children;
  }

  /**
   * Adds a Figure to the pending collection. Pending Figures are rendered by
   * {@link #renderPending(PaintContext)}.
   *
   * @param child
   * The Figure to add.
   * @see #removePendingChild(Figure)
   * @see #clearPendingChildren()
   */
  public void addPendingChild(Figure child) {
    // The parent link is needed by isPending, which searches the parent's pending list.
    child.setParent(this);
    pendingChildren.add(child);
  }

  /**
   * Eliminates a Figure from the pending list.
   *
   * @param child
   * The Figure to eliminate.
   * @see #addPendingChild(Figure)
   * @see #clearPendingChildren()
   */
  public void removePendingChild(Figure child) {
    if (child.parent == this) {
      child.setParent(null);
    }
    pendingChildren.remove(child);
  }

  /**
   * Removes all Figures from the pending list.
   *
   * @see #addPendingChild(Figure)
   * @see #removePendingChild(Figure)
   */
  public void clearPendingChildren() {
    // Always takes index 0, because each removal shrinks the list.
    while (pendingChildren.size() > 0) {
      removePendingChild(pendingChildren.get(0));
    }
  }

  /**
   * Applies the decorators of this Figure and renders the visible pending children.
   *
   * @param ctx
   * <code>PaintContext</code> for these resources.
   */
  public void renderPending(PaintContext ctx) {
    // Only visibility is checked here, not the inverted-bounds filter.
    if (!visible) {
      return;
    }

    Painter2D canvas = ctx.getCanvas();
    TransformSaver lastSaver = null;
    int len = decorators.size();
    if (len > 0) {
      lastSaver = decorators.get(0);
      lastSaver.saveTransform(canvas);
      for (int i = 0; i < len; ++i) {
        TransformSaver sv = decorators.get(i);
        sv.paint(canvas);
      }
    }

    int childCount = pendingChildren.size();
    for (int i = 0; i < childCount; ++i) {
      Figure n = pendingChildren.get(i);
      if (n.visible) {
        n.handleEvent(ctx);
      }
    }

    if (lastSaver != null) {
      lastSaver.restoreTransform(canvas);
    }
  }

  public static void setRenderMode(int renderMode) {
    ResizeKnob.setRenderMode(renderMode);
  }

  public boolean hitTest(SerializableRectangle bounds) {
    return hitTestShape(bounds);
  }

  /**
   * The base shape counts as hit everywhere, so plain figures always pass the inverted filter.
   */
  public boolean hitTestShape(SerializableRectangle bounds) {
    return true;
  }

  protected List<Object[]> getRenderData(Painter2D canvas) {
    return null;
  }

  public boolean isPending() {
    // A figure with no parent, or in the parent's regular children, returns false.
    if (parent == null) {
      return false;
    }
    for (Figure n:parent.pendingChildren) {
      if (n == this) {
        return true;
      }
    }
    return false;
  }

  public List<SelectionListener> getSelectionListeners() {
    return selectionListeners;
  }
}
