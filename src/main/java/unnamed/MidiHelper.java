package unnamed;

/**
 * The sound editor's MIDI menus of a MIDI track: 0 and 1 the track dialog's options menus, 2 its
 * send tab's clone menu.
 */
public interface MidiHelper {
    void showMenu(int track, int menu);
}
