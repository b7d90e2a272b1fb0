package app.swing;

import java.util.Stack;

/**
 * Allows for nested progress reporting.  Intended usage:
 *
 * <pre>
 * ProgressTracker progressTracker = ...;
 *
 * // Caller's context - set initial progress, push first step
 * progressTracker.setProgress(0);  // optional
 * progressTracker.pushStep(0, 100);
 *
 * // do stuff
 * progressTracker.setProgress(50); // set to 50%
 * // do more stuff
 *
 * progressTracker.setProgress(100);
 * progressTracker.popStep(); // sets progress to the end of the step
 * </pre>
 * <br/>
 * Instances of {@link ProgressTracker} are <B>NOT</B> thread-safe, except for the message methods.
 */
public class ProgressTracker {
    private int progress = 0;
    private int displayProgress = 0;    // progress scaled through all pushed steps
    private boolean canceled = false;
    /**
     * Pushed steps, oldest at the bottom. Each maps 0 to 100 onto its own start to end range.
     */
    private Stack steps = new Stack();
    private StringBuilder message = new StringBuilder();
    
    /**
     * Sets the current progress, from 0 <= progress <= 100.  This progress
     * is not the reported progress, but relative to the current step.
     * 
     * @param progress Integer from 0 to 100 specifying completion progress.
     * @throws AppException Thrown if {@link ProgressTracker#isCanceled()}
     */
    public void setProgress( int progress ) throws AppException {
        checkCanceled();
        this.progress = progress;
        recalculate();
    }
    
    protected void recalculate() {
        // Scales through the steps newest first, each result feeding the next, since a step is
        // relative to the one it was pushed in. With one step (20, 60), progress 50 shows as 40.
        int displayProgress = this.progress;
        for ( int i = steps.size() - 1; i >= 0; i-- ) {
            displayProgress = ((ProgressStep) steps.get( i )).scale( displayProgress );
        }
        this.displayProgress = displayProgress;
    }
    
    /** Get the current relative progress. */
    public int getProgress() {
        return progress;
    }
    
    /** Get the progress reportd to any subscribers. */
    public int getDisplayProgress() {
        return displayProgress;
    }
    
    /**
     * Pushes a new progress step.  Immediately calls {@link #setProgress(int)} with
     * the initial step.  Typical usage would probably be <code>setProgress( 0 )</code>
     * followed immediately by {@link #pushStep(int, int)}.
     * 
     * @param initialProgress Where  to begin the subject progress step from.
     * @param finalProgress Where progress should finish at for this step.
     */
    public void pushStep( int initialProgress, int finalProgress ) throws AppException {
        // Progress is set before the push, so the start value is scaled by the outer steps only.
        // The new step applies to later calls.
        setProgress( initialProgress );
        steps.push( new ProgressStep( initialProgress, finalProgress ) );
    }
    
    /**
     * Completes and pops the most recent pushed step.  This sets the progress
     * to the end value of that step.
     */
    public void popStep() throws AppException {
        // A cancel throws here before popping, leaving the stack unchanged.
        checkCanceled();
        ProgressStep step = (ProgressStep) steps.pop();
        // The popped step's end becomes the relative progress, scaled by the steps still on the
        // stack.
        setProgress( step.getEnd() );
    }
    
    /**
     * Sets whether or not an operation should be canceled.  It is up
     * to the underlying operation to appropriately respond to the setting
     * of this value.
     */
    public void setCanceled( boolean canceled ) {
        this.canceled = canceled;
    }
    
    /**
     * Returns whether or not an operation should be canceled.
     * @return True if the caller wants the underlying operation canceled, false otherwise.
     */
    public boolean isCanceled() {
        return canceled;
    }
    
    /** 
     * Checks to see whether or not an operation should be canceled.  If it
     * is, checkCancelled throws an {@link AppException} allowing
     * graceful shutdown of the opertion.
     * @throws AppException Thrown if {@link ProgressTracker#isCanceled()}
     */
    public void checkCanceled() throws AppException {
        if ( canceled )
            throw new AppException();
    }
    
    /**
     * In addition to overall completion progress, {@link ProgressTracker} instances
     * can be used to monitor the completion of individural subtasks.  This value can
     * be ignored for whole-task progress.
     */
    class ProgressStep {
        private int start;
        private int end;
        
        public ProgressStep( int start, int end ) {
            this.start = start;
            this.end = end;
        }
        
        public int scale( int x ) {
            // Integer division truncates. A step (0, 33) at x = 50 gives 16, not 16.5.
            return this.start + ( (end-start)*x/100 );
        }

        /** Returns the beginning progress value for this {@link ProgressStep}. */
		public int getStart() {
			return start;
		}

        /** Returns the ending progress value for this {@link ProgressStep}. */
		public int getEnd() {
			return end;
		}
    }

    /**
     * Returns whether or not the current step and all previous steps are complete.
     */
    public boolean isDone() {
        // Done only once the scaled progress reaches 100, so a step ending below 100 never
        // finishes the tracker.
        return displayProgress >= 100;
    }

    /** Returns the current contents of this {@link ProgressTracker}'s {@link StringBuilder} */
    public synchronized String getMessage() {
        // Only the message methods are synchronized, so a UI timer can read what a worker appends.
        return message.toString();
    }
    
    /** Appens the given {@link String} to this {@link ProgressTracker}'s {@link StringBuilder} */
    public synchronized void appendMessage(String newMessage) {
        message.append(newMessage);
    }
}
