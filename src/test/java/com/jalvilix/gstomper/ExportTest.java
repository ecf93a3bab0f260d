/*
 * Drives the sound editor of a freshly started main activity through its export, save, import,
 * copy and share flows by pressing dialog buttons as a user would, then reads back the files or
 * songs they produce. Every test starts from the song shaped in startApp, and the WAV length, the
 * MIDI ticks and the pitches checked below are all derived from it. File writes finish on a
 * background job, so tests wait in await before reading anything. The dialog helpers always act on
 * the AlertDialog Robolectric recorded last, so their calls must follow the order in which the app
 * opens its dialogs.
 */
package com.jalvilix.gstomper;

import static com.jalvilix.gstomper.AppStartTest.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.SysexMessage;
import javax.sound.midi.Track;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
    /**
     * Rebuilt by startApp before each test and torn down in stop, so no test sees another's
     * activity.
     */
    private ActivityController<GstomperMain> controller;
    private GstomperMain main;
    private SoundEditorBase editor;
    /**
     * The song object the engine held at start; edits to it change what gets exported, and after
     * an import the engine may hold a different object.
     */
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
        // Steps 0, 2, 4 … 14 are enabled, with notes 60, 62 … 74. These are the eight notes that
        // the MIDI tests expect to find again.
        for (int s = 0; s < 16; s += 2) {
            StepData step = song.steppedTracks()[0].steps[song.pattern][s];
            step.enabled = true;
            step.note = (byte) (60 + s);
        }
    }

    @After
    public void stop() {
        // Both flags are static, so they are cleared here; otherwise a running engine or drum mode
        // would carry into the next test.
        AudioHost.engine.running = false;
        AppFlags.drumMode = false;
        controller.pause().stop().destroy();
    }


    /**
     * Robolectric's record of the AlertDialog shown most recently; once a click opens a new
     * dialog, that dialog becomes the target of the next helper.
     */
    private static AlertDialog latest() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void ok() {
        // Presses the positive button, then idles so that the work posted by the click has run
        // before the caller looks for the next dialog.
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Types the name into the save dialog and saves. */
    static void saveAs(String name) {
        ((EditText) latest().findViewById(R.id.file_name)).setText(name);
        ok();
    }

    /** Waits for the background job that writes the file. */
    static File await(File file) throws Exception {
        // Polls up to 1000 times with a 10 ms sleep. A file that exists may still be in the middle
        // of being written, so it also has to take the load lock and then the save lock. Each lock
        // is released as soon as it is taken, so the app's state is left as it was and the test
        // never holds both.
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
        // Reached only when the file never appeared with both locks free; the error names the path
        // that was awaited.
        throw new AssertionError("not written: " + file);
    }

    /** The document picker, opened by the sound editor, answers with uri. */
    private void pick(Uri uri) {
        // Answers the activity the app most recently started for a result with RESULT_OK and a
        // data intent carrying uri, as a document picker would. Call it only after the step that
        // opens the picker.
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    @Test
    public void theSongsPatternExportsAsAWavRenderedByTheEngine() throws Exception {
        editor.showSongExportOptions();
        idle();
        assertEquals("File Export Format", shadowOf(latest()).getTitle().toString());
        // Accepts the default format options; the dialog after that is the name prompt that saveAs
        // fills in.
        ok();
        saveAs("groove");
        // The name typed is groove, but the file checked is groove_P01.wav.
        byte[] wav = Files.readAllBytes(await(new File(FileNames.folderFor(8), "groove_P01.wav")).toPath());

        // Canonical WAV header, little-endian. Bytes 0-3 and 8-11 spell RIFF and WAVE; offset 20
        // is the format code (1, PCM); 22 is the channel count; 24 is the sample rate; 34 is the
        // bits per sample.
        ByteBuffer in = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFFWAVE", new String(wav, 0, 4) + new String(wav, 8, 4));
        assertEquals(1, in.getShort(20));
        assertEquals(2, in.getShort(22));
        assertEquals(44100, in.getInt(24));
        assertEquals(16, in.getShort(34));
        // two bars at 120 bpm (4 s), then the 0.5 s tail
        int frames = in.getInt(40) / 4;
        // 176400 + 22050 = 198450 frames.
        assertEquals(44100 * 4 + 44100 / 2, frames);
        int loud = 0;
        // Walks the interleaved 16-bit samples from offset 44, where the data starts. The i + 1
        // bound keeps the loop from reading half a sample at the end.
        for (int i = 44; i + 1 < wav.length; i += 2) {
            loud += Math.abs(in.getShort(i)) > 1000 ? 1 : 0;
        }
        // More than 44100 of the 396900 samples, about one in nine, must exceed 1000 in magnitude.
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
        // Two dialogs are accepted before the name prompt appears.
        ok();
        ok();
        saveAs("beat");
        Sequence midi = MidiSystem.getSequence(await(new File(FileNames.folderFor(14), "beat_P01.mid")));

        // 96 ticks per quarter note.
        assertEquals(96, midi.getResolution());
        int notes = 0;
        for (int i = 0; i < midi.getTracks()[1].size(); i++) {
            MidiEvent event = midi.getTracks()[1].get(i);
            if (event.getMessage() instanceof ShortMessage && ((ShortMessage) event.getMessage()).getCommand() == ShortMessage.NOTE_ON) {
                // With song.resolution 2 a step is an eighth, which is 48 ticks, and the nth note
                // sits on step 2n. So note n starts at tick n × 96: 0, 96 … 672.
                assertEquals(notes * 2 * 48, event.getTick());
                assertEquals(60 + notes * 2, ((ShortMessage) event.getMessage()).getData1());
                notes++;
            }
        }
        // One note-on for each of the eight enabled steps.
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
        // SongData equality holds between the song written to disk and the one in memory.
        assertEquals(song, saved);

        // The live song is changed and marked dirty so that the import that follows makes a
        // visible difference.
        song.steppedTracks()[0].steps[song.pattern][0].enabled = false;
        editor.engine.markDirty();
        editor.requestSoundSetImport(false);
        idle();
        ok();
        ok();
        // Picks the first entry of the file list dialog.
        shadowOf(latest()).clickOnItem(0);
        idle();
        assertNotEquals(song, editor.engine.getSong());
        assertEquals(saved, editor.engine.getSong());
        // The editor's engine and the static AudioHost.engine both report the loaded song.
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
        // The content is irrelevant; the refusal below depends only on the .gsr name under drum
        // mode.
        Files.write(track.toPath(), "song 1".getBytes());

        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(track)));
        idle();
        assertEquals("Wrong file type: bass.gsr", shadowOf(latest()).getTitle().toString());
        // Refusal means nothing is copied into folderFor(3).
        assertTrue(!new File(FileNames.folderFor(3), "bass.gsr").exists());
    }

    @Test
    public void anExportIsCopiedToThePublicMusicFolderAlsoWhenThePermissionIsGranted() throws Exception {
        File wav = new File(FileNames.folderFor(8), "take.wav");
        Files.write(wav.toPath(), new byte[]{1, 2, 3});
        editor.showCopyToFolder(8);
        idle();
        // The first item is chosen in each of two list dialogs in a row.
        shadowOf(latest()).clickOnItem(0);
        idle();
        shadowOf(latest()).clickOnItem(0);
        File copy = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_MUSIC), "take.wav");
        await(copy);
        assertEquals(3, Files.readAllBytes(copy.toPath()).length);
        // Android 8-9 asks first (request code 1); here the copy ran at once, so it is removed and granted
        copy.delete();
        // A grant for request code 1 makes the activity copy the file again, so await sees the
        // deleted file come back with the same 3 bytes.
        main.onRequestPermissionsResult(1, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertEquals(3, Files.readAllBytes(await(copy).toPath()).length);
    }

    @Test
    public void anExportedAndAHandWrittenMidiFileImportIntoTheSongsNotes() throws Exception {
        editor.confirmMultiPatternExport(9);
        idle();
        ok();
        ok();
        saveAs("beat");
        // picked where it is, in the app's own folder
        Uri export = Uri.fromFile(await(new File(FileNames.folderFor(14), "beat_P01.mid")));
        // Live step arrays of tracks 0 and 1 in the current pattern. The checks after each import
        // read these same objects, so the import must write into the existing steps.
        StepData[] first = song.steppedTracks()[0].steps[song.pattern];
        StepData[] second = song.steppedTracks()[1].steps[song.pattern];
        // Track 0 is cleared so that any enabled step afterwards can only have come from the
        // import.
        for (StepData step : first) {
            step.enabled = false;
        }
        editor.applyOperation(1, false, -1, true);
        idle();
        ok();
        pick(export);
        // no "Unable to import" dialog
        assertFalse(latest().isShowing());
        for (int s = 0; s < 16; s++) {
            assertEquals(s % 2 == 0, first[s].enabled);
            // Even steps must carry 60 + s again. Odd steps compare their note with itself, so for
            // them only the enabled flag is checked.
            assertEquals(s % 2 == 0 ? 60 + s : first[s].note, first[s].note);
        }

        // 480 ticks a quarter, a track name, a sysex and a program change before a note on the
        // second track's channel, from the second eighth for a quarter
        Sequence hand = new Sequence(Sequence.PPQ, 480);
        Track track = hand.createTrack();
        // Meta type 3 is a track name. This event, the sysex and the program change are events the
        // import must pass over without failing.
        track.add(new MidiEvent(new MetaMessage(0x03, "lead".getBytes(), 4), 0));
        track.add(new MidiEvent(new SysexMessage(new byte[]{(byte) 0xF0, 0x7E, 0x7F, 0x09, 0x01, (byte) 0xF7}, 6), 0));
        // MIDI channels are zero-based here, so channel 1 is the second channel.
        track.add(new MidiEvent(new ShortMessage(ShortMessage.PROGRAM_CHANGE, 1, 5, 0), 0));
        // At 480 PPQ, tick 240 is one eighth, which is step 1 at resolution 2. The note-off at 720
        // ends it 480 ticks later, a quarter, which is two steps.
        track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 1, 50, 90), 240));
        track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 1, 50, 0), 720));
        File file = new File(main.getCacheDir(), "hand.mid");
        MidiSystem.write(hand, 1, file);
        editor.applyOperation(1, false, -1, true);
        idle();
        ok();
        pick(Uri.fromFile(file));
        assertFalse(latest().isShowing());
        // The earlier import had turned step 0 of track 0 on; the hand-written file has nothing on
        // that track and leaves it off.
        assertFalse(first[0].enabled);
        assertTrue(second[1].enabled);
        assertEquals(50, second[1].note);
        assertEquals(90, second[1].velocity);
        // The gate of 2 steps is the quarter note between ticks 240 and 720.
        assertEquals(2, second[1].gate);
    }

    @Test
    public void aCutMidiFileShowsTheImportError() throws Exception {
        File file = new File(main.getCacheDir(), "cut.mid");
        // A header and a track chunk whose data end before the chunk's declared length.
        Files.write(file.toPath(), new byte[]{'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 1, 0, 1, 0, 96,
                'M', 'T', 'r', 'k', 0, 0, 0, 9, 0, (byte) 0x90, 60});
        editor.applyOperation(1, false, -1, true);
        idle();
        ok();
        pick(Uri.fromFile(file));
        // The failure is shown as a dialog whose title starts with Unable to import.
        assertTrue(shadowOf(latest()).getTitle().toString().startsWith("Unable to import"));
    }

    @Test
    public void aSongPickedFromTheAppsOwnFolderOpensIntact() throws Exception {
        File file = new File(FileNames.folderFor(16), "mine.gss");
        song.save(file);
        long length = file.length();
        SongData saved = SongData.load(file);
        song.steppedTracks()[0].steps[song.pattern][0].enabled = false;
        // With true the picker opens directly; no confirm dialogs come first, unlike
        // requestSoundSetImport(false).
        editor.requestSoundSetImport(true);
        idle();
        pick(Uri.fromFile(file));
        // Picking a file from the app's own folder does not rewrite it; its length is unchanged.
        assertEquals(length, file.length());
        assertEquals(saved, editor.engine.getSong());
    }

    @Test
    public void aSharedFileGoesOutAsADocumentOfTheAppsProvider() throws Exception {
        File wav = new File(FileNames.folderFor(8), "take.wav");
        Files.write(wav.toPath(), new byte[]{1, 2, 3});
        // The provider is registered so that the content URI in the share intent can be opened
        // below.
        Robolectric.setupContentProvider(GstDocumentProvider.class);
        editor.showShareDialog(8);
        idle();
        shadowOf(latest()).clickOnItem(0);
        idle();
        // The started activity wraps the send intent in EXTRA_INTENT.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The receiver must be granted read access to the URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = main.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(new byte[]{1, 2, 3}, in.readAllBytes());
        }
    }
}
