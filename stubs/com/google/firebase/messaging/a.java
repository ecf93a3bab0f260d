// Stand-in for the push-messaging topic subscriber (shrunk name, served by no registry here): keeps
// the subscribed topics on this device; no server is told.
package com.google.firebase.messaging;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class a {
    private static final a INSTANCE = new a();

    public final Set<String> topics = new CopyOnWriteArraySet<>();

    /** The shared instance. */
    public static a a() {
        return INSTANCE;
    }

    /** Subscribes to a topic. */
    public void a(String topic) {
        topics.add(topic);
    }

    /** Unsubscribes from a topic. */
    public void b(String topic) {
        topics.remove(topic);
    }
}
