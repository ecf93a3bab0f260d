package unnamed;

/**
 * Check made before a value is cast to a non-null type.
 */
public final class CastGuard {
    private CastGuard() {
    }

    /**
     * Throws NullPointerException when value is null.
     */
    public static void check(Object value) {
        if (value == null) {
            throw new NullPointerException("null cannot be cast to non-null type");
        }
    }
}
