package app.swing;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closes a dialog's window when its frame is closed. The dialog's own listeners decide what the
 * closing means.
 */
public class DialogCloseListener extends WindowAdapter {

    @Override
    public void windowClosing(WindowEvent e) {
        e.getWindow().dispose();
    }
}
