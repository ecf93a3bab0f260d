package unnamed;

/**
 * A connected device as the settings' device list shows it: its name and whether it sends to the
 * app (input) and receives from it (output).
 */
public interface TrackItem {
    String getName();

    boolean isInput();

    boolean isOutput();
}
