/*
 * Builds the track copy and replace dialogs of the sound editor and turns the user's choices into
 * editor calls. showCopyOptionsDialog is the entry point. Its checkboxes, position radio buttons
 * and mode spinner decide what is copied and where, and its OK handler either acts at once or
 * opens the track, group or position picker. The pickers share state with it through the selection
 * fields: each list click rebuilds a selection list, and OK takes that list, nulls the field and
 * turns the list into zero-based indices. The copy, paste and replace paths reached from these
 * dialogs store an undo state before calling the editor.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvilix.gstompercommon.GstBaseActivity;

import java.util.ArrayList;

public class TrackDialogs extends CopyDialogBase {
    /**
     * Zero-based positions checked in the open position picker. It is null after that picker's OK
     * button runs.
     */
    public ArrayList positionSelection;
    /**
     * Zero-based positions chosen for the current copy, or null for all positions. It is passed to
     * copyTrack as its last argument and reset each time the copy options dialog opens.
     */
    public int[] selectedIndices;
    /**
     * Group indices checked in the open group picker. It is nulled by that picker's OK handler.
     */
    public ArrayList sampleSelection;
    /**
     * Track indices checked in the open track picker. It is nulled by that picker's OK handler.
     */
    public ArrayList trackSelection;

    public TrackDialogs(GstBaseActivity activity2, ProgressDrawer progressDrawer, CopyDialogBase.OnDoneCallback callback) {
        super(activity2, progressDrawer, callback);
    }

    /**
     * Resets a track in this order: the track, then each of its lanes, then its sample, which
     * becomes an empty one, and finally notifyChanged. Only a RuntimeException is caught, so steps
     * done before a failure stay applied.
     */
    public void clearSample(int track) {
        try {
            SampleInfo nullSample = SampleDecoder.emptySample();
            // An out-of-range track index throws ArrayIndexOutOfBoundsException, which is a
            // RuntimeException and so ends in the error message.
            Track lt = this.editor.getMixerChannels().audioTracks[track];
            lt.clear();
            for (Effect sl : lt.lanes) {
                sl.clear();
            }
            lt.assignSample(nullSample);
            lt.notifyChanged();
        } catch (RuntimeException e) {
            CopyDialogBase.showError(this.activity, "Unable to clear Sample!", e);
        }
    }

    /**
     * The copy runs before any message is shown. The preference only chooses between a destination
     * dialog and a short toast.
     */
    public void promptTrackSeqToSynTrackCopy(int track) {
        String message;
        prepareAction();
        Resources r = getResources();
        this.editor.copyTrackSeqToSynTrack(track);
        String title = r.getString(ResourceIds.copyTitle, r.getString(ResourceIds.trackSequence), getTrackTitle(track) + ": ");
        // The preference defaults to true, so the destination dialog is shown until the preference
        // is set to false. The same key is handed to showDestinationDialog.
        if (Preferences.get(this.activity).getBoolean("showDestDlgOnTrackSeqToSynTrackCopy", true)) {
            message = r.getString(ResourceIds.seqToSynCopiedDest, "VT", "T", CopyDialogBase.trackNumber(track));
            CopyDialogBase.showDestinationDialog(this.activity, title, message, "showDestDlgOnTrackSeqToSynTrackCopy");
            return;
        }
        // A duration of 0 is Toast.LENGTH_SHORT.
        Toast.makeText(this.activity, r.getString(ResourceIds.seqToSynCopied, "VT", "T", CopyDialogBase.trackNumber(track)), 0).show();
    }

    /**
     * Lets the user pick groups of 16 tracks as paste targets. On OK it copies the source track
     * with the given options and pastes it into every track of each chosen group. The dialog is
     * returned, not shown.
     */
    public Dialog showSampleSelectionDialog(final int track, final int trackLadderCopyMode, final boolean include1, final boolean include2, final boolean include3, final boolean include4, final int[] trackMask) {
        this.sampleSelection = new ArrayList();
        final Resources r = getResources();
        // Integer division: 64 tracks give 4 groups, while 40 tracks give 2, and the last 8 tracks
        // are not offered.
        int numberOfSelectableTabs = AppSettings.trackCount / 16;
        final String[] items = new String[numberOfSelectableTabs];
        for (int i = 0; i < numberOfSelectableTabs; i++) {
            items[i] = CopyDialogBase.groupLabel(i);
        }
        final ListView listView = new ListView(this.activity);
        // Choice mode 2 is ListView.CHOICE_MODE_MULTIPLE, so each row toggles independently.
        listView.setChoiceMode(2);
        listView.setItemsCanFocus(false);
        listView.setFastScrollEnabled(false);
        listView.setCacheColorHint(0);
        listView.setAdapter(new CheckableListAdapter(this.activity, LayoutIds.checkableListItem, ViewIds.itemText, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The selection is rebuilt from the checked positions on every click, so unchecks are
            // reflected and the list stays in ascending index order whatever the click order.
            public void onItemClick(AdapterView parent, View v, int selectedIndex, long id) {
                TrackDialogs.this.sampleSelection.clear();
                SparseBooleanArray pos = listView.getCheckedItemPositions();
                for (int i = 0; i < items.length; i++) {
                    if (pos.get(i)) {
                        TrackDialogs.this.sampleSelection.add(Integer.valueOf(i));
                    }
                }
            }
        });
        AlertDialog alertDialog = new AlertDialogBuilder(this.activity).setTitle(r.getString(ResourceIds.selectGroupsTitle)).setView(listView).setPositiveButton(r.getString(ResourceIds.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                TrackDialogs.this.prepareAction();
                // The list is taken and the field nulled, so the OK handler works on a fixed
                // snapshot.
                ArrayList selectionCopy = TrackDialogs.this.sampleSelection;
                TrackDialogs.this.sampleSelection = null;
                if (selectionCopy.isEmpty()) {
                    Toast.makeText(TrackDialogs.this.activity, r.getString(ResourceIds.noGroupSelected), 0).show();
                    return;
                }
                // Each group index g becomes tracks g*16 to g*16+15. For example, groups 0 and 2
                // give a 32-entry array holding 0..15 then 32..47.
                int destTracks[] = new int[(selectionCopy.size() * 16)];
                int c = 0;
                for (int i = 0; i < selectionCopy.size(); i++) {
                    int voicePairIndex = ((Integer) selectionCopy.get(i)).intValue();
                    for (int chan = 0; chan < 16; chan++) {
                        destTracks[c] = (voicePairIndex * 16) + chan;
                        c++;
                    }
                }
                // Builds the comma-separated group labels for the confirmation toast.
                StringBuffer str = new StringBuffer();
                for (int i2 = 0; i2 < selectionCopy.size(); i2++) {
                    if (i2 > 0) {
                        str.append(',');
                    }
                    str.append(CopyDialogBase.groupLabel(((Integer) selectionCopy.get(i2)).intValue()));
                }
                // The undo state is stored before copyTrack and pasteToTracks change anything, and
                // refreshTracks runs only after the paste.
                TrackDialogs.this.editor.storeUndoState();
                TrackDialogs.this.editor.copyTrack(track, trackLadderCopyMode, include1, include2, include3, include4, trackMask);
                TrackDialogs.this.editor.pasteToTracks(track, destTracks);
                TrackDialogs.this.editor.refreshTracks();
                Toast.makeText(TrackDialogs.this.activity, r.getString(ResourceIds.copiedToGroups, "T", CopyDialogBase.trackNumber(track), str.toString()), 0).show();
            }
        }).setNegativeButton(r.getString(ResourceIds.cancel), CopyDialogBase.cancelListener).create();
        return alertDialog;
    }

    /**
     * Same flow as the group picker, but each row is one track and the chosen indices are pasted
     * into directly. The dialog is returned, not shown.
     */
    public Dialog showTrackSelectionDialog(final int track, final int trackLadderCopyMode, final boolean include1, final boolean include2, final boolean include3, final boolean include4, final int[] trackMask) {
        this.trackSelection = new ArrayList();
        final Resources r = getResources();
        int numberOfTracks = AppSettings.trackCount;
        final String[] items = new String[numberOfTracks];
        for (int i = 0; i < numberOfTracks; i++) {
            String trackName = this.editor.getSequencerTrack(i).name;
            // A null or empty sequencer track name is shown as "<unnamed>", giving a row such as
            // label plus ": <unnamed>".
            if (trackName == null || trackName.length() == 0) {
                trackName = "<unnamed>";
            }
            items[i] = CopyDialogBase.trackLabel(i) + ": " + trackName;
        }
        final ListView listView = new ListView(this.activity);
        listView.setChoiceMode(2);
        listView.setItemsCanFocus(false);
        listView.setFastScrollEnabled(false);
        listView.setCacheColorHint(0);
        listView.setAdapter(new CheckableListAdapter(this.activity, LayoutIds.checkableListItem, ViewIds.itemText, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View v, int selectedIndex, long id) {
                TrackDialogs.this.trackSelection.clear();
                SparseBooleanArray pos = listView.getCheckedItemPositions();
                for (int i1 = 0; i1 < items.length; i1++) {
                    if (pos.get(i1)) {
                        TrackDialogs.this.trackSelection.add(Integer.valueOf(i1));
                    }
                }
            }
        });
        AlertDialog alertDialog = new AlertDialogBuilder(this.activity).setTitle(r.getString(ResourceIds.selectTracksTitle, "T", CopyDialogBase.trackNumber(track))).setView(listView).setPositiveButton(r.getString(ResourceIds.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                TrackDialogs.this.prepareAction();
                ArrayList selectionCopy = TrackDialogs.this.trackSelection;
                TrackDialogs.this.trackSelection = null;
                if (selectionCopy.isEmpty()) {
                    Toast.makeText(TrackDialogs.this.activity, r.getString(ResourceIds.noTrackSelected), 0).show();
                    return;
                }
                // Track indices are used as they are, in ascending order, with no expansion.
                int destTracks[] = new int[selectionCopy.size()];
                for (int i = 0; i < selectionCopy.size(); i++) {
                    destTracks[i] = ((Integer) selectionCopy.get(i)).intValue();
                }
                StringBuffer str = new StringBuffer();
                for (int i2 = 0; i2 < destTracks.length; i2++) {
                    if (i2 > 0) {
                        str.append(',');
                    }
                    str.append(CopyDialogBase.trackLabel(destTracks[i2]));
                }
                TrackDialogs.this.editor.storeUndoState();
                TrackDialogs.this.editor.copyTrack(track, trackLadderCopyMode, include1, include2, include3, include4, trackMask);
                TrackDialogs.this.editor.pasteToTracks(track, destTracks);
                TrackDialogs.this.editor.refreshTracks();
                Toast.makeText(TrackDialogs.this.activity, r.getString(ResourceIds.copiedToTracks, "T", CopyDialogBase.trackNumber(track), str.toString()), 0).show();
            }
        }).setNegativeButton(r.getString(ResourceIds.cancel), CopyDialogBase.cancelListener).create();
        return alertDialog;
    }

    /**
     * Lets the user pick step positions for the copy and shows the dialog itself. The two radio
     * buttons passed in are updated to reflect the outcome.
     */
    public void showPositionSelectionDialog(final int track, final RadioButton allPositionsBtn, final RadioButton selectedPositionsBtn) {
        this.positionSelection = new ArrayList();
        MixerChannels mixerChannels = this.editor.getMixerChannels();
        final Resources r = getResources();
        // One row per position of the mixer resolution, labelled from 1: a resolution of 16 gives
        // "Position 1" to "Position 16".
        int trackLength = mixerChannels.resolution;
        final String[] items = new String[trackLength];
        for (int i = 0; i < trackLength; i++) {
            items[i] = "Position " + (i + 1);
        }
        final ListView listView = new ListView(this.activity);
        listView.setChoiceMode(2);
        listView.setItemsCanFocus(false);
        listView.setFastScrollEnabled(false);
        listView.setCacheColorHint(0);
        listView.setAdapter(new CheckableListAdapter(this.activity, LayoutIds.checkableListItem, ViewIds.itemText, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View v, int selectedIndex, long id) {
                TrackDialogs.this.positionSelection.clear();
                SparseBooleanArray pos = listView.getCheckedItemPositions();
                for (int i1 = 0; i1 < items.length; i1++) {
                    if (pos.get(i1)) {
                        TrackDialogs.this.positionSelection.add(Integer.valueOf(i1));
                    }
                }
            }
        });
        // Positions chosen earlier are re-checked and put back into the selection, so pressing OK
        // without any click keeps them.
        if (this.selectedIndices != null) {
            for (int i1 = 0; i1 < this.selectedIndices.length; i1++) {
                int pos = this.selectedIndices[i1];
                listView.setItemChecked(pos, true);
                this.positionSelection.add(Integer.valueOf(pos));
            }
        }
        new AlertDialogBuilder(this.activity).setTitle(getTrackTitle(track) + ": " + r.getString(ResourceIds.positions)).setView(listView).setPositiveButton(r.getString(ResourceIds.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ArrayList selectionCopy = TrackDialogs.this.positionSelection;
                TrackDialogs.this.positionSelection = null;
                // An empty choice falls back to all positions: selectedIndices becomes null, the
                // all-positions radio is checked and the selected-positions label loses its list.
                if (selectionCopy.isEmpty()) {
                    TrackDialogs.this.selectedIndices = null;
                    allPositionsBtn.setChecked(true);
                    selectedPositionsBtn.setChecked(false);
                    selectedPositionsBtn.setText(r.getString(ResourceIds.selectedPositions));
                    Toast.makeText(TrackDialogs.this.activity, r.getString(ResourceIds.noPositionSelected), 0).show();
                    return;
                }
                int selectedIndices[] = new int[selectionCopy.size()];
                for (int i = 0; i < selectionCopy.size(); i++) {
                    selectedIndices[i] = ((Integer) selectionCopy.get(i)).intValue();
                }
                StringBuffer str = new StringBuffer();
                for (int i1 = 0; i1 < selectedIndices.length; i1++) {
                    if (i1 > 0) {
                        str.append(',');
                    }
                    // Labels are shown one-based, so indices 0 and 3 display as "(1,4)".
                    str.append(String.valueOf(selectedIndices[i1] + 1));
                }
                // Only a non-empty choice reaches this point and replaces the stored positions.
                // The radio check states are left unchanged.
                TrackDialogs.this.selectedIndices = selectedIndices;
                selectedPositionsBtn.setText(r.getString(ResourceIds.selectedPositions) + " (" + str.toString() + ")");
            }
        }).setNegativeButton(r.getString(ResourceIds.cancel), CopyDialogBase.cancelListener).setOnCancelListener(new DialogInterface.OnCancelListener() {
            // Cancelling reverts to all positions only when no earlier choice exists, so a
            // previous selection survives a cancel.
            public void onCancel(DialogInterface dialog) {
                if (TrackDialogs.this.selectedIndices == null) {
                    allPositionsBtn.setChecked(true);
                    selectedPositionsBtn.setChecked(false);
                    selectedPositionsBtn.setText(r.getString(ResourceIds.selectedPositions));
                }
            }
        }).show();
    }

    /**
     * Entry dialog for copying or replacing a track. trackLadderCopyMode 0 copies, optionally to
     * other tracks; 1 copies to all; 2 replaces after a confirmation. Other values leave the title
     * and message null.
     */
    public void showCopyOptionsDialog(final int track, final int trackLadderCopyMode) {
        String title;
        String message;
        final Resources r = getResources();
        // Starts every copy with all positions, so a position choice from an earlier dialog is not
        // reused.
        this.selectedIndices = null;
        final View copyView = LayoutInflater.from(this.activity).inflate(LayoutIds.copyTrackDialog, null);
        CopyDialogBase.styleView(copyView.findViewById(ViewIds.header));
        final CheckBox copyMusicalStructure = (CheckBox) copyView.findViewById(ViewIds.musicalStructureBox);
        copyMusicalStructure.setText(r.getString(ResourceIds.musicalStructure));
        final CheckBox copyTempoEvents = (CheckBox) copyView.findViewById(ViewIds.tempoEventsBox);
        copyTempoEvents.setText(r.getString(ResourceIds.tempoEvents));
        final CheckBox copyMixerData = (CheckBox) copyView.findViewById(ViewIds.mixerDataBox);
        copyMixerData.setText(r.getString(ResourceIds.mixerData));
        final CheckBox copyTrackAudio = (CheckBox) copyView.findViewById(ViewIds.trackAudioBox);
        copyTrackAudio.setText(r.getString(ResourceIds.trackAudio));
        final CheckBox copyTrackSeq = (CheckBox) copyView.findViewById(ViewIds.trackSeqBox);
        final CheckBox copyControlSeq = (CheckBox) copyView.findViewById(ViewIds.controlSeqBox);
        // All six parts start checked. The select-all and select-none buttons only toggle these
        // same six boxes.
        copyMusicalStructure.setChecked(true);
        copyTempoEvents.setChecked(true);
        copyMixerData.setChecked(true);
        copyTrackAudio.setChecked(true);
        copyTrackSeq.setChecked(true);
        copyControlSeq.setChecked(true);
        copyView.findViewById(ViewIds.selectAllButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                copyMusicalStructure.setChecked(true);
                copyTempoEvents.setChecked(true);
                copyMixerData.setChecked(true);
                copyTrackAudio.setChecked(true);
                copyTrackSeq.setChecked(true);
                copyControlSeq.setChecked(true);
            }
        });
        copyView.findViewById(ViewIds.selectNoneButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                copyMusicalStructure.setChecked(false);
                copyTempoEvents.setChecked(false);
                copyMixerData.setChecked(false);
                copyTrackAudio.setChecked(false);
                copyTrackSeq.setChecked(false);
                copyControlSeq.setChecked(false);
            }
        });
        final Spinner promptMode = (Spinner) copyView.findViewById(ViewIds.promptModeSpinner);
        switch (trackLadderCopyMode) {
            case 0:
                title = r.getString(ResourceIds.copyTitle, r.getString(ResourceIds.track), getTrackTitle(track) + ": ");
                // Without extended copy, mode 0 only copies the track, and the prompt-mode spinner
                // is never filled.
                if (!AppFlags.isExtendedCopyEnabled()) {
                    message = r.getString(ResourceIds.copyMessage, "T");
                    break;
                }
                message = r.getString(ResourceIds.copyPromptMessage);
                ((TextView) copyView.findViewById(ViewIds.promptModeLabel)).setVisibility(View.VISIBLE);
                promptMode.setVisibility(View.VISIBLE);
                // The item order fixes the meaning of the spinner position read on OK: 0 same
                // track, 1 all tracks, 2 picked tracks, 3 picked groups.
                String[] items = new String[4];
                items[0] = r.getString(ResourceIds.promptSameTrack, "T");
                items[1] = r.getString(ResourceIds.promptAllTracks, "T", CopyDialogBase.trackNumber(track));
                items[2] = r.getString(ResourceIds.promptSelectedTracks, "T", CopyDialogBase.trackNumber(track));
                items[3] = r.getString(ResourceIds.promptSelectedGroups, "T", CopyDialogBase.trackNumber(track));
                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter(this.activity, 17367048, items);
                spinnerArrayAdapter.setDropDownViewResource(17367049);
                promptMode.setAdapter(spinnerArrayAdapter);
                promptMode.setSelection(0);
                break;
            case 1:
                // The copy-all title gets an "s" appended to the formatted string.
                title = r.getString(ResourceIds.copyAllTitle, r.getString(ResourceIds.track), getTrackTitle(track) + ": ") + "s";
                message = r.getString(ResourceIds.copyAllMessage, "T");
                break;
            case 2:
                title = r.getString(ResourceIds.replaceTitle, r.getString(ResourceIds.track), getTrackTitle(track) + ": ");
                message = r.getString(ResourceIds.replaceMessage);
                break;
            default:
                message = null;
                title = null;
                break;
        }
        ((TextView) copyView.findViewById(ViewIds.messageText)).setText(message);
        final RadioButton allPositionsBtn = (RadioButton) copyView.findViewById(ViewIds.allPositionsRadio);
        final RadioButton selectedPositionsBtn = (RadioButton) copyView.findViewById(ViewIds.selectedPositionsRadio);
        // Choosing all positions drops any stored selection and restores the plain label.
        allPositionsBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TrackDialogs.this.selectedIndices = null;
                selectedPositionsBtn.setText(r.getString(ResourceIds.selectedPositions));
            }
        });
        // Each click on the selected-positions radio opens the picker again, seeded with the
        // current choice.
        selectedPositionsBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TrackDialogs.this.showPositionSelectionDialog(track, allPositionsBtn, selectedPositionsBtn);
            }
        });
        final Button moreButton = (Button) copyView.findViewById(ViewIds.moreButton);
        moreButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The prompt-mode row is revealed only in plain copy mode; the other extra options
                // are revealed in every mode.
                if (trackLadderCopyMode == 0) {
                    copyView.findViewById(ViewIds.promptModeRow).setVisibility(View.VISIBLE);
                }
                copyView.findViewById(ViewIds.moreOptions).setVisibility(View.VISIBLE);
                moreButton.setVisibility(View.GONE);
            }
        });
        final String title2 = title;
        // Only replace mode shows the alert icon; icon 0 means no icon.
        new AlertDialogBuilder(this.activity).setTitle(title2).setIcon(trackLadderCopyMode == 2 ? IconRes.alert : 0).setView(copyView).setPositiveButton(r.getString(ResourceIds.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                boolean include1 = copyMusicalStructure.isChecked();
                boolean include2 = copyTempoEvents.isChecked();
                boolean include3 = copyMixerData.isChecked();
                boolean include4 = copyTrackAudio.isChecked();
                boolean copySequencer = copyTrackSeq.isChecked();
                boolean copyControl = copyControlSeq.isChecked();
                // 0 = both sequences, 1 = track sequence only, 2 = control sequence only, -1 = neither
                int audioLadderContents = -1;
                if (copySequencer && copyControl) {
                    audioLadderContents = 0;
                } else if (copySequencer) {
                    audioLadderContents = 1;
                } else if (copyControl) {
                    audioLadderContents = 2;
                }
                switch (trackLadderCopyMode) {
                    case 0:
                        int promptModeSelection = promptMode.getSelectedItemPosition();
                        // The flag check sends the plain-copy path through even when the spinner
                        // has no adapter, whatever position it reports.
                        if (promptModeSelection == 0 || !AppFlags.isExtendedCopyEnabled()) {
                            TrackDialogs.this.prepareAction();
                            TrackDialogs.this.editor.storeUndoState();
                            // Plain copy: the track is only copied, with no paste or refresh. The
                            // stored positions act as the mask, and null means all positions.
                            TrackDialogs.this.editor.copyTrack(track, audioLadderContents, include1, include2, include3, include4, TrackDialogs.this.selectedIndices);
                            if (Preferences.get(TrackDialogs.this.activity).getBoolean("showDestDlgOnTrackCopy", true)) {
                                CopyDialogBase.showDestinationDialog(TrackDialogs.this.activity, title2, r.getString(ResourceIds.copiedDest, "T", CopyDialogBase.trackNumber(track)), "showDestDlgOnTrackCopy");
                                return;
                            }
                            Toast.makeText(TrackDialogs.this.activity, r.getString(ResourceIds.copied, "T", CopyDialogBase.trackNumber(track)), 0).show();
                        } else if (promptModeSelection == 1) {
                            TrackDialogs.this.prepareAction();
                            TrackDialogs.this.editor.storeUndoState();
                            TrackDialogs.this.editor.copyTrack(track, audioLadderContents, include1, include2, include3, include4, TrackDialogs.this.selectedIndices);
                            // Passing null as the destinations is the all-tracks case, as the
                            // toast text states.
                            TrackDialogs.this.editor.pasteToTracks(track, null);
                            TrackDialogs.this.editor.refreshTracks();
                            Toast.makeText(TrackDialogs.this.activity, r.getString(ResourceIds.copiedToAllTracks, "T", CopyDialogBase.trackNumber(track)), 0).show();
                        } else if (promptModeSelection == 2) {
                            // The computed sequence choice is handed to the picker as its
                            // trackLadderCopyMode argument, which reaches copyTrack unchanged. The
                            // picker does the undo, copy and paste when its own OK is pressed.
                            TrackDialogs.this.showTrackSelectionDialog(track, audioLadderContents, include1, include2, include3, include4, TrackDialogs.this.selectedIndices).show();
                        } else if (promptModeSelection == 3) {
                            TrackDialogs.this.showSampleSelectionDialog(track, audioLadderContents, include1, include2, include3, include4, TrackDialogs.this.selectedIndices).show();
                        }
                        break;
                    case 1:
                        TrackDialogs.this.prepareAction();
                        TrackDialogs.this.editor.storeUndoState();
                        // copyTrackToAll takes no position mask, so any position selection is
                        // ignored here.
                        TrackDialogs.this.editor.copyTrackToAll(track, audioLadderContents, include1, include2, include3, include4);
                        if (Preferences.get(TrackDialogs.this.activity).getBoolean("showDestDlgOnTrackCopy", true)) {
                            CopyDialogBase.showDestinationDialog(TrackDialogs.this.activity, title2, r.getString(ResourceIds.copiedAllDest, "T", CopyDialogBase.trackNumber(track)), "showDestDlgOnTrackCopy");
                            return;
                        }
                        Toast.makeText(TrackDialogs.this.activity, r.getString(ResourceIds.copiedAll, "T", CopyDialogBase.trackNumber(track)), 0).show();
                        break;
                    case 2:
                        // The values are copied into final locals because the confirmation
                        // listener below reads them after this handler has returned.
                        final boolean clearSample = include1;
                        final boolean include5 = include2;
                        final boolean include6 = include3;
                        final boolean include7 = include4;
                        final int i = audioLadderContents;
                        new AlertDialogBuilder(TrackDialogs.this.activity).setTitle(title2 + "?").setIcon(IconRes.alert).setMessage(r.getString(ResourceIds.replaceConfirm)).setPositiveButton(r.getString(ResourceIds.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                TrackDialogs.this.prepareAction();
                                TrackDialogs.this.editor.storeUndoState();
                                // In replace mode the musical-structure box decides whether the
                                // sample is cleared; that value is not passed to replaceTrack.
                                if (clearSample) {
                                    TrackDialogs.this.clearSample(track);
                                }
                                TrackDialogs.this.editor.replaceTrack(track, i, include5, include6, include7);
                                // refreshAll, not refreshTracks, follows a replace.
                                TrackDialogs.this.editor.refreshAll();
                            }
                        }).setNegativeButton(r.getString(ResourceIds.cancel), CopyDialogBase.cancelListener).show();
                        break;
                }
            }
        }).setNegativeButton(r.getString(ResourceIds.cancel), CopyDialogBase.cancelListener).show();
    }
}
