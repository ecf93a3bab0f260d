package unnamed;

/**
 * One of the song's channels (a drum, synth or master channel) as the panel looks it up by kind
 * and index. Every Step track is one.
 */
public interface TrackHandle {
}
