// Stand-in for a push message (shrunk names, served by no registry here): holds its data and its
// notification.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;
    private final b notification;

    public RemoteMessage(Map<String, String> data, b notification) {
        this.data = data;
        this.notification = notification;
    }

    /** The message's data. */
    public Map<String, String> a() {
        return data;
    }

    /** The message's notification, or null. */
    public b b() {
        return notification;
    }
}
