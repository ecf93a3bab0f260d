/*
 * Wraps a Context and its notification system service to report whether this app's notifications
 * are allowed.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public final class NotificationHelper {
    public static final Object channelLock = new Object();
    public static Set channelIds = new HashSet();
    public final Context context;
    public static final Object stateLock = new Object();
    public final NotificationManager manager;

    public NotificationHelper(Context context) {
        this.context = context;
        // "notification" is the value of Context.NOTIFICATION_SERVICE, so the cast to
        // NotificationManager holds.
        this.manager = (NotificationManager)
                context.getSystemService("notification");
    }

    public static NotificationHelper create(Context context) {
        return new NotificationHelper(context);
    }

    public boolean areNotificationsEnabled() {
        return NotificationApi.isEnabled(this.manager);
    }

    public static abstract class NotificationApi {
        /**
         * Delegates straight to NotificationManager.areNotificationsEnabled on the given manager.
         */
        public static boolean isEnabled(NotificationManager manager) {
            return manager.areNotificationsEnabled();
        }
    }
}
