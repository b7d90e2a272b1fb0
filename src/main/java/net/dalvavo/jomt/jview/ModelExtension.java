package net.dalvavo.jomt.jview;

/**
 * Marks a model that extends another model's interface.
 */
public interface ModelExtension {
}
