package unnamed;

/**
 * Told when the playback rate changes.
 */
public interface RateListener {
    void onRateChanged(double first, double second);
}
