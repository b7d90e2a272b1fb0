/*
 * Widget with a double scale, an int level, and views that can be added, removed and queried.
 */
package net.dalvavo.golf.widget;

public interface ScaleControl extends BoundedWidget {

	public void addView(WidgetNode view);

	public void removeView(WidgetNode view);

	public void setScale(double scale);

	public void setLevel(int level);

	public double getScale();

	public WidgetNode getSelectedView();
}
