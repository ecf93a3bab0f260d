package unnamed;

/**
 * The parameter bytes of an instrument, read by index.
 */
public class InstrumentParams extends ByteSource {
    public byte get(int index) {
        return readByte(index);
    }
}
