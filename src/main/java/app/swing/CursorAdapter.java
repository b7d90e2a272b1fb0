/*
 * Wraps an AWT Cursor as a Locator.
 */
package app.swing;

import java.awt.Cursor;

import net.dalvavo.golf.widget.Locator;

public class CursorAdapter implements Locator {
    private Cursor cursor;

    public CursorAdapter(Cursor cursor) {
        this.cursor = cursor;
    }

    public Cursor getCursor() {
        return cursor;
    }

    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    /**
     * Ignores the wrapped cursor: d is taken as a predefined cursor type, and
     * Cursor.getPredefinedCursor throws IllegalArgumentException for an unknown type.
     */
    @Override
    public Locator offset(int d) {
        return new CursorAdapter(Cursor.getPredefinedCursor(d));
    }

}
