/*
 * Robolectric tests of the settings dialog that the main activity opens on a menu key release.
 * Each test switches tabs by index, works a control on a tab, then checks the value stored in
 * preferences, the static setting it feeds, or the dialog that follows. startsAgain puts the
 * process-wide static settings and the first design's colors back to their defaults, so each test
 * and each simulated restart begins as a new process would; restart destroys the main activity and
 * starts it again to show that stored values are loaded back. Tests that switch editions set
 * static flags and undo them in finally blocks.
 */
package com.jalvilix.gstomper;

import static com.jalvilix.gstomper.AppStartTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Spinner;

import com.jalvilix.android.common.view.CustomTabHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.AppSettings;
import unnamed.AppSettings2;
import unnamed.AppSettings3;
import unnamed.Assets;
import unnamed.AudioHost;
import unnamed.ColorDesign;
import unnamed.DesignTable;
import unnamed.Preferences;
import unnamed.R;
import unnamed.SettingsScreen;
import unnamed.SongData;

/**
 * The settings dialog as the main activity's menu key opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private ActivityController<GstomperMain> controller;
    GstomperMain main;
    SettingsScreen settings;

    @Before
    public void startApp() throws Exception {
        controller = AppStartTest.startMain();
        main = controller.get();
        settings = main.settings;
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
        // Runs after destroy so the next test does not inherit the static values this test
        // changed.
        startsAgain();
    }

    /** The values this process holds go back to their defaults, as in a new process. */
    static void startsAgain() {
        // Marks the engine as not running.
        AudioHost.engine.running = false;
        // the default tempo is the process's, as new songs read it
        AppSettings.defaultBpm = 120f;
        // These defaults are the starting points for the tests: 6 voices, clock smoothing 50, and
        // VU meters following.
        AppSettings.synthVoiceCount = 6;
        AppSettings.clockSmoothing = 50;
        AppSettings3.vuMetersFollow = true;
        // Restores the first design in the table, which later checks compare with
        // DesignTable.current().
        ColorDesign dark = DesignTable.all()[0];
        Assets.designId = dark.designId;
        Assets.invertedScheme = dark.invertedScheme;
        // Three background and panel color sets and six extra colors are reset from that design.
        for (int n = 0; n < 3; n++) {
            AppSettings2.setBgColor(n, dark.bgColors[n]);
            AppSettings2.setPanelColors(n, dark.colorsA[n], dark.colorsB[n], dark.colorsC[n], dark.colorsD[n], dark.colorsE[n]);
        }
        for (int n = 0; n < 6; n++) {
            AppSettings2.setExtraColor(n, dark.extraColors[n]);
        }
    }

    void restart() throws Exception {
        // The same teardown as stop; main and settings are then taken from the new activity,
        // because the old ones belong to the destroyed one.
        controller.pause().stop().destroy();
        startsAgain();
        controller = AppStartTest.startMain();
        main = controller.get();
        settings = main.settings;
    }


    void openSettings() {
        // Only the key-up event is sent, and it alone opens the dialog.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        idle();
    }

    /** Shows the tab and gives its content. */
    View tab(int index, int id) {
        ((CustomTabHost) settings.mainDialog.findViewById(R.id.settingsTabHost)).getTabWidget().getChildAt(index).performClick();
        // Returns null if the id is not found in the dialog.
        idle();
        return settings.mainDialog.findViewById(id);
    }

    void click(View content, int id) {
        content.findViewById(id).performClick();
        idle();
    }

    void select(View content, int id, int position) {
        ((Spinner) content.findViewById(id)).setSelection(position);
        idle();
    }

    Preferences.Store prefs() {
        return Preferences.get(main);
    }

    @Test
    public void eachTabStoresItsKeys() {
        openSettings();
        click(tab(0, R.id.generalTab), R.id.autoBackupCheckBox);
        // The default passed is the opposite of the expected value, so the assertion holds only if
        // the key was written.
        assertFalse(prefs().getBoolean("autoBackupFiles", true));
        click(tab(1, R.id.displayTab), R.id.ledBarFollowCheckBox);
        assertFalse(prefs().getBoolean("ledBarFollow", true));
        select(tab(2, R.id.audioTab), R.id.modApplyIntvSpinner, 4);
        assertEquals(32, prefs().getInt("modApplyIntvLen", 0));
        click(tab(3, R.id.sequencerTab), R.id.seqTracksUpButton);
        assertEquals(5, prefs().getInt("nrOfSequencerTracks", 0));
        click(tab(4, R.id.synthTab), R.id.synthVoicesDownButton);
        // The voice count goes from the default 6 down to 5.
        assertEquals(5, prefs().getInt("nrOfSynthVoices", 0));
        click(tab(5, R.id.globalTab), R.id.bpmUp10Button);
        // The float is read through the store's underlying preferences field.
        assertEquals(121f, prefs().prefs.getFloat("defaultBpm", 0), 0.01f);
        click(tab(6, R.id.midiTab), R.id.transposeUpButton);
        // The transpose goes from 0 to 1.
        assertEquals(1, prefs().getInt("midiNoteTranspose", 0));
    }

    @Test
    public void theTwelfthSynthVoiceIsConfirmedFirst() {
        openSettings();
        View synth = tab(4, R.id.synthTab);
        for (int n = 0; n < 6; n++) {
            // From 6, the first five clicks store 7 through 11 directly; the sixth shows the
            // warning and leaves 11 stored until it is confirmed.
            click(synth, R.id.synthVoicesUpButton);
        }
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Many synth voices", shadowOf(warning).getTitle().toString());
        assertEquals(11, prefs().getInt("nrOfSynthVoices", 0));
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(12, prefs().getInt("nrOfSynthVoices", 0));
    }

    @Test
    public void aSavedTrackCountAsksForARestartWhenTheDialogCloses() {
        openSettings();
        click(tab(3, R.id.sequencerTab), R.id.seqTracksDownButton);
        assertEquals(4, prefs().getInt("nrOfSequencerTracks", 0));
        // checkRestartRequired is still false while the dialog stays open.
        assertFalse(settings.checkRestartRequired());
        click(tab(3, R.id.sequencerTab), R.id.seqTracksUpButton);
        // Closing the dialog after the track count has changed brings up the restart prompt.
        settings.mainDialog.dismiss();
        idle();
        AlertDialog restart = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Restart required", shadowOf(restart).getTitle().toString());
        assertTrue(settings.checkRestartRequired());
    }

    @Test
    public void storedSettingsAreInForceAfterARestartWhichNoLongerAsksForOne() throws Exception {
        openSettings();
        // Changes voices from 6 to 5, tempo from 120 to 121, VU follow to off, and clock smoothing
        // from 50 to 51.
        click(tab(4, R.id.synthTab), R.id.synthVoicesDownButton);
        click(tab(5, R.id.globalTab), R.id.bpmUp10Button);
        click(tab(1, R.id.displayTab), R.id.vuMetersFollowCheckBox);
        click(tab(6, R.id.midiTab), R.id.clockSmoothingUpButton);
        settings.mainDialog.dismiss();
        idle();
        assertEquals("Restart required", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        restart();
        // startsAgain had reset these statics to their defaults, so these values can only come
        // from storage.
        assertEquals(5, AppSettings.synthVoiceCount);
        // A new song takes its tempo from the stored default BPM.
        assertEquals(121f, new SongData().tempo, 0.01f);
        assertFalse(AppSettings3.vuMetersFollow);
        assertEquals(51, AppSettings.clockSmoothing);
        assertEquals(51, prefs().getInt("clockSmoothing", 0));
        // After a restart the stored values are in force, so no restart is asked for again.
        assertFalse(settings.checkRestartRequired());
        assertEquals(DesignTable.all()[0], DesignTable.current());

        openSettings();
        // Choosing design 1 in this session takes effect only after the next restart.
        select(tab(1, R.id.displayTab), R.id.designSpinner, 1);
        settings.mainDialog.dismiss();
        idle();
        restart();
        assertEquals(1, Assets.designId);
        assertEquals(DesignTable.all()[1], DesignTable.current());
        openSettings();
        assertEquals("Light", ((Spinner) tab(1, R.id.designSpinner)).getSelectedItem());
        settings.mainDialog.dismiss();
        idle();
        // The design is unchanged here, so closing the dialog does not finish the activity.
        assertFalse(main.isFinishing());
    }

    @Test
    public void anotherDesignIsStoredAndRelaunchesTheMainScreen() {
        openSettings();
        select(tab(1, R.id.displayTab), R.id.designSpinner, 1);
        // The design is stored at once under the suffixed keys, along with its inverted-scheme
        // flag.
        assertEquals(1, prefs().getInt("designId:5", 0));
        assertTrue(prefs().getBoolean("invertedScheme:5", false));
        settings.mainDialog.dismiss();
        idle();
        // Closing the dialog after a design change finishes the main activity and starts it again.
        assertTrue(main.isFinishing());
        assertEquals(GstomperMain.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aGlobalRouteIsStoredPerKey() {
        openSettings();
        click(tab(6, R.id.midiTab), R.id.globalRoutingButton);
        AlertDialog routing = (AlertDialog) settings.routingDialog;
        // Channel spinner position 11 is stored as 9 under midiChGlobal, with -3 under
        // midiInCabGlobal.
        select(routing.getWindow().getDecorView(), R.id.routingChannelSpinner, 11);
        routing.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(9, prefs().getInt("midiChGlobal", 0));
        assertEquals(-3, prefs().getInt("midiInCabGlobal", 0));
    }

    @Test
    public void theRestrictedEditionHidesTheFaderOptions() {
        // Static edition flag; the finally block resets it so later tests run as the default
        // edition.
        unnamed.AppSettings2.restrictedMode = true;
        try {
            openSettings();
            assertEquals(View.GONE, tab(1, R.id.displayTab).findViewById(R.id.faderOptionsSection).getVisibility());
        } finally {
            unnamed.AppSettings2.restrictedMode = false;
        }
    }

    @Test
    public void theDrumEditionHidesTheSynthTab() {
        unnamed.AppFlags.drumMode = true;
        try {
            openSettings();
            CustomTabHost host = (CustomTabHost) settings.mainDialog.findViewById(R.id.settingsTabHost);
            // Only the synth tab (index 4) is hidden; the sequencer tab (index 3) stays visible.
            assertEquals(View.GONE, host.getTabWidget().getChildAt(4).getVisibility());
            assertEquals(View.VISIBLE, host.getTabWidget().getChildAt(3).getVisibility());
        } finally {
            unnamed.AppFlags.drumMode = false;
        }
    }

    @Test
    public void aMappingListClearsAfterConfirmation() {
        openSettings();
        click(tab(6, R.id.midiTab), R.id.globalKeyMappingButton);
        AlertDialog list = (AlertDialog) settings.trackListDialog;
        assertNotNull(list);
        // The negative button asks for confirmation rather than clearing the list directly.
        list.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // After confirmation the stored mapping list is an empty string and no slot maps value 5.
        assertEquals("", prefs().getString("globalMidiKeyMappings", null));
        assertEquals(-1, unnamed.EffectsInit.globalKeyMappings.slotForValue(5));
        unnamed.EffectsInit.release();
    }
}
