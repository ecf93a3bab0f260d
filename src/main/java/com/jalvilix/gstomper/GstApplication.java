package com.jalvilix.gstomper;

import com.jalvilix.gstompercommon.GstBaseAnalyticsApplication;

public class GstApplication extends GstBaseAnalyticsApplication {

    com.google.android.gms.analytics.m analyticsTracker;
    
    public GstApplication() {
        super();
        // Assigned after super() returns, so it replaces any value the base constructor set.
        newsTopicDefault = true;
    }

    @Override
    protected void subscribeNewsTopic() {
        // if any problems, ignore
        try {
            com.google.firebase.messaging.a messaging = com.google.firebase.messaging.a.a();
            // The preference is written before the messaging call, so the stored "1" or "0"
            // survives even when that call throws and the exception is swallowed.
            if (newsSubscribed) {
                setStringPref("ph_notif_topic_news", "1");
                messaging.a("news");
            } else {
                setStringPref("ph_notif_topic_news", "0");
                messaging.b("news");
            }
        } catch (Exception ex) {
        }
    }

    @Override
    protected void subscribeTestTopic() {
        // if any problems, ignore
        try {
            com.google.firebase.messaging.a messaging = com.google.firebase.messaging.a.a();
            // Same order as the news topic: record the choice first, then make the call that may
            // fail.
            if (testSubscribed) {
                setStringPref("ph_notif_topic_test", "1");
                messaging.a("test");
            } else {
                setStringPref("ph_notif_topic_test", "0");
                messaging.b("test");
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public String getStringPref(String pref, String defStr) {
        return loadStringPref(pref, defStr);
    }

    /** Gets the analytics tracker of this application, creating it on first use. */
    @Override
    protected synchronized com.google.android.gms.analytics.m getTracker() {
        if (analyticsTracker == null) {
            com.google.android.gms.analytics.c instance = com.google.android.gms.analytics.c.a(this);
            com.google.android.gms.analytics.m newTracker = instance.a(R.xml.app_tracker);
            newTracker.c(true);
            analyticsTracker = newTracker;
        }
        return analyticsTracker;
    }

}
