package unnamed;

/**
 * A mixer track as the panel's note rows read it: its step grid under the name stepGrid.
 */
public class StepLane extends TrackBase {
    public final StepData[][] stepGrid = steps;

    public StepLane(int sampleRate, int mode, TrackMeta meta, TrackData fader, Frame cell) {
        super(sampleRate, mode, meta, fader, cell);
    }
}
