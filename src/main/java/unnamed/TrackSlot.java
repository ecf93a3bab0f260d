package unnamed;

/**
 * One track slot of the slot page, bound to the track at trackIndex.
 */
public class TrackSlot {
    public int trackIndex;
}
