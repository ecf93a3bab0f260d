package unnamed;

import android.os.Build;

/**
 * What the platform offers: the document picker (Android 4.4 and later).
 */
public abstract class PlatformSupport {
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
