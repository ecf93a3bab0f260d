/*
 * Receives callbacks when a MIDI message is sent or received.
 */
package unnamed;

public interface MidiListener {
	void onMessageSent(MidiMessage message);
	void onMessageReceived(MidiMessage message);
}
