package unnamed;

import java.io.File;

/**
 * File name and path helpers.
 */
public abstract class FileNames {
    public static boolean exists(String path) {
        return new File(path).exists();
    }

    /**
     * The file name suffix of a document kind, or null for a kind whose suffix the code does not
     * show: 0 a song, 2 a synth preset (the demo .gsp is a VA-Beast one), 8 exported audio, 14 MIDI.
     */
    public static String extensionFor(int kind) {
        switch (kind) {
            case 0: return ".gss";
            case 2: return ".gsp";
            case 8: return ".wav";
            case 14: return ".mid";
            default: return null;
        }
    }
}
