package app.swing;

import java.awt.Component;
import java.awt.Window;
import java.util.concurrent.TimeUnit;

import javax.swing.FocusManager;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;

import net.dalvavo.jomt.jutil.EdtUtil;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.core.runtime.jobs.ProgressProvider;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.impl.InternalTransaction;
import org.eclipse.emf.transaction.impl.InternalTransactionalEditingDomain;

/**
 * A {@code ProgressMonitorProvider} instantiates a {@link ProgressMonitor} to provide
 * progress monitoring for a background {@link Job}.
 *
 * @see javax.swing.ProgressMonitor
 */
public class ProgressMonitorProvider extends ProgressProvider {

	/**
	 * The parent component of the monitor dialogs.
	 */
	private Component parentComponent;

	/**
	 * Initializes me with a parent component.
	 *
	 * @param component
	 *            a parent component for the monitor dialog appearing relative to or stay
	 *            above
	 */
	public ProgressMonitorProvider(Component component) {
		super();
		this.parentComponent = component;
	}

	/**
	 * Gets the initial {@code parentComponent}.
	 *
	 * @return the parent component of the dialog that appears relative to or stays above
	 */
	public Component getParentComponent() {
		return parentComponent;
	}

	/**
	 * Sets the {@code parentComponent} to be passed to dialog instances.
	 *
	 * @param parentComponent
	 *            another {@code parentComponent} for the dialog that appears relative to
	 *            or stays above
	 */
	public void setParentComponent(Component parentComponent) {
		this.parentComponent = parentComponent;
	}

	/**
	 * Creates a monitor adapted to {@linkplain ProgressMonitor Swing Progress Monitor
	 * GUI} without any adaptation for transaction usage.
	 *
	 * @param job
	 *            the job to monitor, which propagates its name to be a dialog title
	 * @return a progress monitor adapter to {@code ProgressMonitor} which is very useful
	 *         where a real GUI is of value for the usability
	 */
	@Override
	public IProgressMonitor createMonitor(Job job) {
		// A new adapter registers itself with the job and removes itself when the job is done.
		return new ProgressMonitorAdapter(job);
	}

	/**
	 * Creates a progress monitor adapted for transactional use.
	 *
	 * @param job
	 *            the job to monitor, which propagates its name to be a dialog title
	 * @param domain
	 *            the transaction domain to which the job would pertain
	 *
	 * @return the monitor to apply, or a {@linkplain #createMonitor default monitor} if
	 *         the domain is not an internal transactional editing domain
	 */
	public IProgressMonitor createTransactionalMonitor(Job job, TransactionalEditingDomain domain) {
		// Other domain types fall back to the plain adapter, without yielding.
		if (domain instanceof InternalTransactionalEditingDomain d) {
			return new TransactionalProgressMonitor(job, d);
		}
		return new ProgressMonitorAdapter(job);
	}

	/**
	 * Adapts a {@link ProgressMonitor} to the {@link IProgressMonitor} protocol, and
	 * closes it upon completion of its job.
	 */
	protected class ProgressMonitorAdapter extends JobChangeAdapter implements IProgressMonitor {

		private final Job job;

		private javax.swing.ProgressMonitor monitor;
		private boolean canceled;

		private double workedTotal;

		public ProgressMonitorAdapter(Job job) {
			super();

			this.job = job;
			job.addJobChangeListener(this);
		}

		@Override
		public void beginTask(String name, int totalWork) {
			// Starting a new task first finishes the previous dialog by moving it to its maximum.
			if (monitor != null) {
				setMonitorProgress(monitor, monitor.getMaximum());
				monitor = null;
			}

			Component parentWindow = findParentWindow();
			// The maximum is at least 1, so a total of 0 or a negative total (such as an unknown
			// amount) still gives a valid range.
			monitor = new ProgressMonitor(parentWindow, job.getName(), name, 0, Math.max(totalWork, 1));
			setMonitorProgress(monitor, 0);

			workedTotal = 0.0d;
		}

		@Override
		public void done() {
			if (monitor != null) {
				setMonitorProgress(monitor, monitor.getMaximum());
				monitor = null;
			}
		}

		@Override
		public void internalWorked(double work) {
			requireBegun();

			workedTotal += work;
			syncProgress();
		}

		@Override
		public boolean isCanceled() {
			// Cancelled when either setCanceled(true) was called or the user cancelled the dialog.
			return canceled || (monitor != null && monitor.isCanceled());
		}

		@Override
		public void setCanceled(boolean value) {
			// Cancelling is one-way: false is ignored, and the job is cancelled as well.
			if (value) {
				this.canceled = true;
				job.cancel();
			}
		}

		@Override
		public void setTaskName(String name) {
			requireBegun();
			setMonitorNote(monitor, name);
		}

		@Override
		public void subTask(String name) {
			requireBegun();
			setMonitorNote(monitor, name);
		}

		@Override
		public void worked(int work) {
			requireBegun();
			workedTotal += work;
			syncProgress();
		}

		@Override
		public void done(IJobChangeEvent event) {
			// The listener is removed before the dialog is closed, so a job's end closes the
			// dialog once.
			job.removeJobChangeListener(this);
			done();
		}

		private void syncProgress() {
			// Fractional work is dropped and negative totals clamp to 0; for example, 2.7 shows as
			// 2.
			setMonitorProgress(monitor, Math.max((int) workedTotal, 0));
		}

		private void requireBegun() {
			Assert.isTrue(monitor != null, "ProgressMonitor has not begun");
		}

		private void setMonitorProgress(final javax.swing.ProgressMonitor monitor, final int progress) {
			EdtUtil.invokeSafely(() -> monitor.setProgress(progress));
		}

		private void setMonitorNote(final javax.swing.ProgressMonitor monitor, final String note) {
			EdtUtil.invokeSafely(() -> monitor.setNote(note));
		}

		private Component findParentWindow() {
			Component result = getParentComponent();

			// Prefer the active window, if appropriate
			Window activeWindow = FocusManager.getCurrentManager().getActiveWindow();
			// The active window wins if it is the parent or lies inside it.
			if (activeWindow != null && SwingUtilities.isDescendingFrom(activeWindow, result)) {
				return activeWindow;
			}

			// Otherwise descend to the innermost visible window
			for (Window next : Window.getWindows()) {
				if (next.isVisible() && SwingUtilities.isDescendingFrom(next, result)) {
					result = next;
				}
			}

			return result;
		}
	}

	protected class TransactionalProgressMonitor extends ProgressMonitorAdapter {

		/**
		 * The editing domain in which we occasionally insert read barriers to allow the
		 * background read to run.
		 */
		protected final InternalTransactionalEditingDomain editingDomain;

		protected long lastYieldNanos;

		public TransactionalProgressMonitor(Job job, InternalTransactionalEditingDomain domain) {
			super(job);

			this.editingDomain = domain;
			this.lastYieldNanos = System.nanoTime();
		}

		@Override
		public void internalWorked(double work) {
			super.internalWorked(work);
			yieldIfReadOnly();
		}

		@Override
		public void worked(int work) {
			super.worked(work);
			yieldIfReadOnly();
		}

		/**
		 * When the throttling period has expired, yields to writer concurrent with the
		 * read, if necessary. This prevents a background job from completely blocking
		 * writes.
		 *
		 * @return whether I yielded to a writer
		 */
		protected boolean yieldIfReadOnly() {
			long now = System.nanoTime();

			// Don't yield too often
			if (now > (lastYieldNanos + YIELD_INTERVAL)) {
				// The timestamp moves forward even when no yield follows, so at most one check
				// runs per interval.
				lastYieldNanos = now;

				InternalTransaction trans = editingDomain.getActiveTransaction();
				// Yields only a read-only transaction owned by this thread, letting a waiting
				// writer run.
				if (trans != null && trans.isReadOnly() && (trans.getOwner() == Thread.currentThread())) {
					// Yield
					editingDomain.yield();
					return true;
				}
			}

			return false;
		}
	}

	// A yield interval is currently one frame (60Hz)
	private static final long YIELD_INTERVAL = TimeUnit.SECONDS.toNanos(1) / 60L;
}
