package unnamed;

/**
 * A sequencer that carries patch data; getValue gives the patch data to send.
 */
public interface PatchParams {
    int getValue();
}
