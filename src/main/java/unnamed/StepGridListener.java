package unnamed;

/**
 * Told when the step grid switches to another pattern.
 */
public interface StepGridListener {
    void switchPattern(MixerChannels pattern, int oldPageCount, int oldPage);
}
