package unnamed;

/**
 * Which MIDI input port the clock and transport messages are taken from, -1 for every port.
 */
public abstract class ModeSetting {
    public static int realtimePort = -1;

    public static boolean isEnabledFor(int port) {
        return realtimePort == -1 || port == realtimePort;
    }
}
