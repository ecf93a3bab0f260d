/*
 * Robolectric tests on a tablet-sized screen that drive the pattern selector (top pane) and the
 * synthesizer (bottom pane) through their views and dialogs, then check the song model, the audio
 * the engine renders, stored preferences and toasts. startApp stores the pane settings, starts the
 * init activity, builds the main activity from the intent it passes on, and takes both panes and
 * the sequencer panel from the portrait controller. Tests that listen to the audio first stop the
 * engine's output thread, so only the test thread renders and the crossing counts repeat. After
 * each click, the helpers advance the main looper so posted work and dialogs settle.
 */
package com.jalvilix.gstomper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AudioHost;
import unnamed.ByteSource;
import unnamed.MainEngine;
import unnamed.PatternSelectorScreen;
import unnamed.PortraitViewController;
import unnamed.Preferences;
import unnamed.R;
import unnamed.SequencerPanel;
import unnamed.StepData;
import unnamed.SynthesizerScreen;

/**
 * The tablet's start with the pattern selector in the top pane and the synthesizer in the bottom
 * pane (its default), as the panes' stored page names open them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp")
public class PresetsTest {
    /**
     * Kept so stop can tear the activity down after each test.
     */
    private ActivityController<GstomperMain> mainController;
    private PatternSelectorScreen presets;
    private SynthesizerScreen synth;
    private SequencerPanel panel;

    @Before
    public void startApp() throws Exception {
        // The host reset, the main view position and the stored top page name all happen before
        // either activity starts, because the panes read them when they open.
        AudioHost.reset();
        PortraitViewController.setMainViewPosition(2);
        // Only the top pane's name is stored, so the bottom pane opens its default page, the
        // synthesizer.
        Preferences.get(RuntimeEnvironment.getApplication()).edit().putString("portraitTopLtName", "patternSelector").save();
        GstomperInit init = Robolectric.buildActivity(GstomperInit.class).setup().get();
        // The main activity is built from the intent the init activity starts, so it gets the same
        // extras as in a real launch.
        Intent next = AppStartTest.awaitNextActivity(init);
        mainController = Robolectric.buildActivity(GstomperMain.class, next).setup();
        // Lets posted layout work finish before the panes are read; the casts below fail the setup
        // if either pane opened another page.
        idle();
        PortraitViewController panes = (PortraitViewController) mainController.get().controller;
        presets = (PatternSelectorScreen) panes.getTopPage();
        synth = (SynthesizerScreen) panes.getBottomPage();
        panel = presets.sequencerPanel;
    }

    @After
    public void stop() {
        // The engine is flagged to stop before the activity is destroyed.
        AudioHost.engine.running = false;
        mainController.pause().stop().destroy();
    }

    private static void idle() {
        // Advances the paused main looper's clock by 200 ms and runs every task due in that time,
        // including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
    }

    /**
     * Precondition: the latest dialog is an AlertDialog; clicks its positive button, then idles so
     * the dialog's result is applied.
     */
    private static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Note 69 (440 Hz) in pattern 2 and note 81 (880 Hz) in pattern 3, on synth track 1. */
    private MainEngine engineWithTwoPatterns() throws InterruptedException {
        MainEngine engine = (MainEngine) AudioHost.engine;
        // the output thread stops, so the test alone renders the engine
        engine.running = false;
        // join waits at most one second and does not fail if the thread is still alive.
        engine.outputThread.join(1000);
        for (int pattern = 2; pattern <= 3; pattern++) {
            StepData step = panel.getSong().steppedTracks()[4].steps[pattern][0];
            step.enabled = true;
            // Pattern 2 gets note 45 + 24 = 69 and pattern 3 gets 45 + 36 = 81, one octave apart,
            // which gives the 440 Hz and 880 Hz of the doc comment.
            step.note = (byte) (45 + 12 * pattern);
            step.gate = 8;
        }
        return engine;
    }

    /** Zero crossings in a quarter second the engine plays from the pattern's start: Hz / 2. */
    private static int crossingsPlayed(MainEngine engine) {
        // Stop then play restarts playback from the pattern's first step, so each count measures
        // the same stretch.
        engine.stop();
        engine.play();
        float[][] block = new float[2][engine.context.frameCount];
        float last = 0;
        int crossings = 0;
        // Renders 44100 / 4 = 11025 frames of channel 0 in engine-sized blocks; min shortens the
        // last block so no frame past the quarter second is counted.
        for (int done = 0, n; done < 44100 / 4; done += n) {
            n = Math.min(block[0].length, 44100 / 4 - done);
            engine.render(block, n);
            for (int i = 0; i < n; i++) {
                // Counts each change between negative and non-negative samples; since last starts
                // at 0, a first negative sample counts once. At 440 Hz, two crossings per cycle
                // give 440 / 2 = 220 in a quarter second.
                crossings += (last < 0) != (block[0][i] < 0) ? 1 : 0;
                last = block[0][i];
            }
        }
        return crossings;
    }

    private void tapSlot(int rowId) {
        // Looks up the slot row first, then the slot button inside it.
        presets.view.findViewById(rowId).findViewById(R.id.slotButton).performClick();
        idle();
    }

    private void option(int buttonId) {
        // The options dialog opens from the loop/clear button; asserting null afterwards shows
        // that choosing an option closes the dialog and clears the field.
        presets.view.findViewById(R.id.loopClearButton).performClick();
        presets.optionsDialog.findViewById(buttonId).performClick();
        idle();
        assertNull(presets.optionsDialog);
    }

    @Test
    public void aSlotTapPlaysItsPatternAndShowsItSelected() throws Exception {
        MainEngine engine = engineWithTwoPatterns();
        // On this screen size both panes are shown at once.
        assertTrue(presets.view.isShown() && synth.view.isShown());
        // Slot rows count from 1 and patterns from 0, so row 3 selects pattern 2 and slot view 2.
        tapSlot(R.id.slotRow3);
        assertEquals(2, engine.song.pattern);
        assertEquals(220, crossingsPlayed(engine), 2);
        assertTrue(panel.slotViews[2].selected);
        tapSlot(R.id.slotRow4);
        // Pattern 3's note at 880 Hz gives 880 / 2 = 440 crossings, with a tolerance of 2.
        assertEquals(440, crossingsPlayed(engine), 2);
        assertTrue(panel.slotViews[3].selected);
        // Selecting another slot clears the previous one's selection.
        assertFalse(panel.slotViews[2].selected);
    }

    @Test
    public void theOptionsStepThePlayingPatternWithinTheSongsPatterns() throws Exception {
        MainEngine engine = engineWithTwoPatterns();
        tapSlot(R.id.slotRow3);
        // past the first pattern the dialog offers Back and Forward (on its other row)
        option(R.id.optionsForwardAltButton);
        assertEquals(440, crossingsPlayed(engine), 2);
        assertTrue(panel.slotViews[3].selected);
        option(R.id.optionsBackwardButton);
        assertEquals(220, crossingsPlayed(engine), 2);

        // at the first pattern only Forward is offered
        tapSlot(R.id.slotRow1);
        presets.view.findViewById(R.id.loopClearButton).performClick();
        assertEquals(View.GONE, presets.optionsDialog.findViewById(R.id.optionsBackwardRow).getVisibility());
        // No idle follows this click, so the pattern change happens on the click itself.
        presets.optionsDialog.findViewById(R.id.optionsForwardButton).performClick();
        assertEquals(1, engine.song.pattern);
        // Forward from the song's last pattern wraps to its first
        tapSlot(R.id.slotRow16);
        option(R.id.optionsForwardAltButton);
        assertEquals(0, engine.song.pattern);
    }

    @Test
    public void aRenamedSetShowsItsNameInTheTitleAndNamesTheExports() {
        // Cleared first, so the later assertion shows that the rename sets the flag.
        panel.modified = false;
        presets.view.findViewById(R.id.titleContainer).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.nameEdit)).setText("Intro");
        ok();
        assertTrue(panel.modified);
        // startsWith allows the title to show more text after the name.
        assertTrue(((TextView) presets.view.findViewById(R.id.titleText)).getText().toString().startsWith("Intro"));
        presets.soundEditor.showSongExportOptions();
        idle();
        // Confirms the first export dialog, which leads to the one holding the file name field.
        ok();
        assertEquals("Intro", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.file_name)).getText().toString());
    }

    /** Strip 2's select (0) or menu (1) button. */
    private TextView stripButton(int child) {
        // Child 1 of the synthesizer's root view is the strip; its children are the buttons listed
        // in the doc comment.
        return (TextView) ((ViewGroup) ((ViewGroup) synth.view).getChildAt(1)).getChildAt(child);
    }

    private void rename(String name) {
        // Precondition: synth.tabDialog is showing.
        synth.tabDialog.findViewById(R.id.renameButton).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.nameEdit)).setText(name);
        ok();
    }

    @Test
    public void aMidiTrackMutedAndRenamedInItsDialogShowsBothOnItsStrip() {
        assertTrue(stripButton(0).isActivated());
        stripButton(0).performLongClick();
        idle();
        assertTrue(synth.tabDialog.isShowing());
        // The state is read before toggling, so the assertion holds whichever state the track
        // starts in.
        boolean muted = panel.currentVoice.midiTracks[1].muted;
        synth.tabDialog.findViewById(R.id.muteToggle).performClick();
        assertEquals(!muted, panel.currentVoice.midiTracks[1].muted);
        // the rename redraws the views, the strips and the shown preset slots too
        rename("Lead");
        assertEquals("Lead", panel.currentVoice.midiTracks[1].name);
        // Renaming closes the track dialog and clears the field.
        assertNull(synth.tabDialog);
        assertEquals("Lead", stripButton(0).getText().toString());
        assertFalse(stripButton(0).isActivated());
    }

    @Test
    public void theStripsMenuButtonOpensItsTracksDialog() {
        // A short click on the menu button opens the same dialog that a long click on the select
        // button opens.
        stripButton(1).performClick();
        idle();
        assertTrue(synth.tabDialog.isShowing());
        synth.tabDialog.findViewById(R.id.muteToggle).performClick();
        // Assumes track 1 starts unmuted.
        assertTrue(panel.currentVoice.midiTracks[1].muted);
    }

    @Test
    public void anEmptyNameGivesTheTrackItsDefaultNameBack() {
        panel.currentVoice.midiTracks[1].name = "Lead";
        stripButton(0).performLongClick();
        idle();
        synth.tabDialog.findViewById(R.id.renameButton).performClick();
        EditText name = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.nameEdit);
        // The hint shows the track's default name, and an empty entry stores that default in place
        // of the old name.
        assertEquals("Synth 2", name.getHint().toString());
        name.setText("");
        ok();
        assertEquals("Synth 2", panel.currentVoice.midiTracks[1].name);
        assertEquals("Synth 2", stripButton(0).getText().toString());
    }

    @Test
    public void theTrackDialogsOnOffButtonReachesTheSoundEditorWhichClosesTheDialog() {
        // Opens the dialog directly rather than through a strip button.
        synth.showTabDialog(1, "Assign");
        idle();
        synth.tabDialog.findViewById(R.id.trackActionButton).performClick();
        idle();
        assertTrue(panel.currentVoice.midiTracks[1].muted);
        assertNull(synth.tabDialog);
    }

    @Test
    public void thePitchBendRangeIsStoredAndKeptWithinTwoOctaves() {
        ByteSource.pitchBendUpRange = 23;
        synth.showPitchBendDialog();
        View plus = synth.pitchBendDialog.findViewById(R.id.pitchBendUpPlus);
        // From 23, the first click reaches 24 and the second is held at 24, the two-octave limit,
        // which is also written to preferences.
        plus.performClick();
        plus.performClick();
        assertEquals(24, ByteSource.pitchBendUpRange);
        assertEquals(24, Preferences.get(synth.activity).getInt("pitchBendUpRange", 0));
    }

    @Test
    public void aMorphSliderSetsItsAmountInTheModel() {
        synth.confirmMorphSetup();
        // Confirms the morph setup before the slider dialog is used.
        ok();
        synth.sliderDialog.findViewById(R.id.lfo1RatePlus).performClick();
        // Key 4 holds the amount after one plus click; get returns its second argument when the
        // key is absent.
        assertEquals(1, panel.getMorphChannel().morphParams.get(4, 0));
        // back at 0 the amount is not stored
        synth.sliderDialog.findViewById(R.id.lfo1RateMinus).performClick();
        // One minus click brings the amount back to 0, which removes the key, so the fallback -1
        // comes back.
        assertEquals(-1, panel.getMorphChannel().morphParams.get(4, -1));
    }

    @Test
    public void aGroupPositionPastTheEighthIsApplied() {
        // A division of 16 gives more than eight positions to choose from.
        panel.applyBeatDivisionValue((byte) 16, -1);
        synth.showTabDialog(1, "Options");
        idle();
        synth.tabDialog.findViewById(R.id.pickPositionsButton).performClick();
        AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
        pick.findViewById(R.id.customPositionsRadio).performClick();
        ((ListView) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView()).performItemClick(null, 9, 9);
        // ok closes the list dialog, which is the latest one; the pick dialog is then confirmed by
        // its own button.
        ok();
        pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("positions 10"));
    }
}
