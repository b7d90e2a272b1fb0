package app.swing;

import java.util.EventListener;

/**
 * A listener for events fired by a {@link FigureContainer}.
 */
public interface FigureListener extends EventListener {

    /**
     * Handles the given event.
     * 
     * @param event the event to handle
     */
    void handleEvent(FigureEvent event);
}
