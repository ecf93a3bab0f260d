package unnamed;

public abstract class Preconditions {
    /**
     * Always throws an IllegalArgumentException with the given message.
     */
    public static void illegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }
}
