/*
 * Places a WidgetNode over the canvas instead of drawing shapes: on each paint pass it maps its
 * stored (x, y) through the decorators' transform, divides by the screen scale, and hands the
 * widget with those bounds to the paint provider. Bounds are plain doubles set through setBounds,
 * and width and height are used untransformed.
 */
package app.swing;

import net.dalvavo.golf.geom2D.SerializableRectangle;
import net.dalvavo.golf.geom2D.Vector2D;
import net.dalvavo.golf.widget.Painter2D;
import net.dalvavo.golf.widget.WidgetNode;

public abstract class WidgetFigure extends Figure {

  /**
   * Widget
   */
  protected WidgetNode widget;

  /*package*/
  double x;
  /*package*/
  double y;
  /*package*/
  double width;
  /*package*/
  double height;

  /**
   * Reused on every pass and transformed in place, so painting allocates no point.
   */
  private Vector2D scratch = new Vector2D();



  public WidgetFigure() {
    this(null, 0.0, 0.0, 0.0, 0.0);
  }

  public WidgetFigure(WidgetNode widget, SerializableRectangle bounds) {
    this(widget, bounds.x, bounds.y, bounds.width, bounds.height);
  }

  public WidgetFigure(WidgetNode widget, double x, double y, double width, double height) {
    setWidget(widget);
    setBounds(x, y, width, height);
  }

  public void setWidget(WidgetNode widget) {
    this.widget = widget;
  }

  public WidgetNode getWidget() {
    return widget;
  }

  public void setBounds(SerializableRectangle bounds) {
    setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
  }

  public void setBounds(double x, double y, double width, double height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  public double getWidth() {
    return width;
  }

  public double getHeight() {
    return height;
  }

  @Override
  public void handleEvent(PaintContext ctx) {
    rendered = false;
    if (!visible) {
      return;
    }
    // Marked rendered once visible, even when the provider is not editable and the widget is not
    // placed.
    rendered = true;

    if (!ctx.paintProvider.isEditable()) {
      return;
    }

    Painter2D canvas = ctx.getCanvas();
    TransformSaver lastSaver = null;
    int len = decorators.size();
    if (len > 0) {
      lastSaver = decorators.get(0);
      lastSaver.saveTransform(canvas);
      for (int i = 0; i < len; ++i) {
        TransformSaver drawer = decorators.get(i);
        drawer.paint(canvas);
      }
    }
    scratch.setCoordinates(x, y);
    // Only this point needs the decorated transform, so it is restored right after.
    canvas.getTransform().transform(scratch, scratch);
    if (lastSaver != null) {
      lastSaver.restoreTransform(canvas);
    }

    // factor the x, y in case of scalable rendering
    double factor = ScreenScale.getScale();

    // Position is scaled but size is not: canvas point (30, 40) with factor 2 places the widget at
    // (15, 20), keeping width and height as set.
    widget.setBounds(
        (int) Math.round(scratch.x / factor),
        (int) Math.round(scratch.y / factor),
        (int) Math.round(width),
        (int) Math.round(height));

    ctx.paintProvider.addElement(widget);
  }

  public void removeWidget(PaintContext ctx) {
    ctx.paintProvider.removeElement(widget);
  }

  /**
   * Left empty, so layout refresh stops here and does not reach children.
   */
  @Override
  public void refreshLayout() {

  }

  int getWidgetDiagonal(PaintContext ctx) {
    return (int) Math.round(Math.sqrt((width * width + height * height)) * ctx.viewport.scale);
  }
}
