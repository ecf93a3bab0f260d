package unnamed;

/**
 * Browses the sample files.
 */
public class SampleBrowser {
}
