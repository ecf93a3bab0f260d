package unnamed;

import java.io.InputStream;

/**
 * Where a sample comes from: its display name, its file path (or a SoundFont entry path, see
 * SamplePaths) and an open stream of its WAV file.
 */
public class SampleData {
    public String name;
    public String filePath;
    public InputStream audioStream;
}
