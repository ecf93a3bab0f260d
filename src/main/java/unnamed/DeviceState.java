package unnamed;

/**
 * State bytes of a device such as a track's sequencer: numbered values and flags, in a block of
 * byte parameters, read as a ParamReader's (without pending edits).
 */
public class DeviceState extends ParamReader {
    public DeviceState() {
        super(new byte[PARAM_COUNT], TrackNode.none(PARAM_COUNT));
    }

    public byte readValue(int index) {
        return bytes[index];
    }

    /** A device keeps no pending edits: the value is stored at once. */
    @Override
    public void setParameter(int index, byte value) {
        bytes[index] = value;
    }
}
