// Stand-in for a push message's notification part (shrunk name, served by no registry here).
package com.google.firebase.messaging;

public class b {
    private final String title;
    private final String body;

    public b(String title, String body) {
        this.title = title;
        this.body = body;
    }

    /** The title. */
    public String a() {
        return title;
    }

    /** The body text. */
    public String b() {
        return body;
    }
}
