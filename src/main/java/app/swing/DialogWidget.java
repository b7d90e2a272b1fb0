/*
 * DialogWidget wraps a JDialog and answers Settings calls by casting the inherited component to
 * Settings and delegating, so that component must itself implement Settings or each call throws
 * ClassCastException.
 */
package app.swing;

import java.util.Map;

import javax.swing.JDialog;

import net.dalvavo.golf.widget.Settings;

public class DialogWidget
    extends DialogWidget2
    implements Settings {
    public DialogWidget(JDialog dialog) {
        super(dialog);
    }

    @Override
    public void setProperties(Map properties) {
        ((Settings)component).setProperties(properties);
    }

    @Override
    public int getCount() {
        return ((Settings)component).getCount();
    }

    @Override
    public Map getProperties() {
        return ((Settings)component).getProperties();
    }
}
