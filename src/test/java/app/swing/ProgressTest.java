/*
 * Exercises progress reporting. Eclipse jobs report through a Swing progress monitor while a
 * JobEventBlocker consumes canvas input. A transactional monitor yields a read transaction at a
 * limited rate. ProgressTracker works with its dialog and with a long-task monitor. LongJob is the
 * shared workload: it signals when it starts and runs until released. Controller is a minimal
 * ControllerState around a tracker that counts refreshes.
 */
package app.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.Proxy;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import net.dalvavo.jomt.jutil.EdtUtil;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.emf.transaction.impl.InternalTransaction;
import org.eclipse.emf.transaction.impl.InternalTransactionalEditingDomain;
import org.junit.jupiter.api.Test;

class ProgressTest {

    /** A long job that reports its work until released, or for 100 s at most. */
    static class LongJob extends Job {
        /**
         * release ends the loop early. running opens once beginTask has been reported, so the test
         * can wait for the job to start.
         */
        final CountDownLatch release = new CountDownLatch(1);
        final CountDownLatch running = new CountDownLatch(1);

        LongJob(String name, int priority) {
            super(name);
            setPriority(priority);
        }

        @Override
        protected IStatus run(IProgressMonitor monitor) {
            // enough steps to outlast the test's waits on a busy machine
            monitor.beginTask("Counting", 1000);
            running.countDown();
            try {
                // Each step waits up to 100 ms, so the loop lasts about 100 s unless release is
                // counted down. The count check stops it at the step after release.
                for (int i = 0; i < 1000 && release.getCount() > 0; i++) {
                    monitor.subTask("step " + i);
                    monitor.worked(1);
                    release.await(100, TimeUnit.MILLISECONDS);
                }
            } catch (InterruptedException e) {
                // The interrupt flag is restored, and the job still reports done and returns OK.
                Thread.currentThread().interrupt();
            }
            monitor.done();
            return Status.OK_STATUS;
        }
    }

    /**
     * The progress dialog is recognized as any showing JDialog whose content pane begins with a
     * JOptionPane.
     */
    static boolean progressShowing() {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing()
                && ((JDialog) w).getContentPane().getComponentCount() > 0
                && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                return true;
            }
        }
        return false;
    }

    @Test
    void jobsShowTheirProgressAndBlockTheCanvas() throws Exception {
        EdtUtil.setQueueing(false);
        JFrame frame = new JFrame("jobs");
        DrawingCanvas canvas = new DrawingCanvas();
        SwingUtilities.invokeAndWait(() -> {
            frame.add(canvas);
            frame.setSize(300, 200);
            frame.setVisible(true);
        });
        JobEventBlocker blocker = new JobEventBlocker(canvas);
        // Both the progress provider and the job change listener are global to the job manager, so
        // the finally block removes them.
        Job.getJobManager().setProgressProvider(new ProgressMonitorProvider(frame));
        Job.getJobManager().addJobChangeListener(blocker);
        try {
            LongJob job = new LongJob("Interactive job", Job.INTERACTIVE);
            job.setUser(true);
            job.schedule();
            assertTrue(job.running.await(5, TimeUnit.SECONDS));
            // Polls for up to 8 s, since the monitor dialog may appear only after a delay.
            long end = System.currentTimeMillis() + 8000;
            while (!progressShowing() && System.currentTimeMillis() < end) {
                Thread.sleep(100);
            }
            assertTrue(progressShowing(), "the Swing progress monitor shows");

            // input to the canvas is consumed while the job runs; the priority disables it
            MouseEvent click = new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false);
            SwingUtilities.invokeAndWait(() -> canvas.dispatchEvent(click));
            assertTrue(click.isConsumed());
            SwingUtilities.invokeAndWait(() -> assertFalse(canvas.isEnabled()));

            // a job put to sleep while it waits, before it ran, takes nothing back
            LongJob delayed = new LongJob("Delayed job", Job.LONG);
            delayed.setUser(true);
            // With the manager suspended, delayed cannot start, so sleep() succeeds on a waiting
            // job. After resume, an empty event-thread task lets pending updates land before the
            // next click, which is still consumed while the interactive job runs.
            Job.getJobManager().suspend();
            delayed.schedule();
            assertTrue(delayed.sleep());
            Job.getJobManager().resume();
            SwingUtilities.invokeAndWait(() -> { });
            MouseEvent during = new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false);
            SwingUtilities.invokeAndWait(() -> canvas.dispatchEvent(during));
            assertTrue(during.isConsumed());
            // The delayed job is cancelled without ever having run.
            delayed.cancel();

            // Once the job is released and joined, the empty event-thread task flushes the
            // blocker's updates. The canvas must then be enabled and a new click must pass
            // unconsumed.
            job.release.countDown();
            job.join();
            SwingUtilities.invokeAndWait(() -> { });
            SwingUtilities.invokeAndWait(() -> assertTrue(canvas.isEnabled()));
            MouseEvent later = new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false);
            SwingUtilities.invokeAndWait(() -> canvas.dispatchEvent(later));
            assertFalse(later.isConsumed());
        } finally {
            Job.getJobManager().removeJobChangeListener(blocker);
            Job.getJobManager().setProgressProvider(null);
            SwingUtilities.invokeAndWait(frame::dispose);
            EdtUtil.setQueueing(true);
        }
    }

    @Test
    void transactionalMonitorYieldsReadTransactions() throws Exception {
        AtomicInteger yields = new AtomicInteger();
        Thread reader = Thread.currentThread();
        // The proxy reports the transaction as read-only and owned by the test thread, and returns
        // null from every other method.
        InternalTransaction read = (InternalTransaction) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {InternalTransaction.class}, (proxy, method, args) -> {
                switch (method.getName()) {
                case "isReadOnly":
                    return true;
                case "getOwner":
                    return reader;
                default:
                    return null;
                }
            });
        // The domain proxy returns that transaction as the active one and counts each yield call.
        InternalTransactionalEditingDomain domain = (InternalTransactionalEditingDomain) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[] {InternalTransactionalEditingDomain.class},
            (proxy, method, args) -> {
                switch (method.getName()) {
                case "getActiveTransaction":
                    return read;
                case "yield":
                    yields.incrementAndGet();
                    return null;
                default:
                    return null;
                }
            });
        Job job = new LongJob("read", Job.SHORT);
        long start = System.nanoTime();
        // The monitor has no parent frame; queueing is switched on before any work is reported.
        IProgressMonitor monitor = new ProgressMonitorProvider(null).createTransactionalMonitor(job, domain);
        EdtUtil.setQueueing(true);
        monitor.beginTask("read", 10);
        monitor.worked(1);
        Thread.sleep(20);
        monitor.worked(1);
        monitor.worked(1);
        monitor.done();
        // a yield interval is one frame at 60 Hz, and the sleep outlasts it
        long intervals = (System.nanoTime() - start) / (TimeUnit.SECONDS.toNanos(1) / 60);
        // Pending event-thread work is flushed so that yields queued by the monitor are counted.
        EdtUtil.flushPending();
        assertTrue(yields.get() >= 1, "a yield once an interval has passed");
        assertTrue(yields.get() <= intervals, "at most one yield per interval: " + yields + " in " + intervals);
        assertFalse(monitor.isCanceled());
    }

    /** The caller's controller over a tracker. */
    static class Controller implements ControllerState {
        final ProgressTracker tracker = new ProgressTracker();
        /**
         * Counts refresh calls; the dialog test expects exactly one by the time the dialog closes.
         */
        int refreshed;

        @Override
        public ProgressTracker getModel() {
            return tracker;
        }

        @Override
        public void clear() {
        }

        @Override
        public boolean isReadOnly() {
            return true;
        }

        @Override
        public boolean isVisible() {
            return true;
        }

        @Override
        public boolean isEnabled() {
            return false;
        }

        @Override
        public void refresh() {
            refreshed++;
        }

        @Override
        public boolean isModified() {
            return true;
        }
    }

    @Test
    void progressDialogAndLongTaskMonitorCloseWhenDone() throws Exception {
        Controller controller = new Controller();
        ProgressDialog[] dialog = new ProgressDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            // The dialog is created, packed and shown on the event thread, and the test thread
            // then drives the tracker.
            dialog[0] = new ProgressDialog(null, false, controller, true);
            dialog[0].pack();
            dialog[0].setVisible(true);
        });
        controller.tracker.pushStep(0, 50);
        controller.tracker.setProgress(50);
        controller.tracker.appendMessage("half way");
        // A step from 0 to 50 maps local progress 50 to a displayed 25, halfway through the step's
        // range.
        assertEquals(25, controller.tracker.getDisplayProgress());
        controller.tracker.popStep();
        controller.tracker.setProgress(100);
        // Polls for up to 5 s for the dialog to dispose itself once progress reaches 100.
        long end = System.currentTimeMillis() + 5000;
        while (dialog[0].isDisplayable() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertFalse(dialog[0].isDisplayable(), "closed when done");
        assertEquals(1, controller.refreshed);

        Controller second = new Controller();
        // This thread finishes the second task after 300 ms. The check after invokeAndWait relies
        // on start() not returning before the tracker is done.
        new Thread(() -> {
            try {
                Thread.sleep(300);
                second.tracker.setProgress(100);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }).start();
        SwingUtilities.invokeAndWait(() -> new LongTaskMonitor(null, second).start());
        assertTrue(second.tracker.isDone());

        // Cancel asks the task to stop, in the dialog and in the monitor
        Controller cancelled = new Controller();
        SwingUtilities.invokeAndWait(() -> {
            ProgressDialog withCancel = new ProgressDialog(null, false, cancelled, true);
            // Clicking the dialog's Cancel button must mark the controller's tracker as cancelled.
            DialogsAndFieldsTest.button(withCancel, "Cancel").doClick();
            withCancel.dispose();
        });
        assertTrue(cancelled.tracker.isCanceled());
        Controller monitored = new Controller();
        AtomicReference<CompletableFuture<Void>> progress = new AtomicReference<>();
        Dialogs.show(() -> {
            new LongTaskMonitor(null, monitored).start();
            return null;
        }, blocking -> progress.set(Dialogs.whenShown(d -> DialogsAndFieldsTest.button(d, "Cancel").doClick())));
        Dialogs.await(progress.get());
        assertTrue(monitored.tracker.isCanceled());
    }

    @Test
    void trackerCancelThrows() throws Exception {
        ProgressTracker tracker = new ProgressTracker();
        tracker.pushStep(20, 60);
        tracker.setProgress(50);
        // The step 20 to 60 at local 50 displays 20 + 0.5 * 40 = 40.
        assertEquals(40, tracker.getDisplayProgress());
        // a nested step is relative to the step it was pushed in
        tracker.pushStep(50, 100);
        tracker.setProgress(50);
        // The nested step 50 to 100 is read inside the outer step: local 50 gives 75 of the outer
        // range, and 20 + 0.75 * 40 = 50.
        assertEquals(50, tracker.getDisplayProgress());
        tracker.popStep();
        // After the pop the outer step stands at the nested step's end, 100, which displays 20 +
        // 40 = 60.
        assertEquals(60, tracker.getDisplayProgress());
        tracker.setCanceled(true);
        // Once the tracker is cancelled, both setProgress and popStep throw AppException.
        assertThrows(AppException.class, () -> tracker.setProgress(60));
        assertThrows(AppException.class, tracker::popStep);
    }
}
