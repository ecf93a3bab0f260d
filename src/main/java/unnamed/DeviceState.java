package unnamed;

/**
 * State bytes of a device such as a track's sequencer: numbered values and flags, in a block of
 * byte parameters.
 */
public class DeviceState extends ByteSource {
    public byte readValue(int index) {
        return bytes[index];
    }
}
