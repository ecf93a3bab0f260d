package unnamed;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches Bluetooth connections coming and going; while a connection callback is set, it runs on
 * each change (the device list has changed). Bluetooth MIDI devices themselves come from the
 * scanner's listener, which is passed here too but not needed.
 */
public class MidiPortMonitor extends BroadcastReceiver {
    public final Context context;
    public boolean enabled;
    public Action2 callback;

    public MidiPortMonitor(Context context, BluetoothDeviceListener bluetoothListener) {
        this.context = context;
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        context.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
    }

    public void setCallback(boolean enabled, Action2 callback) {
        this.enabled = enabled;
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Action2 c = callback;
        if (enabled && c != null) {
            c.run();
        }
    }
}
