package unnamed;

/**
 * Indexes of the slot views: the default slot shown when none is given and the slot of the
 * pending event (-1 while none is pending), with the number of MIDI channels.
 */
public abstract class Constants {
    public static int channelCount = SongData.MIDI_TRACKS;
    public static int defaultIndex = 0;
    public static int pendingIndex = -1;
}
