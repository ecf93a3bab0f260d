package unnamed;

/**
 * Groups the controls that can be bound to a sound generator.
 */
public class ControlTarget {

    /**
     * A control bound to an oscillator: its pitch offset in semitones and a flag telling that the
     * value changed since the oscillator last read it.
     */
    public static class Binding {
        public float value;
        public boolean changed;
    }
}
