package unnamed;

/**
 * One parameter value of a step that the panel edits.
 */
public class StepParameter {
    public byte value;

    public void setValue(byte value) {
        this.value = value;
    }
}
