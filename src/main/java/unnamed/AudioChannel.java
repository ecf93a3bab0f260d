package unnamed;

/**
 * Marks a track that plays audio.
 */
public interface AudioChannel {
}
