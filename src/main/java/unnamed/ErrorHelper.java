package unnamed;

/**
 * Builds an error message from parts and throws it.
 */
public abstract class ErrorHelper {
    /**
     * Always throws an IllegalStateException whose message is the parts joined as is.
     */
    public static void fail(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part);
        }
        throw new IllegalStateException(sb.toString());
    }
}
