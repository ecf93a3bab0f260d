package unnamed;

/**
 * One channel strip of the mixer.
 */
public class MixerStrip {
}
