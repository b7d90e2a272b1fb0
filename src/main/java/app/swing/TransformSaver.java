package app.swing;

import java.awt.geom.AffineTransform;

import net.dalvavo.golf.widget.Painter2D;

/**
 * Saves and restores the transform of a painter around a paint step.
 */
public abstract class TransformSaver {
    /**
     * Shared by all instances and static callers, so it must never be modified.
     */
    final static AffineTransform identityTransform = new AffineTransform();
    /**
     * Holds one transform. A second saveTransform before restoreTransform overwrites the first.
     */
    AffineTransform savedTransform = null;
    
    /**
     * Saves the current AffineTransform on the specified GC.
     */
    public void saveTransform(Painter2D gc) {
        savedTransform = gc.getTransform();
    }

    /**
     * Recalls the AffineTransform saved by saveTransform.
     */
    public void restoreTransform(Painter2D gc) {
        gc.setTransform(savedTransform);
    }

    /**
     * Sets the current AffineTransform to the identity transform.
     */
    static public void resetTransform(Painter2D gc) {
      gc.setTransform(identityTransform);
    }
    
	/**
	 * Applies this step to the specified GC.
	 */
    public abstract void paint(Painter2D gc);
}
