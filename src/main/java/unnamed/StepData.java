package unnamed;

import java.util.Arrays;

/**
 * One step of a track's pattern: whether it plays, its note, velocity, length in steps, accent and
 * the controller values it sends (Byte.MIN_VALUE where unset).
 */
public class StepData {
    public static final int CONTROLLER_COUNT = 8;

    public boolean enabled;
    public boolean accent;
    public byte note = 60;
    public byte velocity = 100;
    public int gate = 1;
    public final byte[] controllerValues = new byte[CONTROLLER_COUNT];

    public StepData() {
        Arrays.fill(controllerValues, Byte.MIN_VALUE);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof StepData)) {
            return false;
        }
        StepData other = (StepData) o;
        return enabled == other.enabled && accent == other.accent && note == other.note
                && velocity == other.velocity && gate == other.gate
                && Arrays.equals(controllerValues, other.controllerValues);
    }

    @Override
    public int hashCode() {
        return ((note * 31 + velocity) * 31 + gate) * 2 + (enabled ? 1 : 0);
    }
}
