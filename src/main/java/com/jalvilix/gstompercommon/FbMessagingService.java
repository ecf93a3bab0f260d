/*
 * Receives Firebase push messages and turns each one into a system notification. onCreate builds
 * the sound URI and, on Android O and later, registers a sounding channel and a silent channel.
 * onMessageReceived extracts the title, body and optional target URL and passes them to
 * showNotification. That method takes the next id from a counter in shared preferences and
 * attaches open and turn-off broadcasts for NotificationOpenedReceiver. It picks the silent
 * channel while the app is in the foreground, adds the icon and colour from manifest meta-data,
 * posts the notification and logs an analytics event.
 */
package com.jalvilix.gstompercommon;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;
import java.util.Map;

public class FbMessagingService extends FirebaseMessagingService {

    /**
     * Built once in onCreate; it is used both as the sounding channel's sound and, when the app is
     * not in the foreground, on each builder.
     */
    private Uri defaultSoundUri;

    public FbMessagingService() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        defaultSoundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + RawResIds.notificationSound);

        // Channels exist only from Android O. Re-creating one with an existing id on every
        // onCreate keeps that channel's sound and importance as the system stored them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            
            NotificationChannel channel = new NotificationChannel("defaultSound", "News", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            
            AudioAttributes audioAttributesBuilder = new AudioAttributes.Builder()
                    .setLegacyStreamType(AudioManager.STREAM_NOTIFICATION)
                    .build();
            channel.setSound(defaultSoundUri, audioAttributesBuilder);
            
            notificationManager.createNotificationChannel(channel);


            // Same settings as above except for the null sound; showNotification uses this channel
            // while the app is in the foreground.
            channel = new NotificationChannel("defaultSilent", "News (silent)", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            audioAttributesBuilder = new AudioAttributes.Builder()
                    .setLegacyStreamType(AudioManager.STREAM_NOTIFICATION)
                    .build();
            channel.setSound(null, audioAttributesBuilder);

            notificationManager.createNotificationChannel(channel);
        }
    }

    private GstBaseApplication getGstApplication() {
        // Assumes the application object is a GstBaseApplication; otherwise the cast throws, and
        // logEvent below catches that.
        return (GstBaseApplication) getApplication();
    }

    private void logEvent(String cat, String act) {
        try {
            // Any failure is swallowed so that analytics can never stop or break notification
            // handling.
            getGstApplication().logEvent(cat, act, (CharSequence) null);
        } catch (Exception innerEx) {
            // not logging if cant
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            Map<String, String> data = remoteMessage.getData();
            // A message without a notification payload gives null here, and the exception that
            // follows is caught below, so nothing is shown.
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            String url = null;
            if (data.containsKey("com.jalvilix.target_url")) {
                url = data.get("com.jalvilix.target_url");
            }
            showNotification(notification.getTitle(), notification.getBody(), url);
        } catch (Exception ex) {
            // keep silent
        }
    }

    /**
     * Counts as foreground only when the screen is unlocked and this process's importance is
     * IMPORTANCE_FOREGROUND; a locked screen always counts as background, so the notification
     * plays its sound.
     */
    private boolean isAppInForeground() {
        int myPid = Process.myPid();
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // only checked while the screen is not locked
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        boolean lockScreen = keyguardManager.inKeyguardRestrictedInputMode();
        if (!lockScreen) {
            List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfo = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo runningAppProcess : runningAppProcessInfo) {
                if (runningAppProcess.pid == myPid) {
                    return runningAppProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    /**
     * The counter lives in default shared preferences under "notificationId". The first call
     * returns 1, a stored 41 gives 42, and Integer.MAX_VALUE wraps to 0 instead of overflowing to
     * a negative id.
     */
    private int nextNotificationId() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int value = prefs.getInt("notificationId", 0);
        if (value != Integer.MAX_VALUE) {
            value++;
        } else {
            value = 0;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("notificationId", value);
        // apply writes to disk asynchronously, but the in-memory value changes at once, so the
        // next call already sees the new number.
        editor.apply();
        return value;
    }

    private int getColorCompat(int colorId) {
        // The two-argument getColor with a theme exists only from Android M; older releases use
        // the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getResources().getColor(colorId, null);
        } else
            return getResources().getColor(colorId);
    }
    
    private void showNotification(String title, String message, String url) {
        Context ctx = getApplicationContext();
        // The same id is used to post the notification and is sent in both intents, so the
        // receiver can refer to this exact notification.
        final int notifId = this.nextNotificationId();
        
        Intent openIntent = new Intent(this, NotificationOpenedReceiver.class);
        openIntent.setAction("com.jalvilix.android.NOTIFICATION_OPENED");
        // Without a target URL the open intent simply carries no URL extra.
        if (url != null)
            openIntent.putExtra("com.jalvilix.target_url", url);
        openIntent.putExtra("com.jalvilix.notification_id", notifId);
        // The time-based request code keeps this PendingIntent apart from those of earlier
        // notifications. FLAG_ONE_SHOT lets it fire only once; from Android 12 a mutability flag is required.
        PendingIntent contentIntent = PendingIntent.getBroadcast(this, (int) System.currentTimeMillis(), openIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        // Same action as the open intent; only the boolean turn-off extra tells the receiver which
        // button was pressed.
        Intent turnOffIntent = new Intent(this, NotificationOpenedReceiver.class);
        turnOffIntent.setAction("com.jalvilix.android.NOTIFICATION_OPENED");
        turnOffIntent.putExtra("com.jalvilix.turn_off_notifications", true);
        turnOffIntent.putExtra("com.jalvilix.notification_id", notifId);
        // + 1: in the same millisecond the same code would hand back the open intent above
        PendingIntent turnOffPendingIntent = PendingIntent.getBroadcast(this, (int)System.currentTimeMillis() + 1, turnOffIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        // When the app is visible, the silent channel is used so the message does not play a sound
        // over the running app.
        Notification.Builder builder = new Notification.Builder(this, isAppInForeground() ? "defaultSilent" : "defaultSound")
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new Notification.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .addAction(0, "TURN OFF NOTIFICATIONS", turnOffPendingIntent);

        // Before Android O channels are ignored, so the sound has to be set on the builder itself.
        if (!isAppInForeground()) {
            builder.setSound(defaultSoundUri);
        }

        try {
            // Reads the same meta-data keys that Firebase uses for its default notifications;
            // getInt returns 0 for a missing key, which leaves that setting out.
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            final Bundle metaData = appInfo.metaData;
            int smallIconId = metaData.getInt("com.google.firebase.messaging.default_notification_icon");
            if (smallIconId != 0) {
                builder.setSmallIcon(smallIconId);
            }
            int colorId = metaData.getInt("com.google.firebase.messaging.default_notification_color");
            if (colorId != 0) {
                builder.setColor(getColorCompat(colorId));
            }
            // large icon from the application icon
            Drawable draw = getPackageManager().getApplicationIcon(appInfo);
            if (draw instanceof BitmapDrawable) {
                builder.setLargeIcon(((BitmapDrawable) draw).getBitmap() );
            } else {
                // render other drawables onto a bitmap
                Bitmap bitmap = null;
                try {
                    // Drawables with no intrinsic size, which report -1, produce no bitmap, so the
                    // notification simply has no large icon.
                    if (draw.getIntrinsicWidth() <= 0 || draw.getIntrinsicHeight() <= 0)
                        bitmap = null;
                    else {
                        // For example, a 108x108 adaptive icon is drawn onto a 108x108 ARGB
                        // bitmap.
                        bitmap = Bitmap.createBitmap(draw.getIntrinsicWidth(), draw.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        draw.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                        draw.draw(canvas);
                    }
                } catch (Exception ex) {
                }

                if (bitmap != null) {
                    builder.setLargeIcon(bitmap);
                }
            }
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            // meta data may be missing, so NPE possible when getting any
        }
        
        NotificationManager notificationManager =
                (NotificationManager) getSystemService (Context.NOTIFICATION_SERVICE);

        // Each call gets a fresh id, so earlier notifications stay visible instead of being
        // replaced until the counter wraps.
        notificationManager.notify (notifId, builder.build());
        
        // Logged only after the notification has been posted.
        logEvent("Notification", "RECEIVE");
    }
    
}
