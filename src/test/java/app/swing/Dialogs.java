package app.swing;

import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Test helper: shows a modal dialog on the event thread, as the program does, and acts on it from
 * outside, so that the action runs inside the dialog's modal loop.
 */
final class Dialogs {

    /** Seconds that a dialog may take to show; an action or a show may take twice as long. */
    private static final int WAIT = 10;

    private Dialogs() {
    }

    /**
     * Calls show on the event thread and runs action on the dialog that it opens; returns what show
     * returns. An action that fails, a dialog that does not show and a show that does not return in
     * time fail the test, and the dialogs that opened are closed.
     */
    static <T> T show(Callable<T> show, Consumer<JDialog> action) {
        List<Window> before = showing();
        CompletableFuture<Void> acted = whenShown(action);
        FutureTask<T> shown = new FutureTask<>(show);
        SwingUtilities.invokeLater(shown);
        try {
            await(acted);
            return await(shown);
        } catch (RuntimeException | Error e) {
            close(before);
            throw e;
        }
    }

    /**
     * Waits in another thread for a dialog that was not showing at the call, then runs action on it
     * on the event thread. Call it just before the dialog is shown on the event thread: the action
     * then runs in the dialog's modal loop. A failed action closes the dialog.
     */
    static CompletableFuture<Void> whenShown(Consumer<JDialog> action) {
        List<Window> before = showing();
        return CompletableFuture.runAsync(() -> {
            long end = System.currentTimeMillis() + WAIT * 1000L;
            while (System.currentTimeMillis() < end) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && !before.contains(w)) {
                        try {
                            SwingUtilities.invokeAndWait(() -> action.accept((JDialog) w));
                        } catch (InvocationTargetException | InterruptedException e) {
                            close(before);
                            throw new CompletionException(e.getCause() != null ? e.getCause() : e);
                        }
                        return;
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    throw new CompletionException(e);
                }
            }
            throw new AssertionError("no dialog showed");
        }, task -> new Thread(task, "dialog helper").start());
    }

    /** Returns the value of a helper's future, or throws what failed it; fails when it takes too long. */
    static <T> T await(Future<T> future) {
        try {
            return future.get(2 * WAIT, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
                : new CompletionException(e.getCause());
        } catch (TimeoutException e) {
            throw new AssertionError("the dialog was still open after " + 2 * WAIT + " s", e);
        } catch (InterruptedException e) {
            throw new CompletionException(e);
        }
    }

    private static List<Window> showing() {
        List<Window> showing = new ArrayList<>();
        for (Window w : Window.getWindows()) {
            if (w.isShowing()) {
                showing.add(w);
            }
        }
        return showing;
    }

    /** Closes the windows that show now and did not before, on the event thread. */
    private static void close(List<Window> before) {
        SwingUtilities.invokeLater(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && !before.contains(w)) {
                    w.dispose();
                }
            }
        });
    }
}
