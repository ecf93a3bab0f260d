/*
 * Builds the dialogs for copying one track's settings. showCopyOptionsDialog collects four option
 * checkboxes, a part mode and an optional subset of positions, then applies the copy through
 * callback at once or opens a track or block picker that applies it on its own OK. Each picker
 * keeps its live selection in a list field that every item click rebuilds from the ListView's
 * checked rows; OK takes that list and nulls the field. selectedTargets carries the chosen
 * positions into the copy calls and is cleared each time the options dialog opens. Most paths call
 * prepareChange first, then the apply methods, and close with finishChange or performSlotAction.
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

public class TrackCopyDialogs extends CopyDialogBase {
   /**
    * Track indices checked in createTrackDialog's list; replaced on each call and set to null once
    * OK is pressed.
    */
   public ArrayList selectedTracks;
   /**
    * Zero-based positions checked in showPositionDialog; seeded from selectedTargets when that
    * dialog opens.
    */
   public ArrayList selectedPositions;
   /**
    * Block indices checked in createBlockDialog's list; replaced on each call and set to null once
    * OK is pressed.
    */
   public ArrayList selectedBlocks;
   /**
    * Zero-based positions chosen in the position dialog, or null when all positions apply; passed
    * as the positions argument of applyTrackCopy.
    */
   public int[] selectedTargets;

   public TrackCopyDialogs(GstBaseActivity activity, ProgressDrawer progressDrawer, CopyDialogBase.OnDoneCallback doneCallback) {
      super(activity, progressDrawer, doneCallback);
   }

   /**
    * Builds, without showing, a multi-select list of 16-track blocks; on OK every chosen block
    * expands to its 16 track indices, which become the copy targets along with the given options,
    * part mode and positions.
    */
   public Dialog createBlockDialog(final int track, final int partMode, final boolean firstOption, final boolean secondOption, final boolean thirdOption, final boolean fourthOption, final int[] positions) {
      this.selectedBlocks = new ArrayList();
      final Resources resources = this.getResources();
      // each block groups 16 tracks
      int blockCount = AppSettings.trackCount / 16;
      // Integer division drops the remainder, so with trackCount 40 there are 2 blocks and tracks
      // 32 to 39 are never offered.
      final String[] labels = new String[blockCount];

      for(int block = 0; block < blockCount; ++block) {
         labels[block] = formatBlock(block);
      }

      final ListView list = new ListView(this.context);
      // Choice mode 2 is ListView.CHOICE_MODE_MULTIPLE, so getCheckedItemPositions reports several
      // rows at once.
      list.setChoiceMode(2);
      list.setItemsCanFocus(false);
      list.setFastScrollEnabled(false);
      list.setCacheColorHint(0);
      list.setAdapter(new CheckableListAdapter(this.context, LayoutIds.checkableListItem, ResourceIds3.itemText, labels));
      list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
            // The selection is rebuilt from scratch on every click rather than toggled, so it
            // mirrors the checked rows in ascending index order.
            TrackCopyDialogs.this.selectedBlocks.clear();
            SparseBooleanArray checked = list.getCheckedItemPositions();

            for(int index = 0; index < labels.length; ++index) {
               if(checked.get(index)) {
                  TrackCopyDialogs.this.selectedBlocks.add(index);
               }
            }

         }
      });
      return (new AlertDialogBuilder(this.context)).setTitle(resources.getString(ResourceIds.blockDialogTitle)).setView(list).setPositiveButton(resources.getString(ResourceIds.ok), new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
            TrackCopyDialogs.this.finishDialog();
            ArrayList blocks = TrackCopyDialogs.this.selectedBlocks;
            TrackCopyDialogs.this.selectedBlocks = null;
            // With nothing checked only a toast appears and no callback runs; duration 0 is
            // Toast.LENGTH_SHORT.
            if(blocks.isEmpty()) {
               Toast.makeText(TrackCopyDialogs.this.context, resources.getString(ResourceIds.noBlockSelected), 0).show();
            } else {
               // Each block contributes 16 consecutive track numbers, so blocks 0 and 2 give
               // targets 0 to 15 followed by 32 to 47.
               int[] targets = new int[blocks.size() * 16];
               int next = 0;

               int index;
               for(index = 0; index < blocks.size(); ++index) {
                  int block = (Integer)blocks.get(index);
                  // next advances in the loop header and offset in the body, so both move once per
                  // stored target.
                  for(int offset = 0; offset < 16; ++next) {
                     targets[next] = block * 16 + offset;
                     ++offset;
                  }
               }

               StringBuffer text = new StringBuffer();

               for(index = 0; index < blocks.size(); ++index) {
                  if(index > 0) {
                     text.append(',');
                  }

                  text.append(CopyDialogBase.formatBlock((Integer)blocks.get(index)));
               }

               // The copy is applied before the targets are set, and both are bracketed by
               // prepareChange and finishChange.
               TrackCopyDialogs.this.callback.prepareChange();
               TrackCopyDialogs.this.callback.applyTrackCopy(track, partMode, firstOption, secondOption, thirdOption, fourthOption, positions);
               TrackCopyDialogs.this.callback.applyTargets(track, targets);
               TrackCopyDialogs.this.callback.finishChange();
               Toast.makeText(TrackCopyDialogs.this.context, resources.getString(ResourceIds.copiedToBlocks, new Object[]{"VT", trackName(track), text.toString()}), 0).show();
            }
         }
      }).setNegativeButton(resources.getString(ResourceIds.cancel), cancelListener).create();
   }

   /**
    * Builds, without showing, a multi-select list of every track, the source track included,
    * labelled with its number and channel name; on OK the checked track numbers become the copy
    * targets.
    */
   public Dialog createTrackDialog(final int track, final int partMode, final boolean firstOption, final boolean secondOption, final boolean thirdOption, final boolean fourthOption, final int[] positions) {
      this.selectedTracks = new ArrayList();
      final Resources resources = this.getResources();
      int trackCount = AppSettings.trackCount;
      final String[] labels = new String[trackCount];

      for(int index = 0; index < trackCount; ++index) {
         String name = this.callback.getChannel(index).name;
         // Null or empty channel names get a placeholder so every row has readable text.
         if(name == null || name.length() == 0) {
            name = "<unnamed>";
         }

         labels[index] = formatTrack(index) + ": " + name;
      }

      final ListView list = new ListView(this.context);
      list.setChoiceMode(2);
      list.setItemsCanFocus(false);
      list.setFastScrollEnabled(false);
      list.setCacheColorHint(0);
      list.setAdapter(new CheckableListAdapter(this.context, LayoutIds.checkableListItem, ResourceIds3.itemText, labels));
      list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
            TrackCopyDialogs.this.selectedTracks.clear();
            SparseBooleanArray checked = list.getCheckedItemPositions();

            for(int index = 0; index < labels.length; ++index) {
               if(checked.get(index)) {
                  TrackCopyDialogs.this.selectedTracks.add(index);
               }
            }

         }
      });
      return (new AlertDialogBuilder(this.context)).setTitle(resources.getString(ResourceIds.trackDialogTitle, new Object[]{"VT", trackName(track)})).setView(list).setPositiveButton(resources.getString(ResourceIds.ok), new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
            TrackCopyDialogs.this.finishDialog();
            ArrayList tracks = TrackCopyDialogs.this.selectedTracks;
            TrackCopyDialogs.this.selectedTracks = null;
            // With nothing checked only a toast appears and no callback runs.
            if(tracks.isEmpty()) {
               Toast.makeText(TrackCopyDialogs.this.context, resources.getString(ResourceIds.noTrackSelected), 0).show();
            } else {
               // List row i is track i, so the checked row indices are used directly as track
               // numbers.
               int[] targets = new int[tracks.size()];

               int index;
               for(index = 0; index < tracks.size(); ++index) {
                  targets[index] = (Integer)tracks.get(index);
               }

               StringBuffer text = new StringBuffer();

               for(index = 0; index < targets.length; ++index) {
                  if(index > 0) {
                     text.append(',');
                  }

                  text.append(CopyDialogBase.formatTrack(targets[index]));
               }

               // Same callback sequence as the block picker, with the chosen tracks as targets.
               TrackCopyDialogs.this.callback.prepareChange();
               TrackCopyDialogs.this.callback.applyTrackCopy(track, partMode, firstOption, secondOption, thirdOption, fourthOption, positions);
               TrackCopyDialogs.this.callback.applyTargets(track, targets);
               TrackCopyDialogs.this.callback.finishChange();
               Toast.makeText(TrackCopyDialogs.this.context, resources.getString(ResourceIds.copiedToTracks, new Object[]{"VT", trackName(track), text.toString()}), 0).show();
            }
         }
      }).setNegativeButton(resources.getString(ResourceIds.cancel), cancelListener).create();
   }

   /**
    * Shows a multi-select list with one row per position of the mixer's resolution and keeps the
    * two radio buttons in step with the outcome: a non-empty choice is stored in selectedTargets
    * and listed on the chosen button, while an empty choice reverts to all positions.
    */
   public void showPositionDialog(final int track, final RadioButton allButton, final RadioButton chosenButton) {
      this.selectedPositions = new ArrayList();
      MixerChannels mixer = this.callback.getMixer();
      final Resources resources = this.getResources();
      int positionCount = mixer.resolution;
      final String[] labels = new String[positionCount];

      for(int index = 0; index < positionCount; ++index) {
         // Labels are one-based while stored indices stay zero-based, so the row labelled Position
         // 1 is index 0.
         labels[index] = "Position " + (index + 1);
      }

      final ListView list = new ListView(this.context);
      list.setChoiceMode(2);
      list.setItemsCanFocus(false);
      list.setFastScrollEnabled(false);
      list.setCacheColorHint(0);
      list.setAdapter(new CheckableListAdapter(this.context, LayoutIds.checkableListItem, ResourceIds3.itemText, labels));
      list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
            TrackCopyDialogs.this.selectedPositions.clear();
            SparseBooleanArray checked = list.getCheckedItemPositions();

            for(int index = 0; index < labels.length; ++index) {
               if(checked.get(index)) {
                  TrackCopyDialogs.this.selectedPositions.add(index);
               }
            }

         }
      });
      // restore the previous choice
      if(this.selectedTargets != null) {
         // Re-checks earlier picks and also seeds selectedPositions, because the click listener
         // only refills that list after the next tap; pressing OK at once therefore keeps the
         // previous choice.
         for(int index = 0; index < this.selectedTargets.length; ++index) {
            list.setItemChecked(this.selectedTargets[index], true);
            this.selectedPositions.add(this.selectedTargets[index]);
         }
      }

      (new AlertDialogBuilder(this.context)).setTitle(this.getTrackLabel(track) + ": " + resources.getString(ResourceIds.positionDialogTitle)).setView(list).setPositiveButton(resources.getString(ResourceIds.ok), new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
            // Unlike the pickers this does not call finishDialog; the result only feeds the
            // still-open options dialog through selectedTargets.
            ArrayList positions = TrackCopyDialogs.this.selectedPositions;
            TrackCopyDialogs.this.selectedPositions = null;
            // An empty choice clears selectedTargets and switches the radios back to all
            // positions.
            if(positions.isEmpty()) {
               TrackCopyDialogs.this.selectedTargets = null;
               allButton.setChecked(true);
               chosenButton.setChecked(false);
               chosenButton.setText(resources.getString(ResourceIds.choosePositions));
               Toast.makeText(TrackCopyDialogs.this.context, resources.getString(ResourceIds.noPositionSelected), 0).show();
            } else {
               int[] targets = new int[positions.size()];

               for(int index = 0; index < positions.size(); ++index) {
                  targets[index] = (Integer)positions.get(index);
               }

               StringBuffer text = new StringBuffer();

               for(int index = 0; index < targets.length; ++index) {
                  if(index > 0) {
                     text.append(',');
                  }

                  // Shown numbers are one-based, so stored indices 0 and 3 appear as (1,4) on the
                  // chosen button.
                  text.append(String.valueOf(targets[index] + 1));
               }

               TrackCopyDialogs.this.selectedTargets = targets;
               chosenButton.setText(resources.getString(ResourceIds.choosePositions) + " (" + text.toString() + ")");
            }
         }
      }).setNegativeButton(resources.getString(ResourceIds.cancel), cancelListener).setOnCancelListener(new DialogInterface.OnCancelListener() {
         public void onCancel(DialogInterface dialog) {
            // When the dialog is cancelled, the radios revert only if no earlier choice exists; a
            // previous selectedTargets stays in force.
            if(TrackCopyDialogs.this.selectedTargets == null) {
               allButton.setChecked(true);
               chosenButton.setChecked(false);
               chosenButton.setText(resources.getString(ResourceIds.choosePositions));
            }

         }
      }).show();
   }

   /**
    * mode 0 copies the track, with a target choice in the extended version; mode 1 copies
    * to every other track; mode 2 is a block action that asks for a second confirmation. Any other mode
    * leaves title and info null, and OK then does nothing.
    */
   public void showCopyOptionsDialog(final int track, final int mode) {
      String title = null;
      final Resources resources = this.getResources();
      String info = null;
      // Every opening starts from all positions, discarding a subset picked in an earlier dialog.
      this.selectedTargets = null;
      final View view = LayoutInflater.from(this.context).inflate(LayoutIds.copyOptionsDialog, null);
      styleHeader(view.findViewById(ResourceIds3.header));
      final CheckBox firstOptionBox = (CheckBox)view.findViewById(ResourceIds3.firstOptionBox);
      firstOptionBox.setText(resources.getString(ResourceIds.firstOptionLabel));
      final CheckBox secondOptionBox = (CheckBox)view.findViewById(ResourceIds3.secondOptionBox);
      secondOptionBox.setText(resources.getString(ResourceIds.secondOptionLabel));
      final CheckBox thirdOptionBox = (CheckBox)view.findViewById(ResourceIds3.thirdOptionBox);
      thirdOptionBox.setText(resources.getString(ResourceIds.thirdOptionLabel));
      final CheckBox fourthOptionBox = (CheckBox)view.findViewById(ResourceIds3.fourthOptionBox);
      fourthOptionBox.setText(resources.getString(ResourceIds.fourthOptionLabel));
      final CheckBox firstPartBox = (CheckBox)view.findViewById(ResourceIds3.firstPartBox);
      final CheckBox secondPartBox = (CheckBox)view.findViewById(ResourceIds3.secondPartBox);
      // All options and both parts start checked; the select all and select none buttons below set
      // all six boxes together.
      firstOptionBox.setChecked(true);
      secondOptionBox.setChecked(true);
      thirdOptionBox.setChecked(true);
      fourthOptionBox.setChecked(true);
      firstPartBox.setChecked(true);
      secondPartBox.setChecked(true);
      view.findViewById(ResourceIds3.selectAllButton).setOnClickListener(new View.OnClickListener() {
         public void onClick(View clicked) {
            firstOptionBox.setChecked(true);
            secondOptionBox.setChecked(true);
            thirdOptionBox.setChecked(true);
            fourthOptionBox.setChecked(true);
            firstPartBox.setChecked(true);
            secondPartBox.setChecked(true);
         }
      });
      view.findViewById(ResourceIds3.selectNoneButton).setOnClickListener(new View.OnClickListener() {
         public void onClick(View clicked) {
            firstOptionBox.setChecked(false);
            secondOptionBox.setChecked(false);
            thirdOptionBox.setChecked(false);
            fourthOptionBox.setChecked(false);
            firstPartBox.setChecked(false);
            secondPartBox.setChecked(false);
         }
      });
      final Spinner targetSpinner = (Spinner)view.findViewById(ResourceIds3.targetSpinner);
      if(mode == 0) {
         title = resources.getString(ResourceIds.trackCopyTitle, new Object[]{resources.getString(ResourceIds.titleSubject), this.getTrackLabel(track) + ": "});
         // Only the extended version shows the target spinner; its four entries are spinner
         // positions 0 to 3, which the OK handler reads back.
         if(AppFlags.isExtendedVersion()) {
            info = resources.getString(ResourceIds.trackCopyTargetInfo);
            TextView targetLabel = (TextView)view.findViewById(ResourceIds3.targetLabel);
            targetLabel.setVisibility(0);
            targetSpinner.setVisibility(0);
            String name = trackName(track);
            String[] options = new String[4];
            options[0] = resources.getString(ResourceIds.targetDefaultOption, new Object[]{"VT"});
            options[1] = resources.getString(ResourceIds.targetResetOption, new Object[]{"VT", name});
            options[2] = resources.getString(ResourceIds.targetTracksOption, new Object[]{"VT", name});
            options[3] = resources.getString(ResourceIds.targetBlocksOption, new Object[]{"VT", name});
            ArrayAdapter adapter = new ArrayAdapter(this.context, android.R.layout.simple_spinner_item, options);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            targetSpinner.setAdapter(adapter);
            targetSpinner.setSelection(0);
         } else {
            info = resources.getString(ResourceIds.trackCopyInfo, new Object[]{"VT"});
         }
      } else if(mode != 1) {
         if(mode == 2) {
            title = resources.getString(ResourceIds.blockActionTitle, new Object[]{resources.getString(ResourceIds.titleSubject), this.getTrackLabel(track) + ": "});
            info = resources.getString(ResourceIds.blockActionInfo);
         }
      } else {
         int titleId = ResourceIds.positionCopyTitle;
         Object[] titleArgs = new Object[2];
         titleArgs[0] = resources.getString(ResourceIds.titleSubject);
         titleArgs[1] = this.getTrackLabel(track) + ": ";
         title = resources.getString(titleId, titleArgs) + "s";
         info = resources.getString(ResourceIds.positionCopyInfo, new Object[]{"VT"});
      }

      ((TextView)view.findViewById(ResourceIds3.infoText)).setText(info);
      final RadioButton allPositionsButton = (RadioButton)view.findViewById(ResourceIds3.allPositionsRadio);
      final RadioButton chosenPositionsButton = (RadioButton)view.findViewById(ResourceIds3.chosenPositionsRadio);
      // Choosing all positions clears selectedTargets and strips the list from the other button's
      // text without opening a dialog.
      allPositionsButton.setOnClickListener(new View.OnClickListener() {
         public void onClick(View clicked) {
            TrackCopyDialogs.this.selectedTargets = null;
            chosenPositionsButton.setText(resources.getString(ResourceIds.choosePositions));
         }
      });
      // Every click reopens the position dialog, pre-checked with the current selectedTargets.
      chosenPositionsButton.setOnClickListener(new View.OnClickListener() {
         public void onClick(View clicked) {
            TrackCopyDialogs.this.showPositionDialog(track, allPositionsButton, chosenPositionsButton);
         }
      });
      final Button moreButton = (Button)view.findViewById(ResourceIds3.moreButton);
      // Reveals the extra options, plus the target row for mode 0, and hides itself; visibility 0
      // is View.VISIBLE and 8 is View.GONE.
      moreButton.setOnClickListener(new View.OnClickListener() {
         public void onClick(View clicked) {
            if(mode == 0) {
               view.findViewById(ResourceIds3.targetRow).setVisibility(0);
            }

            view.findViewById(ResourceIds3.moreOptions).setVisibility(0);
            moreButton.setVisibility(8);
         }
      });
      int icon;
      AlertDialog.Builder builder;
      // Only the block action uses the alert icon; other modes pass icon id 0.
      if(mode == 2) {
         icon = IconRes.alertIcon;
      } else {
         icon = 0;
      }

      // Copied into a final local so the inner listeners can reuse it in their titles and notices.
      final String dialogTitle = title;
      builder = (new AlertDialogBuilder(this.context)).setTitle(title).setIcon(icon).setView(view).setPositiveButton(resources.getString(ResourceIds.ok), new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
            final boolean firstOption = firstOptionBox.isChecked();
            final boolean secondOption = secondOptionBox.isChecked();
            final boolean thirdOption = thirdOptionBox.isChecked();
            final boolean fourthOption = fourthOptionBox.isChecked();
            boolean firstPart = firstPartBox.isChecked();
            boolean secondPart = secondPartBox.isChecked();
            // 0: both parts, 1: first part only, 2: second part only, -1: none
            byte noPart = -1;
            byte partMode;
            // Example: with only the second part checked, partMode is 2; with neither checked it
            // stays -1, which is still passed to the callbacks.
            if(firstPart && secondPart) {
               partMode = 0;
            } else if(firstPart) {
               partMode = 1;
            } else {
               partMode = noPart;
               if(secondPart) {
                  partMode = 2;
               }
            }

            if(mode != 0) {
               if(mode != 1) {
                  if(mode == 2) {
                     // Mode 2 changes nothing yet: a second dialog must be accepted first, and
                     // only then do applyBlocks and performSlotAction run, with no finishChange.
                     final int chosenPartMode = partMode;
                     (new AlertDialogBuilder(TrackCopyDialogs.this.context)).setTitle(dialogTitle + "?").setIcon(IconRes.alertIcon).setMessage(resources.getString(ResourceIds.blockActionConfirm)).setPositiveButton(resources.getString(ResourceIds.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface confirmDialog, int confirmWhich) {
                           TrackCopyDialogs.this.finishDialog();
                           TrackCopyDialogs.this.callback.prepareChange();
                           TrackCopyDialogs.this.callback.applyBlocks(track, chosenPartMode, firstOption, secondOption, thirdOption, fourthOption);
                           TrackCopyDialogs.this.callback.performSlotAction();
                        }
                     }).setNegativeButton(resources.getString(ResourceIds.cancel), CopyDialogBase.cancelListener).show();
                  }
               } else {
                  // Mode 1 applies at once, and applyPositions takes no position subset.
                  TrackCopyDialogs.this.finishDialog();
                  TrackCopyDialogs.this.callback.prepareChange();
                  TrackCopyDialogs.this.callback.applyPositions(track, partMode, firstOption, secondOption, thirdOption, fourthOption);
                  // The stored flag, true when absent, chooses a notice dialog over a toast, and
                  // showNoticeDialog receives the same key.
                  boolean showNotice = Preferences.forContext(TrackCopyDialogs.this.context).getBoolean("showDestDlgOnTrackCopy", true);
                  if(showNotice) {
                     TrackCopyDialogs.showNoticeDialog(TrackCopyDialogs.this.context, dialogTitle, resources.getString(ResourceIds.positionCopiedNotice, new Object[]{"VT", trackName(track)}), "showDestDlgOnTrackCopy");
                  } else {
                     Toast.makeText(TrackCopyDialogs.this.context, resources.getString(ResourceIds.positionCopiedToast, new Object[]{"VT", trackName(track)}), 0).show();
                  }
               }
            } else {
               // Position 0, or any value outside the extended version, falls to the plain copy
               // below; 1 copies and then passes null as the targets; 2 and 3 open the track or
               // block picker, which applies the copy only after its own OK.
               int target = targetSpinner.getSelectedItemPosition();
               if(target != 0 && AppFlags.isExtendedVersion()) {
                  if(target != 1) {
                     if(target != 2) {
                        if(target == 3) {
                           TrackCopyDialogs.this.createBlockDialog(track, partMode, firstOption, secondOption, thirdOption, fourthOption, TrackCopyDialogs.this.selectedTargets).show();
                        }
                     } else {
                        TrackCopyDialogs.this.createTrackDialog(track, partMode, firstOption, secondOption, thirdOption, fourthOption, TrackCopyDialogs.this.selectedTargets).show();
                     }
                  } else {
                     TrackCopyDialogs.this.finishDialog();
                     TrackCopyDialogs.this.callback.prepareChange();
                     TrackCopyDialogs.this.callback.applyTrackCopy(track, partMode, firstOption, secondOption, thirdOption, fourthOption, TrackCopyDialogs.this.selectedTargets);
                     TrackCopyDialogs.this.callback.applyTargets(track, null);
                     TrackCopyDialogs.this.callback.finishChange();
                     Toast.makeText(TrackCopyDialogs.this.context, resources.getString(ResourceIds.targetsResetDone, new Object[]{"VT", trackName(track)}), 0).show();
                  }
               } else {
                  // The default target path calls applyTrackCopy only, with no applyTargets or
                  // finishChange, and then makes the same notice-or-toast choice as mode 1.
                  TrackCopyDialogs.this.finishDialog();
                  TrackCopyDialogs.this.callback.prepareChange();
                  TrackCopyDialogs.this.callback.applyTrackCopy(track, partMode, firstOption, secondOption, thirdOption, fourthOption, TrackCopyDialogs.this.selectedTargets);
                  boolean showNotice = Preferences.forContext(TrackCopyDialogs.this.context).getBoolean("showDestDlgOnTrackCopy", true);
                  if(showNotice) {
                     TrackCopyDialogs.showNoticeDialog(TrackCopyDialogs.this.context, dialogTitle, resources.getString(ResourceIds.trackCopiedNotice, new Object[]{"VT", trackName(track)}), "showDestDlgOnTrackCopy");
                  } else {
                     Toast.makeText(TrackCopyDialogs.this.context, resources.getString(ResourceIds.trackCopiedToast, new Object[]{"VT", trackName(track)}), 0).show();
                  }
               }
            }

         }
      }).setNegativeButton(resources.getString(ResourceIds.cancel), cancelListener);
      builder.show();
   }
}
