package unnamed;

/**
 * Where the current song came from: its file path (null for a new song) and its location (the
 * path, a "content:" document or an "assets:" file).
 */
public class SongSource {
    public String path;
    public String location;

    public SongSource(String path, String location) {
        this.path = path;
        this.location = location;
    }
}
