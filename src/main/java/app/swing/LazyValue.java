/*
 * Computes a value on its own background thread and hands it out once done. The constructor only
 * creates the thread, and start() launches it. The thread stores compute()'s result, clears the
 * shared ThreadHolder, then schedules onComputed through EdtUtil.invokeSafely. get() waits for a
 * thread that is still held, while cancel() interrupts it and clears the holder.
 */
package app.swing;

import net.dalvavo.jomt.jutil.EdtUtil;

public abstract class LazyValue {
	/**
	 * Access is synchronized because the thread reference is read by callers and cleared both by
	 * cancel() and by the worker itself.
	 */
	private static class ThreadHolder {
		ThreadHolder(Thread w) {
			thread = w;
		}

		synchronized Thread getThread() {
			return thread;
		}

		synchronized void clear() {
			thread = null;
		}

		private Thread thread;
	}

	protected synchronized Object getValue() {
		return value;
	}

	private synchronized void setValue(Object value) {
		this.value = value;
	}

	private Object value;
	private ThreadHolder worker;

	public abstract Object compute();

	/**
	 * Called through <code>EdtUtil.invokeSafely</code> after the
	 * <code>compute</code> method has executed; "getValue" will be available
	 * by then. The default implementation is a do-nothing method.
	 * 
	 * @see #get
	 */
	public void onComputed() {

	}

	public void cancel() {
		Thread thread = worker.getThread();
		if (thread != null) {
			thread.interrupt();
		}
		worker.clear();
	}

	public Object get() {
		// If called before start(), the held thread is not alive, so join returns at once and the
		// result is still null.
		Thread t = worker.getThread();
		while (t != null) {
			try {
				t.join();
				break;
			} catch (InterruptedException e) {
				// The interrupt flag is restored for the caller, and null is returned instead of
				// waiting further.
				Thread.currentThread().interrupt();
				return null;
			}
		}
		return getValue();
	}

	public LazyValue() {
		final Runnable notifyComputed = new Runnable() {
			public void run() {
				onComputed();
			}
		};

		final Runnable doCompute = new Runnable() {
			public void run() {
				try {
					// If compute throws, the holder is still cleared so get() stops waiting, but
					// onComputed is never scheduled.
					setValue(compute());
				} finally {
					worker.clear();
				}

				EdtUtil.invokeSafely(notifyComputed);
			}
		};

		Thread doConstruct = new Thread(doCompute);
		worker = new ThreadHolder(doConstruct);
	}

	public void start() {
		// Once the worker has finished or cancel() has run, the holder is empty and this does
		// nothing. A second call while the thread is still held makes Thread.start throw
		// IllegalThreadStateException.
		Thread work = worker.getThread();
		if (work != null)
			work.start();
	}
}
