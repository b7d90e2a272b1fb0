/*
 * Declares the three run modes as product features, each marked essential.
 */
package net.dalvavo.jomt;

import net.dalvavo.core.product.Feature;

/**
 * Run modes
 */
public enum RunMode implements Feature {
    RUN,
    GUI,
    PLUGIN;

    @Override
    public boolean isEssential() {
    	return true;
    }
}
