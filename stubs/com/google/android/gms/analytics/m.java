// Stand-in for an analytics tracker (shrunk name, served by no registry here): keeps its settings and
// the hits it was given on this device; nothing is sent anywhere.
package com.google.android.gms.analytics;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class m {
    public final int configResId;
    public boolean exceptionReporting;
    public final List<Map<String, String>> hits = new CopyOnWriteArrayList<>();

    m(int configResId) {
        this.configResId = configResId;
    }

    /** Turns reporting of uncaught exceptions on or off. */
    public void c(boolean enabled) {
        exceptionReporting = enabled;
    }

    /** Records a hit. */
    public void a(Map<String, String> hit) {
        hits.add(hit);
    }
}
