package unnamed;

/**
 * A block of message values: count parameters with their stored values, their defaults and the
 * parameters as the engine uses them (the node's own parameter bytes), and the receiver that
 * values sent at once go to; a node of the song, so its values can be locked on steps.
 */
public class MessageData extends TrackNode {
    public final int count;
    public final ParamValues values;
    public final ParamValues defaults;
    public final ParamValues params;
    public Receiver receiver;

    public MessageData(int sampleRate, int mode, int size, TrackData fader, int count) {
        super(sampleRate, mode, size, fader);
        this.count = count;
        values = new ParamValues(count);
        defaults = new ParamValues(count);
        params = new ParamValues(bytes);
    }

    /** Takes a value sent straight to the engine. */
    public interface Receiver {
        void sendValue(int index, byte value);
    }
}
