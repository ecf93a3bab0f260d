package unnamed;

/**
 * A channel as its strips and panels show it: names, colour, level, mute and solo, its parameter
 * blocks (params, model, data, sequencer), its modulation target and filter settings; with the
 * controller state of the instrument it plays.
 */
public class ChannelState2 extends ControllerState {
    public String displayName = "";
    public String label = "";
    public String shortLabel = "";
    public int colorIndex;
    public int color;
    public int level;
    public boolean marker;
    public boolean muted;
    public boolean soloed;
    /** Number of parameters the channel sends. */
    public int count;
    public int modTarget;
    public String filterSettings = "";
    public ByteSource params = new ByteSource();
    public ByteSource model = new ByteSource();
    public ByteSource data = new ByteSource();
    public ByteSource sequencer = new ByteSource();
}
