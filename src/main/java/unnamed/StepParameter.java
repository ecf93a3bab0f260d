package unnamed;

/**
 * One parameter value of a step that the panel edits.
 */
public class StepParameter {
    public byte value;
    // the parameter source the controller drives
    public EfxParamSource target;

    public void setValue(byte value) {
        this.value = value;
    }
}
