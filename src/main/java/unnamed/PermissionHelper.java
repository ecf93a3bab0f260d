package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * Bluetooth MIDI scans for the settings: asks for the scan permissions (request code 6) where
 * needed, then scans with the device manager's scanner. onPermissionResult(true) is told while a
 * scan runs, false when it ends or cannot start.
 */
public abstract class PermissionHelper {
    public static final int REQUEST_CODE = 6;
    public final Activity activity;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public abstract void onPermissionResult(boolean busy);

    /** Starts a scan; without the permissions they are asked for first when ask is set. */
    public void request(boolean ask) {
        if (PermissionChecker.isGranted(REQUEST_CODE, activity)) {
            scan();
        } else if (ask) {
            PermissionUtils.requestPermissionsSafely(activity, PermissionChecker.permissionsFor(REQUEST_CODE), REQUEST_CODE);
        } else {
            onPermissionResult(false);
        }
    }

    public void scan() {
        BluetoothMidiScanner scanner = MidiDeviceManager.bluetoothScanner;
        if (scanner == null) {
            onPermissionResult(false);
            return;
        }
        onPermissionResult(true);
        scanner.scan(new Runnable() {
            @Override
            public void run() {
                onPermissionResult(false);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            request(false);
        }
    }

    public void onRequestPermissionsResult(int requestCode, boolean granted) {
        if (requestCode == REQUEST_CODE) {
            request(false);
        }
    }

    /** Ends a running scan. */
    public void release() {
        BluetoothMidiScanner scanner = MidiDeviceManager.bluetoothScanner;
        if (scanner != null && scanner.onDone != null) {
            scanner.stop();
        }
    }
}
