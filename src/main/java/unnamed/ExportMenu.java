/*
 * Drives the export, import, share and instant-recording menus of a sound editor. Dialogs gather
 * file names, audio formats and pattern or track selections, then hand the work to the engine on
 * BackgroundExecutor tasks. Most export paths go through showExportFormatDialog and then
 * checkSampleRateAndExport, which dispatches on an action code to a file-name dialog. That
 * dialog's confirm callback starts a background task guarded by SoundEditorBase's load lock. Long
 * exports pair that task with a polling task that copies the engine position into the progress
 * drawer while a boolean field stays true. Instant recording starts in instantExport, is watched
 * by recordingCheck and ends in onCaptureFinished, with a static overlay view shown and removed
 * through ActivityHandler messages.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvilix.android.common.view.DynamicSolidTextView;
import com.jalvilix.gstompercommon.GstBaseActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Abstract menu layer that uses engine, activity, rootView, progress, session and the load and
 * save locks inherited from SoundEditorBase. Its public methods mostly open a dialog and continue
 * in that dialog's callbacks, so a caller returns before any export or import has happened.
 */
public abstract class ExportMenu extends SoundEditorBase {
    /**
     * Static cache filled by the first getLabels call and shared by every instance. Later calls
     * return the same array, so the labels keep the text that was resolved the first time.
     */
    public static String[] cachedLabels;
    /**
     * Static handle to the recording banner added by showOverlay. removeOverlay detaches it and
     * resets it to null. Because it is static, only one banner is tracked across all instances.
     */
    public static View overlayView;
    /**
     * Holds the Integer list positions checked in the list built by selectTracksForExport. Each
     * item click rebuilds it from the checked positions. The OK handler takes the list and sets
     * this field back to null.
     */
    public ArrayList selectedTrackIndices;
    /**
     * Holds the checked positions of the bank list in selectPatternsForExport, which are bank
     * numbers rather than pattern indices. On OK each bank is expanded into its 16 pattern indices
     * and the field is set back to null.
     */
    public ArrayList selectedPatternIndices;
    /**
     * Keeps the progress poller started by runMidiPatternsExport looping. It is set to true after
     * the export task is queued and cleared only by a 600 ms AnimationTimer in that task.
     */
    public boolean midiExporting = false;
    /**
     * Non-null while the dialog built by showExportDialog exists. showExportDialog refuses to open
     * a second one until the dismiss listener clears this field.
     */
    public Dialog activeDialog = null;
    /**
     * Loop condition for the cursor poller in doExportSelection. Both the success path and the
     * lock-failure path clear it after a 600 ms delay.
     */
    public boolean audioExporting = false;
    /**
     * Loop condition for the tick-position poller in exportAudioSound. It is cleared at once if
     * the load lock cannot be taken, and otherwise 600 ms after the export ends.
     */
    public boolean patternExporting = false;

    // Periodically checks a running instant recording and stops it when a limit is reached.
    public Action recordingCheck = new Action() {
        @Override
        public void run() {
            // The checks run in order and the first one that hits ends this run: no selection
            // gives reason 99, settings no longer ready stops without saving, a duration over the
            // limit gives 3, and a budget over the limit gives 2. Each UI action is posted to
            // rootView so that it runs on the view's thread instead of the checking thread.
            final ExportModel.ExportParams info = engine.getSelection();
            if (info == null) {
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        onCaptureFinished(99);
                    }
                });
                return;
            }

            // Unlike the other branches, this one does not go through onCaptureFinished. It only
            // stops the callback and removes the banner, so nothing is saved.
            if (!AppSettings.isReady()) {
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        releaseCallback();
                        removeOverlay();
                    }
                });
                return;
            }

            // The recorder's duration is divided by the selection's frame size before
            // exceedsDuration tests it. For example, a duration of 96000 with a frame size of 4 is
            // tested as 24000.
            if (ExportModel.exceedsDuration(Globals.settings.recorder.getDuration() / info.getFrameSize())) {
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        onCaptureFinished(3);
                    }
                });
                return;
            }

            try {
                // storageType was stored in the params by instantExport when recording began. The
                // second argument is its difference from the folder type read now. An exception
                // from either lookup is swallowed, so this run simply ends without a result.
                int storageType = info.storageType;
                if (ExportModel.exceedsBudget(storageType, storageType - StoragePaths.getFolderType(activity))) {
                    rootView.post(new Runnable() {
                        @Override
                        public void run() {
                            onCaptureFinished(2);
                        }
                    });
                }
            } catch (Exception ignored) {
            }
        }
    };

    public ExportMenu(GstBaseActivity activity, ProgressDrawer progress) {
        super(activity, progress);
    }

    @Override
    public void refreshLayout() {
        // Asks for confirmation before leaving the app. The URL is a format resource filled with a
        // second string, parsed into a Uri and sent as a VIEW intent. If no activity can handle
        // it, ActivityNotFoundException is ignored and nothing happens.
        Dialogs.confirmOpenLink(activity, new Action2() {
            @Override
            public void run() {
                Resources resources = getResources();
                try {
                    Intent intent = IntentHelper.createActionWithUri("android.intent.action.VIEW",
                            Uri.parse(resources.getString(R.string.feature_upgrades_lead,
                                    resources.getString(R.string.feature_patch_management_eol_cta))));
                    startIntent(intent);
                } catch (ActivityNotFoundException ignored) {
                }
            }
        });
    }

    /**
     * Opens a save dialog in mode 2 whose default is the engine label plus the type-14 extension
     * inside the type-14 folder; a null label leaves just the extension. On confirm, the chosen
     * path is split into folder prefix and base name and passed to runMidiPatternsExport with the
     * caller's indices, mode and flags.
     */
    @Override
    public void exportMidiPatterns(final int[] patternIndices, final int mode, final int flags) {
        final Resources resources = getResources();
        String folder = FileNames.folderFor(14);
        String extension = FileNames.extensionFor(14);
        String name = engine.label;
        String defaultPath = FileNames.combine(folder, (name == null ? "" : name) + extension);
        FileDialogBuilder builder = new FileDialogBuilder(activity, 2)
                .setDefaultName(14, defaultPath)
                .setAllowAnyName(true)
                .setValidator(new FileDialogBuilder.NameValidator() {
                    @Override
                    public boolean validate(String path) {
                        // Returns true as soon as hasStoredFile reports any pattern's file, named
                        // as the base name plus that pattern's page name. With base "set" and
                        // pattern 3, it checks "set" + buildPageName(3). An empty index array
                        // returns false.
                        int length = patternIndices.length;
                        String prefix = FileNames.prefixOf(path);
                        String baseName = FileNames.baseNameOf(path);
                        for (int i = 0; i < length; i++) {
                            int patternIndex = patternIndices[i];
                            if (SoundEditorBase.hasStoredFile(false, false, baseName + engine.buildPageName(patternIndex), prefix, 14, null, null)) {
                                return true;
                            }
                        }
                        return false;
                    }
                })
                .setMessageProvider(new FileDialogBuilder.MessageProvider() {
                    @Override
                    public String message(String path) {
                        // The dialog message describes the pattern files that will be written for
                        // the current name as type 14, without overwrite.
                        return resources.getString(R.string.file_saving_mode, SampleInfo.describePatterns(path, 14, false, patternIndices));
                    }
                })
                .setOnConfirm(new FileDialogBuilder.ResultListener() {
                    @Override
                    public void accept(String path) {
                        releaseCallback2();
                        String baseName = FileNames.baseNameOf(path);
                        String prefix = FileNames.prefixOf(path);
                        runMidiPatternsExport(baseName, prefix, patternIndices, mode, flags);
                    }
                });
        builder.setHeader(resources.getString(R.string.msg_exporting_set));
        builder.show();
    }

    @Override
    public void exportPatternMidiFile(final int patternIndex, final int mode, final int[] patternIndices, final int[] trackIndices) {
        // Returns silently when canShowDialog refuses, so no file dialog and no export happen.
        if (!canShowDialog()) {
            return;
        }
        MixerChannels song = engine.getSong();
        String folder = FileNames.folderFor(14);
        String extension = FileNames.extensionFor(14);
        String title = song.title;
        // The default name is the song title followed by the formatted patch id. A null title
        // contributes nothing, so the name then starts with the id.
        String baseName = (title == null ? "" : title) + SequencerEngine.formatPatchId(song);
        String defaultPath = FileNames.combine(folder, baseName + extension);
        new FileDialogBuilder(activity, 2)
                .setDefaultName(14, defaultPath)
                .setAllowAnyName(true)
                .setOnConfirm(new FileDialogBuilder.ResultListener() {
                    @Override
                    public void accept(String path) {
                        releaseCallback2();
                        String name = FileNames.baseNameOf(path);
                        String prefix = FileNames.prefixOf(path);
                        runPatternMidiFileExport(name, prefix, patternIndex, mode, patternIndices, trackIndices);
                    }
                }).show();
    }

    @Override
    public void confirmBounce() {
        Resources res = getResources();
        // While the "showMultiTrackBounceConfirm" preference is true (its default), a confirm-once
        // dialog runs first and showOptionsDialog(4) runs only from its callback. Otherwise the
        // options dialog opens directly.
        if (Preferences.get(activity).getBoolean("showMultiTrackBounceConfirm", true)) {
            Dialogs.confirmOnce(activity, res.getString(R.string.msg_bounce), res.getString(R.string.do_you_want_to_bounce),
                    "showMultiTrackBounceConfirm", new Action2() {
                        @Override
                        public void run() {
                            showOptionsDialog(4);
                        }
                    });
            return;
        }
        showOptionsDialog(4);
    }

    @Override
    public void showSoundExportOptions(final int soundIndex) {
        Resources resources = getResources();
        View view = LayoutInflater.from(activity).inflate(R.layout.export_sound_dialog, null);
        final CheckBox optionCheck = (CheckBox) view.findViewById(R.id.export_sound_option_check);
        // The checkbox starts checked, and its state at OK time becomes continueAfter for action 2
        // in showExportFormatDialog.
        optionCheck.setChecked(true);
        new AlertDialogBuilder(activity)
                .setTitle(ViewUtils.soundTrackLabel(soundIndex) + ": " + resources.getString(R.string.title_export_sound))
                .setView(view)
                .setPositiveButton(resources.getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        boolean checked = optionCheck.isChecked();
                        // A soundIndex of -1 becomes an empty array, which
                        // checkSampleRateAndExport turns back into -1 for case 2. Track indices
                        // are always empty on this path.
                        int[] soundIndices = soundIndex == -1 ? new int[0] : new int[]{soundIndex};
                        int[] trackIndices = new int[0];
                        showExportFormatDialog(null, 2, true, null, soundIndices, trackIndices, -1, false, -1, checked);
                    }
                })
                .setNegativeButton(resources.getString(R.string.cancel_button), CancelListener.INSTANCE).show();
    }

    @Override
    public void showTrackExportOptions(final int soundIndex, final int midiIndex) {
        Resources resources = getResources();
        MixerChannels song = engine.getSong();
        // Precondition: if midiIndex is -1, soundIndex must be a valid index into audioTracks;
        // otherwise midiIndex must be valid for midiTracks. A track without content gets an
        // information dialog and nothing is exported.
        if (!song.hasContent(midiIndex != -1 ? song.midiTracks[midiIndex] : song.audioTracks[soundIndex])) {
            new AlertDialogBuilder(activity)
                    .setTitle((midiIndex != -1 ? ViewUtils.midiTrackLabel(midiIndex) : ViewUtils.soundTrackLabel(soundIndex)) + ": "
                            + resources.getString(R.string.title_track_empty))
                    .setMessage(resources.getString(R.string.msg_track_empty))
                    .setPositiveButton(resources.getString(R.string.ok_button), CancelListener.INSTANCE).show();
            return;
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.export_track_dialog, null);
        final CheckBox optionCheck = (CheckBox) view.findViewById(R.id.export_track_option_check);
        optionCheck.setChecked(true);
        new AlertDialogBuilder(activity)
                .setTitle((midiIndex != -1 ? ViewUtils.midiTrackLabel(midiIndex) : ViewUtils.soundTrackLabel(soundIndex)) + ": "
                        + resources.getString(R.string.title_export_track))
                .setView(view)
                .setPositiveButton(resources.getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        boolean checked = optionCheck.isChecked();
                        // MIDI tracks first go to chooseTargetTrack so the user can pick a sound
                        // track, with the checkbox passed as split. Sound tracks go straight to
                        // action 3 with split taken from the checkbox, mode 1, and targetIndex
                        // equal to the sound index itself.
                        if (midiIndex != -1) {
                            chooseTargetTrack(midiIndex, checked);
                            return;
                        }
                        int[] soundIndices = soundIndex == -1 ? new int[0] : new int[]{soundIndex};
                        int[] trackIndices = new int[0];
                        showExportFormatDialog(null, 3, true, null, soundIndices, trackIndices, soundIndex, checked, 1, false);
                    }
                })
                .setNegativeButton(resources.getString(R.string.cancel_button), CancelListener.INSTANCE).show();
    }

    @Override
    public boolean importFromUri(Uri uri, int folderType) {
        String fileName = activity.getFileName(uri);
        // The type is taken from the MIME type first, and the file name decides only when that
        // gives -999, meaning unknown. For example, a null MIME type yields -999, so a name that
        // matches type 6 with folderType 6 returns true and shows no dialog.
        int mimeType = detectExportTypeOrNull(activity.getMimeType(uri));
        if ((mimeType == -999 ? detectExportType(fileName) : mimeType) == folderType) {
            return true;
        }
        // On a mismatch, this shows a wrong-type dialog naming the file and the expected type
        // label, and returns false so the caller abandons the import. The OK listener does nothing
        // beyond closing the dialog.
        Resources resources = getResources();
        new AlertDialogBuilder(activity)
                .setTitle(resources.getString(R.string.title_wrong_file_type, fileName))
                .setMessage(resources.getString(R.string.msg_wrong_file_type, fileName, FileNames.typeLabel(folderType)))
                .setPositiveButton(resources.getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
        return false;
    }

    public void copyToFolder(final String sourcePath, final String targetFolder) {
        // The copy shows indeterminate progress, then on executor 3 creates the whole target
        // folder tree and copies the file to folder + "/" + base name + extension. The base name
        // and extension are joined with no separator. It then starts a media scan of the new file,
        // refreshes with 2 and hides the progress.
        final Action2 copy = new Action2() {
            @Override
            public void run() {
                progress.showIndeterminate();
                releaseCallback2();
                BackgroundExecutor.execute(3, new Runnable() {
                    @Override
                    public void run() {
                        new File(targetFolder).mkdirs();
                        String baseName = FileNames.baseNameOf(sourcePath);
                        String extension = FileNames.extensionOf(sourcePath);
                        String targetPath = targetFolder + "/" + baseName + extension;
                        FileUtils.copy(sourcePath, targetPath);
                        new MediaScanTask(activity, targetPath).start();
                        refreshAfterExport(2);
                        progress.hide();
                    }
                });
            }
        };
        // where the storage permission is asked for (Android 8-9), its grant (request code 1) runs the copy
        permissionChecker = new PermissionRequest(activity, 1, copy, null, null);
        Dialogs.requestStoragePermission(activity, copy);
    }

    public void runPatternMidiFileExport(final String baseName, final String prefix, final int patternIndex, final int mode,
                                         final int[] patternIndices, final int[] trackIndices) {
        // This path has no progress poller; the indeterminate bar stays up until the delayed hide
        // in the finally block.
        progress.showIndeterminate();
        BackgroundExecutor.execute(7, new Runnable() {
            @Override
            public void run() {
                // The load lock serialises this task with the other exports and loads. If the lock
                // is taken, the task returns before the try, so the finally block does not run.
                if (!SoundEditorBase.tryAcquireLoad()) {
                    return;
                }
                try {
                    // The export tail and fade-out values are read from the global settings when
                    // the task runs, not when the dialog was confirmed.
                    engine.writePatternMidi(baseName, prefix, patternIndex, mode, patternIndices, trackIndices,
                            AppSettings2.exportTail, AppSettings2.exportFadeOut);
                    onExportDone();
                } catch (Exception e) {
                    showError("Unable to export " + baseName + "'!", e);
                } finally {
                    // The progress bar hides 600 ms later, but the load lock is released
                    // immediately. Another load can therefore start while the bar is still
                    // visible.
                    new AnimationTimer(600, new Action() {
                        @Override
                        public void run() {
                            progress.hide();
                        }
                    });
                    SoundEditorBase.releaseLoad();
                }
            }
        });
    }

    @Override
    public void writeExportBuffers(boolean overwrite, int[] patternIndices, int[] trackIndices) {
        // Routes to the format dialog with action 1, targetIndex -1, split false and mode 1. This
        // method's patternIndices fill the sourceIndices slot, and the patternIndices slot is
        // null, which case 1 does not read.
        showExportFormatDialog(null, 1, overwrite, null, patternIndices, trackIndices, -1, false, 1, false);
    }

    public void doExportSelection(final ExportModel.ExportParams info, final boolean overwrite, final int[] patternIndices,
                                  final boolean split, final int mode) {
        int length = patternIndices.length;
        // Playback is reset before the record counts are read, and before the background task that
        // uses the cursor starts.
        engine.resetPlayback();
        int maxProgress;
        // In overwrite mode the progress maximum is the sum of audio and MIDI record counts over
        // the selected patterns. For example, patterns with 3+1 and 2+0 records give 6. Otherwise
        // it is the number of patterns.
        if (overwrite) {
            maxProgress = 0;
            for (int i = 0; i < length; i++) {
                MixerChannels pattern = engine.getVoice(patternIndices[i]);
                maxProgress = maxProgress + pattern.countAudioRecords() + pattern.countMidiRecords();
            }
        } else {
            maxProgress = patternIndices.length;
        }
        progress.setMax(maxProgress);
        BackgroundExecutor.execute(7, new Runnable() {
            @Override
            public void run() {
                // Without the load lock nothing is exported. Only the flag is cleared, after the
                // same 600 ms delay as on success, which ends the poller.
                if (!SoundEditorBase.tryAcquireLoad()) {
                    new AnimationTimer(600, new Action() {
                        @Override
                        public void run() {
                            audioExporting = false;
                        }
                    });
                    return;
                }
                try {
                    // The static exportInProgress flag is raised just around the engine call and
                    // lowered on the success path before onExportDone runs.
                    ViewUtils.exportInProgress = true;
                    engine.exportSelection(info, overwrite, patternIndices, split, mode);
                    ViewUtils.exportInProgress = false;
                    onExportDone();
                } catch (Exception e) {
                    // The error text describes the selected patterns as type 8 with the chosen
                    // overwrite setting.
                    showError("Unable to export " + SampleInfo.describePatterns(info.baseName, 8, overwrite, patternIndices) + "'!", e);
                } finally {
                    new AnimationTimer(600, new Action() {
                        @Override
                        public void run() {
                            audioExporting = false;
                            progress.hide();
                        }
                    });
                    SoundEditorBase.releaseLoad();
                }
            }
        });
        // The flag must be true before the poller starts, or its loop exits at once. It is cleared
        // only by a delayed timer in the export task.
        audioExporting = true;
        BackgroundExecutor.execute(3, new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(600L);
                } catch (InterruptedException ignored) {
                }
                // After a 600 ms initial sleep, the poller copies the engine cursor into the
                // progress drawer every 150 ms until the export task's timer clears the flag.
                while (audioExporting) {
                    int cursor = engine.getCursor();
                    progress.setProgress(cursor);
                    try {
                        Thread.sleep(150L);
                    } catch (InterruptedException ignored) {
                    }
                }
            }
        });
    }

    public void runMidiPatternsExport(final String baseName, final String prefix, final int[] patternIndices,
                                      final int mode, final int flags) {
        // The progress maximum is the number of patterns (5 patterns give a maximum of 5), while
        // the values come from the engine cursor read by the poller below.
        engine.resetPlayback();
        progress.setMax(patternIndices.length);
        BackgroundExecutor.execute(7, new Runnable() {
            @Override
            public void run() {
                // If the load lock is taken, nothing is exported and the flag is cleared after 600
                // ms, which stops the poller.
                if (!SoundEditorBase.tryAcquireLoad()) {
                    new AnimationTimer(600, new Action() {
                        @Override
                        public void run() {
                            midiExporting = false;
                        }
                    });
                    return;
                }
                try {
                    engine.exportMidiPatternFiles(baseName, prefix, patternIndices, mode, flags,
                            AppSettings2.exportTail, AppSettings2.exportFadeOut);
                    onExportDone();
                } catch (Exception e) {
                    showError("Unable to export " + SampleInfo.describePatterns(baseName, 14, false, patternIndices) + "'!", e);
                } finally {
                    new AnimationTimer(600, new Action() {
                        @Override
                        public void run() {
                            midiExporting = false;
                            progress.hide();
                        }
                    });
                    SoundEditorBase.releaseLoad();
                }
            }
        });
        // Set after the export task is queued but before the poller is queued, so the poller's
        // loop sees true after its 600 ms sleep.
        midiExporting = true;
        BackgroundExecutor.execute(3, new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(600L);
                } catch (InterruptedException ignored) {
                }
                while (midiExporting) {
                    int cursor = engine.getCursor();
                    progress.setProgress(cursor);
                    try {
                        Thread.sleep(150L);
                    } catch (InterruptedException ignored) {
                    }
                }
            }
        });
    }

    @Override
    public void onSaveSettings() {
        saveSettings();
    }

    public void exportAudioSound(final ExportModel.ExportParams info, final boolean overwrite, final int[] soundIndices,
                                 final int[] trackIndices) {
        // The pattern is flushed before the queue count is read, so the maximum reflects pending
        // work. In overwrite mode it is queueCount times the number of sound and track indices: a
        // queue of 10 with 2 sounds and 1 track gives 30. Otherwise it is just 10.
        engine.flushPattern();
        int queueCount = engine.getQueueCount();
        int maxProgress = overwrite ? queueCount * (soundIndices.length + trackIndices.length) : queueCount;
        progress.setMax(maxProgress);
        // This poller starts before the export task and has no initial sleep, so the flag has to
        // be true already when it is queued. It reports tick position rather than cursor.
        patternExporting = true;
        BackgroundExecutor.execute(3, new Runnable() {
            @Override
            public void run() {
                while (patternExporting) {
                    int position = engine.getTickPosition();
                    progress.setProgress(position);
                    try {
                        Thread.sleep(150L);
                    } catch (InterruptedException ignored) {
                    }
                }
            }
        });
        BackgroundExecutor.execute(7, new Runnable() {
            @Override
            public void run() {
                if (!SoundEditorBase.tryAcquireLoad()) {
                    // A busy load lock clears the flag immediately, ending the poller at its next
                    // check; nothing else is shown or hidden here.
                    patternExporting = false;
                    return;
                }
                try {
                    ViewUtils.exportInProgress = true;
                    // exportInProgress is raised only around playSelection and lowered before
                    // onExportDone on the success path.
                    engine.playSelection(info, overwrite, soundIndices, trackIndices);
                    ViewUtils.exportInProgress = false;
                    onExportDone();
                } catch (Exception e) {
                    showError("Unable to export " + SampleInfo.describeSelection(info.baseName, 8, overwrite, false, soundIndices, trackIndices) + "'!", e);
                } finally {
                    new AnimationTimer(600, new Action() {
                        @Override
                        public void run() {
                            patternExporting = false;
                            progress.hide();
                        }
                    });
                    SoundEditorBase.releaseLoad();
                }
            }
        });
    }

    public void exportSoundSet(final ExportModel.ExportParams info, final int soundIndex, final boolean continueAfter) {
        // The handler is created before the task is queued and is captured for the follow-up
        // message sent after the export.
        progress.showIndeterminate();
        final Handler handler = new SoundEditorBase.ExportMessageHandler(this);
        BackgroundExecutor.execute(7, new Runnable() {
            @Override
            public void run() {
                // If the load lock is taken, the task returns before the try. No follow-up message
                // is sent and this code does not hide the progress.
                if (!SoundEditorBase.tryAcquireLoad()) {
                    return;
                }
                try {
                    engine.exportSlot(info, soundIndex);
                    refreshAfterExport(2);
                } catch (Exception e) {
                    showError("Unable to export " + info.baseName + "'!", e);
                } finally {
                    new AnimationTimer(600, new Action() {
                        @Override
                        public void run() {
                            progress.hide();
                            // After the 600 ms delay, and whether the export succeeded or failed,
                            // continueAfter posts an ExportMessage to the handler. It carries the
                            // same params, bank 10, the sound index as the only value and as the
                            // channel, an empty levels array and flags 0.
                            if (continueAfter) {
                                Message message = new Message();
                                SoundEditorBase.ExportMessage exportMessage = new SoundEditorBase.ExportMessage();
                                exportMessage.info = info;
                                exportMessage.bank = 10;
                                exportMessage.values = new int[]{soundIndex};
                                exportMessage.levels = new int[0];
                                exportMessage.channel = soundIndex;
                                exportMessage.flags = 0;
                                message.obj = exportMessage;
                                handler.sendMessage(message);
                            }
                        }
                    });
                    SoundEditorBase.releaseLoad();
                }
            }
        });
    }

    @Override
    public void onLoadSettings() {
        loadSettings();
    }

    @Override
    public void requestSaveSong(final int action, final int slot, final boolean confirm) {
        // When confirmation is needed, the save dialog opens only from the type-16 confirmation
        // callback; otherwise it opens directly with the same arguments.
        if (Confirmations.needsConfirmation(activity)) {
            Confirmations.confirmForType(activity, 16, new Action2() {
                @Override
                public void run() {
                    showSaveSongDialog(action, slot, confirm);
                }
            });
            return;
        }
        showSaveSongDialog(action, slot, confirm);
    }

    public int detectExportType(String fileName) {
        // Tests the file name against type codes in a fixed order for each build variant, and the
        // first match wins. Variant A tries eight types, while B and C try four each. If no
        // variant applies or nothing matches, it returns -999, which importFromUri treats as
        // unknown.
        if (AppFlags.isVariantA()) {
            if (FileNames.matchesType(fileName, 1)) {
                return 1;
            }
            if (FileNames.matchesType(fileName, 17)) {
                return 17;
            }
            if (FileNames.matchesType(fileName, 0)) {
                return 0;
            }
            if (FileNames.matchesType(fileName, 6)) {
                return 6;
            }
            if (FileNames.matchesType(fileName, 7)) {
                return 7;
            }
            if (FileNames.matchesType(fileName, 2)) {
                return 2;
            }
            if (FileNames.matchesType(fileName, 3)) {
                return 3;
            }
            if (FileNames.matchesType(fileName, 5)) {
                return 5;
            }
        } else if (AppFlags.isVariantB()) {
            if (FileNames.matchesType(fileName, 17)) {
                return 17;
            }
            if (FileNames.matchesType(fileName, 7)) {
                return 7;
            }
            if (FileNames.matchesType(fileName, 2)) {
                return 2;
            }
            if (FileNames.matchesType(fileName, 5)) {
                return 5;
            }
        } else if (AppFlags.isVariantC()) {
            if (FileNames.matchesType(fileName, 17)) {
                return 17;
            }
            if (FileNames.matchesType(fileName, 6)) {
                return 6;
            }
            if (FileNames.matchesType(fileName, 3)) {
                return 3;
            }
            if (FileNames.matchesType(fileName, 5)) {
                return 5;
            }
        }
        return -999;
    }

    @Override
    public void confirmMultiPatternExport(final int exportType) {
        Resources resources = getResources();
        String title;
        String message;
        String preferenceKey;
        // Only export types 7 and 9 are accepted; any other value is logged and ignored. Each type
        // has its own title, message and preference key, so the two confirmations can be turned
        // off separately.
        if (exportType == 7) {
            title = resources.getString(R.string.title_export_patterns_audio);
            message = resources.getString(R.string.msg_export_patterns_audio);
            preferenceKey = "showExpMultiPatternAudioConfirm";
        } else if (exportType == 9) {
            title = resources.getString(R.string.title_export_patterns_midi);
            message = resources.getString(R.string.msg_export_patterns_midi);
            preferenceKey = "showExpMultiPatternMidiConfirm";
        } else {
            ErrorLog.log("ERROR: Unsupported exportType ", exportType);
            return;
        }
        // When the type's preference is still true (the default), showExportDialog runs from the
        // confirm-once callback; otherwise it runs directly.
        if (Preferences.get(activity).getBoolean(preferenceKey, true)) {
            Dialogs.confirmOnce(activity, title, message, preferenceKey, new Action2() {
                @Override
                public void run() {
                    showExportDialog(exportType);
                }
            });
            return;
        }
        showExportDialog(exportType);
    }

    public String[] getLabels() {
        // The first call builds the three labels from resources and stores them in the static
        // cache. Their order has to match the selectMode values 0, 1 and 2 read in
        // showExportDialog.
        String[] labels = cachedLabels;
        if (labels == null) {
            String[] created = new String[3];
            Resources res = getResources();
            created[0] = res.getString(R.string.export_all_labels);
            created[1] = res.getString(R.string.select_track_labels);
            created[2] = res.getString(R.string.select_pattern_labels);
            return cachedLabels = created;
        }
        return labels;
    }

    @Override
    public void showSongExportOptions() {
        // Song export uses options dialog 8, while pattern export uses 1 and bounce uses 4.
        showOptionsDialog(8);
    }

    @Override
    public void showExportFormatDialog(ExportModel.ExportParams params, final int action, final boolean overwrite,
                                       final int[] patternIndices, final int[] sourceIndices, final int[] trackIndices,
                                       final int targetIndex, final boolean split, final int mode, final boolean continueAfter) {
        Resources resources = getResources();
        // Action 6 is the live path and action 5 the instrument path; either one sets
        // instrumentMode, which chooses the instrument wording in the dialog texts. prepareExport
        // can stop the whole dialog, and only action 5 then switches the export mode to 5.
        final boolean liveExport = action == 6;
        boolean instrumentExport = action == 5;
        boolean instrumentMode = liveExport || instrumentExport;
        if (!prepareExport(instrumentMode, liveExport)) {
            return;
        }
        if (instrumentExport) {
            setExportMode(5);
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.export_format_dialog, null);
        // A null params argument gets fresh params from AppSettings.createParams(action); a given
        // object is changed in place. In this method, -1 in sampleRate, bitDepth, channels or
        // processingMode means unset and is replaced by a default.
        final ExportModel.ExportParams info = params == null ? AppSettings.createParams(action) : params;
        if (info.sampleRate == -1) {
            // Live export takes the live settings' sample rate; every other action takes the
            // global default rate.
            info.sampleRate = liveExport ? LiveSettings.current.getSampleRate() : Globals.settings.getDefaultRate();
        }

        // Both rate lists run from highest to lowest, and the switch tables below map each rate to
        // its position, so a new rate has to be added in both places. Each string ends in "Hz"
        // because the OK handler cuts the number out before that suffix.
        final String[] sampleRates = new String[liveExport ? 4 : 7];
        if (liveExport) {
            sampleRates[0] = "48000Hz";
            sampleRates[1] = "44100Hz";
            sampleRates[2] = "32000Hz";
            sampleRates[3] = "22050Hz";
        } else {
            sampleRates[0] = "96000Hz";
            sampleRates[1] = "88200Hz";
            sampleRates[2] = "64000Hz";
            sampleRates[3] = "48000Hz";
            sampleRates[4] = "44100Hz";
            sampleRates[5] = "32000Hz";
            sampleRates[6] = "22050Hz";
        }
        final Spinner sampleRateSpinner = (Spinner) view.findViewById(R.id.spinner_sample_rate);
        ArrayAdapter sampleRateAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, sampleRates);
        sampleRateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sampleRateSpinner.setAdapter(sampleRateAdapter);
        int sampleRate = info.sampleRate;
        if (liveExport) {
            // Live mapping: 48000 is at 0, 44100 at 1, 32000 at 2 and 22050 at 3. Any other rate,
            // for example 96000 carried over from a file export, shows 44100, and that value is
            // written back if the user presses OK.
            switch (sampleRate) {
                case 22050:
                    sampleRateSpinner.setSelection(3);
                    break;
                case 32000:
                    sampleRateSpinner.setSelection(2);
                    break;
                case 44100:
                    sampleRateSpinner.setSelection(1);
                    break;
                case 48000:
                    sampleRateSpinner.setSelection(0);
                    break;
                default:
                    sampleRateSpinner.setSelection(1);
                    break;
            }
        } else {
            // File-export mapping runs from 96000 at 0 to 22050 at 6. An unlisted rate such as
            // 11025 shows 44100 at index 4.
            switch (sampleRate) {
                case 22050:
                    sampleRateSpinner.setSelection(6);
                    break;
                case 32000:
                    sampleRateSpinner.setSelection(5);
                    break;
                case 44100:
                    sampleRateSpinner.setSelection(4);
                    break;
                case 48000:
                    sampleRateSpinner.setSelection(3);
                    break;
                case 64000:
                    sampleRateSpinner.setSelection(2);
                    break;
                case 88200:
                    sampleRateSpinner.setSelection(1);
                    break;
                case 96000:
                    sampleRateSpinner.setSelection(0);
                    break;
                default:
                    sampleRateSpinner.setSelection(4);
                    break;
            }
        }

        if (info.bitDepth == -1) {
            // An unset bit depth takes the global default before the spinner position is chosen.
            info.bitDepth = Globals.settings.getDefaultBitDepth();
        }
        final String[] bitDepths = new String[liveExport ? 2 : 4];
        if (liveExport) {
            bitDepths[0] = "16bit";
            bitDepths[1] = "8bit";
        } else {
            bitDepths[0] = "32bit(float)";
            bitDepths[1] = "24bit";
            bitDepths[2] = "16bit";
            bitDepths[3] = "8bit";
        }
        final Spinner bitDepthSpinner = (Spinner) view.findViewById(R.id.spinner_bit_depth);
        ArrayAdapter bitDepthAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, bitDepths);
        bitDepthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bitDepthSpinner.setAdapter(bitDepthAdapter);
        int bitDepth = info.bitDepth;
        // In the live list only 8 maps to index 1. Every other depth, including 24 or 32, shows
        // 16bit, so confirming turns such a value into 16.
        if (liveExport) {
            switch (bitDepth) {
                case 8:
                    bitDepthSpinner.setSelection(1);
                    break;
                default:
                    bitDepthSpinner.setSelection(0);
                    break;
            }
        } else {
            // File export maps 32, 24, 16 and 8 to positions 0 to 3, and unknown depths fall back
            // to 16bit at 2.
            switch (bitDepth) {
                case 8:
                    bitDepthSpinner.setSelection(3);
                    break;
                case 16:
                    bitDepthSpinner.setSelection(2);
                    break;
                case 24:
                    bitDepthSpinner.setSelection(1);
                    break;
                case 32:
                    bitDepthSpinner.setSelection(0);
                    break;
                default:
                    bitDepthSpinner.setSelection(2);
                    break;
            }
        }

        if (info.channels == -1) {
            // Unset channels default to stereo; the checkbox is checked only when channels is
            // exactly 2, so any other stored count shows mono.
            info.channels = 2;
        }
        final CheckBox stereoCheck = (CheckBox) view.findViewById(R.id.chk_stereo);
        stereoCheck.setChecked(info.channels == 2);

        final Spinner processingSpinner = (Spinner) view.findViewById(R.id.spinner_processing);
        String[] processingOptions = {
                resources.getString(R.string.processing_option_none),
                resources.getString(R.string.processing_option_normalize),
                resources.getString(R.string.processing_option_limit)
        };
        TextView processingLabel = (TextView) view.findViewById(R.id.txt_processing);
        processingLabel.setText(resources.getString(R.string.label_processing_for,
                resources.getString(instrumentMode ? R.string.target_instrument : R.string.target_export)));
        ArrayAdapter processingAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, processingOptions);
        processingAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        processingSpinner.setAdapter(processingAdapter);
        int processingMode = info.processingMode;
        // An unset processing mode takes the action's default and stores it in the params. The
        // spinner position is the mode itself, so valid modes are 0 to 2, matching none, normalize
        // and limit.
        if (processingMode == -1) {
            processingMode = AppSettings.defaultProcessingMode(action);
            info.processingMode = processingMode;
        }
        processingSpinner.setSelection(processingMode);

        AlertDialog.Builder builder = new AlertDialogBuilder(activity);
        builder.setTitle(resources.getString(R.string.title_export_format,
                        resources.getString(instrumentMode ? R.string.label_instrument_export : R.string.label_file_export)))
                .setView(view)
                .setPositiveButton(resources.getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The selected label is parsed back to a number by cutting before "bit" or
                        // "Hz". "32bit(float)" gives 32, which also sets floatFormat, and
                        // "48000Hz" gives 48000.
                        String depth = bitDepths[bitDepthSpinner.getSelectedItemPosition()];
                        info.bitDepth = Integer.parseInt(depth.substring(0, depth.indexOf("bit")));
                        String rate = sampleRates[sampleRateSpinner.getSelectedItemPosition()];
                        info.sampleRate = Integer.parseInt(rate.substring(0, rate.indexOf("Hz")));
                        // Channels become 2 when the stereo box is checked and 1 otherwise; the
                        // processing mode is the spinner position.
                        info.channels = stereoCheck.isChecked() ? 2 : 1;
                        info.floatFormat = info.bitDepth == 32;
                        info.processingMode = processingSpinner.getSelectedItemPosition();
                        // The last argument is true except for live export, so only live export
                        // skips the sample-rate warning.
                        checkSampleRateAndExport(info, action, overwrite, patternIndices, sourceIndices, trackIndices,
                                targetIndex, split, mode, continueAfter, !liveExport);
                    }
                })
                .setNegativeButton(resources.getString(R.string.cancel_button), CancelListener.INSTANCE).show();
    }

    public void loadMidiSettings(final String path, final Preferences.PreferencesHolder settings, final Action2 callback) {
        progress.showIndeterminate();
        // CallbackHandler holds this menu weakly and runs the callback object it receives in a
        // message.
        final Handler handler = new CallbackHandler(this);
        BackgroundExecutor.execute(3, new Runnable() {
            @Override
            public void run() {
                // This uses the save lock, not the load lock. If the lock is taken, the task
                // returns before the try, so the callback is not posted.
                if (!SoundEditorBase.tryAcquireSave()) {
                    return;
                }
                try {
                    // The settings file is loaded with the current MIDI mode, pattern-export
                    // support and slot-name flags, and then the caller's preferences holder is
                    // restored.
                    AppSettings.load(FileNames.toPath(path), AppFlags.getMidiMode(), AppFlags.supportsPatternExport(), AppFlags.showSlotNames());
                    SampleInfo.restorePreferences(settings);
                } catch (Exception e) {
                    showError("Unable to load MIDI Settings '" + path + "'!", e);
                } finally {
                    // The callback is posted in finally, so it runs after a load error as well as
                    // after success, provided the menu is still alive.
                    Message message = new Message();
                    message.obj = callback;
                    handler.sendMessage(message);
                    progress.hide();
                    SoundEditorBase.releaseSave();
                }
            }
        });
    }

    @Override
    public void releaseResources() {
        // After the base class releases its resources, this stops the recording callback and
        // removes the overlay, but only when an engine exists.
        super.releaseResources();
        if (engine != null) {
            releaseCallback();
            removeOverlay();
        }
    }

    @Override
    public void showPatternExportOptions() {
        showOptionsDialog(1);
    }

    @Override
    public void showCopyToFolder(final int fileType) {
        Resources resources = getResources();
        // Mode 0 picks an existing file of the given type, and the chosen path then goes to
        // chooseTargetFolder.
        new FileDialogBuilder(activity, 0)
                .setIcon(fileType)
                .setAllowAnyName(true)
                .setTitle(resources.getString(R.string.title_copy_to_folder, FileNames.typeLabel(fileType)))
                .setOnConfirm(new FileDialogBuilder.ResultListener() {
                    @Override
                    public void accept(String path) {
                        chooseTargetFolder(path, fileType);
                    }
                }).show();
    }

    public ExportOptions buildConfirmInfo(int kind, boolean soundSetOnly, int slot) {
        Resources resources = getResources();
        ExportOptions info = new ExportOptions();
        // Maps the kind to a file type: 0 gives type 0, 1 gives 6 and 2 gives 7. Any other kind
        // keeps type -1. Variant A uses pattern-specific notes for kinds 1 and 2; otherwise the
        // sound-set-only note appears only when soundSetOnly is true.
        switch (kind) {
            case 0:
                info.type = 0;
                if (soundSetOnly) {
                    info.message = resources.getString(R.string.msg_import_soundset_only);
                }
                break;
            case 1:
                info.type = 6;
                if (AppFlags.isVariantA()) {
                    info.message = resources.getString(R.string.import_pattern_midi_confirm_desc);
                } else if (soundSetOnly) {
                    info.message = resources.getString(R.string.msg_import_soundset_only);
                }
                break;
            case 2:
                info.type = 7;
                if (AppFlags.isVariantA()) {
                    info.message = resources.getString(R.string.load_pattern_midi_confirm_desc);
                } else if (soundSetOnly) {
                    info.message = resources.getString(R.string.msg_import_soundset_only);
                }
                break;
        }
        // With slot names enabled, the prefix becomes the slot name followed by ": ", and
        // showImportPatternDialog shows it in its file dialog.
        if (AppFlags.showSlotNames()) {
            info.prefix = ViewUtils.slotName(slot) + ": ";
        }
        return info;
    }

    @Override
    public void showShareDialog(int fileType) {
        Resources resources = getResources();
        // Type 23 opens the dialog in multi-select mode 4 and shares all chosen paths together.
        // Every other type uses mode 0, a titled dialog and a single shared file.
        boolean multiple = fileType == 23;
        FileDialogBuilder builder = new FileDialogBuilder(activity, multiple ? 4 : 0).setIcon(fileType).setAllowAnyName(true);
        if (multiple) {
            builder.setOnMultiConfirm(new FileDialogBuilder.MultiResultListener() {
                @Override
                public void acceptAll(ArrayList paths) {
                    releaseCallback2();
                    ShareHelper.shareFiles(activity, paths);
                }
            });
        } else {
            builder.setTitle(resources.getString(R.string.title_share, FileNames.typeLabel(fileType)))
                    .setOnConfirm(new FileDialogBuilder.ResultListener() {
                        @Override
                        public void accept(String path) {
                            releaseCallback2();
                            ShareHelper.shareFile(activity, path);
                        }
                    });
        }
        builder.show();
    }

    public int detectExportTypeOrNull(String mimeType) {
        // Same type order and variant split as detectExportType, but it matches the MIME type. A
        // null MIME type returns -999 at once, which makes importFromUri fall back to the file
        // name.
        if (mimeType == null) {
            return -999;
        }
        if (AppFlags.isVariantA()) {
            if (FileNames.matchesMimeType(mimeType, 1)) {
                return 1;
            }
            if (FileNames.matchesMimeType(mimeType, 17)) {
                return 17;
            }
            if (FileNames.matchesMimeType(mimeType, 0)) {
                return 0;
            }
            if (FileNames.matchesMimeType(mimeType, 6)) {
                return 6;
            }
            if (FileNames.matchesMimeType(mimeType, 7)) {
                return 7;
            }
            if (FileNames.matchesMimeType(mimeType, 2)) {
                return 2;
            }
            if (FileNames.matchesMimeType(mimeType, 3)) {
                return 3;
            }
            if (FileNames.matchesMimeType(mimeType, 5)) {
                return 5;
            }
        } else if (AppFlags.isVariantB()) {
            if (FileNames.matchesMimeType(mimeType, 17)) {
                return 17;
            }
            if (FileNames.matchesMimeType(mimeType, 7)) {
                return 7;
            }
            if (FileNames.matchesMimeType(mimeType, 2)) {
                return 2;
            }
            if (FileNames.matchesMimeType(mimeType, 5)) {
                return 5;
            }
        } else if (AppFlags.isVariantC()) {
            if (FileNames.matchesMimeType(mimeType, 17)) {
                return 17;
            }
            if (FileNames.matchesMimeType(mimeType, 6)) {
                return 6;
            }
            if (FileNames.matchesMimeType(mimeType, 3)) {
                return 3;
            }
            if (FileNames.matchesMimeType(mimeType, 5)) {
                return 5;
            }
        }
        return -999;
    }

    public void chooseTargetFolder(final String path, int fileType) {
        // The four entries must stay in this order, because the click handler maps positions 0 to
        // 3 to the music, ringtones, notifications and alarms directories.
        String[] options = new String[4];
        Resources resources = getResources();
        options[0] = resources.getString(R.string.folder_music);
        options[1] = resources.getString(R.string.folder_ringtones);
        options[2] = resources.getString(R.string.folder_notifications);
        options[3] = resources.getString(R.string.folder_alarms);
        new AlertDialogBuilder(activity)
                .setTitle(resources.getString(R.string.title_copy_file, FileNames.typeLabel(fileType)))
                .setAdapter(new SimpleListAdapter(activity, R.layout.list_item, R.id.list_item_text, options),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // releaseCallback2 runs before the copy for every position. A
                                // position outside 0 to 3 copies nothing.
                                releaseCallback2();
                                switch (which) {
                                    case 0:
                                        copyToFolder(path, StoragePaths.getStorageDir(activity, StoragePaths.DIR_MUSIC).getAbsolutePath());
                                        break;
                                    case 1:
                                        copyToFolder(path, StoragePaths.getStorageDir(activity, StoragePaths.DIR_RINGTONES).getAbsolutePath());
                                        break;
                                    case 2:
                                        copyToFolder(path, StoragePaths.getStorageDir(activity, StoragePaths.DIR_NOTIFICATIONS).getAbsolutePath());
                                        break;
                                    case 3:
                                        copyToFolder(path, StoragePaths.getStorageDir(activity, StoragePaths.DIR_ALARMS).getAbsolutePath());
                                        break;
                                }
                            }
                        }).show();
    }

    public void showExportDialog(final int exportType) {
        // Refuses when dialogs cannot be shown or when an earlier export dialog still exists, so
        // repeated taps cannot stack dialogs.
        if (!canShowDialog() || activeDialog != null) {
            return;
        }
        Resources res = getResources();
        final View view = LayoutInflater.from(activity).inflate(R.layout.export_dialog, null);
        final RadioButton overwriteButton = (RadioButton) view.findViewById(R.id.export_chkOverwrite);
        final Spinner patternModeSpinner = (Spinner) view.findViewById(R.id.export_dropdown_pattern_mode);

        String dialogTitle;
        // Type 7 shows the overwrite option. Type 9 relabels the mode text and may add the
        // pattern-split controls. Both set export mode 4, and any other type is logged and returns
        // before a dialog is built.
        if (exportType == 7) {
            dialogTitle = res.getString(R.string.title_export_patterns_audio);
            view.findViewById(R.id.overwrite_container).setVisibility(View.VISIBLE);
            setExportMode(4);
        } else if (exportType == 9) {
            dialogTitle = res.getString(R.string.title_export_patterns_midi);
            ((TextView) view.findViewById(R.id.export_to_mode_text)).setText(res.getString(
                    R.string.msg_record_controller_or_keys_to_export, res.getString(R.string.menu_create_pattern_caption)));
            // With pattern-export support, the split hint is hidden and a "more" button reveals
            // the split layout once and then removes itself. The page spinner is filled with the
            // tab titles.
            if (AppFlags.supportsPatternExport()) {
                view.findViewById(R.id.export_split_hint).setVisibility(View.INVISIBLE);
                final Button moreButton = (Button) view.findViewById(R.id.export_more_button);
                moreButton.setVisibility(View.VISIBLE);
                moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clicked) {
                        view.findViewById(R.id.export_layout_patternsplit).setVisibility(View.VISIBLE);
                        moreButton.setVisibility(View.GONE);
                    }
                });
                ArrayAdapter patternModeAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, getTabTitles());
                patternModeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                patternModeSpinner.setAdapter(patternModeAdapter);
                patternModeSpinner.setSelection(0);
                view.findViewById(R.id.export_btnAudioSelect).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clicked) {
                        // This button exports the selected page at once through exportPatternPage,
                        // without going through the OK button.
                        int pageIndex = patternModeSpinner.getSelectedItemPosition();
                        exportPatternPage(pageIndex);
                    }
                });
            }
            setExportMode(4);
        } else {
            ErrorLog.log("ERROR: Unsupported exportType ", exportType);
            return;
        }

        ((TextView) view.findViewById(R.id.export_track_description_text)).setText(res.getString(R.string.msg_export_tracks_for_pages));
        ((TextView) view.findViewById(R.id.export_empty_description_text)).setText(res.getString(R.string.msg_export_empty_tracks));

        final Spinner exportPageSpinner = (Spinner) view.findViewById(R.id.export_dropdown_mode);
        ArrayAdapter pageModeAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, getLabels());
        pageModeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        exportPageSpinner.setAdapter(pageModeAdapter);
        exportPageSpinner.setSelection(0);

        Dialog dialog = new AlertDialogBuilder(activity)
                .setTitle(dialogTitle)
                .setView(view)
                .setPositiveButton(res.getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The pattern mode is -1 unless the type is 9 and pattern export is
                        // supported, in which case it is the position of the page spinner.
                        boolean overwrite = overwriteButton.isChecked();
                        int patternMode;
                        if (exportType == 9 && AppFlags.supportsPatternExport()) {
                            patternMode = patternModeSpinner.getSelectedItemPosition();
                        } else {
                            patternMode = -1;
                        }
                        int selectMode = exportPageSpinner.getSelectedItemPosition();
                        // selectMode 0 exports every voice that has any audio record. Voices are
                        // scanned from 0 to AppSettings.voiceCount-1 and collected into an IntSet,
                        // so each index appears once.
                        if (selectMode == 0) {
                            int voiceCount = AppSettings.voiceCount;
                            IntSet set = new IntSet(voiceCount);
                            for (int i = 0; i < voiceCount; i++) {
                                if (engine.getVoice(i).anyAudioRecord()) {
                                    set.add(i);
                                }
                            }
                            exportSelection(exportType, set.toArray(), overwrite, patternMode);
                            return;
                        }
                        // Modes 1 and 2 open a second picker for single tracks or whole banks, and
                        // each continues into exportSelection from its own OK handler.
                        if (selectMode == 1) {
                            selectTracksForExport(exportType, overwrite, patternMode);
                            return;
                        }
                        if (selectMode == 2) {
                            selectPatternsForExport(exportType, overwrite, patternMode);
                        }
                    }
                })
                .setNegativeButton(res.getString(R.string.cancel_button), CancelListener.INSTANCE)
                .create();
        // The dialog is stored before it is shown, and the dismiss listener clears it, so the
        // guard above stays true for as long as the dialog lives.
        activeDialog = dialog;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activeDialog = null;
            }
        });
        dialog.show();
    }

    public void exportSelection(int exportType, int[] indices, boolean overwrite, int patternMode) {
        // An empty selection gets a "no patterns" alert that matches the type and starts nothing.
        // For an unsupported type, the title and message are null and an untitled alert still
        // appears.
        if (indices.length == 0) {
            Resources res = getResources();
            String title;
            String message;
            if (exportType == 7) {
                title = res.getString(R.string.title_no_audio_patterns);
                message = res.getString(R.string.msg_no_audio_patterns);
            } else if (exportType == 9) {
                title = res.getString(R.string.title_no_midi_patterns);
                message = res.getString(R.string.msg_no_midi_patterns);
            } else {
                title = null;
                message = null;
            }
            new AlertDialogBuilder(activity).setTitle(title).setMessage(message)
                    .setPositiveButton(res.getString(R.string.ok_button), CancelListener.INSTANCE).show();
            return;
        }
        // Type 7 passes the overwrite choice with pattern mode -1. Type 9 always passes overwrite
        // false with the chosen pattern mode. Other types are only logged.
        if (exportType == 7) {
            startExport(exportType, overwrite, -1, indices, null, null);
            return;
        }
        if (exportType == 9) {
            startExport(exportType, false, patternMode, indices, null, null);
            return;
        }
        ErrorLog.log("ERROR: Unsupported exportType ", exportType);
    }

    public void checkSampleRateAndExport(final ExportModel.ExportParams info, final int action, final boolean overwrite,
                                         final int[] patternIndices, final int[] sourceIndices, final int[] trackIndices,
                                         final int targetIndex, final boolean split, final int mode,
                                         final boolean continueAfter, boolean checkSampleRate) {
        int defaultRate = Globals.settings.getDefaultRate();
        if (checkSampleRate) {
            int sampleRate = info.sampleRate;
            // Warn when the chosen rate differs from the engine rate and would require resampling.
            if (sampleRate >= 44100 && sampleRate != defaultRate || sampleRate > defaultRate) {
                Resources res = getResources();
                View view = LayoutInflater.from(activity).inflate(R.layout.offline_dialog, null);
                boolean instrumentMode = action == 6 || action == 5;
                TextView titleText = (TextView) view.findViewById(R.id.title);
                TextView buttonText = (TextView) view.findViewById(R.id.button_message);
                TextView altText = (TextView) view.findViewById(R.id.alt_message);
                // The three texts show the chosen rate, the default rate and an instrument or
                // export scope, where the scope depends on whether the action is 5 or 6.
                titleText.setText(res.getString(R.string.bounce_sample_rate, String.valueOf(info.sampleRate), String.valueOf(defaultRate),
                        res.getString(instrumentMode ? R.string.rate_scope_instrument : R.string.rate_scope_export)));
                buttonText.setText(res.getString(R.string.bounce_continue, String.valueOf(info.sampleRate),
                        res.getString(instrumentMode ? R.string.rate_scope_instrument_recording : R.string.rate_scope_export)));
                altText.setText(res.getString(R.string.bounce_continue_final_sample_rate,
                        res.getString(instrumentMode ? R.string.rate_scope_instrument : R.string.rate_scope_export)));
                new AlertDialogBuilder(activity)
                        .setTitle(res.getString(R.string.title_sample_rate))
                        .setView(view)
                        .setPositiveButton(res.getString(R.string.continue_button), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Continue calls this method again with the same arguments and
                                // checkSampleRate false, so the warning is skipped and the switch
                                // below runs.
                                checkSampleRateAndExport(info, action, overwrite, patternIndices, sourceIndices, trackIndices,
                                        targetIndex, split, mode, continueAfter, false);
                            }
                        })
                        .setNegativeButton(res.getString(R.string.cancel_button), CancelListener.INSTANCE).show();
                return;
            }
        }
        // Dispatch by action code. Action 0 sound-set audio, 1 selection, 2 single sound file, 3
        // track, 4 pattern, 5 instrument, 6 live recording, 7 audio selection. Unknown codes do
        // nothing. For cases 2 and 3, an empty source or track array becomes index -1.
        switch (action) {
            case 0:
                exportSoundSetAudio(info, overwrite, sourceIndices, trackIndices, split, mode);
                return;
            case 1:
                exportMidiSelection(info, overwrite, sourceIndices, trackIndices);
                return;
            case 2:
                exportSoundFile(info, sourceIndices.length != 0 ? sourceIndices[0] : -1, continueAfter);
                return;
            case 3:
                exportTrackMidi(info, sourceIndices.length == 0 ? -1 : sourceIndices[0],
                        trackIndices.length != 0 ? trackIndices[0] : -1, targetIndex, split);
                return;
            case 4:
                exportPatternMidi(info, sourceIndices, trackIndices, targetIndex, split);
                return;
            case 5:
                exportInstrument(info);
                return;
            case 6:
                startLiveRecording();
                return;
            case 7:
                exportAudioSelection(info, overwrite, patternIndices, split, mode);
                return;
            default:
                return;
        }
    }

    public void showOverlay() {
        final ViewGroup container = findContentGroup();
        // The banner is added only when the content group is the menu's own root view; otherwise
        // nothing is created or registered.
        if (container != rootView) {
            return;
        }
        final DynamicSolidTextView view = (DynamicSolidTextView) LayoutInflater.from(activity).inflate(R.layout.recording_message, null);
        view.setTypeface(AppSettings2.typeface);
        view.setTextColor(ColorTheme.getTextColor());
        view.setBackgroundColor(ColorTheme.getBackgroundColor());
        view.setFocusable(false);
        view.setClickable(false);
        // Adding the view is delayed by 110 ms. The height is then read from a reference view
        // inside rootView, and when that height is still 0, 60 is used on low-density displays and
        // 120 elsewhere.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int height = rootView.findViewById(R.id.main_absolutebg_backup_settings_button_responsive_transition).getHeight();
                if (height == 0) {
                    height = DisplayInfo.isLowDensity() ? 60 : 120;
                }
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                container.addView(view, params);
                view.setX(0.0F);
                view.setY(0.0F);
            }
        }, 110L);
        // The static handle and the engine's Overlay registration are set at once, before the
        // delayed add attaches the view, so removeOverlay can run before the view is ever shown.
        overlayView = view;
        Overlay overlay = new Overlay();
        overlay.view = view;
        engine.addOverlay(overlay);
    }

    public void showSaveSongDialog(final int action, final int slot, final boolean confirm) {
        // Without a session there is nothing to save and no dialog appears.
        if (session == null) {
            return;
        }
        final Resources resources = getResources();
        SongSession currentSession = session;
        final SongData song = currentSession.song;
        SongSource source = currentSession.source;
        String path = source.path;
        // A null path stays null. A path inside the app's private directory also becomes null, so
        // no default is offered. Other paths keep their base name with the type-16 extension; the
        // folder is their own unless the source is a document Uri or an asset, in which case the
        // type-16 folder is used.
        if (path != null) {
            if (path.startsWith(AppPaths.getPrivateDir(activity.getPackageName()).getAbsolutePath())) {
                path = null;
            } else {
                String fileName = FileNames.baseNameOf(path) + FileNames.extensionFor(16);
                if (!DocumentUris.isDocumentUri(source.location) && !AssetPaths.isAsset(source.location)) {
                    path = FileNames.combine(FileNames.prefixOf(path), fileName);
                } else {
                    path = FileNames.combine(FileNames.folderFor(16), fileName);
                }
            }
        }
        FileDialogBuilder builder = new FileDialogBuilder(activity, 2)
                .setDefaultName(16, path)
                .setAllowAnyName(true)
                .setMessageProvider(new FileDialogBuilder.MessageProvider() {
                    @Override
                    public String message(String fileName) {
                        return new StringBuffer()
                                .append(resources.getString(R.string.file_saving_type, FileNames.baseNameOf(fileName), FileNames.typeLabel(16)))
                                .append("\n\n")
                                .append(resources.getString(R.string.msg_contents, resources.getString(R.string.contents_song)))
                                .toString();
                    }
                })
                .setOnConfirm(new FileDialogBuilder.ResultListener() {
                    @Override
                    public void accept(String fileName) {
                        // The song captured when the dialog opened is saved, together with the
                        // action, slot and confirm arguments.
                        saveSong(song, fileName, action, slot, confirm, true);
                    }
                });
        // On supported platforms, an extra button calls refreshLayout, which opens the link
        // confirmation.
        if (PlatformSupport.isSupported()) {
            builder.addButton(resources.getString(R.string.find_file), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    refreshLayout();
                }
            });
        }
        builder.show();
    }

    public void showImportPatternDialog(final int kind, final boolean soundSetOnly, final int slot, boolean warnUnsaved,
                                        final boolean usePicker) {
        Resources resources = getResources();
        // The type, prefix and note come from buildConfirmInfo and are used both for the unsaved
        // warning and for the file dialog.
        ExportOptions info = buildConfirmInfo(kind, soundSetOnly, slot);

        // With slot names off, warnUnsaved set and unsaved engine changes, a warning asks first.
        // OK calls this method again with warnUnsaved false, so the warning appears only once.
        if (!AppFlags.showSlotNames() && warnUnsaved && engine.isDirty()) {
            String typeLabel = FileNames.typeLabel(info.type);
            String title = resources.getString(R.string.vo_import_pattern_replace, typeLabel, "") + "?\n"
                    + resources.getString(R.string.vo_import_pattern_current_unsaved_warn);
            new AlertDialogBuilder(activity)
                    .setTitleWithIcon(title, Assets.getIcon(DrawableConstants.PROMPT))
                    .setMessage(resources.getString(R.string.the_following_files_are_unsaved, typeLabel))
                    .setPositiveButton(resources.getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showImportPatternDialog(kind, soundSetOnly, slot, false, usePicker);
                        }
                    })
                    .setNegativeButton(resources.getString(R.string.cancel_button), CancelListener.INSTANCE)
                    .show();
            return;
        }

        // For the system picker, the kind, sound-set flag and slot are packed into a Bundle under
        // request code 101. onActivityResult reads those keys back when the picker returns.
        if (usePicker) {
            Bundle settings = new Bundle();
            settings.putInt("patternType", kind);
            settings.putBoolean("importSoundSetOnly", soundSetOnly);
            settings.putInt("patternIndex", slot);
            openFilePicker(101, info.type, settings);
            return;
        }

        // Otherwise the in-app dialog picks a file of the info's type, showing the slot prefix and
        // the note, and opens it as a pattern set for the given kind and slot.
        FileDialogBuilder fileDialogBuilder = new FileDialogBuilder(activity, 0)
                .setIcon(info.type)
                .setAllowAnyName(FileNames.ALLOW_ANY_NAME)
                .setPrefix(info.prefix)
                .setSuffix(info.message)
                .setOnConfirm(new FileDialogBuilder.ResultListener() {
                    @Override
                    public void accept(String path) {
                        openPatternSet(path, kind, slot, soundSetOnly);
                    }
                });
        // The find-file button appears only for sound-set-only imports on supported platforms.
        if (soundSetOnly && PlatformSupport.isSupported()) {
            fileDialogBuilder.addButton(resources.getString(R.string.find_file), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    refreshLayout();
                }
            });
        }
        fileDialogBuilder.show();
    }

    @Override
    public void attachTo(ViewGroup group) {
        super.attachTo(group);
        // With an engine present, a recording that is ready gets its banner back and
        // recordingCheck restarts. A pending one gets playbackCheck instead. If both are false, no
        // timer is started.
        if (engine != null) {
            if (AppSettings.isReady()) {
                showOverlay();
                startTimer(recordingCheck);
                return;
            }
            if (AppSettings.isPending()) {
                startTimer(playbackCheck);
            }
        }
    }

    public void importSoundSet(boolean warnUnsaved, final boolean usePicker) {
        Resources resources = getResources();
        // Unsaved changes get a warning that names the voice count. OK calls this method again
        // with warnUnsaved false.
        if (warnUnsaved && engine.isDirty()) {
            String title = resources.getString(R.string.vo_import_pattern_replace,
                    resources.getString(R.string.label_pattern_count, Integer.valueOf(AppSettings.voiceCount)), "") + "?\n"
                    + resources.getString(R.string.vo_import_pattern_current_unsaved_warn);
            new AlertDialogBuilder(activity)
                    .setTitleWithIcon(title, Assets.getIcon(DrawableConstants.PROMPT))
                    .setMessage(resources.getString(R.string.the_following_files_are_unsaved, FileNames.typeLabel(1)))
                    .setPositiveButton(resources.getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            importSoundSet(false, usePicker);
                        }
                    })
                    .setNegativeButton(resources.getString(R.string.cancel_button), CancelListener.INSTANCE).show();
            return;
        }
        if (usePicker) {
            // The document picker uses request code 102 with type 1; onActivityResult handles that
            // code.
            openDocumentPicker(102, 1);
            return;
        }
        new FileDialogBuilder(activity, 0)
                .setIcon(1)
                .setAllowAnyName(FileNames.ALLOW_ANY_NAME)
                .setOnConfirm(new FileDialogBuilder.ResultListener() {
                    @Override
                    public void accept(String path) {
                        openSoundSet(path);
                    }
                }).show();
    }

    @Override
    public void chooseMidiSettings(final Preferences.PreferencesHolder settings, final Action2 callback) {
        new FileDialogBuilder(activity, 0)
                .setIcon(18)
                .setAllowAnyName(FileNames.ALLOW_ANY_NAME)
                .setOnConfirm(new FileDialogBuilder.ResultListener() {
                    @Override
                    public void accept(String path) {
                        loadMidiSettings(path, settings, callback);
                    }
                }).show();
    }

    public void exportPatternMidi(final ExportModel.ExportParams info, final int[] patternIndices, final int[] trackIndices,
                                  final int targetIndex, final boolean split) {
        final Resources res = getResources();
        MixerChannels song = engine.getSong();
        String dir = FileNames.folderFor(9);
        File dirFile = new File(dir);
        // mkdir creates only the last folder level and its result is not checked.
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        String suffix = FileNames.extensionFor(9);
        String title = song.title;
        String baseName = (title == null ? "" : title) + SequencerEngine.formatPatchId(song);
        String defaultPath = FileNames.combine(dir, baseName + suffix);

        new FileDialogBuilder(activity, 2)
                .setDefaultName(9, defaultPath)
                .setPrefix(res.getString(R.string.hint_patch_version) + ": ")
                .setValidator(new FileDialogBuilder.NameValidator() {
                    @Override
                    public boolean validate(String path) {
                        String prefix = FileNames.prefixOf(path);
                        return SoundEditorBase.hasStoredFile(false, true, FileNames.baseNameOf(path), prefix, 9, patternIndices, trackIndices);
                    }
                })
                .setMessageProvider(new FileDialogBuilder.MessageProvider() {
                    @Override
                    public String message(String fileName) {
                        return new StringBuffer()
                                .append(res.getString(R.string.file_saving_mode,
                                        SampleInfo.describeSelection(fileName, 9, false, true, patternIndices, trackIndices)))
                                .append("\n\n")
                                .append(res.getString(R.string.msg_contents, res.getString(R.string.contents_pattern)))
                                .toString();
                    }
                })
                .setOnConfirm(new FileDialogBuilder.ResultListener() {
                    @Override
                    public void accept(String fileName) {
                        releaseCallback2();
                        // The chosen name is split into base name and folder prefix and stored
                        // into the shared params before runMidiExport starts with first flag false
                        // and codes 2 and 1.
                        info.baseName = FileNames.baseNameOf(fileName);
                        info.prefix = FileNames.prefixOf(fileName);
                        runMidiExport(info, false, patternIndices, trackIndices, targetIndex, split, 2, 1);
                    }
                })
                .setHeader(res.getString(R.string.msg_save_patch))
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 101 and 102 match the picker launches in showImportPatternDialog and
        // importSoundSet. The Bundle stored under that code is removed before the result code is
        // checked, so a cancelled picker leaves no stale bundle behind.
        if (requestCode == 101) {
            Bundle settings = (Bundle) SoundEditorBase.sharedSettings.get(requestCode);
            if (settings != null) {
                SoundEditorBase.sharedSettings.remove(requestCode);
                // -1 is Activity.RESULT_OK. A missing Intent or any other result code does nothing
                // more after the bundle is removed.
                if (resultCode == -1 && data != null) {
                    int patternType = settings.getInt("patternType");
                    int folderType = settings.getInt("folderType");
                    boolean soundSetOnly = settings.getBoolean("importSoundSetOnly");
                    int slot = settings.getInt("patternIndex");
                    Uri uri = data.getData();
                    // On a type mismatch this returns early, so super.onActivityResult is not
                    // called for that result.
                    if (!importFromUri(uri, folderType)) {
                        return;
                    }
                    String name = activity.getFileName(uri);
                    // The Uri's display name, folder type, pattern type, sound-set flag and slot
                    // are handed to the activity, with this menu passed along.
                    activity.importPattern(name, uri, folderType, patternType, soundSetOnly, slot, this);
                }
            }
        } else if (requestCode == 102) {
            Bundle settings = (Bundle) SoundEditorBase.sharedSettings.get(requestCode);
            if (settings != null) {
                SoundEditorBase.sharedSettings.remove(requestCode);
                if (resultCode == -1 && data != null) {
                    int folderType = settings.getInt("folderType");
                    Uri uri = data.getData();
                    if (!importFromUri(uri, folderType)) {
                        return;
                    }
                    String name = activity.getFileName(uri);
                    activity.importFile(name, uri, folderType, this);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void applyOperation(final int kind, final boolean soundSetOnly, final int slot, final boolean usePicker) {
        boolean slotNames = AppFlags.showSlotNames();
        // The unsaved-changes warning applies only when slot names are off and the import is not
        // sound-set-only.
        final boolean warnUnsaved = !slotNames && !soundSetOnly;
        ExportOptions info = buildConfirmInfo(kind, soundSetOnly, slot);
        int type = info.type;
        // Confirmation type 2 applies to pattern files (types 6 and 7) on variant A, and type 0 to
        // everything else.
        boolean patternType = (type == 6 || type == 7) && AppFlags.isVariantA();
        int confirmType = patternType ? 2 : 0;
        // Because && binds tighter than ||, the confirmation is skipped when a picker is used for
        // a non-pattern type, or when shouldConfirm says no. A picker import of a pattern type on
        // variant A still confirms.
        if (usePicker && !patternType || !Confirmations.shouldConfirm(activity, confirmType)) {
            showImportPatternDialog(kind, soundSetOnly, slot, warnUnsaved, usePicker);
            return;
        }
        Confirmations.showDetailed(activity, info.type, info.prefix, info.message, confirmType, new Action2() {
            @Override
            public void run() {
                showImportPatternDialog(kind, soundSetOnly, slot, warnUnsaved, usePicker);
            }
        });
    }

    public void exportSoundFile(final ExportModel.ExportParams info, final int soundIndex, final boolean continueAfter) {
        final Resources resources = getResources();
        // Precondition: soundIndex must be a valid index into audioTracks, because the default
        // name is that track's sample name plus the type-10 extension. The type-10 folder is
        // created if it is missing.
        AudioTrack track = engine.getSong().audioTracks[soundIndex];
        String folder = FileNames.folderFor(10);
        File folderFile = new File(folder);
        if (!folderFile.exists()) {
            folderFile.mkdir();
        }
        String extension = FileNames.extensionFor(10);
        String defaultPath = FileNames.combine(folder, track.sample.name + extension);
        new FileDialogBuilder(activity, 2)
                .setDefaultName(10, defaultPath)
                .setPrefix(ViewUtils.soundTrackLabel(soundIndex) + ": ")
                .setMessageProvider(new FileDialogBuilder.MessageProvider() {
                    @Override
                    public String message(String fileName) {
                        return new StringBuffer()
                                .append(resources.getString(R.string.file_saving_type, FileNames.baseNameOf(fileName), FileNames.typeLabel(10)))
                                .append("\n\n")
                                .append(resources.getString(R.string.msg_contents, resources.getString(R.string.contents_sound)))
                                .toString();
                    }
                })
                .setOnConfirm(new FileDialogBuilder.ResultListener() {
                    @Override
                    public void accept(String fileName) {
                        releaseCallback2();
                        info.baseName = FileNames.baseNameOf(fileName);
                        info.prefix = FileNames.prefixOf(fileName);
                        // The chosen base name and folder are stored into the params before
                        // exportSoundSet runs with the same sound index and continueAfter.
                        exportSoundSet(info, soundIndex, continueAfter);
                    }
                }).show();
    }

    @Override
    public void requestSoundSetImport(final boolean usePicker) {
        // Picker imports never show this confirmation. Other imports confirm only when
        // shouldConfirm(activity, 0) is true, and both paths call importSoundSet with the unsaved
        // warning enabled.
        if (!usePicker && Confirmations.shouldConfirm(activity, 0)) {
            Confirmations.confirmSoundSet(activity, 1, 0, new Action2() {
                @Override
                public void run() {
                    importSoundSet(true, usePicker);
                }
            });
            return;
        }
        importSoundSet(true, usePicker);
    }

    public void exportTrackMidi(final ExportModel.ExportParams info, int soundIndex, int midiIndex, final int targetIndex,
                                final boolean split) {
        final Resources resources = getResources();
        MixerChannels song = engine.getSong();
        String folder = FileNames.folderFor(9);
        File folderFile = new File(folder);
        if (!folderFile.exists()) {
            folderFile.mkdir();
        }
        String extension = FileNames.extensionFor(9);
        String title = song.title;
        String baseName = (title == null ? "" : title) + SequencerEngine.formatPatchId(song);
        String defaultPath = FileNames.combine(folder, baseName + extension);
        // Index -1 becomes an empty array, so at most one of soundIndices and midiIndices carries
        // an index when a caller passes -1 for the other; the label follows the MIDI track when
        // there is one.
        final int[] soundIndices = soundIndex == -1 ? new int[0] : new int[]{soundIndex};
        final int[] midiIndices = midiIndex == -1 ? new int[0] : new int[]{midiIndex};
        String label = midiIndex != -1 ? ViewUtils.midiTrackLabel(midiIndex) : ViewUtils.soundTrackLabel(soundIndex);
        new FileDialogBuilder(activity, 2)
                .setDefaultName(9, defaultPath)
                .setPrefix(label + ": ")
                .setValidator(new FileDialogBuilder.NameValidator() {
                    @Override
                    public boolean validate(String path) {
                        String prefix = FileNames.prefixOf(path);
                        return SoundEditorBase.hasStoredFile(true, true, FileNames.baseNameOf(path), prefix, 9, soundIndices, midiIndices);
                    }
                })
                .setMessageProvider(new FileDialogBuilder.MessageProvider() {
                    @Override
                    public String message(String fileName) {
                        return new StringBuffer()
                                .append(resources.getString(R.string.file_saving_type, FileNames.baseNameOf(fileName), FileNames.typeLabel(9)))
                                .append("\n\n")
                                .append(resources.getString(R.string.msg_contents, resources.getString(R.string.contents_pattern)))
                                .toString();
                    }
                })
                .setOnConfirm(new FileDialogBuilder.ResultListener() {
                    @Override
                    public void accept(String fileName) {
                        releaseCallback2();
                        info.baseName = FileNames.baseNameOf(fileName);
                        info.prefix = FileNames.prefixOf(fileName);
                        // Track export passes true as the first flag and codes 1 and 1, where
                        // exportPatternMidi uses false, 2 and 1.
                        runMidiExport(info, true, soundIndices, midiIndices, targetIndex, split, 1, 1);
                    }
                })
                .setHeader(resources.getString(R.string.msg_exporting_tracks))
                .show();
    }

    @Override
    public void showInstrumentExport() {
        // Action 5 passes null arrays, which is possible because case 5 of
        // checkSampleRateAndExport reads only the params.
        showExportFormatDialog(null, 5, false, null, null, null, -1, false, 1, false);
    }

    public void exportInstrument(final ExportModel.ExportParams info) {
        final Resources resources = getResources();
        String folder = FileNames.folderFor(8);
        String extension = FileNames.extensionFor(8);
        String name = engine.label;
        String defaultPath = FileNames.combine(folder, (name == null ? "" : name) + extension);

        new FileDialogBuilder(activity, 2)
                .setDefaultName(8, defaultPath)
                .setAllowAnyName(true)
                .setValidator(new FileDialogBuilder.NameValidator() {
                    @Override
                    public boolean validate(String path) {
                        String prefix = FileNames.prefixOf(path);
                        return SoundEditorBase.hasStoredFile(false, false, FileNames.baseNameOf(path), prefix, 8, null, null);
                    }
                })
                .setOnConfirm(new FileDialogBuilder.ResultListener() {
                    @Override
                    public void accept(final String fileName) {
                        releaseCallback2();
                        // While the "showStartInstExpConfirm" preference is true, an optional
                        // notice is shown first, and the name is stored and instantExport started
                        // only from its callback. Both paths store the base name and folder before
                        // starting.
                        if (Preferences.get(activity).getBoolean("showStartInstExpConfirm", true)) {
                            String title = resources.getString(R.string.vo_export, resources.getString(R.string.msg_instrument));
                            String message = resources.getString(R.string.vo_export_to, resources.getString(R.string.msg_instrument), 15);
                            Dialogs.showOptionalNotice(activity, title, message, "showStartInstExpConfirm", new Action2() {
                                @Override
                                public void run() {
                                    info.baseName = FileNames.baseNameOf(fileName);
                                    info.prefix = FileNames.prefixOf(fileName);
                                    instantExport(info);
                                }
                            }, false);
                            return;
                        }
                        info.baseName = FileNames.baseNameOf(fileName);
                        info.prefix = FileNames.prefixOf(fileName);
                        instantExport(info);
                    }
                }).show();
    }

    @Override
    public void openProductPage() {
        Dialogs.confirmOpenLink(activity, new Action2() {
            @Override
            public void run() {
                Resources resources = getResources();
                try {
                    Intent intent = IntentHelper.createActionWithUri("android.intent.action.VIEW",
                            Uri.parse(resources.getString(R.string.product_page_url,
                                    resources.getString(R.string.feature_patch_management_eol_cta))));
                    startIntent(intent);
                } catch (ActivityNotFoundException ignored) {
                }
            }
        });
    }

    public void exportAudioSelection(final ExportModel.ExportParams info, final boolean overwrite,
                                     final int[] patternIndices, final boolean split, final int mode) {
        final Resources resources = getResources();
        String dir = FileNames.folderFor(8);
        String suffix = FileNames.extensionFor(8);
        String prefix = engine.label;
        String filename = FileNames.combine(dir, (prefix == null ? "" : prefix) + suffix);

        FileDialogBuilder builder = new FileDialogBuilder(activity, 2)
                .setDefaultName(8, filename)
                .setAllowAnyName(true)
                .setValidator(new FileDialogBuilder.NameValidator() {
                    @Override
                    public boolean validate(String selectedFilePath) {
                        int length = patternIndices.length;
                        String folder = FileNames.prefixOf(selectedFilePath);
                        String baseFileName = FileNames.baseNameOf(selectedFilePath);
                        for (int i = 0; i < length; i++) {
                            int patternId = patternIndices[i];
                            MixerChannels pattern = engine.getVoice(patternId);
                            int[] openAudioIndices = pattern.openAudioIndices();
                            int[] openMidiIndices = pattern.openMidiIndices();
                            String childFileName = baseFileName + engine.buildPageName(patternId);
                            if (SoundEditorBase.hasStoredFile(overwrite, false, childFileName, folder, 8, openAudioIndices, openMidiIndices)) {
                                return true;
                            }
                        }
                        return false;
                    }
                })
                .setMessageProvider(new FileDialogBuilder.MessageProvider() {
                    @Override
                    public String message(String fileName) {
                        return resources.getString(R.string.file_saving_mode, SampleInfo.describePatterns(fileName, 8, overwrite, patternIndices));
                    }
                })
                .setOnConfirm(new FileDialogBuilder.ResultListener() {
                    @Override
                    public void accept(String fileName) {
                        releaseCallback2();
                        info.baseName = FileNames.baseNameOf(fileName);
                        info.prefix = FileNames.prefixOf(fileName);
                        doExportSelection(info, overwrite, patternIndices, split, mode);
                    }
                });

        // The header text changes with overwrite, so the user sees whether existing pattern files
        // will be replaced.
        if (overwrite) {
            builder.setHeader(resources.getString(R.string.msg_exporting_set_overwrite));
        } else {
            builder.setHeader(resources.getString(R.string.msg_exporting_set));
        }

        builder.show();
    }

    public void exportMidiSelection(final ExportModel.ExportParams info, final boolean overwrite, final int[] patternIndices,
                                    final int[] trackIndices) {
        final Resources resources = getResources();
        String dir = FileNames.folderFor(8);
        String suffix = FileNames.extensionFor(8);
        String prefix = engine.label;
        String fileName = FileNames.combine(dir, (prefix == null ? "" : prefix) + suffix);

        FileDialogBuilder builder = new FileDialogBuilder(activity, 2)
                .setDefaultName(8, fileName)
                .setAllowAnyName(true)
                .setValidator(new FileDialogBuilder.NameValidator() {
                    @Override
                    public boolean validate(String path) {
                        String folder = FileNames.prefixOf(path);
                        String base = FileNames.baseNameOf(path);
                        // The whole base name is checked once against the given indices with the
                        // overwrite setting, unlike exportAudioSelection's per-pattern check.
                        return SoundEditorBase.hasStoredFile(overwrite, false, base, folder, 8, patternIndices, trackIndices);
                    }
                })
                .setMessageProvider(new FileDialogBuilder.MessageProvider() {
                    @Override
                    public String message(String path) {
                        return resources.getString(R.string.file_saving_mode,
                                SampleInfo.describeSelection(path, 8, overwrite, false, patternIndices, trackIndices));
                    }
                })
                .setOnConfirm(new FileDialogBuilder.ResultListener() {
                    @Override
                    public void accept(String path) {
                        releaseCallback2();
                        info.baseName = FileNames.baseNameOf(path);
                        info.prefix = FileNames.prefixOf(path);
                        // The confirm path stores the name into the params and continues in
                        // exportAudioSound.
                        exportAudioSound(info, overwrite, patternIndices, trackIndices);
                    }
                });

        if (overwrite) {
            builder.setHeader(resources.getString(R.string.msg_exporting_tracks));
        }

        builder.show();
    }

    @Override
    public void requestPatternImport(final int slot, final boolean usePicker) {
        // Variant B skips the confirmation entirely, and so do picker imports. Otherwise the
        // prompt shows the slot name when slot names are on.
        if (!usePicker && Confirmations.shouldConfirm(activity, 0) && !AppFlags.isVariantB()) {
            String prefix = AppFlags.showSlotNames() ? ViewUtils.slotName(slot) + ": " : null;
            Confirmations.confirmWithPrefix(activity, 2, prefix, 0, new Action2() {
                @Override
                public void run() {
                    showImportDialog(2, slot, usePicker);
                }
            });
            return;
        }
        showImportDialog(2, slot, usePicker);
    }

    public void selectPatternsForExport(final int exportType, final boolean overwrite, final int patternMode) {
        selectedPatternIndices = new ArrayList<>();
        final Resources resources = getResources();
        // Banks hold 16 voices each and the count uses integer division. 64 voices give 4 banks,
        // and with 70 voices voices 64 to 69 are in no listed bank.
        int bankCount = AppSettings.voiceCount / 16;
        final String[] labels = new String[bankCount];
        for (int i = 0; i < bankCount; i++) {
            labels[i] = ViewUtils.bankLabel(i);
        }
        final ListView listView = new ListView(activity);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setItemsCanFocus(false);
        listView.setFastScrollEnabled(false);
        listView.setCacheColorHint(0);
        listView.setAdapter(new SimpleListAdapter(activity, R.layout.list_item_multiple_choice, R.id.list_item_multiple_text, labels));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // The selection is rebuilt from the list's checked positions on every click, so it
                // always mirrors what is currently ticked.
                selectedPatternIndices.clear();
                SparseBooleanArray checkedItemPositions = listView.getCheckedItemPositions();
                for (int i = 0; i < labels.length; i++) {
                    if (checkedItemPositions.get(i)) {
                        selectedPatternIndices.add(Integer.valueOf(i));
                    }
                }
            }
        });
        new AlertDialogBuilder(activity)
                .setTitle(resources.getString(R.string.title_select_banks))
                .setView(listView)
                .setPositiveButton(resources.getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The field is taken and nulled. An empty pick shows a toast and starts no
                        // export.
                        ArrayList selected = selectedPatternIndices;
                        selectedPatternIndices = null;
                        if (selected.isEmpty()) {
                            Toast.makeText(activity, resources.getString(R.string.msg_no_bank_selected), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Bank b expands to pattern indices b*16 to b*16+15, keeping only voices
                        // with an audio record, even for MIDI export type 9. For example, bank 2
                        // covers 32 to 47.
                        IntSet set = new IntSet(selected.size() * 16);
                        for (int i = 0; i < selected.size(); i++) {
                            int bank = (Integer) selected.get(i);
                            for (int j = 0; j < 16; j++) {
                                int patternIndex = bank * 16 + j;
                                if (engine.getVoice(patternIndex).anyAudioRecord()) {
                                    set.add(patternIndex);
                                }
                            }
                        }
                        exportSelection(exportType, set.toArray(), overwrite, patternMode);
                    }
                })
                .setNegativeButton(resources.getString(R.string.cancel_button), CancelListener.INSTANCE).show();
    }

    @Override
    public void requestTrackImport(final int midiIndex, final boolean usePicker) {
        // Picker imports skip the confirmation; otherwise the prompt is prefixed with the MIDI
        // track label.
        if (!usePicker && Confirmations.shouldConfirm(activity, 0)) {
            Confirmations.confirmWithPrefix(activity, 3, ViewUtils.midiTrackLabel(midiIndex) + ": ", 0, new Action2() {
                @Override
                public void run() {
                    showTrackImportDialog(midiIndex, 3, usePicker);
                }
            });
            return;
        }
        showTrackImportDialog(midiIndex, 3, usePicker);
    }

    public void selectTracksForExport(final int exportType, final boolean overwrite, final int patternMode) {
        selectedTrackIndices = new ArrayList<>();
        final Resources resources = getResources();
        int voiceCount = AppSettings.voiceCount;
        // Labels are the slot name plus the voice title, or "<unnamed>" when the title is null or
        // empty; list positions are voice indices.
        final String[] labels = new String[voiceCount];
        for (int i = 0; i < voiceCount; i++) {
            String name = engine.getVoice(i).title;
            if (name == null || name.length() == 0) {
                name = "<unnamed>";
            }
            labels[i] = ViewUtils.slotName(i) + ": " + name;
        }
        final ListView listView = new ListView(activity);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setItemsCanFocus(false);
        listView.setFastScrollEnabled(false);
        listView.setCacheColorHint(0);
        listView.setAdapter(new SimpleListAdapter(activity, R.layout.list_item_multiple_choice, R.id.list_item_multiple_text, labels));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                selectedTrackIndices.clear();
                SparseBooleanArray checkedItemPositions = listView.getCheckedItemPositions();
                for (int i = 0; i < labels.length; i++) {
                    if (checkedItemPositions.get(i)) {
                        selectedTrackIndices.add(Integer.valueOf(i));
                    }
                }
            }
        });
        new AlertDialogBuilder(activity)
                .setTitle(resources.getString(R.string.title_select_patterns))
                .setView(listView)
                .setPositiveButton(resources.getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ArrayList selected = selectedTrackIndices;
                        selectedTrackIndices = null;
                        if (selected.isEmpty()) {
                            Toast.makeText(activity, resources.getString(R.string.msg_no_pattern_selected), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Only checked voices with an audio record are kept, so a selection of
                        // empty voices ends in the "no patterns" alert of exportSelection.
                        IntSet set = new IntSet(selected.size());
                        for (int i = 0; i < selected.size(); i++) {
                            int patternIndex = (Integer) selected.get(i);
                            if (engine.getVoice(patternIndex).anyAudioRecord()) {
                                set.add(patternIndex);
                            }
                        }
                        exportSelection(exportType, set.toArray(), overwrite, patternMode);
                    }
                })
                .setNegativeButton(resources.getString(R.string.cancel_button), CancelListener.INSTANCE).show();
    }

    public void chooseTargetTrack(final int midiIndex, final boolean split) {
        Resources resources = getResources();
        // Resources are fetched first, but nothing is shown if canShowDialog refuses.
        if (!canShowDialog()) {
            return;
        }
        int trackCount = AppSettings.soundTrackCount;
        String[] labels = new String[trackCount];
        for (int i = 0; i < trackCount; i++) {
            labels[i] = ViewUtils.soundTrackLabel(i);
        }
        new AlertDialogBuilder(activity)
                .setTitle(ViewUtils.midiTrackLabel(midiIndex) + ": " + resources.getString(R.string.title_select_target_track))
                .setAdapter(new SimpleListAdapter(activity, R.layout.list_item, R.id.list_item_text, labels),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The clicked position becomes targetIndex for action 3. Sound
                                // indices are empty and overwrite is true; the MIDI track and
                                // split flag are passed on.
                                int[] soundIndices = new int[0];
                                int[] midiIndices = midiIndex == -1 ? new int[0] : new int[]{midiIndex};
                                showExportFormatDialog(null, 3, true, null, soundIndices, midiIndices, which, split, 1, false);
                            }
                        }).show();
    }

    @Override
    public void onCaptureFinished(final int reason) {
        // Reasons handled here are 0 (normal, ends with onExportDone), 1, 2, 3 and 99, each of
        // which shows its own alert after saving. Without a selection the recording is stopped, an
        // error is shown, and the callback and banner are removed before returning.
        final ExportModel.ExportParams info = engine.getSelection();

        if (info == null) {
            Globals.settings.recorder.stopRecording();
            showError("ERROR: Unable to save instant recording!", new RuntimeException());
            releaseCallback();
            removeOverlay();
            return;
        }

        // The maximum is 100, so the listener's ratio values are treated as percentages.
        progress.setMax(100);
        final Resources res = getResources();
        final Handler handler = new ActivityHandler(this);

        BackgroundExecutor.execute(7, new Runnable() {
            @Override
            public void run() {
                try {
                    ProgressListener listener = new ProgressListener() {
                        @Override
                        public void onBegin() {
                            progress.begin(1);
                        }

                        @Override
                        public void onProgress(int ratio) {
                            progress.update(ratio);
                        }
                    };

                    // The check callback stops before saving, so recordingCheck cannot report a
                    // second finish while the save runs.
                    releaseCallback();
                    engine.saveInstantRecording(listener);

                    if (reason == 0) {
                        onExportDone();
                    }
                } catch (Exception e) {
                    String error = info != null
                            ? "Unable to save final instant export " + SampleInfo.describeSelection(info.baseName, 8, false, false, null, null) + "'!"
                            : "Unable to save final instant export : Filename unknown";
                    showError(error, e);
                    releaseCallback();
                    // On failure, message 0 removes the banner. The finally block still runs after
                    // this return, so the delayed timer fires too and sends message 0 again.
                    handler.sendEmptyMessage(0);
                    return;
                } finally {
                    new AnimationTimer(500, new Action() {
                        @Override
                        public void run() {
                            progress.hide();
                            // After 500 ms the progress hides and reason codes 1, 2, 3 and 99 show
                            // their alerts. Reason 3 passes the number 15 into its text. Message 0
                            // is then sent in every case to remove the banner.
                            switch (reason) {
                                case 1:
                                    showAlert(res.getString(R.string.error_saving, res.getString(R.string.msg_instrument)),
                                            res.getString(R.string.saving_aborted, res.getString(R.string.reason_recording_stopped)), true);
                                    break;
                                case 2:
                                    showAlert(res.getString(R.string.error_saving, res.getString(R.string.msg_instrument)),
                                            res.getString(R.string.saving_aborted, res.getString(R.string.reason_no_space)), true);
                                    break;
                                case 3:
                                    showAlert(res.getString(R.string.error_saving, res.getString(R.string.msg_instrument)),
                                            res.getString(R.string.saving_aborted, res.getString(R.string.reason_max_time, Integer.valueOf(15))), true);
                                    break;
                                case 99:
                                    showAlert(res.getString(R.string.error_saving, res.getString(R.string.msg_instrument)),
                                            res.getString(R.string.saving_aborted, res.getString(R.string.reason_no_selection)), true);
                                    break;
                            }
                            handler.sendEmptyMessage(0);
                        }
                    });
                }
            }
        });
    }

    public void instantExport(final ExportModel.ExportParams info) {
        final Handler handler = new ActivityHandler(this);
        BackgroundExecutor.execute(7, new Runnable() {
            @Override
            public void run() {
                try {
                    // The folder type is recorded before recording starts, and recordingCheck
                    // later compares it with the current one.
                    info.storageType = StoragePaths.getFolderType(activity);
                    engine.startRecordingFromClock(info);
                    // recordingCheck starts only after startRecordingFromClock returns without an
                    // exception.
                    startTimer(recordingCheck);
                } catch (Exception e) {
                    showError("Unable to instant export " + SampleInfo.describeSelection(info.baseName, 8, false, false, null, null) + "'!", e);
                    releaseCallback();
                    handler.sendEmptyMessage(0);
                    return;
                } finally {
                    // 50 ms later, message 1 asks the handler to show the banner; because this is
                    // in finally, it is sent after a failure too.
                    new AnimationTimer(50, new Action() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(1);
                        }
                    });
                }
            }
        });
    }

    public void removeOverlay() {
        // When the content group is not the menu's own root view, this returns before clearing the
        // handle and before the engine releases its overlay.
        if (overlayView != null) {
            ViewGroup containerView = findContentGroup();
            if (containerView != rootView) {
                return;
            }
            if (containerView != null) {
                containerView.removeView(overlayView);
            }
            overlayView = null;
        }
        // The engine's overlay registration is released even when no banner view was tracked.
        engine.releaseOverlay();
    }

    public static class ExportOptions {
        /**
         * -1, null and null mean no type, no prefix and no note until buildConfirmInfo fills them
         * in.
         */
        public int type = -1;
        public String prefix = null;
        public String message = null;
    }

    public static class ActivityHandler extends BaseHandler {
        /**
         * The menu is held weakly, so a pending message does not keep it alive, and messages that
         * arrive after it is collected are ignored.
         */
        public final WeakReference activityRef;

        public ActivityHandler(ExportMenu menu) {
            activityRef = new WeakReference<>(menu);
        }

        @Override
        public void handleMessage(Message message) {
            ExportMenu menu = (ExportMenu) activityRef.get();
            if (menu != null) {
                int what = message.what;
                // what 0 removes the recording banner and what 1 shows it; other values are
                // ignored.
                if (what == 0) {
                    menu.removeOverlay();
                } else if (what == 1) {
                    menu.showOverlay();
                }
            }
        }
    }

    public static class CallbackHandler extends BaseHandler {
        public final WeakReference ownerRef;

        public CallbackHandler(ExportMenu owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message message) {
            // Runs the message's object only when it is an Action2 and the owner is still
            // reachable; anything else is dropped.
            if (ownerRef.get() != null) {
                Object obj = message.obj;
                if (obj instanceof Action2) {
                    ((Action2) obj).run();
                }
            }
        }
    }
}
