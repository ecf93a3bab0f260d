package unnamed;

/**
 * Thrown when a sample cannot be loaded: low memory, an unreadable file or an unsupported format.
 */
public class SampleLoadException extends RuntimeException {
    public SampleLoadException(String message) {
        super(message);
    }

    public SampleLoadException(String message, Throwable cause) {
        super(message, cause);
    }
}
