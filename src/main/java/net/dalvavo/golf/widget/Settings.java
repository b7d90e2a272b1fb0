/*
 * Declares a DialogWindow that reads and writes a raw Map of properties.
 */
package net.dalvavo.golf.widget;

import java.util.Map;

public interface Settings extends DialogWindow
{
    public void setProperties(Map properties);
    public int getCount();
    public Map getProperties();
}
