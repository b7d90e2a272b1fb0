package net.dalvavo.jomt.jview;

/**
 * Column-class marker of a column that shows labels.
 */
public interface LabelValue {
}
