package unnamed;

/**
 * The status panel shown while recording is gated.
 */
public class RecordGateStatus extends StatusModel {
}
