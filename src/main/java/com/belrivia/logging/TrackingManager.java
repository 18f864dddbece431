/*
 * Sends tracking pings. recordEvent joins the monitoring base URL and URI content, fills macros
 * from the Macros singleton in two passes, puts in the event name, and issues an HTTP GET on a
 * cached thread pool, so the caller does not block. Until setMonitoring supplies a Monitoring with
 * a base URL, each recorded event is dropped without a request.
 */
package com.belrivia.logging;

import com.belrivia.macros.MacroStrings;
import com.belrivia.macros.Macros;
import com.belrivia.manifest.pojos.Monitoring;
import com.belrivia.manifest.pojos.Performance;
import com.belrivia.networking.HttpInvoker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TrackingManager {

    private ExecutorService executorService;
    private Monitoring monitoring;
    private Performance performance;

    private static TrackingManager trackingManager;

    /**
     * Created lazily on first call; synchronized so concurrent first calls share one instance.
     */
    public static synchronized TrackingManager getInstance() {
        if (trackingManager == null) {
            trackingManager = new TrackingManager();
        }

        return trackingManager;
    }

    public TrackingManager() {
        // A cached pool starts threads as needed and reuses idle ones, so bursts of events run
        // their requests concurrently.
        executorService = Executors.newCachedThreadPool();
    }

    /**
     * @param monitoring monitoring
     */
    public void setMonitoring(Monitoring monitoring) {
        this.monitoring = monitoring;
    }

    /**
     * @param performance performance
     */
    public void setPerformance(Performance performance) {
        this.performance = performance;
    }

    /**
     * @param event event that needs tracking
     */
    public void recordEvent(final String event) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // monitoring is read when the task runs, not when recordEvent is called, so a
                // later setMonitoring can still affect an event already queued.
                if (monitoring != null && monitoring.getBaseURL() != null) {
                    // The two parts are joined exactly as they are, with no separator added
                    // between them.
                    String url = monitoring.getBaseURL() + monitoring.getUri_content();
                    url = replaceAdMacros(event, url);
                    HttpInvoker httpInvoker = new HttpInvoker();
                    httpInvoker.get(url, null);
                }
            }
        });
    }

    /**
     * Macros and their values are replaced as plain text; the event name uses replaceAll.
     */
    private String replaceAdMacros(String event, String url) {
        // getMap() stores a fresh RAND value each time it is called, and each get() call refreshes
        // RAND and TIME_STAMP, so each replaced macro takes the value current at that moment.
        for (String macro : Macros.getInstance().getMap().keySet()) {
            if (url.contains(macro)) {
                if (Macros.getInstance().getMap().get(macro) != null) {
                    String value = Macros.getInstance().get(macro);
                    url = url.replace(macro, value);
                }
            }
        }
        // Second pass over the ad-field tokens that are still in the URL; for a token with no map
        // entry, get returns an empty string, so the token is removed rather than left in.
        for (String macro : MacroStrings.AD_FIELDS) {
            if (url.contains(macro)) {
                url = url.replace(macro, Macros.getInstance().get(macro));
            }
        }

        // replace event
        url = url.replaceAll(MacroStrings.EVENT_NAME, event);
        return url;
    }

}
