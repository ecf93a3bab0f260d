package unnamed;

/**
 * A track or channel as the effect settings page's main menu applies a parameter to it.
 */
public interface SoundSlot {
    /** Takes the automation's level at the playhead as parameter param's value. */
    void applyAlt(int param);

    /** Holds parameter param at its value on every step. */
    void applyEfx(int param);
}
