package net.dalvavo.core.product;

/**
 * A feature that a product offers.
 */
public interface Feature {

    /**
     * @return true if every product offers this feature
     */
    boolean isEssential();
}
