package unnamed;

/**
 * A mixer track as the panel's gate and export pages read it: its layout (its step grid as cells
 * and its sequencer as controls are the channel state's).
 */
public class TrackPanel extends StepLane {
    public final TrackMeta meta;

    public TrackPanel(int sampleRate, int mode, TrackMeta meta, TrackData fader, Frame cell) {
        super(sampleRate, mode, meta, fader, cell);
        this.meta = meta;
    }

    /** The track's name from its layout. */
    @Override
    public String getDisplayName() {
        return meta.name;
    }

    public byte getCellValue(int position, int resolution, int length) {
        return getNoteAt(position, resolution, length);
    }
}
