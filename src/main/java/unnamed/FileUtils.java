package unnamed;

/**
 * File copies.
 */
public abstract class FileUtils {
    /** Copies src to dst, replacing dst; a failure is thrown as a RuntimeException. */
    public static void copy(String src, String dst) {
        Globals.decoder.copy(src, dst);
    }
}
