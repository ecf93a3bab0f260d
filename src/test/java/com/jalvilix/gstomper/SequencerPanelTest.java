/*
 * Robolectric tests of the sequencer panel that the main activity creates, checked against the
 * engine's song and the audio it renders. Setup stops the engine's output thread, so each render
 * in a test runs only on the test thread and continues from where the last one ended.
 * peakOfOnePass measures the loudest sample over one pattern length, which lets the tests tell
 * silence from a playing step after grid edits, playback changes, mutes and solos. Other tests
 * check tempo scaling, the message a MIDI note-on posts to the UI handler, and the auto-init flag
 * as three settings classes read it.
 */
package com.jalvilix.gstomper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.AppSettings3;
import unnamed.AudioHost;
import unnamed.ControlMap;
import unnamed.MainEngine;
import unnamed.SequencerPanel;
import unnamed.SongData;
import unnamed.StepData;
import unnamed.UiSettings;

/**
 * The sequencer panel as the main activity creates it, over the engine's song; the engine is
 * rendered offline.
 */
@RunWith(RobolectricTestRunner.class)
public class SequencerPanelTest {
    private SequencerPanel panel;
    private MainEngine engine;
    private ActivityController<GstomperMain> mainController;

    @Before
    public void startApp() throws Exception {
        mainController = AppStartTest.startMain();
        panel = mainController.get().sequencer;
        engine = (MainEngine) AudioHost.engine;
        // the output thread stops, so the test alone renders the engine
        engine.running = false;
        // join waits at most one second and does not fail if the thread is still alive.
        engine.outputThread.join(1000);
    }

    @After
    public void stopPanel() {
        mainController.pause().stop().destroy();
    }

    /** The loudest sample over one pass of the pattern. */
    private float peakOfOnePass() {
        float[][] block = new float[2][engine.context.frameCount];
        float peak = 0;
        // Frames in one pattern pass, truncated; with 16 steps of 1000 samples and 512-frame
        // blocks the loop renders 32 blocks, 16384 frames, so the last block may run past the
        // pass.
        int frames = (int) (engine.samplesPerStep() * engine.song.length);
        for (int done = 0; done < frames; done += block[0].length) {
            engine.render(block, block[0].length);
            // Only channel 0 is measured.
            for (float sample : block[0]) {
                peak = Math.max(peak, Math.abs(sample));
            }
        }
        return peak;
    }

    @Test
    public void theMainActivitysPanelWorksOnTheEnginesSong() {
        // Identity, not equality: edits through the panel reach the very song object the engine
        // renders.
        assertTrue(panel.getSong() == engine.song);
    }

    @Test
    public void aStepToggledOnTheGridPlaysOnTheNextPass() {
        SongData song = panel.getSong();
        StepData step = song.audioTracks[0].steps[song.pattern][3];
        panel.setPlaying(true, false);
        // Assumes the current pattern starts with no enabled steps, so playing alone is silent.
        assertEquals(0f, peakOfOnePass(), 0f);

        panel.toggleCell(step, false);
        assertTrue(step.enabled);
        assertTrue(peakOfOnePass() > 0.1f);

        panel.setPlaying(false, false);
        // Once playback stops, rendering gives silence even with the step still enabled.
        assertEquals(0f, peakOfOnePass(), 0f);
    }

    @Test
    public void muteAndSoloOfATrack() {
        SongData song = panel.getSong();
        song.audioTracks[0].steps[song.pattern][0].enabled = true;
        panel.setPlaying(true, false);

        // Toggling twice restores the original state; the assertions tie row 0 to audio track 0
        // and, for solo, row 1 to MIDI track 1.
        panel.toggleRowMute(0, -1);
        assertTrue(song.audioTracks[0].muted);
        assertEquals(0f, peakOfOnePass(), 0f);
        panel.toggleRowMute(0, -1);
        assertFalse(song.audioTracks[0].muted);
        assertTrue(peakOfOnePass() > 0.1f);

        panel.toggleRowSolo(1, -1);
        assertTrue(song.midiTracks[1].soloed);
        panel.toggleRowSolo(1, -1);
        assertFalse(song.midiTracks[1].soloed);
    }

    @Test
    public void aTempoChangeShortensTheSteps() {
        panel.setTempo(120f);
        double before = engine.samplesPerStep();
        panel.setTempo(240f);
        assertEquals(240f, engine.song.tempo, 0f);
        // Samples per step scale inversely with tempo, so going from 120 to 240 BPM halves them.
        assertEquals(before / 2, engine.samplesPerStep(), 1e-9);
    }

    @Test
    public void aMidiNoteOnReachesThePanelThroughParamChangeListener() {
        List<Message> received = new ArrayList<>();
        panel.uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                // Message.obtain copies the message, because the looper recycles the original
                // after handleMessage returns.
                received.add(Message.obtain(message));
            }
        };
        panel.splitEnabled = true;
        panel.onNoteOn(null, 0, 2, 60, 100);
        // Runs the message onNoteOn posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        // The message carries the fourth argument (60) in what and the third (2) in arg2.
        assertEquals(60, received.get(0).what);
        assertEquals(2, received.get(0).arg2);
    }

    @Test
    public void theAutoInitToggleIsReadBackUnderEveryName() {
        panel.persistAutoInit(true, RuntimeEnvironment.getApplication());
        assertTrue(AppSettings3.autoInitSteps);
        assertTrue(ControlMap.autoInitSteps);
        // After the first call UiSettings.autoInitSteps is true, so this call writes false, which
        // AppSettings3 then reads back.
        panel.persistAutoInit(!UiSettings.autoInitSteps, RuntimeEnvironment.getApplication());
        assertFalse(AppSettings3.autoInitSteps);
    }
}
