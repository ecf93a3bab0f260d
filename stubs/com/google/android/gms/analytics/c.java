// Stand-in for the analytics entry point (shrunk name, served by no registry here): hands out
// trackers; nothing is sent anywhere.
package com.google.android.gms.analytics;

import android.content.Context;

public class c {
    private static c instance;

    /** The instance for this application. */
    public static synchronized c a(Context context) {
        if (instance == null) {
            instance = new c();
        }
        return instance;
    }

    /** A new tracker configured from the given XML resource. */
    public m a(int configResId) {
        return new m(configResId);
    }
}
