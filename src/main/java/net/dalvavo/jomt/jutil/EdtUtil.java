package net.dalvavo.jomt.jutil;

import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.function.Supplier;

import javax.swing.SwingUtilities;

/**
 * utility class for
 * {@link SwingUtilities#invokeLater(Runnable)}
 * {@link SwingUtilities#invokeAndWait(Runnable)}
 * {@link SwingUtilities#isEventDispatchThread()}
 * 
 */
public class EdtUtil {
    

    /**
     * the class enable us to get a return value of type T instance.
     * 
     * in general, the callback interface ({@link Runnable} has no return value.
     * this task stores the computed value so that it can be obtained afterwards.
     * 
     * <pre>
     * example :
     * <code>
     *   ResultTask&lt;String&gt; task = new ResultTask&lt;String&gt;(){
     *       public String compute() {
     *           String result = makeSuperHeavyTask();
     *           return result;
     *       }
     *   };
     *   String result= EdtUtil.runTask(task);
     * </code>
     * </pre>
     * 
     * @param <T>
     *            the return value type wants to be obtained as.
     * @see SwingUtilities#invokeAndWait(Runnable)
     */
    public static abstract class ResultTask<T> implements Runnable {
        private T result;

        @Override
        public final void run() {
            result = compute();
        }

        public abstract T compute();

        public T getResult() {
            return result;
        }
    }


    /**
     * invoke Runnable as a target task in the EDT as soon as possible.
     * if the current thread is EDT, the runnable runs immediately.
     * if the current thread is not EDT, the runnable is posted to EDT
     * and runs as soon as possible.
     * 
     * @param runnable the target task to run in the EDT.
     */
    public static void invokeSafely(Runnable runnable) {
        if (!isEdt()) {
            postToEdt(runnable);
        } else {
            runnable.run();
        }
    }


    /**
     * post Runnable as a target task to the EDT.
     * if the queueing is enabled, the runnable is added to the pending tasks instead.
     * 
     * @param runnable the target task to run in the EDT.
     * @see SwingUtilities#invokeLater(Runnable)
     */
    public static void postToEdt(Runnable runnable) {
        if (pendingTasks != null) {
            pendingTasks.add(runnable);
        } else {
            SwingUtilities.invokeLater(runnable);
        }
    }


    /**
     * invoke Runnable as a target task synchronously in the EDT
     * as soon as possible.
     * if the current thread is EDT, the runnable runs immediately.
     * if the current thread is not EDT, the runnable is posted to EDT
     * and runs as soon as possible, as well as wait for it completely.
     * 
     * the current thread will be blocked until the target
     * Runnable completes.
     * 
     * @param runnable the target task to run in the EDT.
     * @throws InvocationTargetException InvocationTargetException
     * @throws InterruptedException InterruptedException
     * @see SwingUtilities#invokeAndWait(Runnable)
     */
    public static void invokeAndWaitSafely(Runnable runnable)
    throws InvocationTargetException, InterruptedException {
        if (!isEdt()) {
            SwingUtilities.invokeAndWait(runnable);
        } else {
            runnable.run();
        }
    }


    /**
     * pick up the returned value from the EDT.
     * 
     * if current thread is not EDT, current thread will
     * block until the supplier has run in the EDT.
     * 
     * @param supplier the supplier supplies a return value
     * @return the suggested return value from {@code supplier.get()}
     * @throws InterruptedException InterruptedException
     * @see SwingUtilities#isEventDispatchThread()
     * @see SwingUtilities#invokeLater(Runnable)
     */
    public static <T> T supplyOnEdt(Supplier<T> supplier) throws InterruptedException {
        if (isEdt()) {
            return supplier.get();
        }

        FutureTask<T> task = new FutureTask<>(supplier::get);
        SwingUtilities.invokeLater(task);

        try {
            return task.get(); // block until the supplier is finished.
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException)cause;
            }
            throw (Error)cause;
        }
    }


    /**
     * pick up the returned value from the EDT.
     * 
     * if current thread is not EDT, current thread will
     * block until the callable has run in the EDT.
     * 
     * @param callable callable that task is a task computes a result,
     * or throws an exception if unable to do so.
     * 
     * @return the suggested return value from {@code callable.call()}
     * @throws ExecutionException ExecutionException
     * @throws InterruptedException InterruptedException
     */
    public static <V> V callOnEdt(Callable<V> callable) throws ExecutionException, InterruptedException {
        if (isEdt()) {
            try {
                return callable.call();
            } catch (Exception e) {
                throw new ExecutionException(e.getMessage(), e);
            }
        }
        FutureTask<V> task = new FutureTask<V>(callable);
        SwingUtilities.invokeLater(task);
        return task.get();
    }


    /**
     * invoke {@link ResultTask} as a target task and pick up
     * its value of type T.
     * 
     * @param resultTask the target task that will run in the EDT
     * @return the suggested return value from ResultTask
     * @throws InvocationTargetException InvocationTargetException
     * @throws InterruptedException InterruptedException
     */
    public static <T> T runTask(ResultTask<T> resultTask)
    throws InvocationTargetException, InterruptedException {
        if (isEdt()) {
            resultTask.run();
        } else {
            SwingUtilities.invokeAndWait(resultTask);
        }
        return resultTask.getResult();
    }


    /**
     * duck typing of {@link SwingUtilities#isEventDispatchThread()}
     * to explicitly accept the pending task queue as a pseudo EDT.
     * 
     * @return true if current thread is the EDT, or the queueing is enabled.
     */
    public static boolean isEdt() {
        return SwingUtilities.isEventDispatchThread() || isQueueing();
    }

    static Queue<Runnable> pendingTasks = new LinkedList<Runnable>();

    /**
     * check the queueing is enabled or not.
     * 
     * @return true if the queueing is enabled.
     */
    public static boolean isQueueing() {
        return pendingTasks != null;
    }


    /**
     * set queueing enabled or not.
     * 
     * @param enabled set true to enable.
     */
    public static void setQueueing(boolean enabled) {
        if (isQueueing() == enabled) {
            return;
        }
        if (enabled) {
            pendingTasks = new LinkedList<>();
        } else {
            pendingTasks = null;
        }
    }


    /**
     * immediately runs all of the queued Runnables.
     * this method does nothing if the queueing is disabled.
     */
    public static void flushPending() {
        while (pendingTasks != null) {
            Runnable poll = pendingTasks.poll();
            if (poll == null) {
                break;
            }
            poll.run();
        }
    }
}
