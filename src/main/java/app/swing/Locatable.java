/*
 * Interface for objects whose position is set and read as a Vector2D.
 */
package app.swing;

import net.dalvavo.golf.geom2D.Vector2D;

public interface Locatable {
    void setPosition(Vector2D location);

    Vector2D getPosition();
}
