package app.swing;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.InputEvent;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import net.dalvavo.jomt.jutil.EdtUtil;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Suppresses input events on the drawing canvases while a user job runs, and
 * disables the component while a high-priority job runs.
 */
public class JobEventBlocker extends JobChangeAdapter implements AWTEventListener {
	/**
	 * Keeps two nested counts on the EDT: input blocking for every non-system job, and disabling
	 * of the component only for jobs with a priority value of at most Job.INTERACTIVE.
	 */
	private static final Logger log = LoggerFactory.getLogger(JobEventBlocker.class);

	/**
	 * Block-able events.
	 *
	 * @see InputEvent
	 */
	private static final long EVENT_MASK = AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.MOUSE_WHEEL_EVENT_MASK | AWTEvent.KEY_EVENT_MASK | AWTEvent.INPUT_METHOD_EVENT_MASK;

	/**
	 * The component to be disabled.
	 */
	private final Component component;

	/**
	 * Accessed only from the EDT.
	 */
	private int blockingCount;
	/** The jobs counted by block and not yet by unblock. */
	private final Set<Job> blockedJobs = new HashSet<>();
	private int disablingCount;
	private boolean componentDisabled;

	/**
	 * Creates a blocker for the specified component.
	 *
	 * @param component
	 *            the component to be disabled
	 */
	public JobEventBlocker(Component component) {
		this.component = Objects.requireNonNull(component, "component");
	}

	@Override
	public void eventDispatched(AWTEvent aEvent) {
		// Only input events reach here, because the listener is registered with EVENT_MASK, and
		// only those aimed at a DrawingCanvas are consumed.
		if (aEvent instanceof InputEvent e) {
			if (isBlockedEvent(e)) {
				log.trace("Suppressed event: {}", aEvent);
				e.consume();
			} else {
				log.trace("Dispatching event: {}", aEvent);
			}
		}
	}

	@Override
	public void aboutToRun(final IJobChangeEvent event) {
		Job job = event.getJob();
		log.trace("aboutToRun(job={})", job);

		// System jobs never change either count.
		if (!job.isSystem()) {
			EdtUtil.invokeSafely(() -> block(job));
		}
	}

	@Override
	public void sleeping(final IJobChangeEvent event) {
		Job job = event.getJob();
		log.trace("sleeping(job={})", job);

		if (!job.isSystem()) {
			// This is posted to run later on the EDT, unlike the other two transitions.
			EdtUtil.postToEdt(() -> unblock(job));
		}
	}

	@Override
	public void done(final IJobChangeEvent event) {
		Job job = event.getJob();
		log.trace("done(job={})", job);

		if (!job.isSystem()) {
			EdtUtil.invokeSafely(() -> unblock(job));
		}
	}

	protected void block(Job job) {
		log.trace("block(blocking={},disabling={})", blockingCount, disablingCount);
		blockedJobs.add(job);

		// The listener is added only on the 0 to 1 transition, so nested jobs register it once.
		if (blockingCount++ == 0) {
			applyEventBlocker(true);
		}

		if (isHighPriority(job) && disablingCount++ == 0) {
			applyComponentBlocker(true);
		}
	}

	protected void unblock(Job job) {
		log.trace("unblock(blocking={},disabling={})", blockingCount, disablingCount);

		// An unblock with no matching block, such as a delayed job's first sleep, does nothing.
		if (!blockedJobs.remove(job)) {
			return;
		}
		if (blockingCount > 0 && --blockingCount == 0) {
			applyEventBlocker(false);
		}

		if (isHighPriority(job) && disablingCount > 0 && --disablingCount == 0) {
			applyComponentBlocker(false);
		}
	}

	private void applyEventBlocker(boolean blocked) {
		log.trace("applyEventBlocker(blocked={})", blocked);

		Toolkit tk = Toolkit.getDefaultToolkit();
		if (blocked) {
			tk.addAWTEventListener(this, EVENT_MASK);
		} else {
			tk.removeAWTEventListener(this);
		}
	}

	private void applyComponentBlocker(boolean blocked) {
		log.trace("applyComponentBlocker(blocked={})", blocked);

		// The flag is read back from the component after the change, so it matches the component's
		// real state.
		if (componentDisabled != blocked) {
			component.setEnabled(!blocked);
			componentDisabled = !component.isEnabled();
		}
	}

	private boolean isBlockedEvent(InputEvent event) {
		return event.getComponent() instanceof DrawingCanvas;
	}

	private boolean isHighPriority(Job job) {
		// Lower values mean higher priority, and INTERACTIVE is the highest.
		return job.getPriority() <= Job.INTERACTIVE;
	}

}
