/*
 * Drives the note grid page, which the main activity shows first, through taps on grid cells and
 * pads, its mode and touch-option dialogs, the track dialog and the transport buttons. Tests check
 * the step model, the stored preferences and the audio produced. Audio is checked in two ways: by
 * listening to the bytes written to AudioTrack, and by stopping the output thread and calling
 * engine.render directly, which makes zero crossings and per-track peaks repeatable.
 * MixerPagesTest also calls the static helpers touch, playThreeTracks and tracksHeard.
 */
package com.jalvilix.gstomper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppSettings3;
import unnamed.AudioHost;
import unnamed.ChannelAction;
import unnamed.MainEngine;
import unnamed.NoteSequencerScreen;
import unnamed.Preferences;
import unnamed.R;
import unnamed.SequencerPanel;
import unnamed.StepData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The note grid page as the app's start shows it on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteGridTest {
    private ActivityController<GstomperMain> mainController;
    private GstomperMain main;
    private NoteSequencerScreen grid;

    @Before
    public void startApp() throws Exception {
        mainController = AppStartTest.startMain();
        main = mainController.get();
        grid = (NoteSequencerScreen) main.controller.mainPage;
    }

    @After
    public void stop() {
        AudioHost.engine.running = false;
        mainController.pause().stop().destroy();
    }

    /**
     * Clicks a view of the grid, then idles the main looper so the work the click posted has run.
     */
    private void click(int id) {
        grid.view.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger on the view (ACTION_DOWN) or off it (ACTION_UP). */
    static void touch(View view, int action) {
        // Both times are 0 and the event sits at (0, 0) in the view's coordinates; only the action
        // differs between calls.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPadTapSelectsItsTrackAndSoundsItAtOnce() throws Exception {
        // The audio data may be written on another thread while this test reads the list, hence
        // the copy-on-write list.
        List<Integer> peaks = new CopyOnWriteArrayList<>();
        ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> {
            for (int i = 0; i + 1 < data.length; i += 2) {
                // Joins a little-endian 16-bit sample: the low byte is masked to 0..255 and the
                // high byte keeps its sign. For example, bytes 0x18 and 0xFC give 0xFC18, which is
                // -1000, and so a peak of 1000.
                peaks.add(Math.abs((short) ((data[i] & 0xff) | (data[i + 1] << 8))));
            }
        };
        ShadowAudioTrack.addAudioDataListener(listener);
        try {
            View pad = grid.view.findViewById(R.id.padButton3);
            touch(pad, MotionEvent.ACTION_DOWN);
            touch(pad, MotionEvent.ACTION_UP);
            // On this page padButton3 selects track index 2.
            assertEquals(2, grid.sequencer.currentTrackIndex);
            // Waits up to 200 × 10 ms, about 2 s, for any sample louder than 1000.
            for (int i = 0; i < 200 && peaks.stream().noneMatch(peak -> peak > 1000); i++) {
                Thread.sleep(10);
            }
            assertTrue("the pad's voice is heard while the song is stopped", peaks.stream().anyMatch(peak -> peak > 1000));
        } finally {
            // The listener registry is static, so the listener is removed even when the test
            // fails.
            ShadowAudioTrack.removeAudioDataListener(listener);
        }
    }

    @Test
    public void theNoteGridShowsOnTheMainScreen() {
        assertNotNull(grid);
        assertTrue(grid.view.isShown());
        assertEquals(15, grid.sequencer.gateRows.length);
    }

    @Test
    public void aGridTapSetsTheStepsNoteInTheModel() {
        SequencerPanel panel = grid.sequencer;
        ViewGroup row = (ViewGroup) grid.view.findViewById(R.id.noteRow2);
        // Child 0 of a note row is not a step cell, so child 1 + 3 is step 3.
        row.getChildAt(1 + 3).performClick();
        StepData step = panel.getCurrentTrack().steps[panel.editPosition][3];
        // The expected note is row 2 plus (octaveOffset + 1) × 12. With octaveOffset 3 that is 2 +
        // 48 = 50.
        assertEquals(2 + (panel.octaveOffset + 1) * 12, step.values[StepData.NOTE_SLOT]);
    }

    @Test
    public void theModeDialogSetsTheChosenModeAndDisablesTheCurrentOne() {
        click(R.id.modeButton);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The option for the current mode, 0, is disabled; choosing option 3 sets it and closes
        // the dialog.
        assertFalse(dialog.findViewById(R.id.modeOption0).isEnabled());
        dialog.findViewById(R.id.modeOption3).performClick();
        assertEquals(3, grid.sequencer.currentMode2);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aTouchOptionIsStored() {
        click(R.id.touchOptionsButton);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.playOnTouchCheckbox)).setChecked(!AppSettings3.playOnTouchGrid);
        // The read's default is the opposite of the updated setting, so the assertion fails if the
        // checkbox did not write the key.
        boolean stored = Preferences.get(main).getBoolean("nseqPlayOnTouchGrid", !AppSettings3.playOnTouchGrid);
        assertEquals(AppSettings3.playOnTouchGrid, stored);
        dialog.findViewById(R.id.singleNoteMoveOn).performClick();
        assertTrue(Preferences.get(main).getBoolean("tonalGridSingleNoteTouchMoveDrp", false));
    }

    @Test
    public void aLongPressOnAPadOpensItsTrackDialogWhereTheTrackIsRenamed() {
        grid.view.findViewById(R.id.padButton2).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog tabs = grid.tabDialog;
        assertTrue(tabs.isShowing());
        tabs.findViewById(R.id.nameButton).performClick();
        AlertDialog names = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) names.findViewById(R.id.nameEdit)).setText("Kick");
        names.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The name typed for padButton2 lands on audio track 1 and on padLabel2, and the track
        // dialog closes.
        assertEquals("Kick", grid.sequencer.getMixer().audioTracks[1].name);
        assertEquals("Kick", ((TextView) grid.view.findViewById(R.id.padLabel2)).getText().toString());
        assertFalse(tabs.isShowing());
    }

    /** Upward zero crossings in one pass of the pattern, rendered offline; -1 when all is silent. */
    static int crossingsOfOnePass(MainEngine engine) throws Exception {
        // The output thread is stopped so that the render calls below are the only ones advancing
        // the engine.
        engine.running = false;
        engine.outputThread.join(1000);
        float[][] block = new float[2][engine.context.frameCount];
        // One pass lasts samplesPerStep × song.length frames. Rendering goes in whole blocks, so
        // it can run up to one block minus one frame past that.
        int frames = (int) (engine.samplesPerStep() * engine.song.length);
        int crossings = 0;
        float last = 0, peak = 0;
        for (int done = 0; done < frames; done += block[0].length) {
            engine.render(block, block[0].length);
            for (float sample : block[0]) {
                // Counts only upward crossings on the left channel, from below zero to zero or
                // above.
                crossings += last < 0 && sample >= 0 ? 1 : 0;
                last = sample;
                peak = Math.max(peak, Math.abs(sample));
            }
        }
        // A peak of 0.1 or less counts as silence and is reported as -1 instead of a count.
        return peak > 0.1f ? crossings : -1;
    }

    @Test
    public void playAndStopPlayTheStepsSetOnTheGrid() throws Exception {
        MainEngine engine = (MainEngine) AudioHost.engine;
        ViewGroup row = (ViewGroup) grid.view.findViewById(R.id.noteRow2);
        row.getChildAt(1 + 3).performClick();
        row.getChildAt(1 + 9).performClick();
        int note = 2 + (grid.sequencer.octaveOffset + 1) * 12;
        // A MIDI note's frequency is 440 × 2^((note − 69) / 12) Hz. Multiplied by the samples per
        // step and divided by the sample rate, it gives the cycles in one step; note 69 with 5000
        // samples a step at 44100 Hz gives about 49.9.
        double periodsPerStep = engine.samplesPerStep() * 440.0 * Math.pow(2.0, (note - 69) / 12.0) / engine.context.sampleRate;

        View play = grid.view.findViewById(R.id.play);
        play.performClick();
        assertTrue(engine.playing);
        assertTrue(play.isSelected());
        // Steps 3 and 9 are set, and the expectation treats each as sounding for one step, with a
        // tolerance of 2 crossings.
        assertEquals(2 * periodsPerStep, crossingsOfOnePass(engine), 2);

        grid.view.findViewById(R.id.stop).performClick();
        assertFalse(engine.playing);
        assertFalse(play.isSelected());
        // After stop a pass renders silence, so the helper returns -1.
        assertEquals(-1, crossingsOfOnePass(engine));

        View record = grid.view.findViewById(R.id.record);
        record.performClick();
        assertTrue(grid.sequencer.armed);
        assertTrue(record.isActivated());
    }

    /** Steps on tracks 0, 1 and 2 (at steps 0, 4 and 8) of the engine's song, rendered offline. */
    static MainEngine playThreeTracks() throws Exception {
        MainEngine engine = (MainEngine) AudioHost.engine;
        // Stops the live output so that tracksHeard alone renders the engine.
        engine.running = false;
        engine.outputThread.join(1000);
        for (int t = 0; t < 3; t++) {
            // Track t gets step 4t, so each track has its own four-step window: steps 0-3, 4-7 and
            // 8-11.
            engine.song.audioTracks[t].steps[engine.song.pattern][4 * t].enabled = true;
        }
        return engine;
    }

    /** Which of tracks 0, 1 and 2 sound over a pass from the top: "101" when track 1 is silent. */
    static String tracksHeard(MainEngine engine) {
        engine.stop();
        // stop then play restarts the song from the top, so the first frame rendered belongs to
        // step 0.
        engine.play();
        float[][] block = new float[2][engine.context.frameCount];
        double perTrack = engine.samplesPerStep() * 4;
        float[] peaks = new float[3];
        for (long frame = 0; frame < perTrack * 3; ) {
            engine.render(block, block[0].length);
            for (float sample : block[0]) {
                // Frames are grouped into windows of four steps. With 1000 samples a step, frames
                // 0-3999 count for track 0, 4000-7999 for track 1, and 8000-11999 for track 2.
                // Frames from the last block that spill past 12000 are skipped by the track < 3
                // check.
                int track = (int) (frame++ / perTrack);
                if (track < 3) {
                    peaks[track] = Math.max(peaks[track], Math.abs(sample));
                }
            }
        }
        // A peak above 0.05 counts as heard.
        return (peaks[0] > 0.05f ? "1" : "0") + (peaks[1] > 0.05f ? "1" : "0") + (peaks[2] > 0.05f ? "1" : "0");
    }

    @Test
    public void aPadInMode3SwitchesItsTrackOffAndOnAndShowsIt() throws Exception {
        MainEngine engine = playThreeTracks();
        click(R.id.modeButton);
        // Mode option 2 makes a pad click switch its track off or on.
        ShadowDialog.getLatestDialog().findViewById(R.id.modeOption2).performClick();
        View pad = grid.view.findViewById(R.id.padButton2);
        pad.performClick();
        assertEquals("101", tracksHeard(engine));
        // A track switched off shows its pad at half alpha; switching it back on restores full
        // alpha.
        assertEquals(0.5f, pad.getAlpha(), 0f);
        pad.performClick();
        assertEquals("111", tracksHeard(engine));
        assertEquals(1f, pad.getAlpha(), 0f);
    }

    @Test
    public void theTrackDialogsArmSolosItsTrackAndEnableSwitchesItOff() throws Exception {
        MainEngine engine = playThreeTracks();
        grid.view.findViewById(R.id.padButton2).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        CompoundButton arm = grid.tabDialog.findViewById(R.id.armToggle);
        CompoundButton enable = grid.tabDialog.findViewById(R.id.enableToggle);
        assertTrue(enable.isChecked());
        // Arm leaves only track 1 audible, and a second click brings back all three. The enable
        // toggle then silences track 1 alone.
        arm.performClick();
        assertEquals("010", tracksHeard(engine));
        arm.performClick();
        assertEquals("111", tracksHeard(engine));
        enable.performClick();
        assertEquals("101", tracksHeard(engine));

        grid.tabDialog.dismiss();
        grid.view.findViewById(R.id.padButton2).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The toggles are looked up again because the dialog was reopened. They show enable off
        // and arm off.
        enable = grid.tabDialog.findViewById(R.id.enableToggle);
        assertFalse(enable.isChecked());
        assertFalse(((CompoundButton) grid.tabDialog.findViewById(R.id.armToggle)).isChecked());
        enable.performClick();
        assertEquals("111", tracksHeard(engine));
    }

    @Test
    public void theMixerButtonOpensTheMixerPage() {
        click(R.id.mixerButton);
        assertEquals(ChannelAction.MIXER, main.controller.mainPage.pageId);
        // The grid view is detached once the mixer replaces it.
        assertTrue(grid.view.getParent() == null);
    }

    @Test
    public void aPositionPastTheEighthIsPickedForTheTracksGridPoint() {
        // A beat division of 16 makes more than eight positions available, so row 9 of the
        // position list exists.
        grid.sequencer.applyBeatDivisionValue((byte) 16, -1);
        grid.showTabDialog(1, main.getString(R.string.chart));
        shadowOf(Looper.getMainLooper()).idle();
        grid.tabDialog.findViewById(R.id.editButton).performClick();
        AlertDialog select = (AlertDialog) ShadowDialog.getLatestDialog();
        select.findViewById(R.id.positionSelectRadio).performClick();
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        ((ListView) shadowOf(list).getView()).performItemClick(null, 9, 9);
        list.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        select.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Row 9 counts from zero, while the toast counts from one and reports position 10.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("positions 10 selected"));
    }
}
