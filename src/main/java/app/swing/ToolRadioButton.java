/*
 * Radio button that adds the same static CommandAction, built from the model's update command, as
 * an action listener in every constructor. Every instance therefore fires that one handler when
 * clicked. getClickHandler returns the shared instance.
 */
package app.swing;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JRadioButton;

import net.dalvavo.golf.control.ModelCommandNames;
import net.dalvavo.golf.control.CommandAction;

public class ToolRadioButton extends JRadioButton {

    private static final long serialVersionUID = -8822885739853882314L;
    /**
     * Created once when the class is initialized and shared by all instances.
     */
    private static CommandAction clickHandler = new CommandAction(
            ModelCommandNames.getUpdateCommand());

    public ToolRadioButton() {
        super();
        initListener();
    }

    public ToolRadioButton(Icon icon) {
        super(icon);
        initListener();
    }

    public ToolRadioButton(Icon icon, boolean selected) {
        super(icon, selected);
        initListener();
    }

    public ToolRadioButton(String text) {
        super(text);
        initListener();
    }

    public ToolRadioButton(Action a) {
        // With this constructor, both the given Action and the shared handler receive the button's
        // action events.
        super(a);
        initListener();
    }

    public ToolRadioButton(String text, boolean selected) {
        super(text, selected);
        initListener();
    }

    public ToolRadioButton(String text, Icon icon) {
        super(text, icon);
        initListener();
    }

    public ToolRadioButton(String text, Icon icon, boolean selected) {
        super(text, icon, selected);
        initListener();
    }

    private void initListener() {
        addActionListener(clickHandler);
    }


    public static CommandAction getClickHandler() {
        return clickHandler;
    }

}
