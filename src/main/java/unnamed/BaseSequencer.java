package unnamed;

/**
 * The values a track's sequencer sends: one per controller and one per parameter slot (its device
 * state bytes, also named parameters; the first parameterCount slots are the track's settings),
 * and the time of the events it queues. Pages read a slot under their own names (levelAt,
 * getRawParam, getParamValue, ...); all read the same stored byte.
 */
public class BaseSequencer extends DeviceState implements ParamHolder {
    public final byte[] controllers;
    public final byte[] parameters = bytes;
    public long eventTime;

    public BaseSequencer(int controllerCount, int parameterCount) {
        controllers = new byte[controllerCount];
    }

    public byte controllerValue(int i) {
        return controllers[i];
    }

    public void setControllerValue(int i, byte value) {
        controllers[i] = value;
    }

    public byte parameterValue(int i) {
        return parameters[i];
    }

    public void writeValue(int slot, byte value) {
        writeByte(slot, value);
    }

    public byte levelAt(int slot) {
        return parameterValue(slot);
    }

    public byte getRawParam(int slot) {
        return parameterValue(slot);
    }

    public byte getParamValue(int slot) {
        return parameterValue(slot);
    }

    public byte getSetting(int slot) {
        return parameterValue(slot);
    }

    public byte getOption(int slot) {
        return parameterValue(slot);
    }

    @Override
    public byte getParameter(int slot) {
        return parameterValue(slot);
    }

    /** The sequencer keeps no live values apart from the stored ones. */
    @Override
    public byte getStaticParameter(int slot) {
        return parameterValue(slot);
    }

    /** No other value of the sequencer depends on a slot. */
    @Override
    public void applyParamChange(int slot) {
    }
}
