package unnamed;

/**
 * Which MIDI input port the clock and transport messages are taken from, -1 for every port. An
 * instance is a MIDI route: the channel (-2 none, -1 omni, 0..15) and the in and out cables (-3
 * the default cable, -2 none, -1 omni, 0..15); a new route has no channel and the default cables.
 */
public class ModeSetting {
    public static int realtimePort = -1;

    public static boolean isEnabledFor(int port) {
        return realtimePort == -1 || port == realtimePort;
    }

    public static int defaultInCab = -1;
    public static int defaultOutCab = 0;
    public int channel = -2;
    public int inCab = -3;
    public int outCab = -3;

    public static ModeSetting[] routes(int count) {
        ModeSetting[] routes = new ModeSetting[count];
        for (int i = 0; i < count; i++) {
            routes[i] = new ModeSetting();
        }
        return routes;
    }

    public boolean isSameAs(ModeSetting other) {
        return channel == other.channel && inCab == other.inCab && outCab == other.outCab;
    }

    /** A message on the cable and channel comes in on this route (omni takes every one). */
    public boolean receives(int cable, int channel) {
        int cab = inCab == -3 ? defaultInCab : inCab;
        return (this.channel == -1 || this.channel == channel) && (cab == -1 || cab == cable);
    }

    public void copyFrom(ModeSetting other) {
        channel = other.channel;
        inCab = other.inCab;
        outCab = other.outCab;
    }
}
