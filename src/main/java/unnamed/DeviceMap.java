package unnamed;

import android.util.SparseArray;

/**
 * Open MIDI device sessions by device id, in id order.
 */
public class DeviceMap extends SparseArray<Message2> {
    public DeviceMap(int capacity) {
        super(capacity);
    }
}
