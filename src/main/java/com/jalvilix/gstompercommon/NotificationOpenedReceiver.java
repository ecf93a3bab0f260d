package com.jalvilix.gstompercommon;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Receives the taps on a pushed notification (FbMessagingService): closes it, then turns the news
 * off, or opens its target URL, or else the app, as the extras say.
 */
public class NotificationOpenedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int notifId = intent.getIntExtra("com.jalvilix.notification_id", -1);
        if (notifId != -1) {
            // an action tap does not auto-cancel the notification
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notifId);
        }
        if (intent.getBooleanExtra("com.jalvilix.turn_off_notifications", false)) {
            // stores "0" under ph_notif_topic_news and leaves the topic
            GstBaseAnalyticsApplication app = (GstBaseAnalyticsApplication) context.getApplicationContext();
            app.newsSubscribed = false;
            app.subscribeNewsTopic();
            return;
        }
        String url = intent.getStringExtra("com.jalvilix.target_url");
        Intent open = url != null ? new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (open != null) {
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(open);
            } catch (ActivityNotFoundException e) {
                // nothing on the device opens this URL
            }
        }
    }
}
