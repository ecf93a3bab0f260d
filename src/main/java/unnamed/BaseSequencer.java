package unnamed;

/**
 * The values a track's sequencer sends: one per controller and per parameter, and the time of the
 * events it queues.
 */
public class BaseSequencer {
    public final byte[] controllers;
    public final byte[] parameters;
    public long eventTime;

    public BaseSequencer(int controllerCount, int parameterCount) {
        controllers = new byte[controllerCount];
        parameters = new byte[parameterCount];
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
}
