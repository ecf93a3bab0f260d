package unnamed;

/**
 * How the step dialog applies a parameter over the steps: the values at the first and the last
 * step (a fixed value when both are equal).
 */
public class OptionMode extends Envelope {
    /** The step dialog's choices: low, middle, high, a ramp up and a ramp down. */
    public static final OptionMode[] MODES = {
            new OptionMode(0, 0), new OptionMode(64, 64), new OptionMode(127, 127),
            new OptionMode(0, 127), new OptionMode(127, 0)};

    public OptionMode(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
