package com.jalvilix.gstompercommon;

import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppSettings2;
import unnamed.Assets;
import unnamed.Preferences;

/**
 * Application base with the app's preferences, its news and test topic subscriptions and its
 * analytics events.
 */
public abstract class GstBaseAnalyticsApplication extends GstBaseApplication {

    // whether a first start subscribes to the news topic
    protected boolean newsTopicDefault = false;
    public boolean newsSubscribed;
    public boolean testSubscribed;

    @Override
    public void onCreate() {
        super.onCreate();
        Assets.context = this;
        try {
            AppSettings2.appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // keeps the empty version
        }
        // the stored choices win over the defaults
        newsSubscribed = "1".equals(getStringPref("ph_notif_topic_news", newsTopicDefault ? "1" : "0"));
        testSubscribed = "1".equals(getStringPref("ph_notif_topic_test", "0"));
        subscribeNewsTopic();
        subscribeTestTopic();
        getTracker();
    }

    protected abstract void subscribeNewsTopic();

    protected abstract void subscribeTestTopic();

    protected abstract com.google.android.gms.analytics.Tracker getTracker();

    public abstract String getStringPref(String pref, String defStr);

    public void setStringPref(String pref, String value) {
        Preferences.get(this).edit().putString(pref, value).apply();
    }

    public String loadStringPref(String pref, String defStr) {
        return Preferences.get(this).getString(pref, defStr);
    }

    /**
     * Sends an event to the analytics tracker.
     */
    public void logEvent(String category, String action, CharSequence label) {
        Map<String, String> event = new HashMap<>();
        event.put("category", category);
        event.put("action", action);
        if (label != null) {
            event.put("label", label.toString());
        }
        getTracker().send(event);
    }

    /**
     * Counts the start once the init screen has set the app up.
     */
    public void onStartupComplete() {
        setAppStarts(getAppStarts() + 1);
    }
}
