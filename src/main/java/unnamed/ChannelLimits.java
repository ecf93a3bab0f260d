package unnamed;

/**
 * How many instruments (MIDI tracks) and tracks (audio tracks) the channel rows can show.
 */
public abstract class ChannelLimits {
    public static int instrumentCount = SongData.MIDI_TRACKS;
    public static int trackCount = SongData.AUDIO_TRACKS;
}
