package unnamed;

/**
 * State of the running app the step rows read: the song model's sizes, whether step toggles are
 * mirrored (and in which mode), velocity sensitivity and whether UI listeners are attached.
 */
public abstract class AppState {
    public static int trackCount = SongData.AUDIO_TRACKS;
    public static int audioTrackCount = SongData.AUDIO_TRACKS;
    public static int midiTrackCount = SongData.MIDI_TRACKS;
    // the drum pads: one per audio track
    public static int totalChannels = SongData.AUDIO_TRACKS;
    public static int patternCount = TrackTable.PATTERNS;
    public static boolean syncEnabled;
    public static int syncMode;
    public static boolean velocityEnabled = true;
    public static boolean hasUiListeners;
}
