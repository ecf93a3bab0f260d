package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jalvilix.gstompercommon.GstBaseActivity;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The sound editor: the export, import and file menus the screens open, over ViewUtils' dialogs.
 * It works on the main activity's sequencer panel (engine) and the song being edited (session);
 * the jobs run on background threads, one load and one save at a time, with the progress drawer.
 */
public abstract class SoundEditorBase extends ViewUtils {
    /** The settings a document picker request carries to its result, by request code. */
    public static final SparseArray<Bundle> sharedSettings = new SparseArray<>();
    private static final AtomicBoolean loadBusy = new AtomicBoolean();
    private static final AtomicBoolean saveBusy = new AtomicBoolean();

    public final GstBaseActivity activity;
    public SequencerPanel engine;
    public ProgressDrawer progress;
    public SongSession session;
    /** The main screen's content the editor's overlay goes on; set by attachTo. */
    public ViewGroup rootView;
    /** The export mode the format dialog was opened for (4 patterns, 5 instrument). */
    public int exportMode;
    /** The action the next job runs when it starts (the track dialog's close). */
    public Action2 pendingAction;
    public AnimationTimer timer;

    /** While an instant export waits: once its recording stopped unsaved, it is saved. */
    public final Action playbackCheck = new Action() {
        @Override
        public void run() {
            if (AppSettings.isPending()) {
                rootView.post(() -> {
                    releaseCallback();
                    onCaptureFinished(1);
                });
            }
        }
    };

    public SoundEditorBase(GstBaseActivity activity, ProgressDrawer progressDrawer) {
        super(activity, null);
        this.activity = activity;
        this.progressDrawer = progressDrawer;
        progress = progressDrawer;
        engine = activity.sequencer;
        session = new SongSession(engine.getSong(), new SongSource(null, null));
        midiHelper = new TrackCopyDialogs(activity, progressDrawer, engine);
    }

    // ---- the menus ExportMenu builds ----

    public abstract void refreshLayout();

    public abstract void openProductPage();

    public abstract void exportMidiPatterns(int[] patternIndices, int mode, int flags);

    public abstract void exportPatternMidiFile(int patternIndex, int mode, int[] patternIndices, int[] trackIndices);

    public abstract void confirmBounce();

    public abstract void showSoundExportOptions(int soundIndex);

    public abstract void showTrackExportOptions(int soundIndex, int midiIndex);

    public abstract boolean importFromUri(Uri uri, int folderType);

    public abstract void writeExportBuffers(boolean overwrite, int[] patternIndices, int[] trackIndices);

    public abstract void onSaveSettings();

    public abstract void onLoadSettings();

    public abstract void requestSaveSong(int action, int slot, boolean confirm);

    public abstract void confirmMultiPatternExport(int exportType);

    public abstract void showSongExportOptions();

    public abstract void showPatternExportOptions();

    public abstract void showInstrumentExport();

    public abstract void showExportFormatDialog(ExportModel.ExportParams params, int action, boolean overwrite,
            int[] patternIndices, int[] sourceIndices, int[] trackIndices, int targetIndex, boolean split, int mode,
            boolean continueAfter);

    public abstract void showCopyToFolder(int fileType);

    public abstract void showShareDialog(int fileType);

    public abstract void chooseMidiSettings(Preferences.PreferencesHolder settings, Action2 callback);

    public abstract void applyOperation(int kind, boolean soundSetOnly, int slot, boolean usePicker);

    public abstract void requestSoundSetImport(boolean usePicker);

    public abstract void requestPatternImport(int slot, boolean usePicker);

    public abstract void requestTrackImport(int midiIndex, boolean usePicker);

    public abstract void onCaptureFinished(int reason);

    public abstract void showOverlay();

    // ---- the editor on the main screen ----

    /** The editor works over the main screen's content. */
    public void attachTo(ViewGroup group) {
        rootView = group;
    }

    /** Ends the editor's timer. */
    public void releaseResources() {
        releaseCallback();
    }

    public ViewGroup findContentGroup() {
        return activity.findViewById(android.R.id.content);
    }

    public boolean canShowDialog() {
        return !activity.isFinishing();
    }

    public void startIntent(Intent intent) {
        activity.startActivity(intent);
    }

    /** Runs action every half second until released. */
    public void startTimer(Action action) {
        releaseCallback();
        timer = new AnimationTimer(500, 1, action, true);
    }

    public void releaseCallback() {
        if (timer != null) {
            timer.stop();
            timer = null;
        }
    }

    /** A job starts: the held action (the track dialog's close) runs once. */
    public void releaseCallback2() {
        Action2 action = pendingAction;
        pendingAction = null;
        if (action != null) {
            action.run();
        }
    }

    public void showError(String title, Exception e) {
        postError(title, e);
    }

    public void showAlert(String title, String message, boolean cancelable) {
        postMessageFlagged(title, message, cancelable);
    }

    /** A job finished: says so (from any thread). */
    public void onExportDone() {
        refreshAfterExport(8);
    }

    /** Files of the type were written: a short notice on the UI thread. */
    public void refreshAfterExport(final int type) {
        activity.runOnUiThread(() -> Toast.makeText(activity,
                activity.getString(R.string.msg_export_done, FileNames.typeLabel(type)), Toast.LENGTH_SHORT).show());
    }

    // ---- exports ----

    public void setExportMode(int mode) {
        exportMode = mode;
    }

    /**
     * Whether the format dialog may open: not while another export runs, and not for a live
     * recording, which needs the audio input this build does not record.
     */
    public boolean prepareExport(boolean instrumentMode, boolean liveExport) {
        int refusal = ViewUtils.exportInProgress || loadBusy.get() ? R.string.msg_export_busy
                : liveExport ? R.string.msg_live_unavailable : 0;
        if (refusal != 0) {
            Toast.makeText(activity, activity.getString(refusal), Toast.LENGTH_LONG).show();
        }
        return refusal == 0;
    }

    /** The live recording (format action 6): prepareExport refuses it, so it does not start. */
    public void startLiveRecording() {
        prepareExport(true, true);
    }

    /** The export options: 1 patterns as audio, 4 every track on its own (bounce), 8 the song's pattern as audio. */
    public void showOptionsDialog(int type) {
        SongData song = engine.getSong();
        if (type == 1) {
            confirmMultiPatternExport(7);
        } else if (type == 4) {
            writeExportBuffers(true, allIndices(song.audioTracks.length), allIndices(song.midiTracks.length));
        } else if (type == 8) {
            showExportFormatDialog(null, 7, false, new int[]{song.pattern}, null, null, -1, false, 1, false);
        } else {
            ErrorLog.log("ERROR: Unsupported export options ", type);
        }
    }

    private static int[] allIndices(int count) {
        int[] indices = new int[count];
        for (int i = 0; i < count; i++) {
            indices[i] = i;
        }
        return indices;
    }

    /** Starts the export dialog chose: 7 audio of the patterns (after the format dialog), 9 their MIDI files. */
    public void startExport(int exportType, boolean overwrite, int patternMode, int[] patternIndices, int[] sourceIndices,
            int[] trackIndices) {
        if (exportType == 7) {
            showExportFormatDialog(null, 7, overwrite, patternIndices, sourceIndices, trackIndices, -1, false, 1, false);
        } else {
            exportMidiPatterns(patternIndices, patternMode, 0);
        }
    }

    /** The pages of the pattern (of ControlMap.stepsPerPage steps), for the MIDI page split. */
    public String[] getTabTitles() {
        int pages = Math.max(1, (engine.getSong().length + ControlMap.stepsPerPage - 1) / ControlMap.stepsPerPage);
        String[] titles = new String[pages];
        for (int i = 0; i < pages; i++) {
            titles[i] = "Page " + (i + 1);
        }
        return titles;
    }

    /** A MIDI file of one page of the playing pattern. */
    public void exportPatternPage(int page) {
        exportPatternMidiFile(engine.getSong().pattern, page, new int[0], new int[0]);
    }

    /** The sound tracks' audio (format action 0): as the track audio export. */
    public void exportSoundSetAudio(ExportModel.ExportParams info, boolean overwrite, int[] sourceIndices,
            int[] trackIndices, boolean split, int mode) {
        showExportFormatDialog(info, 1, overwrite, null, sourceIndices, trackIndices, -1, split, mode, false);
    }

    /**
     * Renders tracks to type-9 audio files (prefix/base): with tracks, the playing pattern's sound
     * and MIDI tracks given; else the patterns given (sources) with the tracks. split writes one
     * file per track.
     */
    public void runMidiExport(final ExportModel.ExportParams info, final boolean tracks, final int[] sources,
            final int[] midis, int targetIndex, final boolean split, int mode, int repeats) {
        progress.showIndeterminate();
        final SongData song = engine.getSong();
        final int reps = repeats;
        BackgroundExecutor.execute(7, () -> {
            if (!tryAcquireLoad()) {
                return;
            }
            try {
                int[] chosen = tracks ? SongExporter.trackIndices(song, sources, midis) : SongExporter.trackIndices(song, null, midis);
                SongExporter.renderFiles(song, tracks || sources.length == 0 ? null : sources, chosen, split, !tracks,
                        reps, info, FileNames.extensionFor(9));
                onExportDone();
            } catch (Exception e) {
                showError("Unable to export " + info.baseName + "'!", e);
            } finally {
                progress.hide();
                releaseLoad();
            }
        });
    }

    /** Whether an export under base in the folder replaces files of the type there (base itself or its per-pattern or per-track files). */
    public static boolean hasStoredFile(boolean overwrite, boolean tracks, String base, String prefix, int type,
            int[] first, int[] second) {
        final String extension = FileNames.extensionFor(type);
        String[] names = new File(prefix).list((dir, name) -> name.startsWith(base) && name.toLowerCase().endsWith(extension));
        return names != null && names.length > 0;
    }

    public static boolean tryAcquireLoad() {
        return loadBusy.compareAndSet(false, true);
    }

    public static void releaseLoad() {
        loadBusy.set(false);
    }

    public static boolean tryAcquireSave() {
        return saveBusy.compareAndSet(false, true);
    }

    public static void releaseSave() {
        saveBusy.set(false);
    }

    // ---- songs, imports and settings files ----

    /**
     * Writes the song to the file; it becomes the song's file and the song counts as saved.
     * confirm says so when done; action and slot name what the caller goes on with, which saving
     * does not use.
     */
    public void saveSong(final SongData song, final String fileName, int action, int slot, final boolean confirm,
            boolean background) {
        Runnable save = () -> {
            if (!tryAcquireSave()) {
                return;
            }
            try {
                song.save(new File(fileName));
                session = new SongSession(song, new SongSource(fileName, fileName));
                engine.modified = false;
                if (confirm) {
                    refreshAfterExport(16);
                }
            } catch (IOException e) {
                showError("Unable to save '" + fileName + "'!", e);
            } finally {
                releaseSave();
            }
        };
        if (background) {
            BackgroundExecutor.execute(5, save);
        } else {
            save.run();
        }
    }

    /** Opens the song file (a sound set: the whole song with its patterns) in place of the song. */
    public void openSoundSet(String path) {
        try {
            SongData song = SongData.load(new File(path));
            engine.openSong(song);
            session = new SongSession(song, new SongSource(path, path));
        } catch (IOException e) {
            showError("Unable to open '" + path + "'!", e);
        }
    }

    /**
     * Takes a file's pattern into slot (the playing one for -1): kind 0 a song-format pattern or
     * kit file (with soundSetOnly only its track mutes), kinds 1 and 2 a MIDI file's notes.
     */
    public void openPatternSet(String path, int kind, int slot, boolean soundSetOnly) {
        SongData song = engine.getSong();
        int row = slot < 0 ? song.pattern : slot;
        try {
            if (kind == 0) {
                SongData file = SongData.load(new File(path));
                TrackBase[] from = file.steppedTracks();
                TrackBase[] to = song.steppedTracks();
                for (int t = 0; t < to.length; t++) {
                    if (soundSetOnly) {
                        to[t].muted = from[t].muted;
                    } else {
                        to[t].steps[row] = from[t].steps[file.pattern];
                    }
                }
            } else {
                MidiFile.read(path, song, row);
            }
            engine.markDirty();
            engine.refreshAllViews2();
        } catch (IOException | RuntimeException e) {
            showError("Unable to import '" + path + "'!", e);
        }
    }

    /** Takes a track file's steps (its same track's) into MIDI track midiIndex. */
    public void openTrack(String path, int midiIndex) {
        try {
            SongData file = SongData.load(new File(path));
            SongData song = engine.getSong();
            song.midiTracks[midiIndex].steps = file.midiTracks[midiIndex].steps;
            engine.markDirty();
            engine.refreshAllViews2();
        } catch (IOException e) {
            showError("Unable to import '" + path + "'!", e);
        }
    }

    /** The slot or track an import from the document picker goes to. */
    public int importTarget = -1;

    /** Opens a file copied in from the document picker, by its type. */
    public void openFile(String path, int type) {
        if (type == 2) {
            openPatternSet(path, 0, importTarget, false);
        } else if (type == 3) {
            openTrack(path, Math.max(0, importTarget));
        } else if (type == 6 || type == 7) {
            openPatternSet(path, 1, importTarget, false);
        } else if (type == 5) {
            engine.loadSampleFile(engine.getCurrentTrackIndex(), path);
        } else {
            openSoundSet(path);
        }
    }

    /** A pattern file (type 2) for slot, from the file list or the document picker. */
    public void showImportDialog(int type, final int slot, boolean usePicker) {
        importTarget = slot;
        if (usePicker) {
            openDocumentPicker(102, type);
            return;
        }
        new FileDialogBuilder(activity, FileDialogBuilder.OPEN).setIcon(type)
                .setOnConfirm(path -> openPatternSet(path, 0, slot, false)).show();
    }

    /** A track file (type 3) for MIDI track midiIndex, from the file list or the document picker. */
    public void showTrackImportDialog(final int midiIndex, int type, boolean usePicker) {
        importTarget = midiIndex;
        if (usePicker) {
            openDocumentPicker(102, type);
            return;
        }
        new FileDialogBuilder(activity, FileDialogBuilder.OPEN).setIcon(type)
                .setOnConfirm(path -> openTrack(path, midiIndex)).show();
    }

    /** Opens the document picker; its result (onActivityResult) gets settings with the folder type. */
    public void openFilePicker(int requestCode, int folderType, Bundle settings) {
        settings.putInt("folderType", folderType);
        sharedSettings.put(requestCode, settings);
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        activity.startActivityForResult(intent, requestCode);
    }

    public void openDocumentPicker(int requestCode, int folderType) {
        openFilePicker(requestCode, folderType, new Bundle());
    }

    /** Saves the MIDI settings to a file (type 18). */
    public void saveSettings() {
        new FileDialogBuilder(activity, FileDialogBuilder.SAVE).setDefaultName(18, null).setOnConfirm(path -> {
            try {
                AppSettings.saveMidi(path);
                refreshAfterExport(18);
            } catch (IOException e) {
                showError("Unable to save MIDI Settings '" + path + "'!", e);
            }
        }).show();
    }

    /** Loads the MIDI settings from a file into the app's preferences. */
    public void loadSettings() {
        chooseMidiSettings(Preferences.PreferencesHolder(activity), null);
    }

    // ---- the handler of the follow-up export messages ----

    /** A follow-up of an export: the files of type bank (the sound's) are offered to copy. */
    public static class ExportMessage {
        public ExportModel.ExportParams info;
        public int bank;
        public int[] values;
        public int[] levels;
        public int channel;
        public int flags;
    }

    public static class ExportMessageHandler extends BaseHandler {
        public final WeakReference<SoundEditorBase> editorRef;

        public ExportMessageHandler(SoundEditorBase editor) {
            editorRef = new WeakReference<>(editor);
        }

        @Override
        public void handleMessage(Message message) {
            SoundEditorBase editor = editorRef.get();
            if (editor != null && message.obj instanceof ExportMessage) {
                editor.showCopyToFolder(((ExportMessage) message.obj).bank);
            }
        }
    }

    // ---- what the pattern selector and the MIDI track dialog (ParamDialogBase) ask of the editor ----

    /**
     * The MIDI track dialog's copy menus (showMenu): the track copy dialog, whose copies the panel
     * carries out.
     */
    public final TrackCopyDialogs midiHelper;

    /** Holds the action the next job runs when it starts (null: none). */
    public void setPendingAction(Action2 action) {
        pendingAction = action;
    }

    /** A tap on preset slot slot of page page: its pattern becomes the active one. */
    public void onSlotTapped(int slot, int page, boolean fromKey, android.view.View view) {
        engine.setPattern(page * 16 + slot, true);
    }

    /** A long tap: a pattern file is loaded into the slot's pattern. */
    public boolean onSlotClicked(int slot, int page, boolean fromKey, android.view.View view) {
        requestPatternImport(page * 16 + slot, false);
        return true;
    }

    /** The MIDI track's audio export. */
    public void showSendOptions(int track) {
        showTrackExportOptions(-1, track);
    }

    /** Rotates the MIDI track's patterns by range steps (negative: earlier). */
    public void onRangeChanged(int range, int track) {
        engine.shiftSteps(engine.getMixer().midiTracks[track], range);
        engine.updateTrackViews();
        releaseCallback2();
    }

    /** A name dialog for the MIDI track; an empty name restores the default. */
    public void showRenameDialog(final int track) {
        final ChannelState2 channel = engine.getMixer().midiTracks[track];
        final android.widget.EditText edit = new android.widget.EditText(activity);
        edit.setHint(channel.defaultName());
        edit.setText(channel.name);
        new AlertDialogBuilder(activity).setTitle(ViewUtils.trackName(track) + ": " + activity.getString(ResourceIds.renameTitle))
                .setView(edit).setPositiveButton(activity.getString(R.string.ok_button), (dialog, which) -> {
                    channel.name = edit.length() > 0 ? edit.getText().toString() : channel.defaultName();
                    engine.markChanged();
                    engine.updateTrackViews();
                    releaseCallback2();
                }).setNegativeButton(activity.getString(R.string.cancel_button), CancelListener.INSTANCE).show();
    }

    /** The MIDI track becomes the current channel and the effect page opens. */
    public void showEffectMenu(int track) {
        engine.setZoomLevel(track);
        activity.openScreen(ChannelAction.FX_EDIT);
        releaseCallback2();
    }

    /** Turns the MIDI track on (enabled: the long tap's) or off (the tap's). */
    public void setTrackEnabled(int track, boolean enabled) {
        engine.getMixer().midiTracks[track].setMute(!enabled);
        engine.markChanged();
        engine.updateTrackViews();
        releaseCallback2();
    }

    /** Once confirmed, the track takes the file's track (FileNames.DEFAULT: its initial sound). */
    public void confirmAndApply(final int track, final String file) {
        String what = file.isEmpty() ? activity.getString(R.string.initial_sound) : file;
        new AlertDialogBuilder(activity).setTitle(ViewUtils.trackName(track))
                .setMessage(activity.getString(R.string.msg_apply_sound, ViewUtils.trackName(track), what))
                .setPositiveButton(activity.getString(R.string.ok_button), (dialog, which) -> {
                    if (file.isEmpty()) {
                        engine.getMixer().midiTracks[track].reset(true);
                        engine.markChanged();
                        engine.updateTrackViews();
                    } else {
                        openTrack(file, track);
                    }
                    releaseCallback2();
                }).setNegativeButton(activity.getString(R.string.cancel_button), CancelListener.INSTANCE).show();
    }

    /**
     * Picks a sound set (song) file; its same MIDI track goes into the track, then onDone runs
     * (the caller reopens the track dialog of file, its track).
     */
    public void pickSoundSetFile(int file, final int track, final Action2 onDone) {
        new FileDialogBuilder(activity, FileDialogBuilder.OPEN).setIcon(1).setOnConfirm(path -> {
            openTrack(path, track);
            onDone.run();
        }).show();
    }
}
