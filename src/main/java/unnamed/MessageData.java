package unnamed;

/**
 * A block of message values: count parameters with their stored values, their defaults and the
 * parameters as the engine uses them, and the receiver that values sent at once go to.
 */
public class MessageData extends BitReader {
    public final int count;
    public final ParamValues values;
    public final ParamValues defaults;
    public final ParamValues params;
    public Receiver receiver;

    public MessageData(int count) {
        this.count = count;
        values = new ParamValues(count);
        defaults = new ParamValues(count);
        params = new ParamValues(count);
    }

    /** Takes a value sent straight to the engine. */
    public interface Receiver {
        void sendValue(int index, byte value);
    }
}
