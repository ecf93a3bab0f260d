package unnamed;

/**
 * An editor panel of the sequencer with its edit controls.
 */
public class EditorPanel {
    public EditPanel control;
}
