package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Waits for the answer to a runtime permission request a screen made. The requests are known by
 * code: 5 connecting Bluetooth MIDI devices, 6 scanning for them, 7 USB audio input.
 */
public interface PermissionChecker {
    void onResult(int requestCode, boolean granted);

    /** The runtime permissions of a request code; none where the system grants them at install. */
    static String[] permissionsFor(int code) {
        boolean runtimeBluetooth = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
        switch (code) {
            case 5: return runtimeBluetooth ? new String[]{"android.permission.BLUETOOTH_CONNECT"} : new String[0];
            case 6: return runtimeBluetooth
                    ? new String[]{"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"}
                    : new String[]{"android.permission.ACCESS_FINE_LOCATION"};
            case 7: return new String[]{"android.permission.RECORD_AUDIO"};
            default: return new String[0];
        }
    }

    static boolean isGranted(int code, Context context) {
        for (String permission : permissionsFor(code)) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
