package unnamed;

/**
 * What an audio export writes: the format chosen in the format dialog and the file's name.
 */
public abstract class ExportModel {
    /** The longest instant recording, in minutes. */
    public static final int MAX_MINUTES = 15;

    /** Whether a recording of this many frames passes the maximum time at the engine's rate. */
    public static boolean exceedsDuration(long frames) {
        return frames > (long) MAX_MINUTES * 60 * Globals.settings.getDefaultRate();
    }

    /**
     * Whether the storage changed under a running recording: the folder type it started on
     * (storageType) is gone, so the difference to the type now is not 0.
     */
    public static boolean exceedsBudget(int storageType, int difference) {
        return storageType != StoragePaths.NONE && difference != 0;
    }

    /** The format and file of one export; -1 means not chosen yet. */
    public static class ExportParams {
        public int action;
        public int sampleRate = -1;
        public int bitDepth = -1;
        public int channels = -1;
        public boolean floatFormat;
        public int processingMode = -1;
        public String baseName;
        public String prefix;
        public int storageType;

        /** Bytes per frame of the file. */
        public int getFrameSize() {
            return Math.max(1, bitDepth / 8) * Math.max(1, channels);
        }
    }
}
