package unnamed;

/**
 * A row of knob cells, each labelled with the parameter it controls.
 */
public class KnobRow {
    public StepButton[] cells;
}
