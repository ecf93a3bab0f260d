package unnamed;

/**
 * A fader of the mixer: track, master or effect fader.
 */
public class FaderView {
}
