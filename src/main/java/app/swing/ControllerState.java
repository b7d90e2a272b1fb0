package app.swing;

/**
 * State information that can be used to control interface elements such as
 * widgets and menu items.
 */
public interface ControllerState
{
    public ProgressTracker getModel();

    public void    clear();

    // state information
    public boolean isReadOnly();
    /**
     * Widgets and menu items read these flags, and refresh brings them up to date.
     */
    public boolean isVisible();
    
    public boolean isEnabled();

    public void    refresh();

    public boolean isModified();

}
