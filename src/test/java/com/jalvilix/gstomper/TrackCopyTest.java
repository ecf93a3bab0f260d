/*
 * Drives the running app's MIDI track dialog under Robolectric to check how its copy buttons move
 * a source track's steps, controller values and name onto other MIDI tracks. Each test starts the
 * init activity and follows it into the main activity, then reaches the synthesizer page and seeds
 * the second track with data. The helpers open a dialog, press its positive button and idle the
 * main looper so that posted work has run before the test asserts. Assertions read the track array
 * taken in setup, which holds the objects the dialogs edit.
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
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AudioHost;
import unnamed.MidiTrack;
import unnamed.PortraitViewController;
import unnamed.R;
import unnamed.SynthesizerScreen;

/**
 * The MIDI track dialog's copy buttons (Options: Copy Track, Copy to all Tracks; Send: Clone) open
 * the track copy dialog, whose OK copies among the song's MIDI tracks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp")
public class TrackCopyTest {
    private ActivityController<GstomperMain> mainController;
    private SynthesizerScreen synth;
    private MidiTrack[] tracks;

    @Before
    public void startApp() throws Exception {
        // AudioHost is static and outlives each test, so it is reset before the app starts.
        AudioHost.reset();
        // This is set before the main activity is built, so the controller starts at this
        // position; the SynthesizerScreen cast below depends on the page it yields.
        PortraitViewController.setMainViewPosition(2);
        GstomperInit init = Robolectric.buildActivity(GstomperInit.class).setup().get();
        // The main activity is built from the intent that the init activity started, so it
        // receives whatever that intent carries.
        Intent next = AppStartTest.awaitNextActivity(init);
        mainController = Robolectric.buildActivity(GstomperMain.class, next).setup();
        idle();
        synth = (SynthesizerScreen) ((PortraitViewController) mainController.get().controller).getBottomPage();
        // The array reference is kept, so assertions read the same MidiTrack objects that the
        // dialogs write into.
        tracks = synth.sequencerPanel.currentVoice.midiTracks;
        // VT2 has notes on steps 0 and 1 of its first pattern, a controller value and a name
        tracks[1].steps[0][0].enabled = tracks[1].steps[0][1].enabled = true;
        // Only step 1 gets note 64 and only step 0 gets controller value 9, so each check below
        // tells which part of the source reached a target.
        tracks[1].steps[0][1].note = 64;
        tracks[1].steps[0][0].controllerValues[0] = 9;
        tracks[1].name = "Lead";
    }

    @After
    public void stop() {
        AudioHost.engine.running = false;
        mainController.pause().stop().destroy();
    }

    private static void idle() {
        // Advancing the paused main looper by 200 ms runs delayed posts as well as immediate ones,
        // such as dialogs or toasts that are shown after a short delay.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
    }

    private static AlertDialog latest() {
        // Every helper assumes that the last dialog shown is an AlertDialog; any other dialog
        // fails here with a ClassCastException.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void ok() {
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Opens the copy dialog of VT(track+1) from the track dialog's tab by the button. */
    private void openCopy(int track, String tab, int button) {
        synth.showTabDialog(track, tab);
        idle();
        // The lookup is made inside the tab's own container because the same button id is a
        // different button in each tab: with menuButton, Options gives Copy Track and Send gives
        // Clone.
        synth.tabDialog.findViewById(tab.equals("Send") ? R.id.sendTab : R.id.optionsTab).findViewById(button).performClick();
        idle();
    }

    @Test
    public void copyTrackToEveryOtherTrackClosesTheTrackDialog() {
        openCopy(1, "Options", R.id.menuButton);
        assertEquals("VT2: Copy Track", shadowOf(latest()).getTitle());
        ((Spinner) latest().findViewById(R.id.targetSpinner)).setSelection(1);
        ok();
        for (int t : new int[] {0, 2, 3}) {
            assertTrue(tracks[t].steps[0][0].enabled);
            assertEquals(64, tracks[t].steps[0][1].note);
            assertEquals(9, tracks[t].steps[0][0].controllerValues[0]);
            assertEquals("Lead", tracks[t].name);
        }
        // Copying to every other track also closes the track dialog, which leaves the screen's
        // tabDialog field null.
        assertNull(synth.tabDialog);
        assertEquals("Every other VT is now VT2", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cloneTakesTheCopyBufferAfterItsConfirmation() {
        openCopy(1, "Options", R.id.menuButton);
        // With the default target, OK only fills the copy buffer, and the second OK below
        // dismisses the notice that says so.
        ok();
        // the track is only in the copy buffer; a notice says so
        assertFalse(tracks[2].steps[0][0].enabled);
        ok();
        openCopy(2, "Send", R.id.menuButton);
        assertEquals("VT3: Clone Track", shadowOf(latest()).getTitle());
        // Clone's OK first asks for confirmation, so track 2 is still unchanged until the next OK.
        ok();
        assertFalse(tracks[2].steps[0][0].enabled);
        ok();
        assertTrue(tracks[2].steps[0][0].enabled);
        assertEquals("Lead", tracks[2].name);
        // Clone writes only its own track; track 0 keeps its empty step.
        assertFalse(tracks[0].steps[0][0].enabled);
    }

    @Test
    public void copyToAllTracksTakesOnlyTheCheckedContents() {
        openCopy(1, "Options", R.id.secondMenuButton);
        latest().findViewById(R.id.moreButton).performClick();
        // The content boxes are cleared first so that only the box checked next decides what is
        // copied.
        latest().findViewById(R.id.selectNoneButton).performClick();
        latest().findViewById(R.id.firstPartBox).performClick();
        ok();
        assertTrue(tracks[3].steps[0][0].enabled);
        // Track 3 keeps its own controller value and name, so the first part covers the steps but
        // not controllers or names.
        assertEquals(Byte.MIN_VALUE, tracks[3].steps[0][0].controllerValues[0]);
        assertEquals("Synth 4", tracks[3].name);
    }

    @Test
    public void chosenPositionsAndTracksLimitTheCopy() {
        openCopy(1, "Options", R.id.menuButton);
        AlertDialog copy = latest();
        copy.findViewById(R.id.moreButton).performClick();
        copy.findViewById(R.id.chosenPositionsRadio).performClick();
        // position 1 of the beat division 4: steps 0, 4, 8 and 12
        pickList().performItemClick(null, 0, 0);
        // This OK closes the position picker and returns to the copy dialog.
        ok();
        ((Spinner) copy.findViewById(R.id.targetSpinner)).setSelection(2);
        // The copy dialog is pressed through the kept reference because latest() now returns the
        // last picker shown, even after it was dismissed.
        copy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Item 3 of the track picker is VT4, the only track expected to change.
        pickList().performItemClick(null, 3, 3);
        ok();
        assertTrue(tracks[3].steps[0][0].enabled);
        // Step 1 is not among the chosen positions, so it is not copied even though the source has
        // it enabled.
        assertFalse(tracks[3].steps[0][1].enabled);
        assertFalse(tracks[0].steps[0][0].enabled);
        assertEquals("VT2 copied to VT tracks VT4", ShadowToast.getTextOfLatestToast());
    }

    /** The list of the picker dialog shown last. */
    private static ListView pickList() {
        return findList(latest().getWindow().getDecorView());
    }

    /**
     * Searches the view tree depth first, in child order, and returns the first ListView it meets,
     * or null when the tree has none.
     */
    private static ListView findList(android.view.View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }
}
