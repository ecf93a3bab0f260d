package unnamed;

/**
 * A channel as its strips and panels show it: names, colour, marker and solo (its level, mute and
 * parameter blocks are the track's), its modulation target and filter settings; with the
 * controller state of the instrument it plays.
 */
public class ChannelState2 extends ControllerState implements SoundSlot {
    public String displayName = "";
    public String label = "";
    public String shortLabel = "";
    public int colorIndex;
    public int color;
    public boolean marker;
    public boolean soloed;
    /** Number of parameters the channel sends. */
    public int count = parameterCount;
    public int modTarget;
    public String filterSettings = "";

    public ChannelState2(int sampleRate, int mode, int size, TrackData fader) {
        super(sampleRate, mode, size, fader);
    }
}
