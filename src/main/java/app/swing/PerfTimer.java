package app.swing;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;

/**
 * Measures named spans of time and logs each one at debug level when it ends.
 */
public class PerfTimer {

    private final Logger log;
    private final Map<String, Long> starts = new ConcurrentHashMap<>();

    public PerfTimer(Logger log) {
        this.log = log;
    }

    public void startMeasure(String name) {
        starts.put(name, System.nanoTime());
    }

    public void endMeasure(String name) {
        Long start = starts.remove(name);
        if (start != null && log.isDebugEnabled()) {
            log.debug("{}: {} us", name, (System.nanoTime() - start) / 1000);
        }
    }
}
