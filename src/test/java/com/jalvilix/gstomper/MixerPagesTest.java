/*
 * Opens the mixer page and the drum pads page from a started main activity and drives their
 * buttons, seek bars, menus and touch events. Each test checks the song model, the sequencer's
 * fields or the views shown. Tests of what is heard reuse NoteGridTest's helpers, which render the
 * engine offline and report which of three tracks sound. The pages are reached through
 * main.openScreen or their buttons, after which main.controller.mainPage holds the new page. stop
 * clears the static drum mode and running flags so they do not leak into later tests.
 */
package com.jalvilix.gstomper;

import static com.jalvilix.gstomper.AppStartTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CompoundButton;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppFlags;
import unnamed.AudioHost;
import unnamed.ChannelAction;
import unnamed.DrumPadsScreen;
import unnamed.MainEngine;
import unnamed.MixerScreen;
import unnamed.R;
import unnamed.SongData;

/**
 * The mixer page and the drum pads page as the app's start shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class MixerPagesTest {
    private ActivityController<GstomperMain> mainController;
    private GstomperMain main;

    @Before
    public void startApp() throws Exception {
        mainController = AppStartTest.startMain();
        main = mainController.get();
    }

    @After
    public void stop() {
        AppFlags.drumMode = false;
        AudioHost.engine.running = false;
        mainController.pause().stop().destroy();
    }


    /**
     * Switching pages replaces main.controller.mainPage, so the cast is read only after the click
     * and the idle.
     */
    private MixerScreen openMixer() {
        main.controller.mainPage.view.findViewById(R.id.mixerButton).performClick();
        idle();
        return (MixerScreen) main.controller.mainPage;
    }

    /**
     * Read afresh on every call, so it returns whatever song the sequencer holds at that moment.
     */
    private SongData song() {
        return main.sequencer.getSong();
    }

    /** Checks the rows of the list dialog shown last, then presses its positive button and the confirm's. */
    private static void pickAndConfirm(int... rows) {
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView view = (ListView) shadowOf(list).getView();
        // Rows are clicked by position, passing both the position and the id.
        for (int row : rows) {
            view.performItemClick(view.getChildAt(row), row, row);
        }
        list.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void theNoteGridsMixerButtonOpensTheMixerWithItsStripsAndRows() {
        MixerScreen mixer = openMixer();
        assertEquals(ChannelAction.MIXER, mixer.pageId);
        // The mixer shows two strips.
        assertEquals(2, mixer.slots.length);
        TextView lastTrackRow = mixer.view.findViewById(R.id.rowValue4);
        assertTrue(lastTrackRow.isEnabled());
        // Row 4 is enabled while row 5 only shows a dash.
        assertEquals("-", ((TextView) mixer.view.findViewById(R.id.rowValue5)).getText().toString());
    }

    @Test
    public void aStripsSeekBarWritesItsLanesParameter() {
        MixerScreen mixer = openMixer();
        VerticalSeekBar bar = mixer.slots[0].leftSeekBar;
        // The listener is called directly with fromUser true. Progress 70 is stored as parameter 0
        // of tempo track 0 unchanged.
        bar.getOnSeekBarChangeListener().onProgressChanged(bar, 70, true);
        assertEquals(70, song().tempoTracks[0].sequencer.getParameter(0));
    }

    @Test
    public void aConfirmedPrimaryParameterHoldsItsValueOnEveryStep() {
        MixerScreen mixer = openMixer();
        // Value 42 is written through tempo track 1's sequencer, and the primary-parameter action
        // run on row 6 must then spread it.
        song().tempoTracks[1].sequencer.writeValue(1, (byte) 42);
        mixer.view.findViewById(R.id.menuButton).performClick();
        mixer.menuDialog.findViewById(R.id.menuPrimaryParam).performClick();
        pickAndConfirm(6);
        // Every entry of levels must hold 42, not only the step that was written.
        for (byte level : song().tempoTracks[1].levels) {
            assertEquals(42, level);
        }
        // Once the action is confirmed, the menu dialog reference is null.
        assertFalse(mixer.menuDialog != null);
    }

    @Test
    public void aGlobalParameterCopiedThenPastedIsBack() {
        MixerScreen mixer = openMixer();
        song().tempoLane.bytes[0] = 33;
        // showMainMenu(-1, 2) is called both times, so the copy and the paste act on the same
        // global parameter.
        mixer.showMainMenu(-1, 2);
        mixer.dialog.findViewById(R.id.copy_button).performClick();
        pickAndConfirm(0);
        song().tempoLane.bytes[0] = 5;
        mixer.showMainMenu(-1, 2);
        mixer.dialog.findViewById(R.id.paste_button).performClick();
        pickAndConfirm(0);
        // The paste restores byte 33 over the 5 written after the copy.
        assertEquals(33, song().tempoLane.bytes[0]);
    }

    @Test
    public void theVoiceButtonShowsTheVoicePanelWhoseMenuIsTheSongsParameterMenu() {
        MixerScreen mixer = openMixer();
        mixer.view.findViewById(R.id.voiceButton).performClick();
        // The voice panel sets parameterMode to 2; a back press that is handled returns it to -1.
        assertEquals(2, main.sequencer.parameterMode);
        mixer.rowController.activePanel.findViewById(R.id.mainMenuButton).performClick();
        assertTrue(mixer.dialog.isShowing());
        assertTrue(mixer.handleBackPressed());
        assertEquals(-1, main.sequencer.parameterMode);
    }

    @Test
    public void theMixersMultiMuteSilencesTheTracksTheEffectSettingsSPicked() throws Exception {
        MainEngine engine = NoteGridTest.playThreeTracks();
        main.findViewById(R.id.fxEditButton).performLongClick();
        idle();
        // The solo of row_2 is ticked on the page that the long press opened; this picks the track
        // that multi-mute silences.
        CompoundButton solo = main.controller.mainPage.view.findViewById(R.id.row_2).findViewById(R.id.row_solo);
        solo.performClick();
        assertTrue(solo.isChecked());
        main.openScreen(ChannelAction.MIXER);
        idle();
        CompoundButton multiMute = main.controller.mainPage.view.findViewById(R.id.multiMuteButton);
        multiMute.performClick();
        assertTrue(multiMute.isChecked());
        // Track 1 is silent while multi-mute is on, and all three sound again once it is off.
        assertEquals("101", NoteGridTest.tracksHeard(engine));
        multiMute.performClick();
        assertFalse(multiMute.isChecked());
        assertEquals("111", NoteGridTest.tracksHeard(engine));
    }

    @Test
    public void theMixersSButtonStepsThroughItsModes() {
        TextView s = openMixer().view.findViewById(R.id.soloButton);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            s.performClick();
            shown.append(s.getText());
        }
        // Each click advances the label: 1, 2, 3, 4, then back to 2 rather than 1.
        assertEquals("12342", shown.toString());
    }

    @Test
    public void inALimitedEditionTheUnmuteButtonStaysOff() {
        // Set before the mixer is opened, so the page is built under drum mode.
        AppFlags.drumMode = true;
        MixerScreen mixer = openMixer();
        assertFalse(mixer.view.findViewById(R.id.unmuteButton).isEnabled());
    }

    private DrumPadsScreen openDrumPads() {
        main.openScreen(ChannelAction.DRUM_PADS);
        idle();
        return (DrumPadsScreen) main.controller.mainPage;
    }

    @Test
    public void aDrumPadTapSelectsItsTrackWhichItsReleaseEnablesAgain() {
        View pad = openDrumPads().view.findViewById(R.id.padButton3);
        NoteGridTest.touch(pad, MotionEvent.ACTION_DOWN);
        // On this page padButton3 selects track index 3.
        assertEquals(3, main.sequencer.currentTrackIndex);
        assertFalse("mode 0 holds the track off while the pad is down", song().audioTracks[3].enabled);
        NoteGridTest.touch(pad, MotionEvent.ACTION_UP);
        assertTrue(song().audioTracks[3].enabled);
    }

    @Test
    public void eachModePickedInTheDrumPadsDialogChangesWhatATapDoes() {
        DrumPadsScreen pads = openDrumPads();
        View pad = pads.view.findViewById(R.id.padButton2);
        pads.view.findViewById(R.id.padModeButton).performClick();
        // Mode option 1 is picked first, then mode option 5, checking what a press does under
        // each.
        ShadowDialog.getLatestDialog().findViewById(R.id.modeOption1).performClick();
        NoteGridTest.touch(pad, MotionEvent.ACTION_DOWN);
        assertTrue("mode 1 only plays the track", song().audioTracks[2].enabled);
        NoteGridTest.touch(pad, MotionEvent.ACTION_UP);

        pads.view.findViewById(R.id.padModeButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.modeOption5).performClick();
        NoteGridTest.touch(pad, MotionEvent.ACTION_DOWN);
        // Under option 5 a single press only shows the hint toast.
        assertEquals("Press a pad twice quickly to trigger it.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDrumPadsShowOnePadPerTrackTheModeDialogAndOpenTheMixer() {
        main.openScreen(ChannelAction.DRUM_PADS);
        idle();
        DrumPadsScreen pads = (DrumPadsScreen) main.controller.mainPage;
        assertTrue(pads.view.findViewById(R.id.padButton3).isEnabled());
        // Pad 3 is enabled while pad 4 is disabled and labelled with a dash.
        assertFalse(pads.view.findViewById(R.id.padButton4).isEnabled());
        assertEquals("-", ((TextView) pads.view.findViewById(R.id.padValue4)).getText().toString());
        // Sending message 1 to the page's handler leaves pad 4 disabled.
        pads.handler.sendEmptyMessage(1);
        idle();
        assertFalse(pads.view.findViewById(R.id.padButton4).isEnabled());
        pads.view.findViewById(R.id.padModeButton).performClick();
        Dialog modes = ShadowDialog.getLatestDialog();
        // Mode option 4 is disabled in the dialog; option 3 sets bankIndexB to 3.
        assertFalse(modes.findViewById(R.id.modeOption4).isEnabled());
        modes.findViewById(R.id.modeOption3).performClick();
        assertEquals(3, main.sequencer.bankIndexB);
        pads.view.findViewById(R.id.padMixerButton).performClick();
        idle();
        assertEquals(ChannelAction.MIXER, main.controller.mainPage.pageId);
    }
}
