/*
 * Sets up the application so that news notifications are on by default. It keeps the device's
 * "news" and "test" Firebase Messaging topic subscriptions in step with the base class's flags,
 * and stores each choice as a "1" or "0" string preference. It also builds a single analytics
 * tracker that has exception reporting on.
 */
package com.jalvilix.gstomper;

import com.jalvilix.gstompercommon.GstBaseAnalyticsApplication;

public class GstApplication extends GstBaseAnalyticsApplication {

    com.google.android.gms.analytics.Tracker analyticsTracker;
    
    public GstApplication() {
        super();
        // News notifications start switched on, while the test topic keeps whatever default the
        // base class gives it.
        newsTopicDefault = true;
    }

    @Override
    protected void subscribeNewsTopic() {
        // if any problems, ignore
        try {
            com.google.firebase.messaging.FirebaseMessaging messaging = com.google.firebase.messaging.FirebaseMessaging.getInstance();
            // The preference is written before the Firebase call, so the stored choice stays
            // recorded even if subscribing throws and the exception is swallowed below.
            if (newsSubscribed) {
                setStringPref("ph_notif_topic_news", "1");
                messaging.subscribeToTopic("news");
            } else {
                setStringPref("ph_notif_topic_news", "0");
                messaging.unsubscribeFromTopic("news");
            }
        } catch (Exception ex) {
        }
    }

    @Override
    protected void subscribeTestTopic() {
        // if any problems, ignore
        try {
            com.google.firebase.messaging.FirebaseMessaging messaging = com.google.firebase.messaging.FirebaseMessaging.getInstance();
            // Same pattern as the news topic: the flag decides both the stored "1"/"0" and whether
            // to subscribe or unsubscribe.
            if (testSubscribed) {
                setStringPref("ph_notif_topic_test", "1");
                messaging.subscribeToTopic("test");
            } else {
                setStringPref("ph_notif_topic_test", "0");
                messaging.unsubscribeFromTopic("test");
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public String getStringPref(String pref, String defStr) {
        // Reads go straight to the base class's stored-preference loader, with defStr returned
        // when nothing is stored.
        return loadStringPref(pref, defStr);
    }

    /** Gets the analytics tracker of this application, creating it on first use. */
    @Override
    protected synchronized com.google.android.gms.analytics.Tracker getTracker() {
        // The method is synchronized, so concurrent first callers cannot each build a tracker;
        // later calls return the cached one.
        if (analyticsTracker == null) {
            com.google.android.gms.analytics.GoogleAnalytics instance = com.google.android.gms.analytics.GoogleAnalytics.getInstance(this);
            com.google.android.gms.analytics.Tracker newTracker = instance.newTracker(R.xml.app_tracker);
            newTracker.enableExceptionReporting(true);
            analyticsTracker = newTracker;
        }
        return analyticsTracker;
    }

}
