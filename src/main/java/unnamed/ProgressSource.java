package unnamed;

/**
 * Where a progress value shown on a progress row comes from.
 */
public interface ProgressSource {
}
