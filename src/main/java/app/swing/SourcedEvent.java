package app.swing;

/**
 * An event that names its source. It may be reused: the source is set before each notification.
 */
public class SourcedEvent {

    private Object source;

    public SourcedEvent() {
    }

    public Object getSource() {
        return source;
    }

    public void setSource(Object source) {
        this.source = source;
    }
}
