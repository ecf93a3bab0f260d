package unnamed;

/**
 * A MIDI input source, such as a USB MIDI reader, under the name the reader and the
 * ParamChangeListener's system and pointer callbacks give it.
 */
public interface SysexSink extends ParamSource {
}
