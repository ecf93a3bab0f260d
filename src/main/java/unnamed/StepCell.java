package unnamed;

/**
 * One cell of an instrument's note grid: the notes that start on the step (note, length, velocity,
 * parameter and flag of each, noteCount of them), shown by the pad cell's button.
 */
public class StepCell extends PadCell {
    public int noteCount;
    public final byte[] notes;
    public final short[] lengths;
    public final byte[] velocities;
    public final byte[] params;
    public final boolean[] flags;

    public StepCell(int capacity) {
        notes = new byte[capacity];
        lengths = new short[capacity];
        velocities = new byte[capacity];
        params = new byte[capacity];
        flags = new boolean[capacity];
    }

    public void setShaded(boolean shaded) {
        button.setActivated(shaded);
    }

    public void setAvailable(boolean available) {
        button.setEnabled(available);
    }

    public void setHighlighted(boolean highlighted) {
        button.setSelected(highlighted);
    }
}
