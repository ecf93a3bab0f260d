package unnamed;

import android.os.Handler;
import android.view.View;

import com.jalvilix.gstompercommon.GstBaseActivity;

import unnamed.Preferences.PreferencesHolder;
import unnamed.Preferences.PreferencesHolder.PreferencesEditor;

/**
 * The settings dialog of the main activity, its hooks taken from the sequencer panel and the
 * engine's song: the selected track is the panel's current track (audio and MIDI tracks share its
 * index), MIDI learn goes through the panel's controller and note handlers, and the follow options
 * redraw the panel's views.
 */
public class SettingsScreen extends AbstractSettingsScreen {
    public final GstBaseActivity main;

    public SettingsScreen(GstBaseActivity activity, ProgressDrawer progressDrawer) {
        super(activity, progressDrawer);
        this.main = activity;
    }

    public SequencerPanel panel() {
        return main.sequencer;
    }

    @Override public int getSelectedDrumTrack() { return panel().currentTrackIndex; }
    @Override public int getSelectedSynthTrack() { return panel().currentTrackIndex; }
    @Override public void resetKeybFlash() { panel().updateKeyboardLeds(); }
    @Override public void refreshLedBar() { panel().refreshStepLeds(); }
    @Override public void refreshKeyboardPad() { panel().refreshKeyboardState(); }
    @Override public void onVuMetersOn() { panel().updateMeters(); }
    @Override public void onVuMetersOff() { panel().updateMeters(); }
    @Override public void onParamModFollowOn() { panel().refreshView(); }
    @Override public void onParamModFollowOff() { panel().refreshView(); }
    /** The incoming clock is measured anew. */
    @Override public void onMidiClockDataChanged() { panel().resetClockTracking(); }
    /** The outgoing clock counts from now. */
    @Override public void refreshMidiClock() { panel().resetClock(); }
    /** A learn that is still waiting ends with its dialog. */
    @Override public void onRoutingDialogDismissed() { panel().clearHandlers(); }
    /** Notes received so far are let go. */
    @Override public void onMidiNoteInDisabled() { panel().releaseAll(); }
    /** The next controller received goes to the handler. */
    @Override public void startMidiCcLearn(Handler handler) { panel().setHandler(handler); }
    /** The next note received goes to the handler. */
    @Override public void startMidiNoteLearn(Handler handler) { panel().setHandler2(handler); }

    @Override
    public void resetGlobalMidi() {
        panel().releaseAll();
        panel().resetClockTracking();
    }

    /** Drum tracks play one-shot samples: no note of theirs is held, so there is nothing to let go. */
    @Override
    public void resetDrumTrackMidi(int trackId) {
    }

    /** Every note on the synth (MIDI) track's channel is let go. */
    @Override
    public void resetSynthTrackMidi(int trackId) {
        panel().getSong().releaseChannel(trackId);
    }

    /** Starts MIDI where it is not running yet (its devices are then offered), then runs onMidiStarted. */
    @Override
    public void showMidiPrompt(PreferencesHolder sp, Action2 onMidiStarted) {
        if (main.midi != null && !main.midi.isStarted()) {
            main.midi.start();
        }
        onMidiStarted.run();
    }

    /**
     * The MIDI options go back to their defaults (directions, clock smoothing, latency
     * compensation, velocity, transpose, default cables, routes and mappings) and the MIDI tab
     * shows them.
     */
    @Override
    public void resetMidiSettings() {
        AppSettings.midiNoteData = AppSettings.midiCtrlData = AppSettings.midiPrgChangeData = 16;
        AppSettings.midiClockData = AppSettings.midiStartStopData = 0;
        AppSettings.midiLatencyComp = false;
        AppSettings.processSmpVelocity = AppSettings.processSynVelocity = true;
        AppSettings.midiNoteTranspose = 0;
        ModeSetting.defaultInCab = -1;
        ModeSetting.defaultOutCab = 0;
        PreferencesHolder sp = Preferences.open(activity);
        PreferencesEditor editor = sp.edit();
        for (String key : new String[]{"midiNoteData", "midiCtrlData", "midiPrgChangeData", "midiClockData",
                "midiStartStopContData", "midiLatencyComp", "processSmpMidiInVelocity", "processSynMidiInVelocity",
                "midiNoteTranspose", "midiInCabDefault", "midiOutCabDefault"}) {
            editor.editor.remove(key);
        }
        editor.apply();
        setMidiClockSmoothing(50);
        ModeSetting none = new ModeSetting();
        applyRouting(0, -1, none);
        for (int type = 1; type <= 2; type++) {
            int tracks = type == 1 ? AppSettings.drumRoutes.length : AppSettings.synthRoutes.length;
            for (int track = -1; track < tracks; track++) {
                applyRouting(type, track, none);
            }
        }
        EffectsInit.release();
        for (int type = 0; type <= 3; type++) {
            saveMidiMappings(type);
        }
        View tab = mainDialog != null ? mainDialog.findViewById(ResourceIds3.midiTab) : null;
        if (tab != null) {
            setupMidiPanel(tab, sp);
        }
    }
}
