package app.swing;

/**
 * Holds the current registry entry, which a caller names; TextStyleDelegate opens the font dialog
 * over the component of that entry (a ComponentAdapter2).
 */
public class ServiceRegistry {

    private static Object current;

    private ServiceRegistry() {
    }

    public static Object getCurrent() {
        return current;
    }

    public static void setCurrent(Object entry) {
        current = entry;
    }
}
