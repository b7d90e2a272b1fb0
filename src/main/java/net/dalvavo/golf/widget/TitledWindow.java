/*
 * Declares a Rendered window that can be titled and returns its AWT Component.
 */
package net.dalvavo.golf.widget;

import java.awt.Component;

public interface TitledWindow extends Rendered
{
    public void setTitle(String title);
    @Override
    public Component getComponent();
}
