package app.swing;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * Input stream using a monitor for progress and cancellation.
 */
public class MonitoredInputStream extends FilterInputStream
{
    private final IProgressMonitor _monitor;
    private boolean _begun;
    private long _lastReported;
    private long _bytesRead;
    private long _markPosition = -1;
    
    /**
     * Creates a monitored stream.
     * @param in the parent input stream
     * @param monitor the monitor
     */
    public MonitoredInputStream(InputStream in, IProgressMonitor monitor)
    {
        super(in);
        // A null monitor is replaced by a no-op monitor, so later calls never need a null check.
        _monitor = monitor != null ? monitor : new NullProgressMonitor();
    }
    
    /**
     * Creates a monitored stream and begins the given task.
     * @param in the parent input stream
     * @param monitor the monitor
     * @param taskName the name of the task, or null
     * @param totalWork the number of bytes before completion
     */
    public MonitoredInputStream(InputStream in, IProgressMonitor monitor, String taskName, long totalWork)
    {
        this(in, monitor); 
        beginTask(taskName, totalWork);
    }
    
    /**
     * Setup the monitor with the given work task.
     * @param taskName the name of the task, or null
     * @param totalWork the number of bytes before completion
     */
    public void beginTask(String taskName, long totalWork)
    {
        Assert.isTrue (!_begun, "The monitor has already begun");
        // The monitor takes an int total, so a larger byte count is capped at Integer.MAX_VALUE.
        _monitor.beginTask(taskName, (int) Math.min(totalWork, Integer.MAX_VALUE));
        _begun = true;
    }
    
    /**
     * @return the number of bytes read so far
     */
    public long getBytesRead()
    {
        return _bytesRead;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int read() throws IOException
    {
        checkCanceled();
        int rawToReturn = in.read();
        
        if (rawToReturn >= 0)
        {
            _bytesRead += 1;
            // reportProgress asserts that beginTask was called, so a read before beginTask fails
            // the assertion.
            reportProgress();
        }

        return rawToReturn;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int read(byte[] b, int off, int len) throws IOException
    {
        checkCanceled();
        int amountToReturn = in.read(b, off, len);
        
        // The read result is -1 at end of stream, and that must not be added to the count.
        if (amountToReturn >= 0)
        {
            _bytesRead += amountToReturn;
            reportProgress();
        }

        return amountToReturn;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long skip(long n) throws IOException
    {
        checkCanceled();
        long amountToReturn = in.skip(n);
        _bytesRead += amountToReturn;
        reportProgress();
        return amountToReturn;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void mark(int readlimit)
    {
        in.mark(readlimit);
        // The byte count is recorded here so that reset can roll it back to this point.
        _markPosition = _bytesRead;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void reset() throws IOException
    {
        if (!in.markSupported())
            throw new IOException("Mark not supported");
        if (_markPosition == -1)
            throw new IOException("Mark not set");

        in.reset();
        // _lastReported is not rolled back, so bytes that are read again after reset report no
        // progress until the count passes its earlier high point.
        _bytesRead = _markPosition;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void close() throws IOException
    {
        try
        {
            super.close();
        }
        finally
        {
            // done is called only when a task was begun, and it runs even if closing the wrapped
            // stream throws.
            if (_begun)
                _monitor.done();
        }
    }

    private void reportProgress()
    {
        Assert.isTrue(_begun, "The monitor has not begun");
        if (_bytesRead > _lastReported)
        {
            int delta = (int) (_bytesRead - _lastReported);
            // The int cast can turn negative when more than Integer.MAX_VALUE bytes are skipped at
            // once, and the clamp keeps such a step at zero.
            _monitor.worked(Math.max(delta, 0));
            _lastReported = _bytesRead;
        }
    }

    private void checkCanceled() throws InterruptedIOException
    {
        if (_monitor.isCanceled())
            throw new InterruptedIOException("Canceled");
    }
}
