package app.swing;

/**
 * A Graphics2D that can draw ghost outlines: while ghost mode is on, shapes are drawn as ghosts.
 */
public interface GhostGraphics {

    public void setGhostMode(boolean ghostMode);
}
