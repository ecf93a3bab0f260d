package unnamed;

/**
 * Receives the progress of a long load or save.
 */
public interface ProgressListener {
    /** Called once when the work starts. */
    void onBegin();

    /** Called with the share done so far, 0 to 100; 100 means finished. */
    void onProgress(int ratio);
}
