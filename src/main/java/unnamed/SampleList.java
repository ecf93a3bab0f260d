package unnamed;

/**
 * A list of samples.
 */
public class SampleList {
}
