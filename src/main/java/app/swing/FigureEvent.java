package app.swing;

import java.util.EventObject;

/**
 * An event carrying a mode and flags, sent to {@link FigureListener}s.
 */
public class FigureEvent extends EventObject {
    /**
     * Keep this value fixed; changing it makes previously serialized events unreadable.
     */
    private static final long serialVersionUID = -5573706212067222411L;
    /**
     * Value 0.
     */
    public static final int NO_FLAG = 0;
    /**
     * Value 1.
     */
    public static final int FLAG_ONE = 1;
    /**
     * Value 3.
     */
    public static final int FLAG_THREE = 3;
    /* The mode of this event. */
    int mode;
    /**
     * The flags of this event.
     */
    int flags;

    /**
     * Creates an event with the given source, mode 0 and flags 0.
     * 
     * @param source the source of the event
     */
    public FigureEvent(final Object source) {
        this(source, NO_FLAG);
    }

    /**
     * Creates an event with the given source and mode, and flags 0.
     * 
     * @param source the source of the event
     * @param mode the mode
     */
    public FigureEvent(final Object source, final int mode) {
        this(source, mode, NO_FLAG);
    }

    /**
     * Creates an event with the given source, mode and flags.
     * 
     * @param source the source of the event
     * @param mode the mode
     * @param flags the selection flags
     */
    public FigureEvent(final Object source, final int mode, final int flags) {
        // EventObject throws IllegalArgumentException for a null source.
        super(source);
        // These setters run during construction, so a subclass override would see its own fields
        // not yet initialized.
        setMode(mode);
        setFlags(flags);
    }

    /**
     * Sets the mode.
     * 
     * @param num the mode
     */
    public void setMode(final int num) {
        mode = num;
    }

    /**
     * Gets the mode.
     * 
     * @return the mode
     */
    public int getMode() {
        return mode;
    }

    /**
     * Sets the flags.
     * 
     * @param mask the flags
     */
    public void setFlags(final int mask) {
        flags = mask;
    }

    /**
     * Gets the flags.
     * 
     * @return the flags
     */
    public int getFlags() {
        return flags;
    }
}
