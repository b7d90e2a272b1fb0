/*
 * Declares a container whose children are themselves Container2 instances.
 */
package net.dalvavo.golf.widget;

public interface Container2
{
    public Container2[] getChildren();

}
