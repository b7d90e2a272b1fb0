package app.swing;

/**
 * Compute statisical information about intervals between two events.
 * <p>It must be used like:
 * using : <code>start()</code> and <code>stop()</code><br/>
 * 
 * Sample:
 * <code>
 * latencyStats.start();
 * try {
 *   for(int i = 0; i < 10; i++)
 *     Thread.yield();
 * }
 * finally  {
 *   latencyStats.stop();
 * }
 * </code>
 */
public class LatencyStats {
    String name;

    // when monitoring starts.
    long startTime = 0;

    int count; // how many calls this object knows

    // all times are expressed in milliseconds.
    long minLatency;
    long maxLatency;
    long lastLatency;
    long totalLatency;

    /**
     * @param name - display name of this latency manager. Printed out paired with getSummary()
     */
    public LatencyStats(String name) {
        this.name = name;
        reset();
    }

    /**
     * To be called immediately before the calling code throws the latency causing delay.
     */
    public void start() {
        startTime = System.currentTimeMillis();
    }

    /**
     * To be called immediately after the calling code throws the latency causing delay was completed
     */
    public void stop() {
        // Measures wall-clock time since the last start(). With no start() yet, it measures from
        // time zero.
        lastLatency = System.currentTimeMillis() - startTime;
        // update statistics
        if (lastLatency < minLatency)
            minLatency = lastLatency;
        if (maxLatency < lastLatency)
            maxLatency = lastLatency;
        totalLatency += lastLatency;
        count++;
    }

    /**
     * Simple toString-ish message describing the latency characteristcs calculated up to this point
     */

    public String getSummary() {
        // getMean is in milliseconds. Dividing by 1000 reports seconds, as min, max and total are.
        String meanString = Double.toString(getMean() / 1000.0);

        return name + ": count= " + count + " Latency(s) latency = " + lastLatency / 1000.0 + " min = " + minLatency / 1000.0
                + " mean= " + meanString + " max= " + maxLatency / 1000.0 + " total " + totalLatency / 1000.0;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public long getMin() {
        return minLatency;
    }

    public long getMax() {
        return maxLatency;
    }

    public long getTotal() {
        return totalLatency;
    }

    /** @return Average (Mean) latency in miliseconds */
    public float getMean() {
        // With count zero this is a float 0/0, so the result is NaN before the first stop().
        return (float) totalLatency / (float) count;
    }

    /** Re-initialize all stats */
    public void reset() {
        count = 0;
        // Long.MAX_VALUE makes the first stop() always set the minimum. getMin returns this value
        // until then.
        minLatency = Long.MAX_VALUE;
        totalLatency = 0;
        maxLatency = 0;
    }

    public static void main(String args[]) {
        LatencyStats latencyStats = new LatencyStats("Test");

        for (int i = 0; i < 10; i++) {
            latencyStats.start();
            try {
                // Sleeps 0 to 99 ms per sample.
                Thread.sleep((long) (Math.random() * 100.0));
            } catch (InterruptedException ignored) {
            }
            latencyStats.stop();
        }
    }
}
