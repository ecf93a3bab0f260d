/*
 * Fans each MIDI message out to every sender held in this list, calling them in list order with
 * the same arguments; an empty group sends nothing. Senders are added and removed through the
 * inherited ArrayList methods, so the group's membership is its only state.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Several MIDI senders used as one: every message goes to each of them in turn.
 */
public class ListenerGroup extends ArrayList<MidiSender> implements MidiSender {

    @Override
    public void sendNoteOn(int device, int channel, int note, int velocity) {
        // An exception from one sender stops the loop, so senders after it in the list miss that
        // message.
        for (MidiSender sender : this) sender.sendNoteOn(device, channel, note, velocity);
    }

    @Override
    public void sendNoteOff(int device, int channel, int note, int velocity) {
        for (MidiSender sender : this) sender.sendNoteOff(device, channel, note, velocity);
    }

    @Override
    public void sendController(int device, int channel, int controller, int value, int mode) {
        // The mode argument is passed on unchanged; the group does not interpret it.
        for (MidiSender sender : this) sender.sendController(device, channel, controller, value, mode);
    }

    @Override
    public void sendPolyPressure(int device, int channel, int note, int pressure) {
        for (MidiSender sender : this) sender.sendPolyPressure(device, channel, note, pressure);
    }

    @Override
    public void sendProgramChange(int device, int channel, int program) {
        for (MidiSender sender : this) sender.sendProgramChange(device, channel, program);
    }

    @Override
    public void sendChannelPressure(int device, int channel, int pressure) {
        for (MidiSender sender : this) sender.sendChannelPressure(device, channel, pressure);
    }

    @Override
    public void sendRealtime(int device, int status) {
        for (MidiSender sender : this) sender.sendRealtime(device, status);
    }
}
