// Stand-in for the support library's notification builder under its shrunk name (no registry serves
// it): each call is handed on to android.app.Notification.Builder, so a real notification is built.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class br {
    private final Notification.Builder builder;

    public br(Context context, String channelId) {
        builder = new Notification.Builder(context, channelId);
    }

    public br a(CharSequence title) {
        builder.setContentTitle(title);
        return this;
    }

    public br b(CharSequence text) {
        builder.setContentText(text);
        return this;
    }

    public br a(bq style) {
        builder.setStyle(style.style);
        return this;
    }

    public br a(boolean autoCancel) {
        builder.setAutoCancel(autoCancel);
        return this;
    }

    public br a(PendingIntent contentIntent) {
        builder.setContentIntent(contentIntent);
        return this;
    }

    public br a(int icon, CharSequence title, PendingIntent intent) {
        builder.addAction(new Notification.Action.Builder(null, title, intent).build());
        return this;
    }

    @SuppressWarnings("deprecation")
    public br a(Uri sound) {
        builder.setSound(sound);
        return this;
    }

    public br a(int smallIcon) {
        builder.setSmallIcon(smallIcon);
        return this;
    }

    public br b(int color) {
        builder.setColor(color);
        return this;
    }

    public br a(Bitmap largeIcon) {
        builder.setLargeIcon(largeIcon);
        return this;
    }

    public Notification a() {
        return builder.build();
    }
}
