/*
 * Hands out one shared cached thread pool and one shared single-thread scheduled executor, both
 * owned by a holder object that is also registered as a JVM shutdown hook. The first call to
 * either getter creates the holder and registers it, and later calls return the same pools. After
 * shutdown() unregisters the holder and runs its steps directly, the next getter call builds fresh
 * pools and a new hook. Every access to the holder reference happens while locked on the thread
 * factory.
 */
package net.dalvavo.jomt.jutil;

import app.swing.CommandLogger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * provide shared ExecutorService and ScheduledExecutorService instances,
 * which are shut down by a shutdown hook.
 */
public class ExecutorHolder {
    /**
     * Builds the cached pool's threads and doubles as the lock that guards sharedHook.
     */
    private static final ThreadFactory threadFactory = new NamedThreadFactory();
    /**
     * Null until a getter first runs, and null again after shutdown().
     */
    private static ExecutorShutdownHook sharedHook;
    private static final Logger log = LoggerFactory.getLogger(ExecutorHolder.class);

    /**
     * shuts down the shared executors immediately and removes the shutdown hook.
     */
    public static void shutdown() {
        ExecutorShutdownHook hook;
        // Take and clear the reference under the lock so two concurrent shutdown calls cannot both
        // run the same hook.
        synchronized (threadFactory) {
            hook = sharedHook;
            sharedHook = null;
        }
        if (hook != null) {
            // Unregister first so the JVM does not run the hook a second time at exit.
            Runtime.getRuntime().removeShutdownHook(hook);
            hook.run();
        }
    }

    /**
     * returns the shared cached thread pool, creating it on first use.
     * 
     * @return ExecutorService
     */
    public static ExecutorService getExecutor() {
        log.trace("getExecutor() - start");
        ExecutorService result;
        synchronized (threadFactory) {
            if (sharedHook == null) {
                ExecutorShutdownHook hook = new ExecutorShutdownHook(threadFactory);
                Runtime.getRuntime().addShutdownHook(hook);
                sharedHook = hook;
            }
            result = sharedHook.getPool();
            log.trace("getExecutor() - end - return value={}", result); //$NON-NLS-1$
        }

        return result;
    }

    /**
     * same as getExecutor except that this is
     * a scheduled executor.
     * 
     * @return ScheduledExecutorService
     */
    public static ScheduledExecutorService getScheduledExecutor() {
        log.trace("getScheduledExecutor() - start");
        ScheduledExecutorService result;
        synchronized (threadFactory) {
            if (sharedHook == null) {
                ExecutorShutdownHook hook = new ExecutorShutdownHook(threadFactory);
                Runtime.getRuntime().addShutdownHook(hook);
                sharedHook = hook;
            }
            result = sharedHook.getScheduledPool();
            log.trace("getScheduledExecutor() - end - return value={}", result); //$NON-NLS-1$
        }

        return result;
    }

    /**
     * Owns both pools; running it, whether by the JVM at exit or by shutdown(), stops new tasks in
     * both but waits only on the cached pool.
     */
    static class ExecutorShutdownHook extends Thread {
        final ExecutorService cachedPool;
        final ScheduledExecutorService scheduledPool;

        ExecutorShutdownHook(ThreadFactory threadFactory) {
            cachedPool = Executors.newCachedThreadPool(threadFactory);
            // Built without the named factory, so this thread gets neither the name prefix nor the
            // configured stack size.
            scheduledPool = Executors.newSingleThreadScheduledExecutor();
        }

        ExecutorService getPool() {
            return cachedPool;
        }

        ScheduledExecutorService getScheduledPool() {
            return scheduledPool;
        }

        @Override
        public void run() {
            cachedPool.shutdown();
            scheduledPool.shutdown();
            try {
                // Waits up to one second for running tasks, then interrupts them with shutdownNow
                // and waits one more second before logging a warning.
                if (!cachedPool.awaitTermination(1, TimeUnit.SECONDS)) {
                    cachedPool.shutdownNow();
                    if (!cachedPool.awaitTermination(1, TimeUnit.SECONDS)) {
                        log.warn("Pool did not terminate...");
                    }
                }
            } catch (InterruptedException ie) {
                // Interrupted while waiting: force the cached pool down and restore the interrupt
                // flag for the caller.
                cachedPool.shutdownNow();
                Thread.currentThread().interrupt();
            }
        }
    }

    static class NamedThreadFactory implements ThreadFactory {
        final static String THREAD_NAME_PREFIX = "dalvavo-executor-";
        /**
         * Starts at 1, so threads are named dalvavo-executor-1, dalvavo-executor-2, and so on.
         */
        final AtomicInteger threadCounter = new AtomicInteger(1);
        final ThreadGroup threadGroup;
        final int stackSize;
        private static final Logger log = LoggerFactory.getLogger(NamedThreadFactory.class);

        NamedThreadFactory() {
            // Group and stack size are fixed once, when the factory is built during class
            // initialization.
            threadGroup = currentThreadGroup();
            stackSize = getStackSizeBytes();
        }

        @Override
        public Thread newThread(Runnable runnable) {
            String newThreadName = THREAD_NAME_PREFIX + threadCounter.getAndIncrement();
            Thread thread = new Thread(threadGroup, runnable, newThreadName, stackSize);
            // Threads are forced to non-daemon and normal priority, whatever the group would give
            // them; non-daemon threads keep the JVM from exiting on its own while they live.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            if (thread.getPriority() != Thread.NORM_PRIORITY) {
                thread.setPriority(Thread.NORM_PRIORITY);
            }
            return thread;
        }

        /**
         * getter ThreadGroup.
         */
        static ThreadGroup currentThreadGroup() {
            SecurityManager securityManager = System.getSecurityManager();
            if (securityManager != null) {
                return securityManager.getThreadGroup();
            }
            return Thread.currentThread().getThreadGroup();
        }

        int getStackSizeBytes() {
            // Falls back to 5 megabytes when no settings are loaded; the shift by 20 multiplies by
            // 1,048,576, so 5 gives 5,242,880 bytes.
            int stackMegabytes = 5; // default, in megabytes
            if (CommandLogger.settings != null) {
                stackMegabytes = CommandLogger.settings.getInt("file.stack"); //$NON-NLS-1$
            }

            log.info("stack={}m", stackMegabytes);
            return stackMegabytes << 20;
        }
    }
}
