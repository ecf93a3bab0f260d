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

import unnamed.AudioHost;
import unnamed.ByteSource;
import unnamed.PatternSelectorScreen;
import unnamed.PortraitViewController;
import unnamed.Preferences;
import unnamed.R;
import unnamed.SequencerPanel;
import unnamed.SynthesizerScreen;

/**
 * The tablet's start with the pattern selector in the top pane and the synthesizer in the bottom
 * pane (its default), as the panes' stored page names open them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp")
public class PresetsTest {
    private ActivityController<GstomperMain> mainController;
    private PatternSelectorScreen presets;
    private SynthesizerScreen synth;
    private SequencerPanel panel;

    @Before
    public void startApp() throws Exception {
        AudioHost.reset();
        PortraitViewController.setMainViewPosition(2);
        Preferences.get(RuntimeEnvironment.getApplication()).edit().putString("portraitTopLtName", "patternSelector").save();
        GstomperInit init = Robolectric.buildActivity(GstomperInit.class).setup().get();
        Intent next = AppStartTest.awaitNextActivity(init);
        mainController = Robolectric.buildActivity(GstomperMain.class, next).setup();
        idle();
        PortraitViewController panes = (PortraitViewController) mainController.get().controller;
        presets = (PatternSelectorScreen) panes.getTopPage();
        synth = (SynthesizerScreen) panes.getBottomPage();
        panel = presets.sequencerPanel;
    }

    @After
    public void stop() {
        AudioHost.engine.running = false;
        mainController.pause().stop().destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
    }

    private static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void aSlotTapSelectsTheSlot() {
        assertTrue(presets.view.isShown() && synth.view.isShown());
        presets.view.findViewById(R.id.slotRow3).findViewById(R.id.slotButton).performClick();
        assertTrue(panel.slotViews[2].selected);
        assertFalse(panel.slotViews[3].selected);
    }

    @Test
    public void theOptionsStepThePatternForwardAndBack() {
        panel.currentVoice.sequenceLength = 4;
        presets.view.findViewById(R.id.loopClearButton).performClick();
        // at the first pattern only forward is offered
        assertEquals(View.GONE, presets.optionsDialog.findViewById(R.id.optionsBackwardRow).getVisibility());
        presets.optionsDialog.findViewById(R.id.optionsForwardButton).performClick();
        idle();
        assertNull(presets.optionsDialog);
        assertEquals(1, panel.editPosition);

        presets.view.findViewById(R.id.loopClearButton).performClick();
        presets.optionsDialog.findViewById(R.id.optionsBackwardButton).performClick();
        idle();
        assertEquals(0, panel.editPosition);
    }

    @Test
    public void theNameEditorRenamesTheSet() {
        panel.modified = false;
        presets.view.findViewById(R.id.titleContainer).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.nameEdit)).setText("Intro");
        ok();
        assertEquals("Intro", panel.label);
        assertTrue(panel.modified);
    }

    @Test
    public void aLongPressOnAMidiTrackOpensItsDialogWhereItIsMutedAndRenamed() {
        ((ViewGroup) ((ViewGroup) synth.view).getChildAt(1)).getChildAt(0).performLongClick();
        idle();
        assertTrue(synth.tabDialog.isShowing());
        boolean muted = panel.currentVoice.midiTracks[1].muted;
        synth.tabDialog.findViewById(R.id.muteToggle).performClick();
        assertEquals(!muted, panel.currentVoice.midiTracks[1].muted);
        // the rename redraws the views, the shown preset slots too
        synth.tabDialog.findViewById(R.id.renameButton).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.nameEdit)).setText("Lead");
        ok();
        assertEquals("Lead", panel.currentVoice.midiTracks[1].name);
        assertNull(synth.tabDialog);
    }

    @Test
    public void theTrackDialogsOnOffButtonReachesTheSoundEditorWhichClosesTheDialog() {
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
        plus.performClick();
        plus.performClick();
        assertEquals(24, ByteSource.pitchBendUpRange);
        assertEquals(24, Preferences.get(synth.activity).getInt("pitchBendUpRange", 0));
    }

    @Test
    public void aMorphSliderSetsItsAmountInTheModel() {
        synth.confirmMorphSetup();
        ok();
        synth.sliderDialog.findViewById(R.id.lfo1RatePlus).performClick();
        assertEquals(1, panel.getMorphChannel().morphParams.get(4, 0));
        // back at 0 the amount is not stored
        synth.sliderDialog.findViewById(R.id.lfo1RateMinus).performClick();
        assertEquals(-1, panel.getMorphChannel().morphParams.get(4, -1));
    }
}
