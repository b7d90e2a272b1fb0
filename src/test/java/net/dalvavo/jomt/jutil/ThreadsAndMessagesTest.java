/*
 * Exercises the threading and message helpers: EdtUtil's queueing switch and event-thread
 * dispatch, ExecutorHolder's pools and their renewal after shutdown, LazyValue's single background
 * computation with its event-thread callback, and MessageView's message lookup. Tests that turn
 * EdtUtil queueing off restore it in a finally block, because the other tests expect queueing to
 * be on.
 */
package net.dalvavo.jomt.jutil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;

import app.swing.LazyValue;
import app.swing.ResourceConfig;

import org.junit.jupiter.api.Test;

class ThreadsAndMessagesTest {

    @Test
    void edtUtilRunsWorkOnTheEventThread() throws Exception {
        List<String> ran = new ArrayList<>();
        assertTrue(EdtUtil.isQueueing(), "queueing until a GUI caller turns it off");
        EdtUtil.postToEdt(() -> ran.add("queued"));
        // While queueing is on, postToEdt holds the task back, so the list stays empty until
        // flushPending runs it before returning.
        assertTrue(ran.isEmpty());
        EdtUtil.flushPending();
        assertEquals(List.of("queued"), ran);

        EdtUtil.setQueueing(false);
        try {
            // One count per dispatched task, so the await below checks the list only after both
            // tasks have run.
            CountDownLatch done = new CountDownLatch(2);
            EdtUtil.invokeSafely(() -> {
                ran.add("safely " + SwingUtilities.isEventDispatchThread());
                done.countDown();
            });
            EdtUtil.postToEdt(() -> {
                ran.add("posted " + SwingUtilities.isEventDispatchThread());
                done.countDown();
            });
            assertTrue(done.await(5, TimeUnit.SECONDS));
            // The expected list fixes the order: invokeSafely's task runs before the posted one,
            // and both report running on the event dispatch thread.
            assertEquals(List.of("queued", "safely true", "posted true"), ran);
            // supplyOnEdt hands the supplier's value back to the caller, here true because the
            // supplier ran on the event thread.
            assertEquals(Boolean.TRUE, EdtUtil.supplyOnEdt(SwingUtilities::isEventDispatchThread));
        } finally {
            EdtUtil.setQueueing(true);
        }
    }

    @Test
    void executorHolderRunsTasksOnNamedThreadsAndShutsDown() throws Exception {
        ExecutorService executor = ExecutorHolder.getExecutor();
        Future<String> name = executor.submit(() -> Thread.currentThread().getName());
        assertTrue(name.get(5, TimeUnit.SECONDS).startsWith("dalvavo-executor-"));
        assertEquals(7, ExecutorHolder.getScheduledExecutor().schedule(() -> 7, 10, TimeUnit.MILLISECONDS)
            .get(5, TimeUnit.SECONDS));
        // After shutdown the old executor reports shutdown, while getExecutor builds a fresh pool
        // for later callers.
        ExecutorHolder.shutdown();
        assertTrue(executor.isShutdown());
        assertFalse(ExecutorHolder.getExecutor().isShutdown(), "a new pool after a shutdown");
    }

    @Test
    void lazyValueComputesOnceOffTheEventThread() throws Exception {
        EdtUtil.setQueueing(false);
        try {
            AtomicInteger computed = new AtomicInteger();
            CountDownLatch notified = new CountDownLatch(1);
            List<Boolean> onEdt = new ArrayList<>();
            LazyValue value = new LazyValue() {
                @Override
                public Object compute() {
                    computed.incrementAndGet();
                    return SwingUtilities.isEventDispatchThread() ? "on edt" : "off edt";
                }

                @Override
                public void onComputed() {
                    onEdt.add(SwingUtilities.isEventDispatchThread());
                    notified.countDown();
                }
            };
            value.start();
            // get is called twice while computed ends at 1, so the value is computed only once;
            // the result shows compute ran off the event thread, and onEdt shows onComputed ran on
            // it.
            assertEquals("off edt", value.get());
            assertEquals("off edt", value.get());
            assertTrue(notified.await(5, TimeUnit.SECONDS));
            assertEquals(List.of(true), onEdt);
            assertEquals(1, computed.get());
        } finally {
            EdtUtil.setQueueing(true);
        }
    }

    @Test
    void messageViewFormatsShippedMessages() {
        // The application message bundle is loaded before any lookups, which read it under
        // MessageView.appKey.
        ResourceConfig.load();
        assertEquals("The Java VM of Acme is not supported.",
            MessageView.formatMessage(MessageView.appKey, "warning.vm_vendor.message", new Object[] {"Acme"}));
        // An unknown key comes back as the key text itself, and an unknown bundle name gives the
        // same fallback.
        assertEquals("no.such.key", MessageView.getMessage(MessageView.appKey, "no.such.key"));
        assertEquals("key", MessageView.lookupMessage("other", "key"));
    }
}
