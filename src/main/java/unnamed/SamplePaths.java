package unnamed;

/**
 * Sample paths that name one entry inside a SoundFont file are written "container.sf2#EntryName";
 * the part after the last '#' is the sample name in the SoundFont.
 */
public final class SamplePaths {
    private static final char SEPARATOR = '#';

    private SamplePaths() {
    }

    public static boolean isSoundFontPath(String path) {
        int sep = path == null ? -1 : path.lastIndexOf(SEPARATOR);
        return sep > 0 && path.substring(0, sep).toLowerCase().endsWith(".sf2");
    }

    public static String getEntryName(String path) {
        return path.substring(path.lastIndexOf(SEPARATOR) + 1);
    }

    public static String getContainerPath(String path) {
        return path.substring(0, path.lastIndexOf(SEPARATOR));
    }
}
