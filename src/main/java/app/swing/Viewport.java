/*
 * Maps between world coordinates and device pixels using a world origin, a scale factor and a
 * pixel offset: device = offset + round((world − origin) × scale), and world = (device − offset) /
 * scale + origin. applyTo puts the same mapping on a painter. The property change support is
 * created only when the first listener is added, so the fire methods do nothing before that. None
 * of the setters shown fire change events.
 */
package app.swing;

import java.awt.Point;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;

import net.dalvavo.golf.geom2D.MutableVector2D;
import net.dalvavo.golf.geom2D.Vector2D;
import net.dalvavo.golf.widget.Painter2D;

public class Viewport implements Serializable {
	static final long serialVersionUID = -8512709729937189457L;

    // the origin in world coordinates
    double originX = 0.0;
    double originY = 0.0;
    
    // the display scale factor
    double scale = 1.0;

    // the device (window) coordinates of the viewport origin (in pixels)
    int deviceOffsetX = 0;
    int deviceOffsetY = 0;

    private PropertyChangeSupport changeSupport;
    
    public void setOrigin(Vector2D p) {
        setOrigin(p.x, p.y); 
    }

    public void setOrigin(double x, double y) {
        originX = x;
        originY = y;
    }

    public double getOriginX() {
        return originX;
    }

    public double getOriginY() {
        return originY;
    }

    /**
     * deltaR moves originX and deltaC moves originY.
     */
    public void pan(double deltaR, double deltaC) {
        setOrigin(originX + deltaR, originY + deltaC);
    }

    public void panBy(MutableVector2D mp) {
        pan(mp.x, mp.y); 
    }

    /**
     * Not range-checked; a zero scale makes the toWorldCoord methods divide by zero. DrawingCanvas
     * multiplies it by the screen scale while drawing and restores it afterwards.
     */
    public void setScale(double s) {
        scale = s;
    }

    public double getScale() {
        return scale;
    }

    public void setDeviceOffset(Point p) {
        setDeviceOffset(p.x, p.y);
    }

    public void setDeviceOffset(int offsetX, int offsetY) {
        this.deviceOffsetX = offsetX;
        this.deviceOffsetY = offsetY;
    }

    public int getDeviceOffsetX() {
        return deviceOffsetX;
    }

    public int getDeviceOffsetY() {
        return deviceOffsetY;
    }

    /**
     * Example: offset 10, scale 2, origin 5, so screen 30 gives (30 − 10) / 2 + 5 = 15.
     */
    public double toWorldCoordX(int screenX) {
        return (screenX - deviceOffsetX) / scale + originX;
    }

    public double toWorldCoordY(int screenY) {
        return (screenY - deviceOffsetY) / scale + originY;
    }

    /**
     * Inverse of toWorldCoordX, rounded to a pixel: with the same values, world 15 gives 10 +
     * round((15 − 5) × 2) = 30.
     */
    public int toDeviceCoordX(double worldX) {
        return deviceOffsetX + (int)Math.round((worldX - originX) * scale);
    }

    public int toDeviceCoordY(double worldY) {
        return deviceOffsetY + (int)Math.round((worldY - originY) * scale);
    }

    /**
     * The calls are in reverse of the order applied to a point, so a point is shifted by −origin,
     * then scaled, then offset, matching toDeviceCoord without rounding.
     */
    public void applyTo(Painter2D g) {
        g.translate(deviceOffsetX, deviceOffsetY);
        g.scale(scale, scale);
        g.translate(-originX, -originY);
    }

    protected void firePropertyChange(String key, Object oldValue, Object newValue) {
        if (changeSupport != null) {
            changeSupport.firePropertyChange(key, oldValue, newValue);
        }
    }

    public void fireBooleanChange(String key, boolean oldV, boolean newV) {
        // Fires only when the value really changes, boxing both booleans.
        if (changeSupport != null && oldV != newV) {
            changeSupport.firePropertyChange(key, Boolean.valueOf(oldV), Boolean.valueOf(newV));
        }
    }

    /**
     * Synchronized so that two first listeners can't each create their own support object.
     */
    public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
        if (changeSupport == null) {
            changeSupport = new PropertyChangeSupport(this);
        }
        changeSupport.addPropertyChangeListener(listener);
    }

    public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
        if (changeSupport != null) {
            changeSupport.removePropertyChangeListener(listener);
        }
    }


    /**
     * @return the changeSupport
     */
    public PropertyChangeSupport getChangeSupport() {
        return changeSupport;
    }

    /**
     * @param changeSupport the changeSupport to set
     */
    public void setChangeSupport(PropertyChangeSupport changeSupport) {
        // Replacing it drops listeners added to the old object; null stops all firing.
        this.changeSupport = changeSupport;
    }
}
