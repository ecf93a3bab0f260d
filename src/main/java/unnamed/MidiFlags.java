package unnamed;

/**
 * Process-wide switches read by MidiDeviceManager. Both default to false: virtual devices are
 * skipped and no dialog logger is attached.
 */
public abstract class MidiFlags {

	// whether virtual MIDI devices are offered for connection
	public static boolean usbMidiEnabled;

	// whether connect dialogs get a DialogLogger attached
	public static boolean dialogLoggingEnabled;

}
