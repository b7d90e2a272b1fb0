package net.dalvavo.golf.control;

import org.eclipse.core.runtime.jobs.Job;

/**
 * This class represents the command that needs processes based on Job.
 */
public abstract class LongCommand extends AbstractCommand
{
	/**
	 * Subclasses supply the Job that carries the long-running work.
	 */
	abstract public Job getJob();
}
