package unnamed;

/**
 * The song being edited and where it came from.
 */
public class SongSession {
    public SongData song;
    public SongSource source;

    public SongSession(SongData song, SongSource source) {
        this.song = song;
        this.source = source;
    }
}
