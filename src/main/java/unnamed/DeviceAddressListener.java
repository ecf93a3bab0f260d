package unnamed;

/**
 * Told when a Bluetooth device found before is no longer seen, by its address.
 */
public interface DeviceAddressListener {
    void onDeviceLost(String address);
}
