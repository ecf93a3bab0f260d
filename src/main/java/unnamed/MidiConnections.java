package unnamed;

import com.jalvilix.gstompercommon.GstBaseActivity;

/**
 * The main activity's MIDI devices: the device manager started over the activity, its sessions'
 * input going to the sequencer panel, which takes MIDI input while MIDI runs. Where the device has
 * no MIDI support nothing is started.
 */
public class MidiConnections extends MidiDeviceManager implements AttachListener, Callback, MidiSettings {
    public final GstBaseActivity activity;

    public MidiConnections(GstBaseActivity activity) {
        this.activity = activity;
    }

    public boolean isStarted() {
        return deviceCallback != null;
    }

    public void start() {
        if (MidiFeatures.isEnabled(activity)) {
            initialize(activity, activity, activity.sequencer, this, this, this);
            SequencerPanel.splitEnabled = true;
        }
    }

    /** Closes every session and stops listening for devices. */
    public void release() {
        if (isStarted()) {
            SequencerPanel.splitEnabled = false;
            shutdown(activity, true);
        }
    }

    /** A session was opened: the settings' device list shows it on its next refresh. */
    @Override
    public void onAttached(Message2 session) {
    }

    /** A session was closed; the device list drops it on its next refresh. */
    @Override
    public void onMessage(Message2 session) {
    }
}
