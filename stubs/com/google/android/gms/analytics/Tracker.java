// Stand-in for an analytics tracker (served by no registry here): keeps its settings and the hits it
// was given on this device; nothing is sent anywhere.
package com.google.android.gms.analytics;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Tracker {
    public final int configResId;
    public boolean exceptionReporting;
    public final List<Map<String, String>> hits = new CopyOnWriteArrayList<>();

    Tracker(int configResId) {
        this.configResId = configResId;
    }

    /** Turns reporting of uncaught exceptions on or off. */
    public void enableExceptionReporting(boolean enabled) {
        exceptionReporting = enabled;
    }

    /** Records a hit. */
    public void send(Map<String, String> hit) {
        hits.add(hit);
    }
}
