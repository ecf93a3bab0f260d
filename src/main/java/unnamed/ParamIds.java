package unnamed;

/**
 * Output ids of track parameter switches: the track in the upper bits, the parameter in the low
 * seven.
 */
public abstract class ParamIds {
    public static int switchIdFor(int param, int track) {
        return track << 7 | param;
    }
}
