package app.swing;

/**
 * Told of a change in the source of the event.
 */
public interface SourceListener {

    public void handle(SourcedEvent event);
}
