package unnamed;

/**
 * The layout of one mixer track: its name, step grid size, lane count and fader type.
 */
public class TrackMeta {
    public final String name;
    public final int stepCount;
    public final int patternCount;
    public final int laneCount;
    public final int faderType;

    public TrackMeta(String name, int stepCount, int patternCount, int laneCount, int faderType) {
        this.name = name;
        this.stepCount = stepCount;
        this.patternCount = patternCount;
        this.laneCount = laneCount;
        this.faderType = faderType;
    }
}
