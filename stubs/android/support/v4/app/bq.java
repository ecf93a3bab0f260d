// Stand-in for the support library's big-text notification style under its shrunk name (no registry
// serves it): hands the text on to android.app.Notification.BigTextStyle.
package android.support.v4.app;

import android.app.Notification;

public class bq {
    final Notification.BigTextStyle style = new Notification.BigTextStyle();

    public bq a(CharSequence text) {
        style.bigText(text);
        return this;
    }
}
