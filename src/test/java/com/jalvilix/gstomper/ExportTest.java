package com.jalvilix.gstomper;

import static com.jalvilix.gstomper.AppStartTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.AppFlags;
import unnamed.AudioHost;
import unnamed.FileNames;
import unnamed.R;
import unnamed.SongData;
import unnamed.SoundEditorBase;
import unnamed.StepData;

/**
 * The sound editor's exports, song files and imports, from the main activity the app's start opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {
    private ActivityController<GstomperMain> controller;
    private GstomperMain main;
    private SoundEditorBase editor;
    private SongData song;

    @Before
    public void startApp() throws Exception {
        controller = AppStartTest.startMain();
        main = controller.get();
        editor = main.soundEditor;
        // a two-bar pattern: 16 steps of eighth notes, a note on every beat of track 1
        song = editor.engine.getSong();
        song.resolution = 2;
        song.length = 16;
        for (int s = 0; s < 16; s += 2) {
            StepData step = song.steppedTracks()[0].steps[song.pattern][s];
            step.enabled = true;
            step.note = (byte) (60 + s);
        }
    }

    @After
    public void stop() {
        AudioHost.engine.running = false;
        AppFlags.drumMode = false;
        controller.pause().stop().destroy();
    }


    private static AlertDialog latest() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void ok() {
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Types the name into the save dialog and saves. */
    private static void saveAs(String name) {
        ((EditText) latest().findViewById(R.id.file_name)).setText(name);
        ok();
    }

    /** Waits for the background job that writes the file. */
    private static File await(File file) throws Exception {
        for (int i = 0; i < 1000; i++) {
            idle();
            if (file.exists() && SoundEditorBase.tryAcquireLoad()) {
                SoundEditorBase.releaseLoad();
                if (SoundEditorBase.tryAcquireSave()) {
                    SoundEditorBase.releaseSave();
                    return file;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("not written: " + file);
    }

    @Test
    public void theSongsPatternExportsAsAWavRenderedByTheEngine() throws Exception {
        editor.showSongExportOptions();
        idle();
        assertEquals("File Export Format", shadowOf(latest()).getTitle().toString());
        ok();
        saveAs("groove");
        byte[] wav = Files.readAllBytes(await(new File(FileNames.folderFor(8), "groove_P01.wav")).toPath());

        ByteBuffer in = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFFWAVE", new String(wav, 0, 4) + new String(wav, 8, 4));
        assertEquals(1, in.getShort(20));
        assertEquals(2, in.getShort(22));
        assertEquals(44100, in.getInt(24));
        assertEquals(16, in.getShort(34));
        // two bars at 120 bpm (4 s), then the 0.5 s tail
        int frames = in.getInt(40) / 4;
        assertEquals(44100 * 4 + 44100 / 2, frames);
        int loud = 0;
        for (int i = 44; i + 1 < wav.length; i += 2) {
            loud += Math.abs(in.getShort(i)) > 1000 ? 1 : 0;
        }
        assertTrue(loud > 44100);
    }

    @Test
    public void aRateOtherThanTheEnginesIsWarnedAbout() {
        editor.showSongExportOptions();
        idle();
        ((android.widget.Spinner) latest().findViewById(R.id.spinner_sample_rate)).setSelection(0);
        ok();
        assertEquals("Sample Rate", shadowOf(latest()).getTitle().toString());
    }

    @Test
    public void thePatternsExportAsMidiFilesWithTheirNotes() throws Exception {
        editor.confirmMultiPatternExport(9);
        idle();
        ok();
        ok();
        saveAs("beat");
        Sequence midi = MidiSystem.getSequence(await(new File(FileNames.folderFor(14), "beat_P01.mid")));

        assertEquals(96, midi.getResolution());
        int notes = 0;
        for (int i = 0; i < midi.getTracks()[1].size(); i++) {
            MidiEvent event = midi.getTracks()[1].get(i);
            if (event.getMessage() instanceof ShortMessage && ((ShortMessage) event.getMessage()).getCommand() == ShortMessage.NOTE_ON) {
                assertEquals(notes * 2 * 48, event.getTick());
                assertEquals(60 + notes * 2, ((ShortMessage) event.getMessage()).getData1());
                notes++;
            }
        }
        assertEquals(8, notes);
    }

    @Test
    public void aSongSavedUnderANameLoadsBack() throws Exception {
        editor.requestSaveSong(0, -1, true);
        idle();
        ok();
        saveAs("mysong");
        File file = await(new File(FileNames.folderFor(16), "mysong.gss"));
        SongData saved = SongData.load(file);
        assertEquals(song, saved);

        song.steppedTracks()[0].steps[song.pattern][0].enabled = false;
        editor.engine.markDirty();
        editor.requestSoundSetImport(false);
        idle();
        ok();
        ok();
        shadowOf(latest()).clickOnItem(0);
        idle();
        assertNotEquals(song, editor.engine.getSong());
        assertEquals(saved, editor.engine.getSong());
        assertEquals(saved, ((unnamed.MainEngine) AudioHost.engine).song);
    }

    @Test
    public void theDrumEditionRefusesAPickedTrackFile() throws Exception {
        AppFlags.drumMode = true;
        editor.requestTrackImport(0, true);
        idle();
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        File track = new File(main.getCacheDir(), "bass.gsr");
        Files.write(track.toPath(), "song 1".getBytes());

        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(track)));
        idle();
        assertEquals("Wrong file type: bass.gsr", shadowOf(latest()).getTitle().toString());
        assertTrue(!new File(FileNames.folderFor(3), "bass.gsr").exists());
    }

    @Test
    public void anExportIsCopiedToThePublicMusicFolder() throws Exception {
        File wav = new File(FileNames.folderFor(8), "take.wav");
        Files.write(wav.toPath(), new byte[]{1, 2, 3});
        editor.showCopyToFolder(8);
        idle();
        shadowOf(latest()).clickOnItem(0);
        idle();
        shadowOf(latest()).clickOnItem(0);
        File copy = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_MUSIC), "take.wav");
        await(copy);
        assertEquals(3, Files.readAllBytes(copy.toPath()).length);
    }
}
