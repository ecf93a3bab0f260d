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

    // ---- the MIDI track dialog's (ParamDialogBase) settings of the channel ----

    /** The channel ignores the MIDI commands it receives. */
    public boolean midiCommandsDisabled;
    /** The humanize timing: an index into Step.humanizeLabels, 0 for off. */
    public int humanizeTiming;
    /** Pure MIDI: the channel plays its notes as MIDI only. */
    public boolean pureMidi;
    /** The controllers the dialog's pick lists are built from: 12 fixed ones and 50 sound parameters. */
    public int paramCount = 62;
    /** The sound parameters the channel plays with: its own parameters. */
    public final ByteSource synth = params;
    /** The morph amounts by control code; a control without an amount has none stored. */
    public final ParamStore morphParams = new ParamStore();

    /** The humanize timing after this one, and after the last 0 (off) again. */
    public int nextHumanizeTiming() {
        return (humanizeTiming + 1) % Step.humanizeLabels.length;
    }

    /** The caption the channel shows while it has no name of its own. */
    public String defaultName() {
        return displayName;
    }

    /** Controller code lets go of its value (every channel is a track). */
    public void clearModulation(int code) {
        ((Track) this).clearParam(code);
    }

    /** Controller code goes back to the track's default value. */
    public void resetController(int code) {
        ((Track) this).resetParam(code);
    }
}
