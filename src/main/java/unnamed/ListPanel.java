package unnamed;

/**
 * A list the panel shows: samples, presets, songs, effects, kits or LFOs.
 */
public class ListPanel {
}
