package net.dalvavo.golf.control;

public interface CommandReceiver {
    /**
     * Key commands that a receiver may get passed to receive.
     */
    public enum KeyCommand{
        PRESSED_ENTER,
        PRESSED_SHIFT_ENTER,
        MOVE_UP,
        MOVE_DOWN,
        MOVE_LEFT,
        MOVE_RIGHT
    }

    void receive(Object command);
}
