package unnamed;

/**
 * The song as the panel's voice (drum and synth track) pages read it.
 */
public class Voice extends SongData {
}
