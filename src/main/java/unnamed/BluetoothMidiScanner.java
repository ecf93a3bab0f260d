/*
 * Runs one timed BLE scan for devices advertising the MIDI service and reports them through the
 * two listeners. scan stores the completion callback, starts a low-latency filtered scan and posts
 * the timeout on the main looper. Each result passes through the callback, which uses the found
 * set to report each address once per scan. stop, called by the timeout or directly, cancels the
 * timeout, stops the scan, clears found and runs the stored callback once.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Scans for Bluetooth LE MIDI devices (the BLE MIDI service) for SCAN_MILLIS: each device found
 * is reported once to the device listener, and one that drops out of range to the address
 * listener.
 */
public class BluetoothMidiScanner {
    public static final ParcelUuid MIDI_SERVICE = ParcelUuid.fromString("03B80E5A-EDE8-4B33-A751-6CE34EC4C700");
    public static final long SCAN_MILLIS = 10000;

    public final Context context;
    public final BluetoothManager manager;
    public final BluetoothDeviceListener deviceListener;
    public final DeviceAddressListener addressListener;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Set<String> found = new HashSet<>();
    public Runnable onDone;

    public final ScanCallback callback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            String address = device.getAddress();
            // Lost matches arrive only when scan requested that callback type, so on other
            // adapters a device is never reported lost; removing it from found lets it be reported
            // again if it comes back.
            if (callbackType == ScanSettings.CALLBACK_TYPE_MATCH_LOST) {
                found.remove(address);
                addressListener.onDeviceLost(address);
            } else if (found.add(address)) {
                String name = result.getScanRecord() != null ? result.getScanRecord().getDeviceName() : null;
                // Without an advertised name, a device at address AA:BB is shown as "Bluetooth
                // MIDI AA:BB".
                deviceListener.onDeviceFound(device, name != null ? name : "Bluetooth MIDI " + address);
            }
        }
    };

    public final Runnable timeout = this::stop;

    public BluetoothMidiScanner(Context context, BluetoothManager manager, BluetoothDeviceListener deviceListener,
            DeviceAddressListener addressListener) {
        this.context = context;
        this.manager = manager;
        this.deviceListener = deviceListener;
        this.addressListener = addressListener;
    }

    /** Starts a scan; onDone runs when it ends. The caller holds the scan permission. */
    @SuppressWarnings("MissingPermission")
    public void scan(Runnable onDone) {
        this.onDone = onDone;
        BluetoothLeScanner scanner = manager.getAdapter().getBluetoothLeScanner();
        ScanFilter filter = new ScanFilter.Builder().setServiceUuid(MIDI_SERVICE).build();
        ScanSettings.Builder settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
        // Only adapters with offloaded filtering get first-match and lost-match callbacks; the
        // rest keep the default all-matches type and rely on found to drop repeats.
        if (manager.getAdapter().isOffloadedFilteringSupported()) {
            settings.setCallbackType(ScanSettings.CALLBACK_TYPE_FIRST_MATCH | ScanSettings.CALLBACK_TYPE_MATCH_LOST);
        }
        scanner.startScan(Collections.singletonList(filter), settings.build(), callback);
        // The timeout ends the scan through stop after ten seconds unless stop runs first.
        handler.postDelayed(timeout, SCAN_MILLIS);
    }

    @SuppressWarnings("MissingPermission")
    public void stop() {
        // Removing the pending timeout keeps an early stop from being followed by a second stop
        // later.
        handler.removeCallbacks(timeout);
        BluetoothLeScanner scanner = manager.getAdapter() != null ? manager.getAdapter().getBluetoothLeScanner() : null;
        if (scanner != null) {
            // A failing stopScan is ignored so the set is still cleared and onDone still runs.
            try {
                scanner.stopScan(callback);
            } catch (RuntimeException ignored) {
            }
        }
        found.clear();
        // onDone is cleared before it runs, so a repeated stop does nothing more and the callback
        // can start a new scan with its own onDone.
        Runnable done = onDone;
        onDone = null;
        if (done != null) {
            done.run();
        }
    }
}
