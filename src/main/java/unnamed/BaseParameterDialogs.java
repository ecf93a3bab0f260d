/*
 * Builds the per-track editing dialogs of a sequencer screen and applies the user's choices to the
 * mixer. showTabDialog opens a tabbed dialog, and each tab's buttons are bound the first time that
 * tab is shown. Those buttons either hand work to soundEditor or open chains of list dialogs that
 * confirm and then change the track at the given index. State is shared across these steps:
 * selectedPositions, pendingPositions and tempPositionList carry choices from list clicks to the
 * OK handlers, and tabDialog and viewDialog block a second dialog of the same kind. Two message
 * handlers let other code open the tab dialog for a track or show a slot warning toast.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomTabHost;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.gstompercommon.BaseApplication;
import com.jalvilix.gstompercommon.GstBaseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Abstract screen base; sequencer, soundEditor, activity, getResources, isExpanded,
 * isDialogShowing and dismissDialog are not declared here and come from BaseScreen. Almost every
 * method takes a track index and reads sequencer.getMixer().audioTracks[index], so an index
 * outside that array fails when the dialog is built or a tab is bound.
 */
public abstract class BaseParameterDialogs extends BaseScreen
{
  /**
   * Written by the tab-change listener in showTabDialog, and only when that dialog was opened
   * without a tab tag and after its first change event. showTabDialog reads it again when a later
   * call passes a null tag.
   */
  public static String lastTabTag; //static so as to be retained for next invocation...

  /**
   * Receives messages whose what field is a track index and opens the default tab dialog for that
   * track. It keeps only a weak reference to this screen.
   */
  public final Handler dialogHandler = new DialogMessageHandler(this);
  /**
   * Receives messages whose what field selects one of two slot warning toasts, with arg1 and arg2
   * as the indexes shown in the text.
   */
  public final Handler toastHandler = new ToastMessageHandler(this);
  // the same handlers under the names the drum pads page binds its pads with
  public final Handler channelClickListener = toastHandler, channelLongClickListener = dialogHandler;

  /**
   * Raw list of Integer list positions checked in the picker that is currently open. Each picker
   * builder assigns a new list, every item click rebuilds it, and the picker's OK handler takes it
   * and sets the field to null. Only the most recently built picker is therefore live.
   */
  public ArrayList selectedPositions;
  /**
   * Grid positions chosen in the position list dialog, or null for all positions.
   * showSelectPositionsDialog resets it to null when it opens and passes it to setParamSelection
   * on OK.
   */
  public int[] pendingPositions;
  /**
   * Working copy of the positions checked in showPositionListDialog. OK turns it into
   * pendingPositions and then sets this field to null.
   */
  public ArrayList tempPositionList;

  /**
   * Set in showTabDialog and set back to null by that dialog's dismiss listener. While it is
   * non-null, showTabDialog returns without opening a second tab dialog.
   */
  public Dialog tabDialog = null; //to hold currently displayed dialog
  /**
   * Set in showInflatedDialog and cleared by that dialog's dismiss listener. While it is non-null,
   * showInflatedDialog returns null.
   */
  public Dialog viewDialog = null; //to hold currently displayed view dialog

  /**
   * Passes the activity and rotation straight to BaseScreen and adds no setup of its own.
   */
  public BaseParameterDialogs(GstBaseActivity activity, Integer rotation)
  {
    super(activity, rotation);
  }

  /**
   * Static access to a screen's resources for the static handler classes below. This method and
   * the next two all return the same target.getResources().
   */
  public static Resources getResourcesForDialog(BaseParameterDialogs target)
  {
    return target.getResources();
  }

  /**
   * Used by ToastMessageHandler for the load warning. It returns the same object as
   * getResourcesForDialog.
   */
  public static Resources getResourcesForToast(BaseParameterDialogs target)
  {
    return target.getResources();
  }

  /**
   * Used by the sample-loaded callback in showTabDialogWhenReady to look up the sample tab's tag
   * string.
   */
  public static Resources getResourcesForTab(BaseParameterDialogs target)
  {
    return target.getResources();
  }

  /**
   * Converts chosen positions into a flag array with one slot per mixer position, for the mixer
   * at the current edit position. Null positions pass null flags, which stands for
   * all positions, as formatPositions shows. Example: {1,4} gives flags that are true only at 1
   * and 4.
   */
  public void setParamSelection(
    final int index,
    final int[] positions)
  {
    final boolean[] flags;
    if(positions != null)
    {
      //convert to flags...
      flags = new boolean[sequencer.getMixer().resolution];
      for(int i=0; i<flags.length; i++) flags[i] = false;
      // Every position must lie in 0..resolution-1, otherwise the write throws
      // ArrayIndexOutOfBoundsException. A duplicate position only sets the same slot twice.
      for(int i=0; i<positions.length; i++) flags[positions[i]] = true;
    }
    else
    {
      flags = null;
    }

    // The flags go to the step at the sequencer's current editPosition for this track. Passing
    // null flags hands null through to the mixer.
    sequencer.getMixer().applyAudioFlags(
      sequencer.editPosition,
      index,
      flags);
    // The change is flagged dirty right away, so it counts as unsaved like every other mixer edit
    // in this file.
    sequencer.markDirty();
  }

  /**
   * Returns an unshown dialog; bindPanelButtons shows it on each click. The user checks parameters
   * from the short sample list, OK opens a second dialog listing their names, and that dialog's OK
   * calls applyAudioFader with each chosen parameter id.
   */
  public Dialog createSamplePickDialog(final int index)
  {
    // A fresh list is assigned before the restricted-mode check, so a restricted call also drops
    // any selection from a previous picker.
    selectedPositions = new ArrayList();

    final Resources r = getResources();
    // In restricted mode the user gets an information dialog with only Cancel, and no list is
    // built.
    if(AppSettings2.restrictedMode)
    {
      return
        new AlertDialogBuilder(activity)
          .setTitle(r.getString(R.string.streampro_essential))
          .setMessage(r.getString(R.string.feature_restricted))
          .setNegativeButton(r.getString(R.string.cancel), CancelListener.INSTANCE)
          .create();
    }

    // Passing sample=true builds the 12-entry subset rather than the 21-entry full list. The list
    // positions used below index into this object's names and ids.
    final ParamNameList params = buildParamList(sequencer.getMixer().audioTracks[index].group, true);

    final ListView listView = new ListView(activity);
    // Multiple choice lets several rows stay checked. setItemsCanFocus(false) keeps row taps going
    // to the item click listener rather than to child views.
    listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    listView.setItemsCanFocus(false);
    listView.setFastScrollEnabled(false);
    listView.setCacheColorHint(0x00000000);
    // The adapter shows params.names in order, so list position i stands for params.names[i] and
    // params.ids[i].
    listView.setAdapter(
      new CheckableListAdapter(
        activity,
        LayoutIds.listItemLayout,
        ResourceIds3.listItemId,
        params.names));
    listView.setOnItemClickListener(
      new ListView.OnItemClickListener()
      {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id)
        {
          //assume item and position indices are identical...
          try
          {
            // The list is rebuilt from scratch on each click, so it always matches the current
            // checks in ascending order. Example: check rows 0 and 3, then uncheck 0, and the list
            // holds [3].
            selectedPositions.clear();
            SparseBooleanArray checkedOptionItems = listView.getCheckedItemPositions();
            // The loop is bounded by params.size and reads checked states by position. A
            // NullPointerException, such as the one raised when selectedPositions was already set
            // to null by OK, is caught and the click has no further effect.
            for(int i=0; i<params.size; i++)
            {
              if(checkedOptionItems.get(i)) selectedPositions.add(i);
            }
          }
          catch(NullPointerException x)
          {
          }
        }
      });

    // Titles in this file share the form of the track's index label, a colon, and the action name.
    String title =
      ViewUtils.indexLabel(index) + ": " +
      r.getString(R.string.pick_param_edit);

    return
      new AlertDialogBuilder(activity)
        .setTitle(title)
        .setView(listView)
        .setPositiveButton(
          r.getString(R.string.ok),
          new DialogInterface.OnClickListener()
          {
            @Override
            public void onClick(DialogInterface d, int id)
            {
              // The list is taken and the field set to null before anything else, so a repeated OK
              // finds null and returns at the next line.
              final ArrayList positionList = selectedPositions;
              selectedPositions = null;

              if(positionList == null) return;
              // An empty choice closes the tab dialog and shows a toast instead of a confirmation,
              // and nothing is changed.
              if(positionList.isEmpty())
              {
                dismissTabDialog();
                Toast.makeText(activity, "No Parameter selected", Toast.LENGTH_SHORT).show();
                return;
              }

              final int count = positionList.size();
              // The Integer list is unboxed into a final int array so the confirmation listener
              // below can capture it.
              final int[] positions = new int[count];
              for(int i=0; i<positionList.size(); i++)
              {
                positions[i] = (Integer) positionList.get(i);
              }

              // Builds the confirmation body with a newline before each chosen name. Example:
              // positions {0,2} give "\n" + names[0] + "\n" + names[2].
              StringBuffer options = new StringBuffer();
              for(int i=0; i<count; i++)
              {
                options.append('\n');
                options.append(params.names[positions[i]]);
              }

              // The confirmation is shown at once. Its Cancel leaves the track unchanged, even
              // though the picker has already lost its selection.
              new AlertDialogBuilder(activity)
                .setTitle(r.getString(R.string.pick_param_release)+"?")
                .setMessage(r.getString(R.string.release_parameter_warning, options.toString()))
                .setPositiveButton(
                  r.getString(R.string.ok),
                  new DialogInterface.OnClickListener()
                  {
                    @Override
                    public void onClick(DialogInterface d, int id)
                    {
                      // The tab dialog is closed before the loop. markDirty runs once per
                      // parameter, not once per batch.
                      dismissTabDialog();
                      for(int i=0; i<positions.length; i++)
                      {
                        int position = positions[i];
                        // Maps the list position back to the parameter id stored at the same index
                        // in params.ids.
                        int paramId = params.ids[position];
                        sequencer.getMixer().applyAudioFader(paramId, index);
                        sequencer.markDirty();
                      }
                    }
                  })
                .setNegativeButton(r.getString(R.string.cancel), CancelListener.INSTANCE)
                .show();
            }
          })
        .setNegativeButton(r.getString(R.string.cancel), CancelListener.INSTANCE)
        .create();
  }

  /**
   * Follows the same pick, confirm and apply flow as createSamplePickDialog. It uses the full
   * 21-entry list, and the confirmed action calls clearParam on the track for each chosen
   * parameter id.
   */
  public Dialog createFxPickDialog(final int index)
  {
    selectedPositions = new ArrayList();

    final Resources r = getResources();
    // The Track is read once when the dialog is built, and the confirmation acts on that same
    // object.
    final Track channel = sequencer.getMixer().audioTracks[index];

    // The full list adds the entries that the sample subset leaves out, so its positions differ
    // from those in the sample pickers.
    final ParamNameList params = buildFullParamList(channel.group);

    final ListView listView = new ListView(activity);
    listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    listView.setItemsCanFocus(false);
    listView.setFastScrollEnabled(false);
    listView.setCacheColorHint(0x00000000);
    listView.setAdapter(
      new CheckableListAdapter(
        activity,
        LayoutIds.listItemLayout,
        ResourceIds3.listItemId,
        params.names));
    listView.setOnItemClickListener(
      new ListView.OnItemClickListener()
      {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id)
        {
          //assume item and position indices are identical...
          try
          {
            selectedPositions.clear();
            SparseBooleanArray checkedOptionItems = listView.getCheckedItemPositions();
            for(int i=0; i<params.size; i++)
            {
              if(checkedOptionItems.get(i))
              {
                selectedPositions.add(i);
              }
            }
          }
          catch(NullPointerException x)
          {
          }
        }
      });

    String title =
      ViewUtils.indexLabel(index) + ": " +
      r.getString(R.string.pick_vst_release);

    return
      new AlertDialogBuilder(activity)
        .setTitle(title)
        .setView(listView)
        .setPositiveButton(
          r.getString(R.string.ok),
          new DialogInterface.OnClickListener()
          {
            @Override
            public void onClick(DialogInterface d, int id)
            {
              final ArrayList positionList = selectedPositions;
              selectedPositions = null;

              if(positionList == null) return;
              if(positionList.isEmpty())
              {
                dismissTabDialog();
                Toast.makeText(activity, "No Parameter selected", Toast.LENGTH_SHORT).show();
                return;
              }

              final int count = positionList.size();
              final int[] positions = new int[count];
              for(int i=0; i<positionList.size(); i++)
              {
                positions[i] = (Integer) positionList.get(i);
              }

              StringBuffer options = new StringBuffer();
              for(int i=0; i<count; i++)
              {
                options.append('\n');
                options.append(params.names[positions[i]]);
              }

              new AlertDialogBuilder(activity)
                .setTitle(r.getString(R.string.pick_vst_release)+"?")
                .setMessage(r.getString(R.string.release_vst_warning, options.toString()))
                .setPositiveButton(
                  r.getString(R.string.ok),
                  new DialogInterface.OnClickListener()
                  {
                    @Override
                    public void onClick(DialogInterface d, int id)
                    {
                      dismissTabDialog();
                      for(int i=0; i<positions.length; i++)
                      {
                        int position = positions[i];
                        int paramId = params.ids[position];
                        // Clears one parameter on the captured track. markDirty then runs for each
                        // parameter.
                        channel.clearParam(paramId);
                        sequencer.markDirty();
                      }
                    }
                  })
                .setNegativeButton(r.getString(R.string.cancel), CancelListener.INSTANCE)
                .show();
            }
          })
        .setNegativeButton(r.getString(R.string.cancel), CancelListener.INSTANCE)
        .create();
  }

  /** showInflatedDialog under the drum pads page's name. */
  public View inflateDialog(int containerLayout)
  {
    return showInflatedDialog(containerLayout);
  }

  /**
   * Builds a dialog around an inflated layout and returns the layout's root view, or null when a
   * view dialog already exists. The dialog is created and stored in viewDialog but not shown here.
   * Its dismiss listener sets the field back to null and releases the panel layout taken below.
   */
  public View showInflatedDialog(int containerLayout)
  {
    if(viewDialog != null) return null;

    View view = LayoutInflater.from(activity).inflate(containerLayout, null);
    // The content container is prepared before the panel layout is added to it.
    ViewUtils.prepareContainer(view.findViewById(ResourceIds3.contentContainer));

    final BaseApplication app = activity.getBaseApplication();
    // createPanelLayout may return null, in which case the container is left as inflated.
    RelativeLayout layout = app.createPanelLayout(14, activity);
    if(layout != null)
    {
      ViewGroup container = (ViewGroup) view.findViewById(ResourceIds3.contentContainer);
      // Index 0 puts the panel ahead of the container's existing children.
      container.addView(layout, 0);
    }

    viewDialog =
      new AlertDialogBuilder(activity)
        .setView(view)
        .create();
    // Pairs the release of the panel layout with its creation above, so the panel is given back
    // when the dialog goes away.
    viewDialog.setOnDismissListener(
      new DialogInterface.OnDismissListener()
      {
        @Override
        public void onDismiss(DialogInterface dialog)
        {
          viewDialog = null;
          app.releasePanelLayout();
        }
      });
    return view;
  }

  /**
   * Follows the same pick, confirm and apply flow on the full 21-entry list, with the reset dialog
   * title and warning. The confirmed action calls resetParam on the captured track for each chosen
   * parameter id.
   */
  public Dialog createFilterPickDialog(final int index)
  {
    selectedPositions = new ArrayList();

    final Resources r = getResources();
    final Track channel = sequencer.getMixer().audioTracks[index];

    final ParamNameList params = buildFullParamList(channel.group);

    final ListView listView = new ListView(activity);
    listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    listView.setItemsCanFocus(false);
    listView.setFastScrollEnabled(false);
    listView.setCacheColorHint(0x00000000);
    listView.setAdapter(
      new CheckableListAdapter(
        activity,
        LayoutIds.listItemLayout,
        ResourceIds3.listItemId,
        params.names));
    listView.setOnItemClickListener(
      new ListView.OnItemClickListener()
      {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id)
        {
          //assume item and position indices are identical...
          try
          {
            selectedPositions.clear();
            SparseBooleanArray checkedOptionItems = listView.getCheckedItemPositions();
            for(int i=0; i<params.size; i++)
            {
              if(checkedOptionItems.get(i))
              {
                selectedPositions.add(i);
              }
            }
          }
          catch(NullPointerException x)
          {
          }
        }
      });

    String title =
      ViewUtils.indexLabel(index) + ": " +
      r.getString(R.string.pick_parameter_reset);

    return
      new AlertDialogBuilder(activity)
        .setTitle(title)
        .setView(listView)
        .setPositiveButton(
          r.getString(R.string.ok),
          new DialogInterface.OnClickListener()
          {
            @Override
            public void onClick(DialogInterface d, int id)
            {
              final ArrayList positionList = selectedPositions;
              selectedPositions = null;

              if(positionList == null) return;
              if(positionList.isEmpty())
              {
                dismissTabDialog();
                Toast.makeText(activity, "No Parameter selected", Toast.LENGTH_SHORT).show();
                return;
              }

              final int count = positionList.size();
              final int[] positions = new int[count];
              for(int i=0; i<positionList.size(); i++)
              {
                positions[i] = (Integer) positionList.get(i);
              }

              StringBuffer options = new StringBuffer();
              for(int i=0; i<count; i++)
              {
                options.append('\n');
                options.append(params.names[positions[i]]);
              }

              new AlertDialogBuilder(activity)
                .setTitle(r.getString(R.string.parameter_reset)+"?")
                .setMessage(r.getString(R.string.reset_parameter_warning, options.toString()))
                .setPositiveButton(
                  r.getString(R.string.ok),
                  new DialogInterface.OnClickListener()
                  {
                    @Override
                    public void onClick(DialogInterface d, int id)
                    {
                      dismissTabDialog();
                      for(int i=0; i<positions.length; i++)
                      {
                        int position = positions[i];
                        int paramId = params.ids[position];
                        // Resets one parameter at a time on the Track captured when the dialog was
                        // built.
                        channel.resetParam(paramId);
                        sequencer.markDirty();
                      }
                    }
                  })
                .setNegativeButton(r.getString(R.string.cancel), CancelListener.INSTANCE)
                .show();
            }
          })
        .setNegativeButton(r.getString(R.string.cancel), CancelListener.INSTANCE)
        .create();
  }

  /**
   * The full list for the fx and filter pickers, that is, buildParamList with sample=false.
   */
  public final ParamNameList buildFullParamList(int group)
  {
    return buildParamList(group, false);
  }

  /**
   * Builds the list of parameter ids and names that backs every picker. The order of the add calls
   * fixes the list positions. With sample=true every add guarded by !sample is skipped, leaving 12
   * entries; with sample=false all 21 are added. The argument passed to the ParamNameList
   * constructor also depends on the flag.
   */
  public final ParamNameList buildParamList(
    final int group,
    final boolean sample)
  {
    ParamNameList params = new ParamNameList(sample ? group-21 : group-12);

    // Entries guarded by !sample exist only in the full list, so a position in the sample list
    // does not match the same position in the full list.
    if(!sample) params.add(9, "FX Send");
    params.add(1, "Sample: Level");
    params.add(31, "Sample: Panorama");
    params.add(0, "Sample: Accent Amount");
    params.add(3, "Sample: Start Point");
    params.add(4, "Sample: Length");
    params.add(5, "Sample: Pitch");
    params.add(32, "Sample: Speed");
    if(!sample) params.add(6, "Sample: Reverse");
    if(!sample) params.add(15, "Sample: Roll");
    if(!sample) params.add(10, "Filter: Type");
    params.add(11, "Filter: Cutoff");
    params.add(12, "Filter: Resonance");
    if(!sample) params.add(7, "Mod Env: Destination (Amp, Filter, Pitch)");
    if(!sample) params.add(8, "Mod Env: Type");
    if(!sample) params.add(13, "Mod Env: Reverse");
    params.add(16, "Mod Env: Depth");
    if(!sample) params.add(28, "Mod LFO: Destination (Amp, Filter, Pitch)");
    params.add(29, "Mod LFO: Rate");
    params.add(30, "Mod LFO: Depth");
    if(!sample) params.add(14, "Note No");
    return params;
  }

  /**
   * Formats positions as one-based, comma-separated text, or the "all" string when positions is
   * null. Example: {0,3,7} gives "1,4,8", and an empty array gives an empty string.
   */
  public String formatPositions(
    final int[] positions)
  {
    if(positions == null) return getResources().getString(R.string.all);
    StringBuffer gridRef = new StringBuffer();
    for(int i=0; i<positions.length; i++)
    {
      // The separator goes before every item except the first, so no comma trails the text.
      if(i > 0) gridRef.append(',');
      gridRef.append(String.valueOf(positions[i]+1));
    }

    return gridRef.toString();
  }

  /**
   * Binds the panel tab for one track. Three buttons build and show a new picker on each click,
   * and three open choice dialogs. The step, clear and reset markers are made visible.
   */
  public void bindPanelButtons(final View contentView, final int index)
  {
    ViewUtils.prepareContainer(contentView.findViewById(ResourceIds3.contentContainer));

    CustomButton editFxBtn = ViewUtils.findButton(contentView, ResourceIds3.fxButton);
    editFxBtn.setOnClickListener(
      new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          // A new picker is built on each click, which replaces selectedPositions. Picking in a
          // newer dialog therefore detaches any older one.
          createFxPickDialog(index).show();
        }
      });

    CustomButton editFilterBtn = ViewUtils.findButton(contentView, ResourceIds3.filterButton);
    editFilterBtn.setOnClickListener(
      new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          createFilterPickDialog(index).show();
        }
      });

    CustomButton editSampleBtn = ViewUtils.findButton(contentView, ResourceIds3.sampleButton);
    editSampleBtn.setOnClickListener(
      new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          createSamplePickDialog(index).show();
        }
      });

    CustomButton editStepBtn = ViewUtils.findButton(contentView, ResourceIds3.stepButton);
    editStepBtn.setOnClickListener(
      new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          // Opens the step view; its OK goes on to showApplyDialog.
          showStepChoiceDialog(index);
        }
      });
    {
      View stepMarker = contentView.findViewById(ResourceIds3.stepMarker);
      stepMarker.setVisibility(View.VISIBLE);
    }

    CustomButton clearBtn = ViewUtils.findButton(contentView, ResourceIds3.clearButton);
    clearBtn.setOnClickListener(
      new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          // Opens the clear view; its OK goes on to showDeleteParamsDialog.
          showClearDialog(index);
        }
      });
    {
      View clearMarker = contentView.findViewById(ResourceIds3.clearMarker);
      clearMarker.setVisibility(View.VISIBLE);
    }

    CustomButton resetBtn = ViewUtils.findButton(contentView, ResourceIds3.resetButton);
    resetBtn.setOnClickListener(
      new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          // Opens the reset view; its OK closes the tab dialog and passes the track to
          // sequencer.onStepTapped.
          showResetDialog(index);
        }
      });
    {
      View resetMarker = contentView.findViewById(ResourceIds3.resetMarker);
      resetMarker.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Binds the toggles tab for one track. Each block sets a listener and then the widget's starting
   * state from the Track or the mixer. Setting the starting state with setChecked does not fire
   * the click listeners, so binding itself writes nothing back. Nothing is bound when resources
   * are null.
   */
  public void bindToggleButtons(
    final View tabView,
    final int index)
  {
    final Resources resources = getResources();
    if(resources == null) return;

    ViewUtils.prepareContainer(tabView.findViewById(ResourceIds3.contentContainer));

    // All toggles in this tab read and write this single Track object, read once at bind time.
    final Track channel = sequencer.getMixer().audioTracks[index];

    {
      CustomToggleButton armButton = ViewUtils.findToggle(tabView, ResourceIds3.armToggle);
      armButton.setOnClickListener(
        new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            // The sequencer toggles the track and then all views are refreshed for this index.
            sequencer.toggleTrackEnabled(index, 28);

            sequencer.refreshAllViews(index);
          }
        });
      // The starting check comes from channel.armed.
      armButton.setChecked(channel.armed);
    }

    {
      CustomToggleButton enableButton = ViewUtils.findToggle(tabView, ResourceIds3.enableToggle);
      enableButton.setOnClickListener(
        new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            // Same pattern as above, using toggleTrackMute, and the starting check comes from
            // channel.enabled.
            sequencer.toggleTrackMute(index, 29);

            sequencer.refreshAllViews(index);
          }
        });
      enableButton.setChecked(channel.enabled);
    }

    {
      CustomToggleButton muteButton = ViewUtils.findToggle(tabView, ResourceIds3.muteToggle);
      muteButton.setOnClickListener(
        new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            // After the toggle, the slot refresh below runs only when the sequencer has a
            // dataTarget and this track is the current one.
            sequencer.toggleTrackMute2(index, 27);

            SequencerPanel s = sequencer;
            if(s.dataTarget == null) return;

            final int channelIndex = index;
            // A change on a track other than the current one needs no slot refresh, so the handler
            // returns.
            if(channelIndex != s.getCurrentTrackIndex()) return;

            sequencer.refreshAllSlots();
          }
        });
      muteButton.setChecked(channel.muted);
    }

    {
      final CustomButton humanizeButton = ViewUtils.findButton(tabView, ResourceIds3.humanizeButton);
      humanizeButton.setOnClickListener(
        new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            // The new timing value is computed on each click and then either applied at once or
            // applied from a confirmation dialog.
            final int humanize = channel.computeHumanize();

            //extract preferences...
            final boolean showTimingConfirm =
              Preferences.forContext(activity).getBoolean("showHumanizeTimingConfirm", true);

            // True when the track's timing is currently 0. Together with a nonzero computed value,
            // this means the click would turn timing on from off.
            final boolean isTiming = (channel.timing == 0);
            final boolean warnOffset = isTiming && (humanize != 0);

            // The confirmation appears only while the preference "showHumanizeTimingConfirm" is
            // true (the default) and timing goes from 0 to a nonzero value. Otherwise the value is
            // applied directly below.
            if(showTimingConfirm && warnOffset)
            {
              final String label = ViewUtils.indexLabel(index);
              // The preference key is passed along so the dialog can control the same preference
              // read above. The action writes the timing and restyles the button only if it runs.
              // The return skips the direct path below.
              Dialogs.showOptionalConfirm(
                activity,
                resources.getString(R.string.humanize_timing_title, label),
                resources.getString(R.string.humanize_timing_warning_new, label),
                "showHumanizeTimingConfirm",
                new Action2()
                {
                  @Override
                  public void run()
                  {
                    channel.timing = humanize;
                    sequencer.markDirty();

                    boolean on = channel.timing != 0;
                    // The label is "off" for 0 and otherwise the timed string built from
                    // Step.timingNames at the timing value, so timing must be a valid index into
                    // that array.
                    String text = (channel.timing == 0)?
                      resources.getString(R.string.off):
                      resources.getString(R.string.timed, Step.timingNames[channel.timing]);
                    ViewUtils.styleButton(humanizeButton, on, text);
                  }
                },
                true);

              return;
            }

            channel.timing = humanize;
            sequencer.markDirty();

            boolean on = channel.timing != 0;
            String text = (channel.timing == 0)?
              resources.getString(R.string.off):
              resources.getString(R.string.timed, Step.timingNames[channel.timing]);
            ViewUtils.styleButton(humanizeButton, on, text);
          }
        });
      // The starting style uses the same rule as the click path: a nonzero timing marks the button
      // on and names the timing.
      int time = channel.timing;
      boolean on = time != 0;
      String text = (channel.timing == 0)?
        resources.getString(R.string.off):
        resources.getString(R.string.timed, Step.timingNames[channel.timing]);
      ViewUtils.styleButton(humanizeButton, on, text);
    }

    {
      CustomButton nameButton = ViewUtils.findButton(tabView, ResourceIds3.nameButton);
      nameButton.setOnClickListener(
        new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            // Opens the caption editor for this track.
            showNameEditDialog(index);
          }
        });
    }

    {
      // Controls channel.pure. Turning it on may pass through a two-choice confirmation, while
      // turning it off is applied directly.
      final CustomToggleButton pureButton = ViewUtils.findToggle(tabView, ResourceIds3.pureToggle);
      pureButton.setOnClickListener(
        new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            if(activity == null) return;

            // Read from the view after the tap has already flipped its checked state, so it is the
            // state the user asked for.
            final boolean setChecked = ((CompoundButton) v).isChecked();

            //extract preferences...
            final boolean showPureConfirm =
              Preferences.forContext(activity).getBoolean("showPureMidiConfirm", true);

            // The explanation appears only while the preference is true and the track is not yet
            // pure. Its first action applies the requested state. Its second action sets both the
            // track and the button back to false.
            if(showPureConfirm && (!channel.pure))
            {
              final String label = ViewUtils.indexLabel(index);
              Dialogs.showTwoChoiceConfirm(
                activity,
                resources.getString(R.string.generic_info, label),
                resources.getString(R.string.pure_midi_explanation_new, label),
                "showPureMidiConfirm",
                new Action2()
                {
                  @Override
                  public void run()
                  {
                    channel.pure = setChecked;
                    sequencer.markDirty();

                    sequencer.refreshAllViews2();
                  }
                },
                new Action2()
                {
                  @Override
                  public void run()
                  {
                    channel.pure = false;
                    pureButton.setChecked(false);
                  }
                });

              return;
            }

            // This path runs without a confirmation, either because the preference is off or
            // because the track is already pure. The value goes straight to the track.
            channel.pure = setChecked;
            sequencer.markDirty();

            sequencer.refreshAllViews2();
          }
        });
      pureButton.setChecked(channel.pure);
    }

    {
      // Four toggles follow one pattern. A tap writes this track's slot in a per-track mixer
      // array, and a long press flips a mixer-wide flag and swaps the background. The pairs are A:
      // audioMute and audioArmAll; B: midiMute and midiArmAll; C: audioArm and audioRecAll; D:
      // midiArm and midiRecAll. backgroundB shows while the mixer-wide flag is true.
      final Drawable backgroundA =
        DrawableFactory.create(Assets.resIdFor("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", true), null);
      final Drawable backgroundB =
        DrawableFactory.create(Assets.resIdFor("rbutton_on_lc_lcsel.9.png", "rbutton_off_lc_lcsel.9.png", true), null);
      final CustomToggleButton toggleA = ViewUtils.findLongPressToggle(tabView, ResourceIds3.muteGroupToggleA);
      toggleA.setLongClickable(true);
      toggleA.setOnClickListener(
        new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            // The tapped state goes into this track's audioMute slot before any notice is shown.
            boolean setChecked = ((CompoundButton) v).isChecked();
            sequencer.getMixer().audioMute[index] = setChecked;
            sequencer.markDirty();

            //extract preferences...
            final boolean showSmpMuteConfirm =
              Preferences.forContext(activity).getBoolean("showSmpMuteGroupConfirm", true);

            // The notice appears only when the toggle is turned on. All four toggles share the
            // "showSmpMuteGroupConfirm" preference, so turning it off silences every one of them.
            if(showSmpMuteConfirm && setChecked)
            {
              Dialogs.showNotice(
                activity,
                resources.getString(R.string.channel_mute_group_title),
                resources.getString(R.string.channel_mute_group_explanation),
                "showSmpMuteGroupConfirm");
            }
          }
        });
      toggleA.setOnLongClickListener(
        new View.OnLongClickListener()
        {
          @Override
          public boolean onLongClick(View v)
          {
            // The old value is read first. Example: if all was true, the flag becomes false and
            // backgroundA is chosen, which matches the rule used at bind time.
            boolean all = sequencer.getMixer().audioArmAll;
            sequencer.getMixer().audioArmAll = !all;
            sequencer.markDirty();

            Drawable background = all? backgroundA:backgroundB;
            toggleA.setBackground(background);
            toggleA.refreshTextSize();
            // Returning true consumes the long press, so the tap listener does not also run and
            // the per-track slot stays unchanged.
            return true;
          }
        });
      // The starting background follows the mixer-wide flag, and the check state below follows
      // this track's slot.
      Drawable background =
        sequencer.getMixer().audioArmAll?
          backgroundB :
          backgroundA;
      toggleA.setBackground(background);
      toggleA.refreshTextSize();

      boolean audioMute = sequencer.getMixer().audioMute[index];
      toggleA.setChecked(audioMute);
    }

    {
      final Drawable backgroundA =
        DrawableFactory.create(Assets.resIdFor("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", true), null);
      final Drawable backgroundB =
        DrawableFactory.create(Assets.resIdFor("rbutton_on_lc_lcsel.9.png", "rbutton_off_lc_lcsel.9.png", true), null);
      final CustomToggleButton toggleB = ViewUtils.findLongPressToggle(tabView, ResourceIds3.muteGroupToggleB);
      toggleB.setLongClickable(true);
      toggleB.setOnClickListener(
        new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            boolean setChecked = ((CompoundButton) v).isChecked();
            // Same pattern as toggle A, written into midiMute for this track.
            sequencer.getMixer().midiMute[index] = setChecked;
            sequencer.markDirty();

            //extract preferences...
            final boolean showSmpMuteConfirm =
              Preferences.forContext(activity).getBoolean("showSmpMuteGroupConfirm", true);

            if(showSmpMuteConfirm && setChecked)
            {
              Dialogs.showNotice(
                activity,
                resources.getString(R.string.channel_mute_group_title),
                resources.getString(R.string.channel_mute_group_explanation),
                "showSmpMuteGroupConfirm");
            }
          }
        });
      toggleB.setOnLongClickListener(
        new View.OnLongClickListener()
        {
          @Override
          public boolean onLongClick(View v)
          {
            // Flips midiArmAll and picks the background from the old value, as with toggle A.
            boolean all = sequencer.getMixer().midiArmAll;
            sequencer.getMixer().midiArmAll = !all;
            sequencer.markDirty();

            Drawable background = all? backgroundA:backgroundB;
            toggleB.setBackground(background);
            toggleB.refreshTextSize();
            return true;
          }
        });
      Drawable background =
        sequencer.getMixer().midiArmAll?
          backgroundB :
          backgroundA;
      toggleB.setBackground(background);
      toggleB.refreshTextSize();

      boolean midiMute = sequencer.getMixer().midiMute[index];
      toggleB.setChecked(midiMute);
    }

    {
      final Drawable backgroundA =
        DrawableFactory.create(Assets.resIdFor("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", true), null);
      final Drawable backgroundB =
        DrawableFactory.create(Assets.resIdFor("rbutton_on_lc_lcsel.9.png", "rbutton_off_lc_lcsel.9.png", true), null);
      final CustomToggleButton toggleC = ViewUtils.findLongPressToggle(tabView, ResourceIds3.muteGroupToggleC);
      toggleC.setLongClickable(true);
      toggleC.setOnClickListener(
        new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            boolean setChecked = ((CompoundButton) v).isChecked();
            // Same pattern, written into audioArm for this track.
            sequencer.getMixer().audioArm[index] = setChecked;
            sequencer.markDirty();

            //extract preferences...
            final boolean showSmpMuteConfirm =
              Preferences.forContext(activity).getBoolean("showSmpMuteGroupConfirm", true);

            if(showSmpMuteConfirm && setChecked)
            {
              Dialogs.showNotice(
                activity,
                resources.getString(R.string.channel_mute_group_title),
                resources.getString(R.string.channel_mute_group_explanation),
                "showSmpMuteGroupConfirm");
            }
          }
        });
      toggleC.setOnLongClickListener(
        new View.OnLongClickListener()
        {
          @Override
          public boolean onLongClick(View v)
          {
            // Flips audioRecAll and picks the background from the old value.
            boolean all = sequencer.getMixer().audioRecAll;
            sequencer.getMixer().audioRecAll = !all;
            sequencer.markDirty();

            Drawable background = all? backgroundA:backgroundB;
            toggleC.setBackground(background);
            toggleC.refreshTextSize();
            return true;
          }
        });
      Drawable background =
        sequencer.getMixer().audioRecAll?
          backgroundB :
          backgroundA;
      toggleC.setBackground(background);
      toggleC.refreshTextSize();

      boolean audioArm = sequencer.getMixer().audioArm[index];
      toggleC.setChecked(audioArm);
    }

    {
      final Drawable backgroundA =
        DrawableFactory.create(Assets.resIdFor("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", true), null);
      final Drawable backgroundB =
        DrawableFactory.create(Assets.resIdFor("rbutton_on_lc_lcsel.9.png", "rbutton_off_lc_lcsel.9.png", true), null);
      final CustomToggleButton toggleD = ViewUtils.findLongPressToggle(tabView, ResourceIds3.muteGroupToggleD);
      toggleD.setLongClickable(true);
      toggleD.setOnClickListener(
        new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            boolean setChecked = ((CompoundButton) v).isChecked();
            // Same pattern, written into midiArm for this track.
            sequencer.getMixer().midiArm[index] = setChecked;
            sequencer.markDirty();

            //extract preferences...
            final boolean showSmpMuteConfirm =
              Preferences.forContext(activity).getBoolean("showSmpMuteGroupConfirm", true);

            if(showSmpMuteConfirm && setChecked)
            {
              Dialogs.showNotice(
                activity,
                resources.getString(R.string.channel_mute_group_title),
                resources.getString(R.string.channel_mute_group_explanation),
                "showSmpMuteGroupConfirm");
            }
          }
        });
      toggleD.setOnLongClickListener(
        new View.OnLongClickListener()
        {
          @Override
          public boolean onLongClick(View v)
          {
            // Flips midiRecAll and picks the background from the old value.
            boolean all = sequencer.getMixer().midiRecAll;
            sequencer.getMixer().midiRecAll = !all;
            sequencer.markDirty();

            Drawable background = all? backgroundA:backgroundB;
            toggleD.setBackground(background);
            toggleD.refreshTextSize();
            return true;
          }
        });
      Drawable background =
        sequencer.getMixer().midiRecAll?
          backgroundB :
          backgroundA;
      toggleD.setBackground(background);
      toggleD.refreshTextSize();

      boolean midiArm = sequencer.getMixer().midiArm[index];
      toggleD.setChecked(midiArm);
    }
  }

  /**
   * Binds the reset tab. Its single button defers closing the tab dialog and sets soundEditor's
   * contactTab to mode 2 for this track. The button text comes from a string resource.
   */
  public void bindResetButton(
    final View tabView,
    final int index)
  {
    Resources resources = getResources();

    ViewUtils.prepareContainer(tabView.findViewById(ResourceIds3.contentContainer));

    CustomButton resetAllButton = ViewUtils.findButton(tabView, ResourceIds3.resetAllButton);
    resetAllButton.setOnClickListener(
      new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          // This does not close the dialog itself. It gives soundEditor an action that closes the
          // dialog, and the action is registered before the mode change so soundEditor holds it
          // while handling the change.
          dismissDialogOnCallback();

          SequencerPanel contactTab = soundEditor;
          if(contactTab != null)
          {
            contactTab.contactTab.setMode(index, 2);
          }
        }
      });
    resetAllButton.setText(resources.getString(R.string.compact_rslots));
  }

  /**
   * Binds the chart tab. Two buttons set contactTab modes 0 and 1, a transfer button clears the
   * slot in compact mode only, and the edit button opens the grid position chooser for this track.
   */
  public void bindSelectButtons(
    final View tabView,
    final int index)
  {
    //init...
    ViewUtils.prepareContainer(tabView.findViewById(ResourceIds3.contentContainer));

    View extraRowA = tabView.findViewById(ResourceIds3.extraRowA);
    extraRowA.setVisibility(View.VISIBLE);

    View extraRowB = tabView.findViewById(ResourceIds3.extraRowB);
    extraRowB.setVisibility(View.VISIBLE);

    {
      CustomButton resetAllButton = ViewUtils.findButton(tabView, ResourceIds3.resetAllButton);
      resetAllButton.setOnClickListener(
        new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            dismissDialogOnCallback();

            SequencerPanel contactTab = soundEditor;
            if(contactTab != null)
            {
              contactTab.contactTab.setMode(index, 0);
            }
          }
        });
    }

    {
      CustomButton selectButton = ViewUtils.findButton(tabView, ResourceIds3.selectButton);
      selectButton.setOnClickListener(
        new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            dismissDialogOnCallback();

            SequencerPanel contactTab = soundEditor;
            if(contactTab != null)
            {
              contactTab.contactTab.setMode(index, 1);
            }
          }
        });
    }

    View transferRow = tabView.findViewById(ResourceIds3.transferRow);

    // In compact mode the transfer row is shown and wired. Otherwise it is removed from the layout
    // with GONE and its button gets no listener.
    if(AppFlags.isCompact())
    {
      transferRow.setVisibility(View.VISIBLE);

      {
        CustomButton transferButton = ViewUtils.findButton(tabView, ResourceIds3.transferButton);
        transferButton.setOnClickListener(
          new View.OnClickListener()
          {
            @Override
            public void onClick(View v)
            {
              dismissDialogOnCallback();

              SequencerPanel contactTab = soundEditor;
              if(contactTab != null)
              {
                contactTab.contactTab.clearSlot(index);
              }
            }
          });
      }
    }
    else
    {
      transferRow.setVisibility(View.GONE);
    }

    {
      CustomButton editButton = ViewUtils.findButton(tabView, ResourceIds3.editButton);
      editButton.setOnClickListener(
        new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            // Opens the chooser whose result reaches the mixer through setParamSelection.
            showSelectPositionsDialog(index);
          }
        });
    }
  }

  /**
   * Binds the transport tab. Both buttons ask soundEditor for the recording dialog, one with the
   * track's current sample and one with null.
   */
  public void bindTransferButtons(final View tabView, final int index)
  {
    //init...
    ViewUtils.prepareContainer(tabView.findViewById(ResourceIds3.contentContainer));

    // Whether a valid sample is loaded is checked once at bind time. It only chooses which finder
    // is used for the sample view button.
    boolean loaded = SampleDecoder.isValidSample(sequencer.getMixer().audioTracks[index].sample.data);

    (isExpanded() && !loaded ?
      ViewUtils.findButton(tabView, ResourceIds3.sampleViewButton) :
      ViewUtils.findPlainButton(tabView, ResourceIds3.sampleViewButton)).setOnClickListener(
      new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          dismissDialogOnCallback();

          // Besides the deferred close, any dialog that BaseScreen reports as showing is closed
          // right away.
          if(isDialogShowing()) dismissDialog();

          SequencerPanel contactTab = soundEditor;
          if(contactTab != null)
          {
            contactTab.showRecordingDialog(
              1,
              index,
              sequencer.getMixer().audioTracks[index].sample);
          }
        }
      });

    (isExpanded() ?
      ViewUtils.findButton(tabView, ResourceIds3.editSecondaryButton) :
      ViewUtils.findPlainButton(tabView, ResourceIds3.editSecondaryButton)).setOnClickListener(
      new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          dismissDialogOnCallback();

          if(isDialogShowing()) dismissDialog();

          SequencerPanel contactTab = soundEditor;
          if(contactTab != null)
          {
            contactTab.showRecordingDialog(
              1,
              index,
              null);
          }
        }
      });
  }

  /**
   * Binds the shift tab. The up button selects this track's slot, and the down button moves the
   * range by rankOffset (-1).
   */
  public void bindShiftButtons(final View tabView, final int index)
  {
    //init...
    ViewUtils.prepareContainer(tabView.findViewById(ResourceIds3.contentContainer));

    {
      CustomButton shiftUpButton = ViewUtils.findButton(tabView, ResourceIds3.shiftUpButton);
      shiftUpButton.setOnClickListener(
        new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            dismissDialogOnCallback();

            SequencerPanel contactTab = soundEditor;
            if(contactTab != null)
            {
              contactTab.onSlotSelected(index);
            }
          }
        });
    }
    {
      CustomButton scrollDownButton = ViewUtils.findButton(tabView, ResourceIds3.shiftDownButton);
      final int rankOffset = -1;
      scrollDownButton.setOnClickListener(
        new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            dismissDialogOnCallback();

            SequencerPanel contactTab = soundEditor;
            if(contactTab != null)
            {
              contactTab.onRangeChanged(index, rankOffset);
            }
          }
        });
    }
  }

  /**
   * Binds the sample tab. The load, record, pick and edit buttons each defer closing the tab
   * dialog and then call soundEditor for this track; the record button also handles a long press.
   */
  public void bindEditButtons(final View tabView, final int index)
  {
    //init...
    ViewUtils.prepareContainer(tabView.findViewById(ResourceIds3.contentContainer));

    {
      CustomButton loadButton = ViewUtils.findButton(tabView, ResourceIds3.loadButton);
      loadButton.setOnClickListener(
        new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            dismissDialogOnCallback();

            SequencerPanel contactTab = soundEditor;
            if(contactTab != null)
            {
              contactTab.pickFile(index);
            }
          }
        });
    }

    {
      // Found as a generic View, so only the click listeners of View are used here.
      View sampleButton = ViewUtils.findView(tabView, ResourceIds3.recordButton, true);
      sampleButton.setOnClickListener(
        new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            dismissDialogOnCallback();

            SequencerPanel contactTab = soundEditor;
            if(contactTab != null)
            {
              // A short tap passes false to confirmAndLoadSample, and the long press below passes
              // true.
              contactTab.confirmAndLoadSample(index, false);
            }
          }
        });
      sampleButton.setOnLongClickListener(
        new View.OnLongClickListener()
        {
          @Override
          public boolean onLongClick(View v)
          {
            dismissDialogOnCallback();

            SequencerPanel contactTab = soundEditor;
            final boolean recalled = true;
            if(contactTab != null)
            {
              contactTab.confirmAndLoadSample(index, recalled);
            }

            // Returning true consumes the long press, so the short-tap listener does not run as
            // well.
            return true;
          }
        });
    }

    {
      CustomButton pickButton = ViewUtils.findButton(tabView, ResourceIds3.pickButton);
      pickButton.setOnClickListener(
        new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            dismissDialogOnCallback();

            SequencerPanel contactTab = soundEditor;
            if(contactTab != null)
            {
              contactTab.pickPresetFile(index);
            }
          }
        });
    }

    {
      (isExpanded() ?
        ViewUtils.findButton(tabView, ResourceIds3.editMainButton) :
        ViewUtils.findPlainButton(tabView, ResourceIds3.editMainButton)).setOnClickListener(
        new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            dismissDialogOnCallback();

            // As in the transport tab, any dialog BaseScreen reports as showing is also closed at
            // once.
            if(isDialogShowing()) dismissDialog();

            SequencerPanel contactTab = soundEditor;
            if(contactTab != null)
            {
              contactTab.showRecordingDialog(
                1,
                index,
                null);
            }
          }
        });
    }
  }

  /**
   * Asks soundEditor to load a sample into a slot and passes a callback that opens the tab dialog
   * on the sample tab. The tag comes from the same string resource that showTabDialog uses for
   * sampleTag, so the two match. Nothing happens when soundEditor is null.
   */
  public void showTabDialogWhenReady(
    final int trackIndex,
    final int sampleSlot)
  {
    SequencerPanel contactTab = soundEditor;
    if(contactTab != null)
    {
      contactTab.loadSampleIntoSlot(trackIndex, sampleSlot,
        new Action2()
        {
          @Override
          public void run()
          {
            BaseParameterDialogs target = BaseParameterDialogs.this;
            // Goes through the static accessor with the outer instance named explicitly.
            // showTabDialog still returns early if a tab dialog is already open.
            target.showTabDialog(trackIndex, getResourcesForTab(target).getString(R.string.sample));
          }
        });
    }
  }

  /**
   * Defers closing the tab dialog by handing soundEditor an action that calls dismissTabDialog.
   * The close happens whenever soundEditor runs that action, and nothing happens when soundEditor
   * is null.
   */
  public void dismissDialogOnCallback()
  {
    SequencerPanel contactTab = soundEditor;
    if(contactTab != null)
    {
      contactTab.setPendingAction(
        new Action2()
        {
          @Override
          public void run()
          {
            dismissTabDialog();
          }
        });
    }
  }

  /**
   * Called from the tab dialog's dismiss listener, so soundEditor is not left holding a close
   * action for a dialog that is already gone.
   */
  public void clearPendingCallback()
  {
    SequencerPanel contactTab = soundEditor;
    if(contactTab != null)
    {
      contactTab.setPendingAction(null);
    }
  }

  /**
   * Opens the caption editor for a track. The hint shows the display name and the field shows the
   * custom name. OK stores the text, refreshes views and closes the tab dialog.
   */
  public void showNameEditDialog(final int index)
  {
    final Resources res = getResources();
    final Track channel = sequencer.getMixer().audioTracks[index];

    View dialogView = LayoutInflater.from(activity).inflate(LayoutIds.nameDialogLayout, null);

    final EditText nameEdit = (EditText) dialogView.findViewById(ResourceIds3.nameEdit);
    // Used both as the hint and in the explanatory text, so the user sees what an empty caption
    // looks like.
    final String defaultCaption = channel.getDisplayName();

    nameEdit.setHint(defaultCaption);
    nameEdit.setText(channel.name);

    final String indexLabel = ViewUtils.indexLabel(index);

    TextView hintText = (TextView) dialogView.findViewById(ResourceIds3.nameHint);

    hintText.setText(
      res.getString(R.string.custom_caption_hint,
        indexLabel,
        defaultCaption));

    Button clearButton = (Button) dialogView.findViewById(ResourceIds3.clearNameButton);

    clearButton.setOnClickListener(
      new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          // Only empties the field; the track changes only if OK is pressed afterwards.
          nameEdit.setText(null);
        }
      });

    String title =
      indexLabel + ": " +
      res.getString(R.string.custom_caption);

    new AlertDialogBuilder(activity)
      .setTitle(title)
      .setView(dialogView)
      .setPositiveButton(
        res.getString(R.string.ok),
        new DialogInterface.OnClickListener()
        {
          @Override
          public void onClick(DialogInterface d, int id)
          {
            final String editedText = nameEdit.getText().toString();
            // Empty text is stored as a null name rather than an empty string.
            if(editedText == null || editedText.length() <= 0)
            {
              channel.name = null;
            }
            else
            {
              channel.name = editedText;
            }
            sequencer.markDirty();

            sequencer.refreshAllViews2();

            dismissTabDialog();
          }
        })
      .setNegativeButton(res.getString(R.string.cancel), CancelListener.INSTANCE)
      .show();
  }

  /**
   * Opens the grid position chooser with two radio choices, all or selected. OK closes the tab
   * dialog, applies pendingPositions through setParamSelection and shows a toast.
   */
  public void showSelectPositionsDialog(final int index)
  {
    final Resources res = getResources();

    // Reset on each open, so the dialog starts from all positions and does not carry over an
    // earlier choice.
    pendingPositions = null;

    View dialogView = LayoutInflater.from(activity).inflate(LayoutIds.radioDialogLayout, null);

    final String title =
      ViewUtils.indexLabel(index) + ": " +
      res.getString(R.string.select_gridpoints);

    final RadioButton allButton = (RadioButton) dialogView.findViewById(ResourceIds3.positionAllRadio);
    final RadioButton selectButton = (RadioButton) dialogView.findViewById(ResourceIds3.positionSelectRadio);

    allButton.setOnClickListener(
      new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          pendingPositions = null;
          // Choosing all drops the selection and removes the position list from the select
          // button's text.
          selectButton.setText(res.getString(R.string.gridpoints_select));
        }
      });

    selectButton.setOnClickListener(
      new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          // The list dialog updates pendingPositions and both radio buttons itself.
          showPositionListDialog(index, allButton, selectButton);
        }
      });

    new AlertDialogBuilder(activity)
      .setTitle(title)
      .setView(dialogView)
      .setPositiveButton(
        res.getString(R.string.ok),
        new DialogInterface.OnClickListener()
        {
          @Override
          public void onClick(DialogInterface d, int id)
          {
            dismissTabDialog();

            setParamSelection(index, pendingPositions);

            // Both numbers are one-based. Example: editPosition 0 with pendingPositions {1,4}
            // gives "1" and "2,5"; null pendingPositions gives the "all" string.
            Toast.makeText(
              activity,
              res.getString(R.string.gridpoint_selected_advanced,
                String.valueOf(sequencer.editPosition + 1),
                formatPositions(pendingPositions)),
              Toast.LENGTH_SHORT).show();
          }
        })
      .setNegativeButton(res.getString(R.string.cancel), CancelListener.INSTANCE)
      .show();
  }

  /**
   * Shows the step view. Its OK opens the parameter picker with the mode read from AppSettings at
   * the moment OK is pressed.
   */
  public void showStepChoiceDialog(final int index)
  {
    final Resources r = getResources();

    View dialogView;
    try
    {
      // A NullPointerException while building the view ends the method without showing anything.
      dialogView = buildStepView();
    }
    catch(NullPointerException x)
    {
      return;
    }

    final String title =
      ViewUtils.indexLabel(index) + ": " +
      r.getString(R.string.apply_step_title);

    new AlertDialogBuilder(activity)
      .setTitle(title)
      .setView(dialogView)
      .setPositiveButton(
        r.getString(R.string.ok),
        new DialogInterface.OnClickListener()
        {
          @Override
          public void onClick(DialogInterface d, int id)
          {
            showApplyDialog(index, AppSettings.currentMode());
          }
        })
      .setNegativeButton(r.getString(R.string.cancel), CancelListener.INSTANCE)
      .show();
  }

  /**
   * Parameter picker on the 12-entry sample list. After confirmation it applies a track envelope
   * for each chosen parameter id, using the given mode and the current edit position.
   */
  public void showApplyDialog(
    final int index,
    final OptionMode mode)
  {
    selectedPositions = new ArrayList();

    final Resources r = getResources();

    final ParamNameList params = buildParamList(sequencer.getMixer().audioTracks[index].group, true);

    final ListView listView = new ListView(activity);
    listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    listView.setItemsCanFocus(false);
    listView.setFastScrollEnabled(false);
    listView.setCacheColorHint(0x00000000);
    listView.setAdapter(
      new CheckableListAdapter(
        activity,
        LayoutIds.listItemLayout,
        ResourceIds3.listItemId,
        params.names));
    listView.setOnItemClickListener(
      new ListView.OnItemClickListener()
      {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id)
        {
          //assume item and position indices are identical...
          try
          {
            selectedPositions.clear();
            SparseBooleanArray checkedOptionItems = listView.getCheckedItemPositions();
            for(int i=0; i<params.size; i++)
            {
              if(checkedOptionItems.get(i))
              {
                selectedPositions.add(i);
              }
            }
          }
          catch(NullPointerException x)
          {
          }
        }
      });

    String title =
      ViewUtils.indexLabel(index) + ": " +
      r.getString(R.string.apply_step_title);

    new AlertDialogBuilder(activity)
      .setTitle(title)
      .setView(listView)
      .setPositiveButton(
        r.getString(R.string.ok),
        new DialogInterface.OnClickListener()
        {
          @Override
          public void onClick(DialogInterface d, int id)
          {
            final ArrayList positionList = selectedPositions;
            selectedPositions = null;

            if(positionList == null) return;
            if(positionList.isEmpty())
            {
              dismissTabDialog();
              Toast.makeText(activity, "No Parameter selected", Toast.LENGTH_SHORT).show();
              return;
            }

            final int count = positionList.size();
            final int[] positions = new int[count];
            for(int i=0; i<positionList.size(); i++)
            {
              positions[i] = (Integer) positionList.get(i);
            }

            StringBuffer options = new StringBuffer();
            for(int i=0; i<count; i++)
            {
              options.append('\n');
              options.append(params.names[positions[i]]);
            }

            new AlertDialogBuilder(activity)
              .setTitle(r.getString(R.string.apply_step_title)+"?")
              .setMessage(r.getString(R.string.apply_step, options.toString()))
              .setPositiveButton(
                r.getString(R.string.ok),
                new DialogInterface.OnClickListener()
                {
                  @Override
                  public void onClick(DialogInterface d, int id)
                  {
                    dismissTabDialog();

                    for(int i=0; i<positions.length; i++)
                    {
                      int position = positions[i];
                      int paramId = params.ids[position];
                      // keepExisting, editPosition and flagArray are read when the user confirms,
                      // not when the picker opened.
                      sequencer.getMixer().applyAudioTrackEnvelope(
                        paramId,
                        index,
                        mode,
                        AppSettings.keepExisting,
                        sequencer.editPosition,
                        AppSettings.flagArray);

                      sequencer.markDirty();
                    }
                  }
                })
              .setNegativeButton(r.getString(R.string.cancel), CancelListener.INSTANCE)
              .show();
          }
        })
      .setNegativeButton(r.getString(R.string.cancel), CancelListener.INSTANCE)
      .show();
  }

  /**
   * Lists positions 1..resolution with the current pendingPositions pre-checked. OK stores the
   * result in pendingPositions and updates the select button. An empty result falls back to all
   * positions with a warning.
   */
  public void showPositionListDialog(
    final int index,
    final RadioButton allButton,
    final RadioButton selectButton)
  {
    tempPositionList = new ArrayList();
    final MixerChannels mixer = sequencer.getMixer();
    final Resources res = getResources();
    final int resolution = mixer.resolution;
    final String[] labels = new String[resolution];
    for(int i=0; i<labels.length; i++)
    {
      // Labels are one-based, so position 0 shows as "Position 1".
      labels[i] = "Position " + (i+1);
    }

    final ListView listView = new ListView(activity);
    listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    listView.setItemsCanFocus(false);
    listView.setFastScrollEnabled(false);
    listView.setCacheColorHint(0x00000000);
    listView.setAdapter(
      new CheckableListAdapter(
        activity,
        LayoutIds.listItemLayout,
        ResourceIds3.listItemId,
        labels));
    listView.setOnItemClickListener(
      new ListView.OnItemClickListener()
      {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id)
        {
          //assume item and position indices are identical...
          tempPositionList.clear();
          SparseBooleanArray checkedOptionItems = listView.getCheckedItemPositions();
          for(int i=0; i<labels.length; i++)
          {
            if(checkedOptionItems.get(i)) tempPositionList.add(i);
          }
        }
      });

    // setItemChecked does not fire the item click listener, so the pre-checked positions are also
    // copied into tempPositionList by hand. If OK is pressed without a click, the earlier choice
    // is kept.
    if(pendingPositions != null)
    {
      for(int i=0; i<pendingPositions.length; i++)
      {
        listView.setItemChecked(pendingPositions[i], true);
        tempPositionList.add(pendingPositions[i]);
      }
    }

    String title =
      ViewUtils.indexLabel(index) + ": " +
      res.getString(R.string.gridpoints_choose);

    new AlertDialogBuilder(activity)
      .setTitle(title)
      .setView(listView)
      .setPositiveButton(
        res.getString(R.string.ok),
        new DialogInterface.OnClickListener()
        {
          @Override
          public void onClick(DialogInterface d, int id)
          {
            ArrayList positions = tempPositionList;
            tempPositionList = null;
            // No checks means the radio buttons switch back to all and pendingPositions becomes
            // null.
            if(positions.isEmpty())
            {
              pendingPositions = null;
              allButton.setChecked(true);
              selectButton.setChecked(false);
              selectButton.setText(res.getString(R.string.gridpoints_select));

              Toast.makeText(activity, res.getString(R.string.gridpoints_empty_warning), Toast.LENGTH_SHORT).show();
              return;
            }

            // Example: checked rows 1 and 4 give pendingPositions {1,4}, and the button reads the
            // select string followed by " (2,5)".
            int[] pendingGroups = new int[positions.size()];
            for(int i=0; i<positions.size(); i++)
            {
              pendingGroups[i] = (Integer) positions.get(i);
            }
            pendingPositions = pendingGroups;

            String text =
              res.getString(R.string.gridpoints_select)+
                " ("+ formatPositions(pendingGroups) +")";
            selectButton.setText(text);
          }
        })
      .setNegativeButton(res.getString(R.string.cancel), CancelListener.INSTANCE)
      .setOnCancelListener(
        new DialogInterface.OnCancelListener()
        {
          @Override
          public void onCancel(DialogInterface arg0)
          {
            // Runs when the dialog is cancelled. When no earlier selection exists, the radio
            // buttons go back to all so they match the null pendingPositions.
            if(pendingPositions == null)
            {
              allButton.setChecked(true);
              selectButton.setChecked(false);
              selectButton.setText(res.getString(R.string.gridpoints_select));
            }
          }
        })
      .show();
  }

  /**
   * Shows the clear view. Its OK opens the parameter picker that clears envelopes.
   */
  public void showClearDialog(final int index)
  {
    final Resources r = getResources();

    View dialogView;
    dialogView = buildClearView();

    final String title =
      ViewUtils.indexLabel(index) + ": " +
      r.getString(R.string.clear_title);

    new AlertDialogBuilder(activity)
      .setTitle(title)
      .setView(dialogView)
      .setPositiveButton(
        r.getString(R.string.ok),
        new DialogInterface.OnClickListener()
        {
          @Override
          public void onClick(DialogInterface d, int id)
          {
            showDeleteParamsDialog(index);
          }
        })
      .setNegativeButton(r.getString(R.string.cancel), CancelListener.INSTANCE)
      .show();
  }

  /**
   * Parameter picker on the 12-entry sample list. After confirmation it calls
   * applyControlEnvelopeAt for each chosen parameter id, using AppSettings values at the current
   * edit position.
   */
  public void showDeleteParamsDialog(final int index)
  {
    selectedPositions = new ArrayList();

    final Resources r = getResources();

    final ParamNameList params = buildParamList(sequencer.getMixer().audioTracks[index].group, true);

    final ListView listView = new ListView(activity);
    listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    listView.setItemsCanFocus(false);
    listView.setFastScrollEnabled(false);
    listView.setCacheColorHint(0x00000000);
    listView.setAdapter(
      new CheckableListAdapter(
        activity,
        LayoutIds.listItemLayout,
        ResourceIds3.listItemId,
        params.names));
    listView.setOnItemClickListener(
      new ListView.OnItemClickListener()
      {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id)
        {
          //assume item and position indices are identical...
          try
          {
            selectedPositions.clear();
            SparseBooleanArray checkedOptionItems = listView.getCheckedItemPositions();
            for(int i=0; i<params.size; i++)
            {
              if(checkedOptionItems.get(i))
              {
                selectedPositions.add(i);
              }
            }
          }
          catch(NullPointerException x)
          {
          }
        }
      });

    String title =
      ViewUtils.indexLabel(index) + ": " +
      r.getString(R.string.clear_title);

    new AlertDialogBuilder(activity)
      .setTitle(title)
      .setView(listView)
      .setPositiveButton(
        r.getString(R.string.ok),
        new DialogInterface.OnClickListener()
        {
          @Override
          public void onClick(DialogInterface d, int id)
          {
            final ArrayList positionList = selectedPositions;
            selectedPositions = null;

            if(positionList == null) return;
            if(positionList.isEmpty())
            {
              dismissTabDialog();
              Toast.makeText(activity, "No Parameter selected", Toast.LENGTH_SHORT).show();
              return;
            }

            final int count = positionList.size();
            final int[] positions = new int[count];
            for(int i=0; i<positionList.size(); i++)
            {
              positions[i] = (Integer) positionList.get(i);
            }

            StringBuffer options = new StringBuffer();
            for(int i=0; i<count; i++)
            {
              options.append('\n');
              options.append(params.names[positions[i]]);
            }

            new AlertDialogBuilder(activity)
              .setTitle(r.getString(R.string.clear_title)+"?")
              .setMessage(r.getString(R.string.clear_action, options.toString()))
              .setPositiveButton(
                r.getString(R.string.ok),
                new DialogInterface.OnClickListener()
                {
                  @Override
                  public void onClick(DialogInterface d, int id)
                  {
                    dismissTabDialog();

                    for(int i=0; i<positions.length; i++)
                    {
                      int position = positions[i];
                      int paramId = params.ids[position];

                      // envelopeMode, keepExisting and flagArray are read from AppSettings when
                      // the user confirms.
                      sequencer.getMixer().applyControlEnvelopeAt(
                        paramId,
                        index,
                        AppSettings.envelopeMode,
                        AppSettings.keepExisting,
                        sequencer.editPosition,
                        AppSettings.flagArray);

                      sequencer.markDirty();
                    }
                  }
                })
              .setNegativeButton(r.getString(R.string.cancel), CancelListener.INSTANCE)
              .show();
          }
        })
      .setNegativeButton(r.getString(R.string.cancel), CancelListener.INSTANCE)
      .show();
  }

  /**
   * Shows the reset view. OK closes the tab dialog and passes this track and AppSettings.stepMode
   * to sequencer.onStepTapped.
   */
  public void showResetDialog(final int index)
  {
    final Resources r = getResources();

    View dialogView;
    dialogView = buildResetView();

    final String title =
      ViewUtils.indexLabel(index) + ": " +
      r.getString(R.string.delete_title);

    new AlertDialogBuilder(activity)
      .setTitle(title)
      .setView(dialogView)
      .setPositiveButton(
        r.getString(R.string.ok),
        new DialogInterface.OnClickListener()
        {
          @Override
          public void onClick(DialogInterface d, int id)
          {
            dismissTabDialog();

            sequencer.onStepTapped(index, AppSettings.stepMode);
          }
        })
      .setNegativeButton(r.getString(R.string.cancel), CancelListener.INSTANCE)
      .show();
  }

  /**
   * A null tag opens the last saved tab, or the first tab when none is saved.
   */
  public void showDefaultTabDialog(int index)
  {
    showTabDialog(index, null);
  }

  /**
   * Opens the tabbed dialog for one track unless one is already open. Tabs are added when the
   * dialog shows, and each tab's buttons are bound by its first change event. The tag strings come
   * from resources, so a tabTag passed in must equal one of them to select that tab.
   */
  public void showTabDialog(
    final int trackIndex,
    final String tabTag)
  {
    if(tabDialog != null) return;

    final Resources resources = getResources();
    if(resources == null) return;

    final String toggleTag = resources.getString(R.string.toggles);
    final String sampleTag = resources.getString(R.string.sample);
    final String transferTag = resources.getString(R.string.transport);
    final String selectTag = resources.getString(R.string.chart);
    final String resetTag = resources.getString(R.string.reset);
    final String shiftTag = resources.getString(R.string.shift);
    final String panelTag = resources.getString(R.string.panel);

    View tabLayout = LayoutInflater.from(activity).inflate(LayoutIds.tabDialogLayout, null);
    final View toggleView = tabLayout.findViewById(ResourceIds3.tabToggleId);
    final View sampleView = tabLayout.findViewById(ResourceIds3.tabSampleId);
    final View transferView = tabLayout.findViewById(ResourceIds3.tabTransferId);
    final View selectView = tabLayout.findViewById(ResourceIds3.tabSelectId);
    final View resetView = tabLayout.findViewById(ResourceIds3.tabResetId);
    final View shiftView = tabLayout.findViewById(ResourceIds3.tabShiftId);
    final View panelView = tabLayout.findViewById(ResourceIds3.tabPanelId);

    final CustomTabHost host = (CustomTabHost) tabLayout.findViewById(ResourceIds3.tabHost);
    // A new adapter is made per dialog, so both its first-event flag and its set of bound tabs
    // start empty on each open.
    CustomTabHost.OnTabChangedAdapter tabChangeAdapter =
      new CustomTabHost.OnTabChangedAdapter()
      {
        public boolean initialized = false;
        public Set seenTabs = new HashSet();

        @Override
        public void onTabChanged(String tabId)
        {
          // The first change event comes from the initial tab selection and is not saved. Later
          // ones are saved only when the dialog was opened without a tab tag.
          if(initialized)
          {
            if(tabTag == null)
            {
              //if no tab specified then save topic for next time...
              lastTabTag = tabId;
            }
          }
          else
          {
            initialized = true;
          }

          //evaluate only once for each tab...
          if(seenTabs.contains(tabId)) return;
          // A tab is bound once per dialog. Switching back to it later reuses the listeners
          // already set.
          seenTabs.add(tabId);

          if(toggleTag.equals(tabId))
          {
            bindToggleButtons(toggleView, trackIndex);
            return;
          }
          if(sampleTag.equals(tabId))
          {
            bindEditButtons(sampleView, trackIndex);
            return;
          }
          if(transferTag.equals(tabId))
          {
            bindTransferButtons(transferView, trackIndex);
            return;
          }
          if(selectTag.equals(tabId))
          {
            bindSelectButtons(selectView, trackIndex);
            return;
          }
          if(resetTag.equals(tabId))
          {
            bindResetButton(resetView, trackIndex);
            return;
          }
          if(shiftTag.equals(tabId))
          {
            bindShiftButtons(shiftView, trackIndex);
            return;
          }
          if(panelTag.equals(tabId))
          {
            bindPanelButtons(panelView, trackIndex);
          }
        }
      };
    host.setOnTabChangedAdapter(tabChangeAdapter);

    tabDialog = new AlertDialogBuilder(activity)
      .setOnShowListener(new DialogInterface.OnShowListener()
      {
        @Override
        public void onShow(DialogInterface dialog)
        {
          // The toggles tab is labelled with the track's index label; the other tabs use their tag
          // as the label.
          host.addTab(ResourceIds3.tabToggleId, toggleTag, ViewUtils.indexLabel(trackIndex));
          host.addTab(ResourceIds3.tabSampleId, sampleTag, sampleTag);
          host.addTab(ResourceIds3.tabTransferId, transferTag, transferTag);
          host.addTab(ResourceIds3.tabSelectId, selectTag, selectTag);
          host.addTab(ResourceIds3.tabResetId, resetTag, resetTag);
          host.addTab(ResourceIds3.tabShiftId, shiftTag, shiftTag);
          host.addTab(ResourceIds3.tabPanelId, panelTag, panelTag);

          // Matches the compact-mode check that also shows or hides the transfer row in
          // bindSelectButtons.
          if(!AppFlags.isCompact())
          {
            host.hideTab(5);
          }

          // An explicit tag comes first, then the saved tag, then tab 0.
          if(tabTag != null)
          {
            //if specified, then use specified tab...
            host.setCurrentTabHostTabByTag(tabTag);
          }
          else if(lastTabTag != null)
          {
            //otherwise try last saved tab...
            host.setCurrentTabHostTabByTag(lastTabTag);
          }
          else
          {
            //otherwise default to first...
            host.setCurrentTabHostTab(0);
          }

          // Runs after the current tab is chosen.
          host.populateTabs();
        }
      })
      .setView(tabLayout)
      .create();
    // Clears soundEditor's pending close action and frees the guard field, so the next
    // showTabDialog can open.
    tabDialog.setOnDismissListener(
      new DialogInterface.OnDismissListener()
      {
        @Override
        public void onDismiss(DialogInterface dialog)
        {
          clearPendingCallback();

          tabDialog = null;
        }
      });
    tabDialog.show();
  }

  /**
   * Does nothing without an open dialog. The field itself is cleared by the dismiss listener.
   */
  public void dismissTabDialog()
  {
    if(tabDialog != null) tabDialog.dismiss();
  }

  /**
   * Static handler that holds the screen through a WeakReference, so a queued message does not
   * keep the screen alive. A message arriving after the screen is gone is dropped.
   */
  public static class ToastMessageHandler extends BaseHandler
  {
    public final WeakReference activityRef;

    public ToastMessageHandler(BaseParameterDialogs contactTab)
    {
      activityRef = new WeakReference(contactTab);
    }

    @Override
    public void handleMessage(Message msg)
    {
      BaseParameterDialogs contactTab = (BaseParameterDialogs) activityRef.get();
      if(contactTab == null) return;

      final int what = msg.what;

      String text = null;

      // what 0 selects the empty-slot warning and what 2 selects the load warning. Both pass "T"
      // and the formatted arg1 and arg2 into the string.
      switch(what)
      {
        case 0:
        {
          text =
            getResourcesForDialog(contactTab).getString(R.string.sample_slot_empty_warning,
              "T",
              ViewUtils.formatIndex(msg.arg1),
              ViewUtils.formatIndex(msg.arg2));
          break;
        }
        case 2:
        {
          text =
            getResourcesForToast(contactTab).getString(R.string.sample_slot_load_warning,
              "T",
              ViewUtils.formatIndex(msg.arg1),
              ViewUtils.formatIndex(msg.arg2));
          break;
        }
      }

      Toast.makeText(contactTab.activity, text, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Static handler holding the screen weakly. It treats msg.what as a track index and opens the
   * default tab dialog, which does nothing while another tab dialog is open.
   */
  public static class DialogMessageHandler extends BaseHandler
  {
    public final WeakReference activityRef;

    public DialogMessageHandler(BaseParameterDialogs contactTab)
    {
      activityRef = new WeakReference(contactTab);
    }

    @Override
    public void handleMessage(Message msg)
    {
      BaseParameterDialogs contactTab = (BaseParameterDialogs) activityRef.get();
      if(contactTab == null) return;

      contactTab.showDefaultTabDialog(msg.what);
    }
  }
}
