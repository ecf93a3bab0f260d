/*
 * Exercises the effect edit and effect settings pages of a main activity started by
 * AppStartTest.startMain. Pages are reached through the note grid's FX edit button by a click or a
 * long click. Choices are made by clicking items of the latest alert dialog, and idle runs the
 * posted work before the engine's effect slots, the mixer tracks or the song are checked. Each
 * test starts a fresh app, and the @After undoes the static lock and restriction flags some tests
 * set and stops the shared engine.
 */
package com.jalvilix.gstomper;

import static com.jalvilix.gstomper.AppStartTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.AppSettings3;
import unnamed.AudioHost;
import unnamed.ChannelAction;
import unnamed.EffectSlot;
import unnamed.EffectMenuScreen;
import unnamed.EfxDialogScreen;
import unnamed.FileNames;
import unnamed.MainEngine;
import unnamed.MixerChannels;
import unnamed.R;
import unnamed.SongData;
import unnamed.TrackNode;

/**
 * The effect pages as the app's start shows them on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class EffectPagesTest {
    private ActivityController<GstomperMain> mainController;
    private GstomperMain main;

    @Before
    public void startApp() throws Exception {
        mainController = AppStartTest.startMain();
        main = mainController.get();
    }

    @After
    public void stop() {
        // These flags are static, so without this reset a test that sets them would affect the
        // tests after it.
        AppSettings3.parameterActionsLocked = false;
        AppSettings3.restricted = false;
        AudioHost.engine.running = false;
        // Takes the activity through pause, stop and destroy in the order Android uses.
        mainController.pause().stop().destroy();
    }


    /** The effect edit page, opened by the note grid's FX edit button. */
    private EfxDialogScreen effectEdit() {
        // performClick runs the listener at once, idle then runs what it posted, and only after
        // that does mainPage hold the new page.
        main.findViewById(R.id.fxEditButton).performClick();
        idle();
        return (EfxDialogScreen) main.controller.mainPage;
    }

    /** The effect settings page, opened by a long press on the note grid's FX edit button. */
    private EffectMenuScreen effectSettings() {
        main.findViewById(R.id.fxEditButton).performLongClick();
        idle();
        return (EffectMenuScreen) main.controller.mainPage;
    }

    private static AlertDialog latest() {
        // The cast throws ClassCastException if the latest dialog is not an AlertDialog.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static void ok(AlertDialog dialog) {
        // Idling after the click runs what the click posted, such as a follow-up dialog, before
        // the caller looks for it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private EffectSlot unit(EfxDialogScreen page, int slot) {
        // Slots are indexed from 0 in the engine's units array, so slot 1 is the second effect
        // slot.
        return page.controller.getEngine().units[slot];
    }

    @Test
    public void theNoteGridsFxEditButtonOpensTheEffectEditPage() {
        EfxDialogScreen page = effectEdit();
        assertEquals(ChannelAction.EFX_EDIT, page.pageId);
        assertTrue(page.view.isShown());
        assertEquals(3, page.slotViews.length);
    }

    @Test
    public void aSlotsNameButtonPicksTheEffectTheSlotLoads() {
        EfxDialogScreen page = effectEdit();
        page.slotViews[1].nameButton.performClick();
        // Item 2 of the effect list is expected to load Reverb, and the assert on slot 0 shows the
        // pick changed only the clicked slot.
        shadowOf(latest()).clickOnItem(2);
        idle();
        assertEquals("Reverb", unit(page, 1).getEffect().getName());
        assertEquals("Reverb", page.slotViews[1].titleLabel.getText().toString());
        assertEquals(-1, unit(page, 0).params.type);
    }

    @Test
    public void movingAnXyPadWritesBothOfItsParameters() {
        EfxDialogScreen page = effectEdit();
        page.slotViews[0].nameButton.performClick();
        shadowOf(latest()).clickOnItem(1);
        idle();
        View pad = page.slotViews[0].xyPad;
        // Laid out by hand at 100 by 100 so the touch falls inside the pad. The asserts expect
        // parameter 1 to get x (30) and parameter 0 to get 100 minus y (80).
        pad.layout(0, 0, 100, 100);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN is enough to write both values; no move or up event follows.
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 30, 20, 0));
        assertEquals(80, unit(page, 0).sequencer.readValue(0));
        assertEquals(30, unit(page, 0).sequencer.readValue(1));
    }

    @Test
    public void theMenusClearRemovesTheChosenAutomationAfterItsConfirm() {
        EfxDialogScreen page = effectEdit();
        EffectSlot slot2 = unit(page, 1);
        // Every level of slot 2 is set to 40, so the clear can be seen as each one turning NONE.
        Arrays.fill(slot2.levels, (byte) 40);
        page.view.findViewById(R.id.menuButton).performClick();
        page.activeDialog.findViewById(R.id.menuClearItem).performClick();
        AlertDialog pick = latest();
        ListView list = (ListView) shadowOf(pick).getView();
        // Position 6 of the clear list selects slot 2's automation, as the FX 2 text of the
        // confirm dialog below shows.
        list.performItemClick(null, 6, 6);
        ok(pick);
        AlertDialog confirm = latest();
        assertTrue(shadowOf(confirm).getMessage().toString().contains("FX 2: "));
        ok(confirm);
        for (byte level : slot2.levels) {
            assertEquals(TrackNode.NONE, level);
        }
        // After the confirm, the page no longer holds its menu dialog.
        assertEquals(null, page.activeDialog);
    }

    @Test
    public void aLockedParameterActionShowsTheLockedNotice() {
        // Set before the page opens, so the lock is already in place when the parameter item is
        // chosen.
        AppSettings3.parameterActionsLocked = true;
        EfxDialogScreen page = effectEdit();
        page.view.findViewById(R.id.menuButton).performClick();
        page.activeDialog.findViewById(R.id.menuParameterItem).performClick();
        AlertDialog notice = latest();
        assertEquals(main.getString(R.string.lockedMessage), shadowOf(notice).getMessage().toString());
        // The notice only informs: its positive button is not shown.
        assertFalse(notice.getButton(DialogInterface.BUTTON_POSITIVE).isShown());
    }

    @Test
    public void aSlotsEffectAndValuesAreSavedWithTheSong() throws Exception {
        EfxDialogScreen page = effectEdit();
        page.slotViews[2].nameButton.performClick();
        shadowOf(latest()).clickOnItem(5);
        idle();
        // writeValue takes the parameter index and then the value; 66 must come back from the
        // reloaded song.
        unit(page, 2).sequencer.writeValue(1, (byte) 66);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The song is saved to memory and loaded back from the same bytes, so no file is written.
        page.controller.getSong().save(out);
        EffectSlot loaded = SongData.load(new ByteArrayInputStream(out.toByteArray())).units[2];
        assertEquals("Distortion", loaded.getEffect().getName());
        assertEquals(66, loaded.sequencer.readValue(1));
    }

    @Test
    public void theFxEditButtonsLongPressOpensTheEffectSettingsPageWithItsRows() {
        EffectMenuScreen page = effectSettings();
        assertEquals(ChannelAction.EFX_SETTINGS, page.pageId);
        assertTrue(page.view.isShown());
        assertTrue(page.view.findViewById(R.id.row_1).findViewById(R.id.row_center).isEnabled());
        assertFalse(page.view.findViewById(R.id.row_12).findViewById(R.id.row_center).isEnabled());
    }

    @Test
    public void aRowsMAndSShowTheirTracksStateWhenThePageOpensAgain() throws Exception {
        // Three tracks play. With mute and solo both set on row 1, the engine is expected to
        // report 011, and 111 once mute is cleared.
        MainEngine engine = NoteGridTest.playThreeTracks();
        View row = effectSettings().view.findViewById(R.id.row_1);
        row.findViewById(R.id.row_mute).performClick();
        row.findViewById(R.id.row_solo).performClick();
        // Leaving for the note grid and opening the page again gives new rows, so their checked
        // states must come from the tracks, not from the old views.
        main.openScreen(ChannelAction.NOTE_SEQUENCER);
        idle();
        row = effectSettings().view.findViewById(R.id.row_1);
        CompoundButton mute = row.findViewById(R.id.row_mute);
        assertTrue(mute.isChecked());
        assertTrue(((CompoundButton) row.findViewById(R.id.row_solo)).isChecked());
        assertEquals("011", NoteGridTest.tracksHeard(engine));
        mute.performClick();
        assertFalse(mute.isChecked());
        assertEquals("111", NoteGridTest.tracksHeard(engine));
    }

    @Test
    public void aRowsSlotPanelPicksTheEffectOfTheTracksSlot() {
        EffectMenuScreen page = effectSettings();
        page.view.findViewById(R.id.row_2).findViewById(R.id.row_center).performClick();
        // efx_slot_2 in the panel the row's centre opened is the track's second slot, index 1 of
        // efxSlots.
        page.slotPanelHelper.panelRoot.findViewById(R.id.efx_slot_2).findViewById(R.id.stripEffect).performClick();
        // Item 7 of the effect list is expected to be Chorus; after the pick, a dialog with the
        // selected title is the latest one.
        shadowOf(latest()).clickOnItem(7);
        idle();
        // row_2 corresponds to audioTracks[1]: rows count from 1 and tracks from 0.
        assertEquals("Chorus", page.ui.getMixer().audioTracks[1].efxSlots[1].params.getEffect().getName());
        assertEquals(main.getString(R.string.efx_selected_title), shadowOf(latest()).getTitle().toString());
    }

    @Test
    public void theMainMenusClearEmptiesATracksParameterAfterItsConfirm() {
        EffectMenuScreen page = effectSettings();
        MixerChannels mixer = page.ui.getMixer();
        // The third track's parameter 27 gets 40, the value its confirm message must show.
        mixer.audioTracks[2].params.set(27, (byte) 40);
        page.view.findViewById(R.id.menu_button).performClick();
        // menu_item_6 opens a list, and its item 2 leads to the confirm for audioTracks[2]'s
        // value.
        page.mainDialog.findViewById(R.id.menu_item_6).performClick();
        shadowOf(latest()).clickOnItem(2);
        AlertDialog confirm = latest();
        assertTrue(shadowOf(confirm).getMessage().toString().contains("40"));
        ok(confirm);
        assertEquals(TrackNode.NONE, mixer.audioTracks[2].params.get(27));
        assertEquals(null, page.mainDialog);
    }

    @Test
    public void aRestrictedEditionShowsTheRestrictedNoticeForModify() {
        // Set before the page opens; menu_item_3 is then expected to show the restricted notice
        // instead of acting.
        AppSettings3.restricted = true;
        EffectMenuScreen page = effectSettings();
        page.view.findViewById(R.id.menu_button).performClick();
        page.mainDialog.findViewById(R.id.menu_item_3).performClick();
        assertEquals(main.getString(R.string.restricted_message), shadowOf(latest()).getMessage().toString());
    }

    /**
     * From the note grid: item trackItem for track 2's second slot on the effect settings page, then
     * item slotItem for slot 1 on the effect edit page its edit button opens.
     */
    private EfxDialogScreen pickOnBothPages(int trackItem, int slotItem) {
        // Starts from the note grid so the long press finds the FX edit button. The effect edit
        // page is then opened from the settings page's own edit button.
        main.openScreen(ChannelAction.NOTE_SEQUENCER);
        idle();
        EffectMenuScreen settings = effectSettings();
        settings.view.findViewById(R.id.row_2).findViewById(R.id.row_center).performClick();
        settings.slotPanelHelper.panelRoot.findViewById(R.id.efx_slot_2).findViewById(R.id.stripEffect).performClick();
        shadowOf(latest()).clickOnItem(trackItem);
        idle();
        settings.view.findViewById(R.id.efx_edit_button).performClick();
        idle();
        EfxDialogScreen page = (EfxDialogScreen) main.controller.mainPage;
        page.slotViews[0].nameButton.performClick();
        shadowOf(latest()).clickOnItem(slotItem);
        idle();
        return page;
    }

    @Test
    public void theEffectsPickedOnBothPagesAreSavedWithTheSongAndShowWhenItLoads() throws Exception {
        pickOnBothPages(7, 4);
        // The save flow asks for confirmation and a name. ExportTest's helpers answer it and wait
        // for fx.gss in the folder FileNames.folderFor(16) gives.
        main.soundEditor.requestSaveSong(0, -1, true);
        idle();
        ExportTest.ok();
        ExportTest.saveAs("fx");
        ExportTest.await(new File(FileNames.folderFor(16), "fx.gss"));
        // Choosing item 0 on both pages replaces the effects that were saved, so Chorus and High
        // Pass can only come back from the loaded file.
        EfxDialogScreen page = pickOnBothPages(0, 0);
        // Two confirms follow the import request, and then item 0 of the list dialog is chosen.
        main.soundEditor.requestSoundSetImport(false);
        idle();
        ExportTest.ok();
        ExportTest.ok();
        shadowOf(latest()).clickOnItem(0);
        idle();
        MixerChannels mixer = page.controller.getMixer();
        assertEquals("Chorus", mixer.audioTracks[1].efxSlots[1].params.getEffect().getName());
        // units[0] is the slot the edit page's first slot view shows, so its effect name also
        // appears in that view's titleLabel.
        assertEquals("High Pass", mixer.units[0].getEffect().getName());
        assertEquals("High Pass", page.slotViews[0].titleLabel.getText().toString());
    }
}
