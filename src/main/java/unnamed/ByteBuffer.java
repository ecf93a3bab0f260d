package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * A growable byte buffer that collects one cable's SysEx bytes until the message ends.
 */
public class ByteBuffer extends ByteArrayOutputStream {
}
