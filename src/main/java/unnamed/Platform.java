package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * What the installed edition and the device offer.
 */
public abstract class Platform {
    /** The full edition. No purchase or licence check is built in, so it stays false (unpaid). */
    public static boolean fullVersion;

    public static boolean isFullVersion() {
        return fullVersion;
    }

    /** A store app is installed that opens the app's store page. */
    public static boolean hasMarket() {
        Context context = com.jalvilix.android.common.base.Assets.context;
        if (context == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /** Permissions are asked for at run time (Android 6 and later). */
    public static boolean supportsRuntimePermissions() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M;
    }
}
