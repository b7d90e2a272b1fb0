package app.swing;

import java.awt.Window;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/** Test helper: acts on the next modal dialog that shows, from outside its event loop. */
final class Dialogs {

    private Dialogs() {
    }

    /**
     * Waits (in the background) for a dialog that was not showing at the call, then runs action on
     * it on the event thread.
     */
    static CompletableFuture<Void> whenShown(Consumer<JDialog> action) {
        java.util.List<Window> before = new java.util.ArrayList<>();
        for (Window w : Window.getWindows()) {
            if (w.isShowing()) {
                before.add(w);
            }
        }
        return CompletableFuture.runAsync(() -> {
            long end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && !before.contains(w)) {
                        try {
                            SwingUtilities.invokeAndWait(() -> action.accept((JDialog) w));
                        } catch (Exception e) {
                            throw new IllegalStateException(e);
                        }
                        return;
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
            throw new IllegalStateException("no dialog showed");
        });
    }
}
