/*
 * Builds and runs the dialogs that edit one mixer track and the shared morph channel. These are a
 * tabbed track dialog whose pages are wired only on first visit, a tabbed slider dialog over morph
 * parameters, and multi-select parameter lists that clear, reset, assign or remove per-parameter
 * data after a second confirm. There are also a position chooser for group masks, and pitch-bend
 * range and rename dialogs. Each main dialog has a field that is set while it exists and reset in
 * its dismiss listener, so a second request while it is open is ignored. The list dialogs share
 * pickedIndices, which item clicks rebuild from the checked rows and which the OK handler takes
 * and nulls before acting, and every applied change is followed by host.markChanged.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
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

/* base class for the track dialogs */
public abstract class ParamDialogBase extends BaseScreen {

    /**
     * Tag of the track-dialog tab the user last switched to. It is static, so it is shared by
     * every instance and outlives the dialog. It is only updated after the first tab change of a
     * dialog, and only when that dialog was opened without an explicit tab tag; showTabDialog
     * selects it when no tag is given.
     */
    public static String lastTab;
    /**
     * Same role as lastTab, but for the morph slider dialog built by showOverviewTabs, which has
     * its own set of tab tags.
     */
    public static String lastSubTab;

    /**
     * Handler whose messages open the track dialog for the track number carried in Message.what;
     * see ShowHandler below.
     */
    public final Handler showHandler = new ShowHandler(this);
    /**
     * Handler whose messages show a value, range or transpose toast, chosen by Message.what and
     * filled from arg1 and arg2; see ToastHandler below.
     */
    public final Handler toastHandler = new ToastHandler(this);

    /**
     * Set from just before the track dialog is shown until it is dismissed. showTabDialog returns
     * early while it is set, and dismissTabDialog uses it so the nested list and option dialogs
     * can close the track dialog before applying their changes.
     */
    public Dialog tabDialog = null;
    /**
     * Row indices checked in the most recently created parameter list dialog. Each create method
     * replaces it with a fresh list, item clicks rebuild it, and the OK handler takes it and sets
     * it to null, so a repeated OK press on the same dialog finds null and does nothing.
     */
    public ArrayList pickedIndices;
    /**
     * Set while the dialog built by showCustomDialog exists and reset in its dismiss listener;
     * showCustomDialog returns null while it is set.
     */
    public Dialog customDialog = null;
    /**
     * showPitchBendDialog returns early while this is set; its dismiss listener resets it.
     */
    public Dialog pitchBendDialog = null; // pitch bend dialog
    /**
     * showOverviewTabs returns early while this is set; its dismiss listener resets it.
     */
    public Dialog sliderDialog = null; // slider dialog

    /**
     * Working selection of 0-based positions while showPositionChooser's list is open; rebuilt on
     * each item click, then taken and nulled by that dialog's OK button.
     */
    public ArrayList pickedPositions;

    /**
     * Positions confirmed in the position chooser, 0-based, or null for the default choice.
     * showPickDialog resets it to null each time it opens, and its OK button passes it to
     * applyGroupMask and formatPositions.
     */
    public int[] pendingPositions;

    /** The sound editor the tabs' editor actions go to; null until there is one. */
    public SoundEditorBase soundEditor;

    public ParamDialogBase(GstBaseActivity activity, Integer integer) {
        super(activity, integer);
    }

    /* tabbed dialog for a single track */
    public void showTabDialog(final int mode, final String tabTag) {
        // Only one track dialog at a time: a second request while one is open is ignored,
        // including one arriving through ShowHandler.
        if (tabDialog != null) {
            return;
        }

        // Without resources no tab title can be read, so no dialog is built.
        final Resources res = getRes();
        if (res == null) {
            return;
        }

        // These localized titles double as tab tags: the change listener below and the tag-based
        // selection in onShow compare against these exact strings, so each page is identified by
        // its title.
        final String tab1Id = res.getString(ResourceIds.tabPerformanceTitle);
        final String tab2Id = res.getString(ResourceIds.tabAssignTitle);
        final String tab4Id = res.getString(ResourceIds.tabTrackActionTitle);
        final String tab5Id = res.getString(ResourceIds.tabOptionsTitle);
        final String tab6Id = res.getString(ResourceIds.tabSendTitle);
        final String tab7Id = res.getString(ResourceIds.tabFlagTitle);
        final String tab8Id = res.getString(ResourceIds.tabRangeTitle);
        final String tab9Id = res.getString(ResourceIds.tabPageActionsTitle);

        // The layout holds all eight tab pages; each is looked up once here and captured by the
        // listener, which binds it later.
        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogLayout = inflater.inflate(LayoutIds.trackTabsDialog, null);

        final View perfView = dialogLayout.findViewById(ResourceIds3.performanceTab);
        final View assignView = dialogLayout.findViewById(ResourceIds3.assignTab);
        final View trackActionView = dialogLayout.findViewById(ResourceIds3.trackActionTab);
        final View optionsView = dialogLayout.findViewById(ResourceIds3.optionsTab);
        final View sendView = dialogLayout.findViewById(ResourceIds3.sendTab);
        final View flagView = dialogLayout.findViewById(ResourceIds3.flagTab);
        final View rangeView = dialogLayout.findViewById(ResourceIds3.rangeTab);
        final View pageActionsView = dialogLayout.findViewById(ResourceIds3.pageActionsTab);

        final CustomTabHost tabHost = (CustomTabHost) dialogLayout.findViewById(ResourceIds3.tabHost);

        // Binds a page's controls on its first visit only, so pages the user never opens are never
        // wired and none is wired twice.
        final CustomTabHost.OnTabChangedAdapter listener = new CustomTabHost.OnTabChangedAdapter() {
            // The first onTabChanged call of each dialog sets this flag instead of recording
            // lastTab; only the tab changes after it are remembered.
            public boolean initialized = false;
            // Tags whose pages are already bound. The tag is added before binding, so a binder
            // that returns early, such as bindPerformanceControls without resources, is not
            // retried in this dialog.
            public Set boundTabs = new HashSet();

            @Override
            public void onTabChanged(String tabId) {
                if (initialized) {
                    // When a tab tag was passed in, as confirmOverwrite does, tab changes in this
                    // dialog leave lastTab as it was.
                    if (tabTag == null) {
                        // remember last tab
                        lastTab = tabId;
                    }
                } else {
                    initialized = true;
                }
                if (boundTabs.contains(tabId)) {
                    // only add buttons once
                    return;
                }
                boundTabs.add(tabId);
                // mode is the track index here; every binder receives it as its source track and
                // uses it to pick the track's channel or to hand it to the sound editor.
                if (tab1Id.equals(tabId)) {
                    bindPerformanceControls(perfView, mode);
                } else if (tab2Id.equals(tabId)) {
                    bindAssignRow(assignView, mode);
                } else if (tab4Id.equals(tabId)) {
                    bindSingleButton(trackActionView, mode);
                } else if (tab5Id.equals(tabId)) {
                    bindOptionsRow(optionsView, mode);
                } else if (tab6Id.equals(tabId)) {
                    bindSendControls(sendView, mode);
                } else if (tab7Id.equals(tabId)) {
                    bindFlagRow(flagView, mode);
                } else if (tab8Id.equals(tabId)) {
                    bindSimpleOption(rangeView, mode);
                } else if (tab9Id.equals(tabId)) {
                    bindPageActions(pageActionsView, mode);
                }
            }
        };

        tabHost.setOnTabChangedAdapter(listener);

        // Tabs are added inside the show listener, after the dialog has been created and shown,
        // and the current tab is chosen before populateTabs runs.
        Dialog dialog = new AlertDialogBuilder(activity).setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialogInterface) {
                // add tabs
                tabHost.addTab(ResourceIds3.performanceTab, tab1Id, ViewUtils.trackName(mode));
                tabHost.addTab(ResourceIds3.assignTab, tab2Id, tab2Id);
                tabHost.addTab(ResourceIds3.trackActionTab, tab4Id, tab4Id);
                tabHost.addTab(ResourceIds3.optionsTab, tab5Id, tab5Id);
                tabHost.addTab(ResourceIds3.sendTab, tab6Id, tab6Id);
                tabHost.addTab(ResourceIds3.flagTab, tab7Id, tab7Id);
                tabHost.addTab(ResourceIds3.rangeTab, tab8Id, tab8Id);
                tabHost.addTab(ResourceIds3.pageActionsTab, tab9Id, tab9Id);

                // hideTab takes a numeric index, not a tag, so it has to stay in step with the
                // order of the addTab calls above if tabs are added, removed or reordered.
                if (!AppFlags.isExtendedMode()) {
                    tabHost.hideTab(6);
                }

                // determine current tab
                if (tabTag != null) {
                    tabHost.setCurrentTabHostTabByTag(tabTag);
                } else {
                    // use last saved tab
                    if (lastTab == null) {
                        // No tab remembered yet: the dialog starts on index 0, the first tab added
                        // above.
                        tabHost.setCurrentTabHostTab(0);
                    } else {
                        tabHost.setCurrentTabHostTabByTag(lastTab);
                    }
                }

                tabHost.populateTabs();
            }
        }).setView(dialogLayout).create();

        // Stored before show() so that a call arriving while this dialog is open returns at the
        // guard at the top.
        tabDialog = dialog;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialogInterface) {
                // Withdraws the action armDismissAction registered with the sound editor, since
                // the dialog it closes is gone; resetting tabDialog then lets the next
                // showTabDialog build a new dialog.
                clearDismissAction();
                tabDialog = null;
            }
        });
        dialog.show();
    }

    /**
     * Closes the track dialog if one is open and does nothing otherwise; its dismiss listener then
     * clears tabDialog and the pending editor action.
     */
    public void dismissTabDialog() {
        if (tabDialog != null) {
            tabDialog.dismiss();
        }
    }

    /**
     * Positions are 0-based; the mask has one entry per mixer position, as showPositionChooser
     * lists them. For example, {0, 2} sets mask[0] and mask[2] and leaves the rest false. A null
     * positions array passes a null mask, meaning no mask for this track.
     */
    public void applyGroupMask(int track, int[] positions) {
        boolean[] mask;
        if (positions != null) {
            // The mask has as many entries as the mixer's resolution, the same count
            // showPositionChooser lists; a position at or above that count raises
            // ArrayIndexOutOfBoundsException.
            mask = new boolean[host.getMixerChannels().resolution];
            for (int i = 0; i < mask.length; i++) {
                mask[i] = false;
            }
            // Duplicate positions set the same entry twice, which changes nothing further.
            for (int i = 0; i < positions.length; i++) {
                mask[positions[i]] = true;
            }
        } else {
            // no mask
            mask = null;
        }
        // The mask applies only to host.editPosition, and the project is marked changed
        // afterwards.
        host.getMixerChannels().setGroupMask(host.editPosition, track, mask);
        host.markChanged();
    }

    /**
     * Builds, but does not show, the clear-track dialog for one track; bindPageActions shows it.
     * Outside restricted mode it is a multi-select list of parameters; OK opens a second dialog
     * listing the chosen names, and its OK clears each chosen parameter on the track through the
     * mixer.
     */
    public Dialog createClearTrackDialog(final int track) {
        // Replaces any selection left by another list dialog, so this dialog starts empty.
        pickedIndices = new ArrayList();

        final Resources res = getRes();

        // In restricted mode only an explanation with a cancel button is returned: no list is
        // built and nothing can be cleared.
        if (AppSettings2.restrictedMode) {
            String title = res.getString(ResourceIds.clearTrackUnavailableTitle);
            String msg = res.getString(ResourceIds.clearTrackUnavailableMessage);
            return new AlertDialogBuilder(activity)
                    .setTitle(title)
                    .setMessage(msg)
                    .setNegativeButton(res.getString(ResourceIds.cancel), CancelListener.INSTANCE).create();
        } else {
            ChannelState2 channel = host.getMixerChannels().midiTracks[track];
            // With countSend true the list leaves out FX Send, so row 0 is Pitch Bend; the checked
            // row numbers only make sense against this list's names and codes.
            final ParamNameList vpnl = buildParamNames(channel.paramCount, true);
            final ListView listView = new ListView(activity);
            // Multiple-choice mode keeps each row's checked state in the ListView, which the click
            // listener reads back on every click.
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            listView.setItemsCanFocus(false);
            listView.setFastScrollEnabled(false);
            // A cache color hint of 0 is transparent, so no solid color is drawn behind the rows
            // while the list scrolls.
            listView.setCacheColorHint(0);
            CheckableListAdapter adapter = new CheckableListAdapter(activity, LayoutIds.checkableListItem,
                    ResourceIds3.checkableText, vpnl.names);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView adapterView, View view, int position, long id) {
                    // momentary value
                    try {
                        // The selection is rebuilt from scratch on every click, so unchecking a
                        // row drops it; e.g. rows 0 and 3 checked give [0, 3] in row order. The
                        // catch ignores a NullPointerException, such as the one clear() raises
                        // when OK has already set pickedIndices to null.
                        pickedIndices.clear();
                        final SparseBooleanArray checked = listView.getCheckedItemPositions();
                        for (int i = 0; i < vpnl.count; i++) {
                            if (checked.get(i)) {
                                pickedIndices.add(Integer.valueOf(i));
                            }
                        }
                    } catch (NullPointerException nep) {}
                }
            });

            String title = ViewUtils.trackName(track) + ": " + res.getString(ResourceIds.clearTrackTitle);
            return new AlertDialogBuilder(activity)
                    .setTitle(title)
                    .setView(listView)
                    .setPositiveButton(res.getString(ResourceIds.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Take the selection and clear the field first, so a second OK on the
                            // same dialog sees null and returns.
                            final ArrayList selected = pickedIndices;
                            pickedIndices = null;
                            if (selected == null) {
                                return;
                            } else if (selected.isEmpty()) {
                                // nothing selected
                                dismissTabDialog();
                                // An empty selection also closes the track dialog and shows a
                                // toast; nothing on the track is changed.
                                Toast.makeText(activity, "No Parameter selected", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Copied into a fixed int array for the confirm handler, which then no
                            // longer depends on pickedIndices being replaced by another dialog.
                            final int[] values = new int[selected.size()];
                            for (int i = 0; i < selected.size(); i++) {
                                final int id = ((Integer) selected.get(i)).intValue();
                                values[i] = id;
                            }
                            // build input string
                            final StringBuffer sb = new StringBuffer();
                            for (int i = 0; i < values.length; i++) {
                                final int id = values[i];
                                // Each chosen name goes on its own line, a newline before each;
                                // e.g. rows 0 and 2 give a newline, Pitch Bend, a newline, Sustain
                                // Pedal.
                                sb.append('\n');
                                sb.append(vpnl.names[id]);
                            }
                            // build title
                            String title = res.getString(ResourceIds.clearTrackConfirmTitle) + "?";
                            // The joined names fill the format argument of the confirm message.
                            String msg = res.getString(ResourceIds.clearTrackConfirmMessage, sb.toString());
                            // The confirm dialog is shown directly here, while the outer dialog is
                            // only created and returned to the caller.
                            new AlertDialogBuilder(activity)
                                    .setTitle(title).setMessage(msg).setPositiveButton(res.getString(ResourceIds.ok),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // The track dialog is closed first, then each chosen
                                                    // parameter is cleared in row order.
                                                    dismissTabDialog();
                                                    for (int i = 0; i < values.length; i++) {
                                                        final int id = values[i];
                                                        // The row maps back to its parameter code through
                                                        // the same list; e.g. row 0 in this list is code 41,
                                                        // Pitch Bend.
                                                        final int code = vpnl.codes[id];
                                                        host.getMixerChannels().clearTrackParam(code, track);
                                                        // markChanged runs once per cleared parameter.
                                                        host.markChanged();
                                                    }
                                                }
                                            }).setNegativeButton(res.getString(ResourceIds.cancel), CancelListener.INSTANCE).show();
                        }
                    }).setNegativeButton(res.getString(ResourceIds.cancel), CancelListener.INSTANCE).create();
        }
    }

    /**
     * Full parameter list with FX Send at row 0; the clear-modulation and reset-controller dialogs
     * use it.
     */
    public final ParamNameList buildParamList(int filter) {
        return buildParamNames(filter, false);
    }

    /**
     * Builds the parallel names and codes behind the parameter pick lists. The order of the add
     * calls decides which row shows which name and maps to which code, since callers index names
     * and codes with the same checked row. countSend true leaves out the FX Send entry, so every
     * other entry's row is one lower than in the full list.
     */
    public final ParamNameList buildParamNames(int filter, boolean countSend) {
        // determine count first
        int count = countSend ? filter - 12 - 1 : filter - 12;

        final ParamNameList vpnl = new ParamNameList(count);

        if (!countSend) {
            // FX Send, code 3, is only in the list built without countSend, where it is row 0.
            vpnl.add(3, "FX Send");
        }
        vpnl.add(41, "Pitch Bend");
        vpnl.add(60, "Modulation Wheel");
        vpnl.add(61, "Sustain Pedal");
        vpnl.add(4, "LFO\u200a1: Rate");
        vpnl.add(5, "LFO\u200a1: Depth");
        vpnl.add(6, "LFO\u200a2: Rate");
        vpnl.add(7, "LFO\u200a2: Depth");
        vpnl.add(8, "LFO\u200a3: Rate");
        vpnl.add(9, "LFO\u200a3: Depth");
        vpnl.add(10, "Mod Env\u200a1: Attack");
        vpnl.add(11, "Mod Env\u200a1: Decay");
        vpnl.add(12, "Mod Env\u200a1: Depth ");
        vpnl.add(13, "Mod Env\u200a2: Attack");
        vpnl.add(14, "Mod Env\u200a2: Decay");
        vpnl.add(15, "Mod Env\u200a2: Depth");
        vpnl.add(38, "Mod Env\u200a3: Attack");
        vpnl.add(39, "Mod Env\u200a3: Decay");
        vpnl.add(40, "Mod Env\u200a3: Depth");
        vpnl.add(26, "OSC\u200a1: Shape1");
        vpnl.add(27, "OSC\u200a2: Shape2");
        vpnl.add(28, "OSC\u200a2: Tune");
        vpnl.add(29, "OSC\u200a2: FineTune");
        vpnl.add(30, "OSC Mix 1/2");
        vpnl.add(31, "OSC Mod: Depth");
        vpnl.add(32, "Filter\u200a1: Cutoff");
        vpnl.add(33, "Filter\u200a1: Resonance");
        vpnl.add(21, "Filter\u200a1 Env: Attack");
        vpnl.add(22, "Filter\u200a1 Env: Decay");
        vpnl.add(23, "Filter\u200a1 Env: Sustain");
        vpnl.add(24, "Filter\u200a1 Env: Release");
        vpnl.add(25, "Filter\u200a1 Env: Depth");
        vpnl.add(58, "Filter\u200a2: Cutoff");
        vpnl.add(59, "Filter\u200a2: Resonance");
        vpnl.add(53, "Filter\u200a2 Env: Attack");
        vpnl.add(54, "Filter\u200a2 Env: Decay");
        vpnl.add(55, "Filter\u200a2 Env: Sustain");
        vpnl.add(56, "Filter\u200a2 Env: Release");
        vpnl.add(57, "Filter\u200a2 Env: Depth");
        vpnl.add(34, "Vibrato: Rate");
        vpnl.add(35, "Vibrato: Depth");
        vpnl.add(52, "Unison: Detune");
        // Codes are not in ascending order: Unison: Spread is code 0 but sits near the end of the
        // list, so a row's code must always be read from codes, never from the row number.
        vpnl.add(0, "Unison: Spread");
        vpnl.add(36, "Glide: Rate");
        vpnl.add(37, "Arpeggio: Rate");
        vpnl.add(16, "Amp Env: Attack");
        vpnl.add(17, "Amp Env: Decay");
        vpnl.add(18, "Amp Env: Sustain");
        vpnl.add(19, "Amp Env: Release");
        vpnl.add(20, "Amp Env: Level");

        return vpnl;
    }

    /**
     * Turns 0-based positions into the 1-based, comma-separated text shown to the user, with no
     * spaces. Example: {0, 2} gives 1,3; an empty array gives an empty string; null gives the
     * all-positions text, matching applyGroupMask where null means no mask.
     */
    public String formatPositions(int[] positions) {
        if (positions == null) {
            return getRes().getString(ResourceIds.allPositions);
        }
        StringBuffer bf = new StringBuffer();
        for (int i = 0; i < positions.length; i++) {
            if (i > 0) {
                // insert ','
                bf.append(',');
            }
            int channelNum = positions[i] + 1;
            bf.append(String.valueOf(channelNum));
        }

        return bf.toString();
    }

    /**
     * Opens the morph setup dialog. While the preference showMorphGrpSetupConfirm is true, its
     * default when unset, an info dialog comes first with showMorphSetup as its action, and the
     * same key is handed to Dialogs.showInfo. With the preference false the info step is skipped.
     */
    public void confirmMorphSetup() {
        final Resources res = getRes();
        boolean showInfo = Preferences.get(activity).getBoolean("showMorphGrpSetupConfirm", true);
        if (showInfo) {
            // show info message first
            String infoTitle = res.getString(ResourceIds.morphSetupInfoTitle);
            String infoMsg = res.getString(ResourceIds.morphSetupInfoMessage);
            Dialogs.showInfo(activity, infoTitle, infoMsg, "showMorphGrpSetupConfirm",
                      new Action2() {
                          @Override
                          public void perform() {
                              showMorphSetup();
                          }
                      }, false);
        } else {
            showMorphSetup();
        }
    }

    /* bind controls for page actions */
    public void bindPageActions(View parent, final int source) {
        CustomButton button;

        // Every tab binder in this class first styles its page's content panel through
        // ViewUtils.styleContainer.
        ViewUtils.styleContainer(parent.findViewById(ResourceIds3.contentPanel));

        // reset controllers
        button = ViewUtils.findCustomButton(parent, ResourceIds3.resetControllerButton);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                createResetControllerDialog(source).show();
            }
        });
        // clear modulation
        button = ViewUtils.findCustomButton(parent, ResourceIds3.clearModButton);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                createClearModDialog(source).show();
            }
        });
        // clear track
        button = ViewUtils.findCustomButton(parent, ResourceIds3.clearTrackButton);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                createClearTrackDialog(source).show();
            }
        });
        // assign parameters
        button = ViewUtils.findCustomButton(parent, ResourceIds3.assignParamsButton);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showRemoveDialog(source);
            }
        });

        // The assign, remove and clear rows are made visible only when this tab is bound.
        parent.findViewById(ResourceIds3.assignParamsRow).setVisibility(View.VISIBLE);

        // remove parameters
        button = ViewUtils.findCustomButton(parent, ResourceIds3.removeParamsButton);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showRemoveParams(source);
            }
        });

        parent.findViewById(ResourceIds3.removeParamsRow).setVisibility(View.VISIBLE);

        button = ViewUtils.findCustomButton(parent, ResourceIds3.clearButton);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showClearDialog(source);
            }
        });

        parent.findViewById(ResourceIds3.clearRow).setVisibility(View.VISIBLE);
    }

    /* bind controls for performance tab */
    public void bindPerformanceControls(View parent, final int source) {
        Resources res;
        CustomToggleButton toggle;
        CustomButton button;

        // determine resources
        res = getRes();
        // Without resources the tab stays unbound; because its tag is already in boundTabs, it is
        // not retried while this dialog is open.
        if (res == null) {
            return;
        }
        ViewUtils.styleContainer(parent.findViewById(ResourceIds3.contentPanel));

        final ChannelState2 channel = host.getMixerChannels().midiTracks[source];

        toggle = ViewUtils.findToggleButton(parent, ResourceIds3.muteToggle);
        toggle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Mute, solo and MIDI commands each pass their own fixed number to the host; mute
                // and solo then redraw this track.
                host.toggleMute(source, 92);
                host.refreshTrack(source);
            }
        });
        toggle.setChecked(channel.muted);
        toggle = ViewUtils.findToggleButton(parent, ResourceIds3.soloToggle);
        toggle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                host.toggleSolo(source, 91);
                host.refreshTrack(source);
            }
        });
        toggle.setChecked(channel.soloed);
        toggle = ViewUtils.findToggleButton(parent, ResourceIds3.midiCommandsToggle);
        toggle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                host.toggleMidiCommands(source, 90);
            }
        });
        // Checked means MIDI commands are disabled on this track, since the state comes from
        // midiCommandsDisabled.
        toggle.setChecked(channel.midiCommandsDisabled);
        // humanize
        final CustomButton delayButton = ViewUtils.findCustomButton(parent, ResourceIds3.humanizeButton);
        delayButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // nextHumanizeTiming supplies the next timing; it is stored only after any confirm
                // step below.
                final int newDelay = channel.nextHumanizeTiming();
                Preferences.Store prefs = Preferences.get(activity);
                boolean hasConfirm = prefs.getBoolean("showHumanizeTimingConfirm", true);
                // Confirm only when humanize is being turned on, from 0 to a non-zero timing, and
                // only while showHumanizeTimingConfirm is true, its default when unset. Stepping
                // between non-zero timings or back to 0 applies at once.
                boolean needConfirm = channel.humanizeTiming == 0 && newDelay != 0;

                if (hasConfirm && needConfirm) {
                    // show info message first
                    String infoTitle = res.getString(ResourceIds.humanizeInfoTitle, ViewUtils.trackName(source));
                    String infoMsg = res.getString(ResourceIds.humanizeInfoMessage, ViewUtils.trackName(source));

                    Dialogs.showInfo(activity, infoTitle, infoMsg, "showHumanizeTimingConfirm", new Action2() {
                        @Override
                        public void perform() {
                            // The same store, mark and relabel steps as the direct path below, run
                            // as the info dialog's action.
                            channel.humanizeTiming = newDelay;
                            host.markChanged();
                            boolean humEnabled = channel.humanizeTiming != 0;
                            String humRate = channel.humanizeTiming == 0 ? res.getString(ResourceIds.humanizeOff)
                                    : res.getString(ResourceIds.humanizeOn, Step.humanizeLabels[channel.humanizeTiming]);
                            ViewUtils.setButtonState(delayButton, humEnabled, humRate);
                        }
                    }, true);
                    // Returns so the direct update below does not run before the user has seen the
                    // info dialog.
                    return;
                }

                channel.humanizeTiming = newDelay;
                host.markChanged();
                boolean humEnabled = channel.humanizeTiming != 0;
                String humRate = channel.humanizeTiming == 0 ? res.getString(ResourceIds.humanizeOff)
                        : res.getString(ResourceIds.humanizeOn, Step.humanizeLabels[channel.humanizeTiming]);
                ViewUtils.setButtonState(delayButton, humEnabled, humRate);
            }
        });
        // update humanize state and text
        boolean humEnabled = channel.humanizeTiming != 0;
        String humRate = channel.humanizeTiming == 0 ? res.getString(ResourceIds.humanizeOff)
                : res.getString(ResourceIds.humanizeOn, Step.humanizeLabels[channel.humanizeTiming]);
        ViewUtils.setButtonState(delayButton, humEnabled, humRate);

        button = ViewUtils.findCustomButton(parent, ResourceIds3.renameButton);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showRenameDialog(source);
            }
        });

        // pure midi mode
        final CustomToggleButton pureMidiToggle = ViewUtils.findToggleButton(parent, ResourceIds3.pureMidiToggle);
        pureMidiToggle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // With no activity the click does nothing, since preferences and dialogs both need
                // it.
                if (activity == null) {
                    return;
                }
                // A CompoundButton has already flipped its state when onClick runs, so isChecked
                // is the state the user asked for.
                final boolean checked = ((CompoundButton) view).isChecked();
                // Confirmation only when the track is not yet pure MIDI, that is when switching it
                // on, and while showPureMidiConfirm is true. Declining sets the channel back to
                // false and unchecks the toggle so view and state agree.
                if (Preferences.get(activity).getBoolean("showPureMidiConfirm", true)
                        && !channel.pureMidi) {
                    // show info message first
                    String infoTitle = res.getString(ResourceIds.pureMidiInfoTitle, ViewUtils.trackName(source));
                    String infoMsg = res.getString(ResourceIds.pureMidiInfoMessage, ViewUtils.trackName(source));
                    Dialogs.showConfirm(activity, infoTitle, infoMsg, "showPureMidiConfirm",
                              new Action2() {
                                  @Override
                                  public void perform() {
                                      // Confirmed: store the requested state, mark the project
                                      // changed and redraw the track views.
                                      channel.pureMidi = checked;
                                      host.markChanged();
                                      host.updateTrackViews();
                                  }
                              }, new Action2() {
                                  @Override
                                  public void perform() {
                                      channel.pureMidi = false;
                                      pureMidiToggle.setChecked(false);
                                  }
                              });
                } else {
                    // Switching off, or with confirmation turned off: apply immediately.
                    channel.pureMidi = checked;
                    host.markChanged();
                    host.updateTrackViews();
                }
            }
        });
        pureMidiToggle.setChecked(channel.pureMidi);
    }

    /* bind controls for the send tab */
    public void bindSendControls(View parent, final int source) {
        Resources res;
        CustomButton button;

        // determine resources
        res = getRes();

        ViewUtils.styleContainer(parent.findViewById(ResourceIds3.contentPanel));

        button = ViewUtils.findCustomButton(parent, ResourceIds3.menuButton);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Registers the dismiss action before handing control to the editor;
                // armDismissAction itself does nothing when soundEditor is null.
                armDismissAction();
                if (soundEditor != null) {
                    SoundEditorBase editor = soundEditor;
                    editor.midiHelper.showMenu(source, 2);
                }
            }
        });
        // Only this tab relabels menuButton; bindOptionsRow keeps the label from its layout.
        button.setText(res.getString(ResourceIds.cloneLabel));

        button = ViewUtils.findCustomButton(parent, ResourceIds3.sendOptionsButton);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                armDismissAction();
                if (soundEditor != null) {
                    final SoundEditorBase editor = soundEditor;
                    editor.showSendOptions(source);
                }
            }
        });
    }

    /**
     * Wires the options tab: both menu rows are made visible, their buttons open the editor's
     * menus 0 and 1 for this track, and the group-positions button opens showPickDialog.
     */
    public void bindOptionsRow(View parent, final int source) {
        CustomButton button;

        ViewUtils.styleContainer(parent.findViewById(ResourceIds3.contentPanel));

        parent.findViewById(ResourceIds3.menuRow).setVisibility(View.VISIBLE);
        parent.findViewById(ResourceIds3.secondMenuRow).setVisibility(View.VISIBLE);

        button = ViewUtils.findCustomButton(parent, ResourceIds3.menuButton);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                armDismissAction();
                if (soundEditor != null) {
                    SoundEditorBase editor = soundEditor;
                    editor.midiHelper.showMenu(source, 0);
                }
            }
        });

        button = ViewUtils.findCustomButton(parent, ResourceIds3.secondMenuButton);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                armDismissAction();
                if (soundEditor != null) {
                    SoundEditorBase editor = soundEditor;
                    editor.midiHelper.showMenu(source, 1);
                }
            }
        });

        // group positions
        button = ViewUtils.findCustomButton(parent, ResourceIds3.pickPositionsButton);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Unlike the menu buttons, this one registers no dismiss action; showPickDialog
                // closes the track dialog itself on OK.
                showPickDialog(source);
            }
        });
    }

    /**
     * Wires the range tab's single button, which hands the track to the editor's onRangeChanged
     * with -1 as its first argument.
     */
    public void bindSimpleOption(View parent, final int source) {
        CustomButton button;

        ViewUtils.styleContainer(parent.findViewById(ResourceIds3.contentPanel));

        button = ViewUtils.findCustomButton(parent, ResourceIds3.rangeButton);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                armDismissAction();
                if (soundEditor != null) {
                    SoundEditorBase editor = soundEditor;
                    editor.onRangeChanged(-1, source);
                }
            }
        });
    }

    /* bind controls for the flags tab */
    public void bindFlagRow(View parent, final int source) {
        CustomButton button;

        ViewUtils.styleContainer(parent.findViewById(ResourceIds3.contentPanel));

        button = ViewUtils.findCustomButton(parent, ResourceIds3.flagButton);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                armDismissAction();
                if (soundEditor != null) {
                    SoundEditorBase editor = soundEditor;
                    editor.showRenameDialog(source);
                }
            }
        });
    }

    /* bind controls for the assign tab */
    public void bindAssignRow(View parent, final int source) {
        CustomButton button;

        ViewUtils.styleContainer(parent.findViewById(ResourceIds3.contentPanel));

        button = ViewUtils.findCustomButton(parent, ResourceIds3.effectMenuButton);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                armDismissAction();
                if (soundEditor != null) {
                    SoundEditorBase editor = soundEditor;
                    editor.showEffectMenu(source);
                }
            }
        });

        // short click and long click differ in the flag passed on
        View toggleView;
        toggleView = ViewUtils.findView(parent, ResourceIds3.trackActionButton, true);
        toggleView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                armDismissAction();
                if (soundEditor != null) {
                    SoundEditorBase editor = soundEditor;
                    editor.setTrackEnabled(source, false);
                }
            }
        });
        toggleView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                armDismissAction();
                if (soundEditor != null) {
                    SoundEditorBase editor = soundEditor;
                    editor.setTrackEnabled(source, true);
                }
                // Returning true consumes the long press, so the tap listener does not also fire
                // for it.
                return true;
            }
        });
    }

    /**
     * Wires the track-action tab's button to the editor's confirmAndApply with FileNames.DEFAULT
     * for this track.
     */
    public void bindSingleButton(View parent, final int source) {
        CustomButton button;

        ViewUtils.styleContainer(parent.findViewById(ResourceIds3.contentPanel));

        button = ViewUtils.findCustomButton(parent, ResourceIds3.trackActionButton);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                armDismissAction();
                if (soundEditor != null) {
                    SoundEditorBase editor = soundEditor;
                    editor.confirmAndApply(source, FileNames.DEFAULT);
                }
            }
        });
    }

    /* bind controls for the amp envelope panel */
    public void bindEnvelopeSliders(final View parent) {
        ViewUtils.styleContainer(parent.findViewById(ResourceIds3.ampEnvPanel));

        final ChannelState2 channel = host.getMorphChannel();

        bindSliderRow((CheckBox) parent.findViewById(ResourceIds3.ampAttackCheck),
                      (SeekBar) parent.findViewById(ResourceIds3.ampAttackSeek), (Button) parent.findViewById(ResourceIds3.ampAttackPlus),
                      (Button) parent.findViewById(ResourceIds3.ampAttackMinus), (TextView) parent.findViewById(ResourceIds3.ampAttackValue),
                      16, channel);
        bindSliderRow((CheckBox) parent.findViewById(ResourceIds3.ampDecayCheck),
                      (SeekBar) parent.findViewById(ResourceIds3.ampDecaySeek), (Button) parent.findViewById(ResourceIds3.ampDecayPlus),
                      (Button) parent.findViewById(ResourceIds3.ampDecayMinus), (TextView) parent.findViewById(ResourceIds3.ampDecayValue),
                      17, channel);
        bindSliderRow((CheckBox) parent.findViewById(ResourceIds3.ampSustainCheck),
                      (SeekBar) parent.findViewById(ResourceIds3.ampSustainSeek), (Button) parent.findViewById(ResourceIds3.ampSustainPlus),
                      (Button) parent.findViewById(ResourceIds3.ampSustainMinus), (TextView) parent.findViewById(ResourceIds3.ampSustainValue),
                      18, channel);
        bindSliderRow((CheckBox) parent.findViewById(ResourceIds3.ampReleaseCheck),
                      (SeekBar) parent.findViewById(ResourceIds3.ampReleaseSeek), (Button) parent.findViewById(ResourceIds3.ampReleasePlus),
                      (Button) parent.findViewById(ResourceIds3.ampReleaseMinus), (TextView) parent.findViewById(ResourceIds3.ampReleaseValue),
                      19, channel);
        bindSliderRow((CheckBox) parent.findViewById(ResourceIds3.ampLevelCheck),
                      (SeekBar) parent.findViewById(ResourceIds3.ampLevelSeek), (Button) parent.findViewById(ResourceIds3.ampLevelPlus),
                      (Button) parent.findViewById(ResourceIds3.ampLevelMinus), (TextView) parent.findViewById(ResourceIds3.ampLevelValue),
                      20, channel);
    }

    /* bind controls for the filter1 panel */
    public void bindFilter1Sliders(View parent) {
        ViewUtils.styleContainer(parent.findViewById(ResourceIds3.filter1Panel));
        ViewUtils.styleContainer(parent.findViewById(ResourceIds3.filter1EnvPanel));

        final ChannelState2 channel = host.getMorphChannel();

        bindSliderRow((CheckBox) parent.findViewById(ResourceIds3.filter1CutoffCheck),
                      (SeekBar) parent.findViewById(ResourceIds3.filter1CutoffSeek), (Button) parent.findViewById(ResourceIds3.filter1CutoffPlus),
                      (Button) parent.findViewById(ResourceIds3.filter1CutoffMinus), (TextView) parent.findViewById(ResourceIds3.filter1CutoffValue),
                      32, channel);
        bindSliderRow((CheckBox) parent.findViewById(ResourceIds3.filter1ResonanceCheck),
                      (SeekBar) parent.findViewById(ResourceIds3.filter1ResonanceSeek), (Button) parent.findViewById(ResourceIds3.filter1ResonancePlus),
                      (Button) parent.findViewById(ResourceIds3.filter1ResonanceMinus), (TextView) parent.findViewById(ResourceIds3.filter1ResonanceValue),
                      33, channel);
        bindSliderRow((CheckBox) parent.findViewById(ResourceIds3.filter1EnvAttackCheck),
                      (SeekBar) parent.findViewById(ResourceIds3.filter1EnvAttackSeek), (Button) parent.findViewById(ResourceIds3.filter1EnvAttackPlus),
                      (Button) parent.findViewById(ResourceIds3.filter1EnvAttackMinus), (TextView) parent.findViewById(ResourceIds3.filter1EnvAttackValue),
                      21, channel);
        bindSliderRow((CheckBox) parent.findViewById(ResourceIds3.filter1EnvDecayCheck),
                      (SeekBar) parent.findViewById(ResourceIds3.filter1EnvDecaySeek), (Button) parent.findViewById(ResourceIds3.filter1EnvDecayPlus),
                      (Button) parent.findViewById(ResourceIds3.filter1EnvDecayMinus), (TextView) parent.findViewById(ResourceIds3.filter1EnvDecayValue),
                      22, channel);
        bindSliderRow((CheckBox) parent.findViewById(ResourceIds3.filter1EnvSustainCheck),
                      (SeekBar) parent.findViewById(ResourceIds3.filter1EnvSustainSeek), (Button) parent.findViewById(ResourceIds3.filter1EnvSustainPlus),
                      (Button) parent.findViewById(ResourceIds3.filter1EnvSustainMinus), (TextView) parent.findViewById(ResourceIds3.filter1EnvSustainValue),
                      23, channel);
        bindSliderRow((CheckBox) parent.findViewById(ResourceIds3.filter1EnvReleaseCheck),
                      (SeekBar) parent.findViewById(ResourceIds3.filter1EnvReleaseSeek), (Button) parent.findViewById(ResourceIds3.filter1EnvReleasePlus),
                      (Button) parent.findViewById(ResourceIds3.filter1EnvReleaseMinus), (TextView) parent.findViewById(ResourceIds3.filter1EnvReleaseValue),
                      24, channel);
        bindSliderRow((CheckBox) parent.findViewById(ResourceIds3.filter1EnvDepthCheck),
                      (SeekBar) parent.findViewById(ResourceIds3.filter1EnvDepthSeek), (Button) parent.findViewById(ResourceIds3.filter1EnvDepthPlus),
                      (Button) parent.findViewById(ResourceIds3.filter1EnvDepthMinus), (TextView) parent.findViewById(ResourceIds3.filter1EnvDepthValue),
                      25, channel);
    }

    /* bind controls for the filter2 panel */
    public void bindFilter2Sliders(View parent) {
        ViewUtils.styleContainer(parent.findViewById(ResourceIds3.filter2Panel));
        ViewUtils.styleContainer(parent.findViewById(ResourceIds3.filter2EnvPanel));

        final ChannelState2 channel = host.getMorphChannel();

        bindSliderRow((CheckBox) parent.findViewById(ResourceIds3.filter2CutoffCheck),
                      (SeekBar) parent.findViewById(ResourceIds3.filter2CutoffSeek), (Button) parent.findViewById(ResourceIds3.filter2CutoffPlus),
                      (Button) parent.findViewById(ResourceIds3.filter2CutoffMinus), (TextView) parent.findViewById(ResourceIds3.filter2CutoffValue),
                      58, channel);
        bindSliderRow((CheckBox) parent.findViewById(ResourceIds3.filter2ResonanceCheck),
                      (SeekBar) parent.findViewById(ResourceIds3.filter2ResonanceSeek), (Button) parent.findViewById(ResourceIds3.filter2ResonancePlus),
                      (Button) parent.findViewById(ResourceIds3.filter2ResonanceMinus), (TextView) parent.findViewById(ResourceIds3.filter2ResonanceValue),
                      59, channel);
        bindSliderRow((CheckBox) parent.findViewById(ResourceIds3.filter2EnvAttackCheck),
                      (SeekBar) parent.findViewById(ResourceIds3.filter2EnvAttackSeek), (Button) parent.findViewById(ResourceIds3.filter2EnvAttackPlus),
                      (Button) parent.findViewById(ResourceIds3.filter2EnvAttackMinus), (TextView) parent.findViewById(ResourceIds3.filter2EnvAttackValue),
                      53, channel);
        bindSliderRow((CheckBox) parent.findViewById(ResourceIds3.filter2EnvDecayCheck),
                      (SeekBar) parent.findViewById(ResourceIds3.filter2EnvDecaySeek), (Button) parent.findViewById(ResourceIds3.filter2EnvDecayPlus),
                      (Button) parent.findViewById(ResourceIds3.filter2EnvDecayMinus), (TextView) parent.findViewById(ResourceIds3.filter2EnvDecayValue),
                      54, channel);
        bindSliderRow((CheckBox) parent.findViewById(ResourceIds3.filter2EnvSustainCheck),
                      (SeekBar) parent.findViewById(ResourceIds3.filter2EnvSustainSeek), (Button) parent.findViewById(ResourceIds3.filter2EnvSustainPlus),
                      (Button) parent.findViewById(ResourceIds3.filter2EnvSustainMinus), (TextView) parent.findViewById(ResourceIds3.filter2EnvSustainValue),
                      55, channel);
        bindSliderRow((CheckBox) parent.findViewById(ResourceIds3.filter2EnvReleaseCheck),
                      (SeekBar) parent.findViewById(ResourceIds3.filter2EnvReleaseSeek), (Button) parent.findViewById(ResourceIds3.filter2EnvReleasePlus),
                      (Button) parent.findViewById(ResourceIds3.filter2EnvReleaseMinus), (TextView) parent.findViewById(ResourceIds3.filter2EnvReleaseValue),
                      56, channel);
        bindSliderRow((CheckBox) parent.findViewById(ResourceIds3.filter2EnvDepthCheck),
                      (SeekBar) parent.findViewById(ResourceIds3.filter2EnvDepthSeek), (Button) parent.findViewById(ResourceIds3.filter2EnvDepthPlus),
                      (Button) parent.findViewById(ResourceIds3.filter2EnvDepthMinus), (TextView) parent.findViewById(ResourceIds3.filter2EnvDepthValue),
                      57, channel);
    }

    /* bind controls for the morph lfo panel */
    public void bindLfoSliders(View parent) {
        ViewUtils.styleContainer(parent.findViewById(ResourceIds3.lfo1Panel));
        ViewUtils.styleContainer(parent.findViewById(ResourceIds3.lfo2Panel));
        ViewUtils.styleContainer(parent.findViewById(ResourceIds3.lfo3Panel));

        final ChannelState2 channel = host.getMorphChannel();

        bindSliderRow((CheckBox) parent.findViewById(ResourceIds3.lfo1RateCheck),
                      (SeekBar) parent.findViewById(ResourceIds3.lfo1RateSeek), (Button) parent.findViewById(ResourceIds3.lfo1RatePlus),
                      (Button) parent.findViewById(ResourceIds3.lfo1RateMinus), (TextView) parent.findViewById(ResourceIds3.lfo1RateValue),
                      4, channel);
        bindSliderRow((CheckBox) parent.findViewById(ResourceIds3.lfo1DepthCheck),
                      (SeekBar) parent.findViewById(ResourceIds3.lfo1DepthSeek), (Button) parent.findViewById(ResourceIds3.lfo1DepthPlus),
                      (Button) parent.findViewById(ResourceIds3.lfo1DepthMinus), (TextView) parent.findViewById(ResourceIds3.lfo1DepthValue),
                      5, channel);
        bindSliderRow((CheckBox) parent.findViewById(ResourceIds3.lfo2RateCheck),
                      (SeekBar) parent.findViewById(ResourceIds3.lfo2RateSeek), (Button) parent.findViewById(ResourceIds3.lfo2RatePlus),
                      (Button) parent.findViewById(ResourceIds3.lfo2RateMinus), (TextView) parent.findViewById(ResourceIds3.lfo2RateValue),
                      6, channel);
        bindSliderRow((CheckBox) parent.findViewById(ResourceIds3.lfo2DepthCheck),
                      (SeekBar) parent.findViewById(ResourceIds3.lfo2DepthSeek), (Button) parent.findViewById(ResourceIds3.lfo2DepthPlus),
                      (Button) parent.findViewById(ResourceIds3.lfo2DepthMinus), (TextView) parent.findViewById(ResourceIds3.lfo2DepthValue),
                      7, channel);
        bindSliderRow((CheckBox) parent.findViewById(ResourceIds3.lfo3RateCheck),
                      (SeekBar) parent.findViewById(ResourceIds3.lfo3RateSeek), (Button) parent.findViewById(ResourceIds3.lfo3RatePlus),
                      (Button) parent.findViewById(ResourceIds3.lfo3RateMinus), (TextView) parent.findViewById(ResourceIds3.lfo3RateValue),
                      8, channel);
        bindSliderRow((CheckBox) parent.findViewById(ResourceIds3.lfo3DepthCheck),
                      (SeekBar) parent.findViewById(ResourceIds3.lfo3DepthSeek), (Button) parent.findViewById(ResourceIds3.lfo3DepthPlus),
                      (Button) parent.findViewById(ResourceIds3.lfo3DepthMinus), (TextView) parent.findViewById(ResourceIds3.lfo3DepthValue),
                      9, channel);
    }

    /* bind controls for the mod envelope panel */
    public void bindEnvSliders(View parent) {
        ViewUtils.styleContainer(parent.findViewById(ResourceIds3.modEnv1Panel));
        ViewUtils.styleContainer(parent.findViewById(ResourceIds3.modEnv2Panel));
        ViewUtils.styleContainer(parent.findViewById(ResourceIds3.modEnv3Panel));

        final ChannelState2 channel = host.getMorphChannel();

        bindSliderRow((CheckBox) parent.findViewById(ResourceIds3.modEnv1AttackCheck),
                      (SeekBar) parent.findViewById(ResourceIds3.modEnv1AttackSeek), (Button) parent.findViewById(ResourceIds3.modEnv1AttackPlus),
                      (Button) parent.findViewById(ResourceIds3.modEnv1AttackMinus), (TextView) parent.findViewById(ResourceIds3.modEnv1AttackValue),
                      10, channel);
        bindSliderRow((CheckBox) parent.findViewById(ResourceIds3.modEnv1DecayCheck),
                      (SeekBar) parent.findViewById(ResourceIds3.modEnv1DecaySeek), (Button) parent.findViewById(ResourceIds3.modEnv1DecayPlus),
                      (Button) parent.findViewById(ResourceIds3.modEnv1DecayMinus), (TextView) parent.findViewById(ResourceIds3.modEnv1DecayValue),
                      11, channel);
        bindSliderRow((CheckBox) parent.findViewById(ResourceIds3.modEnv1DepthCheck),
                      (SeekBar) parent.findViewById(ResourceIds3.modEnv1DepthSeek), (Button) parent.findViewById(ResourceIds3.modEnv1DepthPlus),
                      (Button) parent.findViewById(ResourceIds3.modEnv1DepthMinus), (TextView) parent.findViewById(ResourceIds3.modEnv1DepthValue),
                      12, channel);
        bindSliderRow((CheckBox) parent.findViewById(ResourceIds3.modEnv2AttackCheck),
                      (SeekBar) parent.findViewById(ResourceIds3.modEnv2AttackSeek), (Button) parent.findViewById(ResourceIds3.modEnv2AttackPlus),
                      (Button) parent.findViewById(ResourceIds3.modEnv2AttackMinus), (TextView) parent.findViewById(ResourceIds3.modEnv2AttackValue),
                      13, channel);
        bindSliderRow((CheckBox) parent.findViewById(ResourceIds3.modEnv2DecayCheck),
                      (SeekBar) parent.findViewById(ResourceIds3.modEnv2DecaySeek), (Button) parent.findViewById(ResourceIds3.modEnv2DecayPlus),
                      (Button) parent.findViewById(ResourceIds3.modEnv2DecayMinus), (TextView) parent.findViewById(ResourceIds3.modEnv2DecayValue),
                      14, channel);
        bindSliderRow((CheckBox) parent.findViewById(ResourceIds3.modEnv2DepthCheck),
                      (SeekBar) parent.findViewById(ResourceIds3.modEnv2DepthSeek), (Button) parent.findViewById(ResourceIds3.modEnv2DepthPlus),
                      (Button) parent.findViewById(ResourceIds3.modEnv2DepthMinus), (TextView) parent.findViewById(ResourceIds3.modEnv2DepthValue),
                      15, channel);
        bindSliderRow((CheckBox) parent.findViewById(ResourceIds3.modEnv3AttackCheck),
                      (SeekBar) parent.findViewById(ResourceIds3.modEnv3AttackSeek), (Button) parent.findViewById(ResourceIds3.modEnv3AttackPlus),
                      (Button) parent.findViewById(ResourceIds3.modEnv3AttackMinus), (TextView) parent.findViewById(ResourceIds3.modEnv3AttackValue),
                      38, channel);
        bindSliderRow((CheckBox) parent.findViewById(ResourceIds3.modEnv3DecayCheck),
                      (SeekBar) parent.findViewById(ResourceIds3.modEnv3DecaySeek), (Button) parent.findViewById(ResourceIds3.modEnv3DecayPlus),
                      (Button) parent.findViewById(ResourceIds3.modEnv3DecayMinus), (TextView) parent.findViewById(ResourceIds3.modEnv3DecayValue),
                      39, channel);
        bindSliderRow((CheckBox) parent.findViewById(ResourceIds3.modEnv3DepthCheck),
                      (SeekBar) parent.findViewById(ResourceIds3.modEnv3DepthSeek), (Button) parent.findViewById(ResourceIds3.modEnv3DepthPlus),
                      (Button) parent.findViewById(ResourceIds3.modEnv3DepthMinus), (TextView) parent.findViewById(ResourceIds3.modEnv3DepthValue),
                      40, channel);
    }

    /* bind controls for the oscillator panel */
    public void bindOscSliders(View parent) {
        ViewUtils.styleContainer(parent.findViewById(ResourceIds3.osc1Panel));
        ViewUtils.styleContainer(parent.findViewById(ResourceIds3.osc2Panel));

        final ChannelState2 channel = host.getMorphChannel();

        bindSliderRow((CheckBox) parent.findViewById(ResourceIds3.osc1ShapeCheck),
                      (SeekBar) parent.findViewById(ResourceIds3.osc1ShapeSeek), (Button) parent.findViewById(ResourceIds3.osc1ShapePlus),
                      (Button) parent.findViewById(ResourceIds3.osc1ShapeMinus), (TextView) parent.findViewById(ResourceIds3.osc1ShapeValue),
                      26, channel);
        bindSliderRow((CheckBox) parent.findViewById(ResourceIds3.osc2ShapeCheck),
                      (SeekBar) parent.findViewById(ResourceIds3.osc2ShapeSeek), (Button) parent.findViewById(ResourceIds3.osc2ShapePlus),
                      (Button) parent.findViewById(ResourceIds3.osc2ShapeMinus), (TextView) parent.findViewById(ResourceIds3.osc2ShapeValue),
                      27, channel);

        bindSliderRow((CheckBox) parent.findViewById(ResourceIds3.osc2TuneCheck),
                      (SeekBar) parent.findViewById(ResourceIds3.osc2TuneSeek), (Button) parent.findViewById(ResourceIds3.osc2TunePlus),
                      (Button) parent.findViewById(ResourceIds3.osc2TuneMinus), (TextView) parent.findViewById(ResourceIds3.osc2TuneValue),
                      28, channel);
        bindSliderRow((CheckBox) parent.findViewById(ResourceIds3.osc2FineTuneCheck),
                      (SeekBar) parent.findViewById(ResourceIds3.osc2FineTuneSeek), (Button) parent.findViewById(ResourceIds3.osc2FineTunePlus),
                      (Button) parent.findViewById(ResourceIds3.osc2FineTuneMinus), (TextView) parent.findViewById(ResourceIds3.osc2FineTuneValue),
                      29, channel);
        bindSliderRow((CheckBox) parent.findViewById(ResourceIds3.oscModDepthCheck),
                      (SeekBar) parent.findViewById(ResourceIds3.oscModDepthSeek), (Button) parent.findViewById(ResourceIds3.oscModDepthPlus),
                      (Button) parent.findViewById(ResourceIds3.oscModDepthMinus), (TextView) parent.findViewById(ResourceIds3.oscModDepthValue),
                      31, channel);
        bindSliderRow((CheckBox) parent.findViewById(ResourceIds3.oscMixCheck),
                      (SeekBar) parent.findViewById(ResourceIds3.oscMixSeek), (Button) parent.findViewById(ResourceIds3.oscMixPlus),
                      (Button) parent.findViewById(ResourceIds3.oscMixMinus), (TextView) parent.findViewById(ResourceIds3.oscMixValue),
                      30, channel);
    }

    /* bind controls for the remaining sliders */
    public void bindMiscSliders(View parent) {
        ViewUtils.styleContainer(parent.findViewById(ResourceIds3.vibratoPanel));
        ViewUtils.styleContainer(parent.findViewById(ResourceIds3.unisonPanel));
        ViewUtils.styleContainer(parent.findViewById(ResourceIds3.glidePanel));
        ViewUtils.styleContainer(parent.findViewById(ResourceIds3.arpeggioPanel));

        final ChannelState2 channel = host.getMorphChannel();

        bindSliderRow((CheckBox) parent.findViewById(ResourceIds3.vibratoRateCheck),
                      (SeekBar) parent.findViewById(ResourceIds3.vibratoRateSeek), (Button) parent.findViewById(ResourceIds3.vibratoRatePlus),
                      (Button) parent.findViewById(ResourceIds3.vibratoRateMinus), (TextView) parent.findViewById(ResourceIds3.vibratoRateValue),
                      34, channel);
        bindSliderRow((CheckBox) parent.findViewById(ResourceIds3.vibratoDepthCheck),
                      (SeekBar) parent.findViewById(ResourceIds3.vibratoDepthSeek), (Button) parent.findViewById(ResourceIds3.vibratoDepthPlus),
                      (Button) parent.findViewById(ResourceIds3.vibratoDepthMinus), (TextView) parent.findViewById(ResourceIds3.vibratoDepthValue),
                      35, channel);
        bindSliderRow((CheckBox) parent.findViewById(ResourceIds3.unisonDetuneCheck),
                      (SeekBar) parent.findViewById(ResourceIds3.unisonDetuneSeek), (Button) parent.findViewById(ResourceIds3.unisonDetunePlus),
                      (Button) parent.findViewById(ResourceIds3.unisonDetuneMinus), (TextView) parent.findViewById(ResourceIds3.unisonDetuneValue),
                      52, channel);
        bindSliderRow((CheckBox) parent.findViewById(ResourceIds3.unisonSpreadCheck),
                      (SeekBar) parent.findViewById(ResourceIds3.unisonSpreadSeek), (Button) parent.findViewById(ResourceIds3.unisonSpreadPlus),
                      (Button) parent.findViewById(ResourceIds3.unisonSpreadMinus), (TextView) parent.findViewById(ResourceIds3.unisonSpreadValue),
                      0, channel);
        bindSliderRow((CheckBox) parent.findViewById(ResourceIds3.glideRateCheck),
                      (SeekBar) parent.findViewById(ResourceIds3.glideRateSeek), (Button) parent.findViewById(ResourceIds3.glideRatePlus),
                      (Button) parent.findViewById(ResourceIds3.glideRateMinus), (TextView) parent.findViewById(ResourceIds3.glideRateValue),
                      36, channel);
        bindSliderRow((CheckBox) parent.findViewById(ResourceIds3.arpeggioRateCheck),
                      (SeekBar) parent.findViewById(ResourceIds3.arpeggioRateSeek), (Button) parent.findViewById(ResourceIds3.arpeggioRatePlus),
                      (Button) parent.findViewById(ResourceIds3.arpeggioRateMinus), (TextView) parent.findViewById(ResourceIds3.arpeggioRateValue),
                      37, channel);
    }

    /* bind controls for a slider tab element */
    public void bindSliderRow(final CheckBox toggle, final SeekBar slider, final Button incButton,
                              final Button decButton, final TextView textView,
                              final int control, final ChannelState2 channel) {
        // Wires one morph-parameter row: a checkbox showing whether a non-zero value is stored, a
        // seek bar, plus and minus buttons and a value text, all for one code in
        // channel.morphParams. A value of 0 is never stored: every path that reaches 0 removes the
        // entry, and get falls back to 0 when it is absent. Each change pushes the code to the
        // synth with updateParam, and button clicks and the end of a drag also call updateMorph
        // and markChanged.
        final ParamStore params = channel.morphParams;

        // An absent entry reads as 0.
        int value = params.get(control, 0);

        // Default range -100 to 100; codes 28, 29 and 30 widen it below, while 33 and 59 only
        // change the label.
        int max = 100;
        int min = -100;

        // The nested tests pick one case per code: 33 and 59 relabel from a synth setting, 28 and
        // 29 relabel and widen, 30 widens, and any other code keeps the defaults and the layout's
        // label.
        if (control != 33) {
            if (control != 59) {
                switch (control) {
                case 28:
                case 29: {
                    // label follows the current synth setting
                    Resources res = getRes();
                    // For 28 and 29 the label follows synth parameter 29: value 5 gives the Mode5
                    // texts, value 4 gives the Mode4 texts unless parameter 30 is 1, and any other
                    // value gives the plain texts.
                    byte shape = channel.synth.getParam(29);
                    if (shape != 4) {
                        if (shape != 5) {
                            toggle.setText(res.getString(control == 28 ? ResourceIds.tuneLabel : ResourceIds.fineTuneLabel));
                        } else {
                            toggle.setText(res.getString(control == 28 ? ResourceIds.tuneLabelMode5 : ResourceIds.fineTuneLabelMode5));
                        }
                    } else if (channel.synth.getParam(30) == 1) {
                        toggle.setText(res.getString(control == 28 ? ResourceIds.tuneLabel : ResourceIds.fineTuneLabel));
                    } else {
                        toggle.setText(res.getString(control == 28 ? ResourceIds.tuneLabelMode4 : ResourceIds.fineTuneLabelMode4));
                    }
                    // extended range
                    min = -126;
                    // With min -126 the bar runs 0 to 252 and a value of 0 sits at progress 126.
                    max = 126;
                    break;
                }
                case 30:
                    // Code 30 spans -200 to 200: a bar of 400 steps with 0 at progress 200.
                    min = -200;
                    max = 200;
                    break;
                default:
                    break;
                }
            } else {
                Resources res = getRes();
                // Filter 2 resonance: synth parameter 58 equal to 5 or 6 selects the alternative
                // label.
                byte type = channel.synth.getParam(58);
                if (type != 5 && type != 6) {
                    toggle.setText(res.getString(ResourceIds.filter2ResonanceLabel));
                } else {
                    toggle.setText(res.getString(ResourceIds.filter2ResonanceLabelAlt));
                }
            }
        } else {
            Resources res = getRes();
            // Filter 1 resonance does the same with synth parameter 35.
            byte type = channel.synth.getParam(35);
            if (type != 5 && type != 6) {
                toggle.setText(res.getString(ResourceIds.filter1ResonanceLabel));
            } else {
                toggle.setText(res.getString(ResourceIds.filter1ResonanceLabelAlt));
            }
        }

        // The bar's offset: value = progress + defaultValue and progress = value - defaultValue.
        // Example: min -100 and progress 150 give 50.
        final int defaultValue = min;
        // Checked means a non-zero value is stored.
        toggle.setChecked(value != 0);
        toggle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Unchecking removes the stored value and moves the bar to progress -min, the
                // position of 0. Checking the box by hand stores nothing; a value is only stored
                // through the bar or the buttons.
                if (!((CheckBox) view).isChecked()) {
                    params.remove(control);
                    // setProgress fires onProgressChanged with fromUser false when the position
                    // actually moves, which refreshes the text and the synth but writes nothing.
                    slider.setProgress(0 - defaultValue);
                    ((ByteSource) channel.synth).updateParam(control);
                    host.updateMorph(false);
                }
            }
        });

        // Copies of the range read by the button listeners.
        final int restrict = min;
        final int restrict2 = max;
        incButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view1) {
                // Steps from the stored value, not from the bar. Example: stored 100 with max 100
                // stays 100 on plus; stored 1 goes to 0 on minus, which removes the entry and
                // unchecks the box.
                int value2 = params.get(control, 0);
                value2++;
                if (value2 > restrict2) {
                    value2 = restrict2;
                }
                if (value2 != 0) {
                    params.put(control, value2);
                    toggle.setChecked(true);
                } else {
                    params.remove(control);
                    toggle.setChecked(false);
                }
                textView.setText(ValueFormatter.format(value2));
                // Moving the bar here also fires onProgressChanged with fromUser false, which only
                // redraws the text and pushes the parameter again.
                slider.setProgress(value2 - defaultValue);
                ((ByteSource) channel.synth).updateParam(control);
                // Each button click updates the morph and marks the project changed.
                host.updateMorph(false);
                host.markChanged();
            }
        });
        decButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view1) {
                int value2 = params.get(control, 0);
                value2--;
                if (value2 < restrict) {
                    value2 = restrict;
                }
                if (value2 != 0) {
                    params.put(control, value2);
                    toggle.setChecked(true);
                } else {
                    params.remove(control);
                    toggle.setChecked(false);
                }
                textView.setText(ValueFormatter.format(value2));
                slider.setProgress(value2 - defaultValue);
                ((ByteSource) channel.synth).updateParam(control);
                host.updateMorph(false);
                host.markChanged();
            }
        });

        // setMax comes before setProgress because a SeekBar's default max is 100, so a progress
        // such as 200 for code 30 would be clamped if set first. The listener is attached
        // afterwards, so this initial progress does not reach it; the text is set explicitly at
        // the end instead.
        slider.setMax(max - min);
        slider.setProgress(value - min);
        slider.setOnSeekBarChangeListener(new SeekListener2() {
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Bar position back to value; e.g. progress 100 with min -100 is 0.
                int value2 = progress + defaultValue;
                // Only user drags write morphParams; moves made by the buttons or the checkbox
                // only update the text and the synth.
                if (fromUser) {
                    if (value2 != 0) {
                        params.put(control, value2);
                        toggle.setChecked(true);
                    } else {
                        params.remove(control);
                        toggle.setChecked(false);
                    }
                }
                textView.setText(ValueFormatter.format(value2));
                ((ByteSource) channel.synth).updateParam(control);
            }

            // The morph update and change marking wait until the drag ends, while updateParam runs
            // on every step.
            public void onStopTrackingTouch(SeekBar seekBar) {
                host.updateMorph(false);
                host.markChanged();
            }
        });

        // set text
        textView.setText(ValueFormatter.format(value));
    }

    /**
     * Registers with the sound editor an action that closes the track dialog. Every tab button
     * that hands control to the editor calls this first, and with no editor nothing is registered.
     */
    public void armDismissAction() {
        if (soundEditor != null) {
            soundEditor.setPendingAction(new Action2() {
                @Override
                public void perform() {
                    dismissTabDialog();
                }
            });
        }
    }

    /**
     * Withdraws the editor's pending action; the track dialog's dismiss listener calls it.
     */
    public void clearDismissAction() {
        if (soundEditor != null) {
            soundEditor.setPendingAction(null);
        }
    }

    /**
     * The callback reopens the track dialog on the assign tab, passing source as showTabDialog's
     * track argument. Because a tabTag is given, that opening leaves lastTab unchanged.
     */
    public void confirmOverwrite(final int file, final int source) {
        if (soundEditor != null) {
            soundEditor.pickSoundSetFile(file, source, new Action2() {
                @Override
                public void perform() {
                    // show dialog again
                    showTabDialog(source, getRes().getString(ResourceIds.tabAssignTitle));
                }
            });
        }
    }

    /**
     * Builds, but does not show, the clear-modulation dialog for one track. It uses the same
     * two-step pick-and-confirm flow as createClearTrackDialog, but over the full list from
     * buildParamList and calling clearModulation on the track's channel for each chosen code.
     */
    public Dialog createClearModDialog(final int source) {
        pickedIndices = new ArrayList();

        final Resources res = getRes();

        final ChannelState2 channel = host.getMixerChannels().midiTracks[source];

        // Unlike the clear-track list, this one includes FX Send, so row 0 is code 3 and row 1 is
        // Pitch Bend.
        final ParamNameList vpnl = buildParamList(channel.paramCount);
        final ListView listView = new ListView(activity);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setItemsCanFocus(false);
        listView.setFastScrollEnabled(false);
        listView.setCacheColorHint(0);
        CheckableListAdapter adapter = new CheckableListAdapter(activity, LayoutIds.checkableListItem,
                                                                ResourceIds3.checkableText, vpnl.names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // momentary value
                try {
                    // Rebuilt from the checked rows on every click; a NullPointerException, such
                    // as from pickedIndices already being null after OK, is ignored.
                    pickedIndices.clear();
                    final SparseBooleanArray checked = listView.getCheckedItemPositions();
                    for (int i = 0; i < vpnl.count; i++) {
                        if (checked.get(i)) {
                            pickedIndices.add(Integer.valueOf(i));
                        }
                    }
                } catch (NullPointerException nep) {}
            }
        });

        String title = ViewUtils.trackName(source) + ": " + res.getString(ResourceIds.clearModTitle);
        return new AlertDialogBuilder(activity)
                .setTitle(title)
                .setView(listView)
                .setPositiveButton(res.getString(ResourceIds.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Take the shared selection and null it, so a second OK on this dialog
                        // finds null and returns.
                        final ArrayList selected = pickedIndices;
                        pickedIndices = null;
                        if (selected == null) {
                            return;
                        } else if (selected.isEmpty()) {
                            // nothing selected
                            dismissTabDialog();
                            Toast.makeText(activity, "No Parameter selected", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Fixed snapshot of the chosen rows for the confirm handler.
                        final int[] values = new int[selected.size()];
                        for (int i = 0; i < selected.size(); i++) {
                            final int id = ((Integer) selected.get(i)).intValue();
                            values[i] = id;
                        }
                        // build input string
                        final StringBuffer sb = new StringBuffer();
                        for (int i = 0; i < values.length; i++) {
                            final int id = values[i];
                            sb.append('\n');
                            sb.append(vpnl.names[id]);
                        }
                        // build title
                        String title = res.getString(ResourceIds.clearModConfirmTitle) + "?";
                        String msg = res.getString(ResourceIds.clearModConfirmMessage, sb.toString());
                        // The confirm dialog is shown at once; only the outer dialog is returned
                        // to the caller.
                        new AlertDialogBuilder(activity).setTitle(
                                title).setMessage(msg).setPositiveButton(res.getString(ResourceIds.ok),
                                        new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dismissTabDialog();
                                        for (int i = 0; i < values.length; i++) {
                                            final int id = values[i];
                                            // Row to code through this same list; e.g. row 0 is FX
                                            // Send, code 3.
                                            final int code = vpnl.codes[id];
                                            // Acts on the ChannelState2 fetched when the dialog
                                            // was built, whereas the clear-track confirm asks the
                                            // mixer again at confirm time.
                                            channel.clearModulation(code);
                                            host.markChanged();
                                        }
                                    }
                                }).setNegativeButton(res.getString(ResourceIds.cancel),
                                CancelListener.INSTANCE).show();
                    }
                }).setNegativeButton(res.getString(ResourceIds.cancel),
                CancelListener.INSTANCE).create();
    }

    /**
     * Builds, but does not show, the reset-controller dialog: the same pick-and-confirm flow over
     * the full parameter list, calling resetController on the captured track channel for each
     * chosen code.
     */
    public Dialog createResetControllerDialog(final int source) {
        pickedIndices = new ArrayList();

        final Resources res = getRes();

        final ChannelState2 channel = host.getMixerChannels().midiTracks[source];

        final ParamNameList vpnl = buildParamList(channel.paramCount);
        final ListView listView = new ListView(activity);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setItemsCanFocus(false);
        listView.setFastScrollEnabled(false);
        listView.setCacheColorHint(0);
        CheckableListAdapter adapter = new CheckableListAdapter(activity, LayoutIds.checkableListItem,
                                                                ResourceIds3.checkableText, vpnl.names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // momentary value
                try {
                    // Rebuilt from the checked rows on every click; a NullPointerException from an
                    // already-nulled selection is ignored.
                    pickedIndices.clear();
                    final SparseBooleanArray checked = listView.getCheckedItemPositions();
                    for (int i = 0; i < vpnl.count; i++) {
                        if (checked.get(i)) {
                            pickedIndices.add(Integer.valueOf(i));
                        }
                    }
                } catch (NullPointerException nep) {}
            }
        });

        String title0 = res.getString(ResourceIds.resetControllerTitle);
        String title = ViewUtils.trackName(source) + ": " + title0;
        return new AlertDialogBuilder(activity)
                .setTitle(title)
                .setView(listView)
                .setPositiveButton(res.getString(ResourceIds.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Take the shared selection and null it; null or empty stops before any
                        // dialog opens.
                        final ArrayList selected = pickedIndices;
                        pickedIndices = null;
                        if (selected == null) {
                            return;
                        } else if (selected.isEmpty()) {
                            // nothing selected
                            dismissTabDialog();
                            Toast.makeText(activity, "No Parameter selected", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        final int[] values = new int[selected.size()];
                        for (int i = 0; i < selected.size(); i++) {
                            final int id = ((Integer) selected.get(i)).intValue();
                            values[i] = id;
                        }
                        // build input string
                        final StringBuffer sb = new StringBuffer();
                        for (int i = 0; i < values.length; i++) {
                            final int id = values[i];
                            sb.append('\n');
                            sb.append(vpnl.names[id]);
                        }
                        // build title
                        String title0 = res.getString(ResourceIds.resetControllerTitle) + "?";
                        String msg = res.getString(ResourceIds.resetControllerConfirmMessage, sb.toString());
                        new AlertDialogBuilder(activity).setTitle(
                                title0).setMessage(msg).setPositiveButton(res.getString(ResourceIds.ok),
                                        new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dismissTabDialog();
                                        for (int i = 0; i < values.length; i++) {
                                            final int id = values[i];
                                            final int code = vpnl.codes[id];
                                            // One reset and one markChanged per chosen parameter,
                                            // in row order.
                                            channel.resetController(code);
                                            host.markChanged();
                                        }
                                    }
                                }).setNegativeButton(res.getString(ResourceIds.cancel),
                                CancelListener.INSTANCE).show();
                    }
                }).setNegativeButton(res.getString(ResourceIds.cancel),
                CancelListener.INSTANCE).create();
    }

    /* builds the custom dialog and returns its layout; the dialog is not shown here */
    public View showCustomDialog(int customId) {
        // Only one custom dialog at a time: while one exists the method returns null instead of a
        // layout, so callers have to handle null.
        if (customDialog != null) {
            // already open
            return null;
        }

        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogLayout = inflater.inflate(customId, null);
        ViewUtils.styleContainer(dialogLayout.findViewById(ResourceIds3.contentPanel));
        // optionally insert custom control
        final BaseApplication app = activity.getBaseApplication();
        // The application may supply a switch layout, requested with the fixed argument 14; when
        // one comes back it is added as the first child of the content panel.
        RelativeLayout layout = app.createSwitchLayout(14, activity);
        if (layout != null) {
            ((ViewGroup) dialogLayout.findViewById(ResourceIds3.contentPanel)).addView(layout, 0);
        }

        Dialog dialog = new AlertDialogBuilder(activity).setView(dialogLayout).create();
        // Set before returning, so the guard holds even before the caller shows the dialog.
        customDialog = dialog;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialogInterface) {
                // unset dialog reference and recycle inserted switch
                customDialog = null;
                app.recycleSwitchLayout();
            }
        });

        return dialogLayout;
    }

    /**
     * Opens the track dialog on the remembered tab, since no tag is given; ShowHandler calls it
     * with Message.what as the track.
     */
    public void openTabDialog(int pos) {
        showTabDialog(pos, null);
    }

    /**
     * Rename dialog for a track's channel: the field starts with the current name, the hint and
     * info text show the default name, and the clear button empties the field. On OK an empty
     * field stores the default name, otherwise the typed text; the track views are then refreshed
     * and the track dialog closed.
     */
    public void showRenameDialog(final int track) {
        final Resources res = getRes();
        // Two format arguments for renameInfo: the track's display name and the channel's default
        // name.
        Object[] messageArgs = new Object[2];
        final ChannelState2 channel = host.getMixerChannels().midiTracks[track];
        View view = LayoutInflater.from(activity).inflate(LayoutIds.renameDialog, null);
        final EditText nameEdit = (EditText) view.findViewById(ResourceIds3.nameEdit);
        String defaultName = channel.defaultName();
        nameEdit.setHint(defaultName);
        // Starts with the stored name, which may differ from the default shown as the hint.
        nameEdit.setText(channel.name);
        String trackName = ViewUtils.trackName(track);
        messageArgs[0] = trackName;
        messageArgs[1] = defaultName;
        ((TextView) view.findViewById(ResourceIds3.nameInfoText)).setText(res.getString(ResourceIds.renameInfo, messageArgs));
        ((Button) view.findViewById(ResourceIds3.clearNameButton)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                nameEdit.setText(null);
            }
        });
        String title = trackName + ": " + res.getString(ResourceIds.renameTitle);
        new AlertDialogBuilder(activity).setTitle(title).setView(view)
                .setPositiveButton(res.getString(ResourceIds.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String name = nameEdit.getText().toString();
                        if (name != null && name.length() > 0) {
                            channel.name = name;
                        } else {
                            // empty name restores the default
                            channel.name = defaultName;
                        }
                        host.markChanged();
                        host.updateTrackViews();
                        dismissTabDialog();
                    }
                }).setNegativeButton(res.getString(ResourceIds.cancel), CancelListener.INSTANCE).show();
    }

    /**
     * Opens the morph slider tabs on the remembered sub-tab, since no tag is passed.
     */
    public void showMorphSetup() {
        showOverviewTabs(null);
    }

    /* pick group positions */
    public void showPickDialog(final int source) {
        // Dialog with default and custom position radios for one track's group mask. The custom
        // radio opens showPositionChooser, which fills pendingPositions and relabels that radio.
        // OK closes the track dialog, applies the mask at the host's edit position and shows a
        // toast naming the position and the chosen positions.
        final Resources res = getRes();
        // Discards positions chosen in an earlier opening, so each dialog starts on the default
        // choice.
        pendingPositions = null;

        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(LayoutIds.positionsDialog, null);
        String title0 = res.getString(ResourceIds.pickPositionsTitle);
        String title = ViewUtils.trackName(source) + ": " + title0;

        final RadioButton defaultButton = (RadioButton) view.findViewById(ResourceIds3.defaultPositionsRadio);
        final RadioButton customButton = (RadioButton) view.findViewById(ResourceIds3.customPositionsRadio);

        defaultButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // select default positions
                pendingPositions = null;
                // Restores the plain custom label, dropping the listed positions.
                customButton.setText(res.getString(ResourceIds.customPositions));
            }
        });

        customButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showPositionChooser(source, defaultButton,
                                    customButton);
            }
        });

        new AlertDialogBuilder(activity).setTitle(title).setView(view).setPositiveButton(res.getString(ResourceIds.ok),
                new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // pendingPositions alone decides what is applied, whichever radio is checked: null
                // means no mask.
                dismissTabDialog();

                applyGroupMask(source, pendingPositions);

                Object[] messageArgs = new Object[2];
                // The edit position is shown 1-based; e.g. editPosition 0 with positions {0, 2}
                // fills the message with 1 and 1,3.
                messageArgs[0] = String.valueOf(host.editPosition + 1);
                messageArgs[1] = formatPositions(pendingPositions);

                Toast.makeText(activity, res.getString(ResourceIds.positionsAppliedMessage, messageArgs), Toast.LENGTH_SHORT).show();
            }
        }).setNegativeButton(res.getString(ResourceIds.cancel),
        CancelListener.INSTANCE).show();
    }

    /**
     * Shows the assign-options view for a track; OK continues to assignSelectedParams with the
     * assign mode read at that moment. If building the options view throws NullPointerException,
     * nothing is shown.
     */
    public void showRemoveDialog(final int source) {
        Resources res = getRes();
        View view;
        try {
            view = createAssignOptionsView();
        } catch (NullPointerException nep) {
            return;
        }
        String title0 = res.getString(ResourceIds.assignParamsTitle);
        String title = ViewUtils.trackName(source) + ": " + title0;

        new AlertDialogBuilder(activity).setTitle(title).setView(view).setPositiveButton(res.getString(ResourceIds.ok),
                new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                assignSelectedParams(source, AppSettings.getAssignMode());
            }
        }).setNegativeButton(res.getString(ResourceIds.cancel),
        CancelListener.INSTANCE).show();
    }

    /**
     * Pick-and-confirm list without FX Send that, on the final OK, calls applyMidiValueEnvelope
     * for each chosen code on this track. mode is fixed when the list opens, while keepExisting,
     * the edit position and selectedScope are read when the confirm OK is pressed.
     */
    public void assignSelectedParams(final int source, final OptionMode mode) {
        pickedIndices = new ArrayList();

        final Resources res = getRes();

        final ChannelState2 channel = host.getMixerChannels().midiTracks[source];

        // countSend true, so row 0 is Pitch Bend, as in the clear-track list.
        final ParamNameList vpnl = buildParamNames(channel.paramCount, true);

        final ListView listView = new ListView(activity);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setItemsCanFocus(false);
        listView.setFastScrollEnabled(false);
        listView.setCacheColorHint(0);
        CheckableListAdapter adapter = new CheckableListAdapter(activity, LayoutIds.checkableListItem,
                                                                ResourceIds3.checkableText, vpnl.names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // momentary value
                try {
                    // Rebuilt from the checked rows on every click; a NullPointerException from an
                    // already-nulled selection is ignored.
                    pickedIndices.clear();
                    final SparseBooleanArray checked = listView.getCheckedItemPositions();
                    for (int i = 0; i < vpnl.count; i++) {
                        if (checked.get(i)) {
                            pickedIndices.add(Integer.valueOf(i));
                        }
                    }
                } catch (NullPointerException nep) {}
            }
        });

        String title = ViewUtils.trackName(source) + ": " + res.getString(ResourceIds.assignParamsTitle);
        new AlertDialogBuilder(activity)
                .setTitle(title)
                .setView(listView)
                .setPositiveButton(res.getString(ResourceIds.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Take the shared selection and null it; an empty one closes the track
                        // dialog and shows a toast.
                        final ArrayList selected = pickedIndices;
                        pickedIndices = null;
                        if (selected == null) {
                            return;
                        } else if (selected.isEmpty()) {
                            // nothing selected
                            dismissTabDialog();
                            Toast.makeText(activity, "No Parameter selected", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        final int[] values = new int[selected.size()];
                        for (int i = 0; i < selected.size(); i++) {
                            final int id = ((Integer) selected.get(i)).intValue();
                            values[i] = id;
                        }
                        // build input string
                        final StringBuffer sb = new StringBuffer();
                        for (int i = 0; i < values.length; i++) {
                            final int id = values[i];
                            sb.append('\n');
                            sb.append(vpnl.names[id]);
                        }
                        // build title
                        String title = res.getString(ResourceIds.assignParamsTitle) + "?";
                        String msg = res.getString(ResourceIds.assignParamsConfirmMessage, sb.toString());
                        new AlertDialogBuilder(activity).setTitle(
                                title).setMessage(msg).setPositiveButton(res.getString(ResourceIds.ok),
                                        new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dismissTabDialog();
                                        for (int i = 0; i < values.length; i++) {
                                            final int id = values[i];
                                            final int code = vpnl.codes[id];
                                            // One envelope application and one markChanged per
                                            // chosen parameter, in row order.
                                            host.getMixerChannels().applyMidiValueEnvelope(code, source,
                                                    mode,
                                                    AppSettings.keepExisting, host.editPosition,
                                                    AppSettings.selectedScope);
                                            host.markChanged();
                                        }
                                    }
                                }).setNegativeButton(res.getString(ResourceIds.cancel),
                                CancelListener.INSTANCE).show();
                    }
                }).setNegativeButton(res.getString(ResourceIds.cancel),
                CancelListener.INSTANCE).show();
    }

    /**
     * Tabbed slider dialog over the morph channel, built like showTabDialog: seven pages, each
     * bound on first visit by its bind method, lastSubTab remembered when no tag is given, and
     * sliderDialog guarding against a second copy. Unlike the track dialog it registers and clears
     * no editor action.
     */
    public void showOverviewTabs(final String tabTag) {
        if (sliderDialog != null) {
            // already open
            return;
        }

        Resources res = getRes();
        // Titles double as tab tags, matched by the listener and by the tag-based selection in
        // onShow.
        final String tab1Id = res.getString(ResourceIds.tabMorphLfoTitle);
        final String tab2Id = res.getString(ResourceIds.tabMorphModEnvTitle);
        final String tab3Id = res.getString(ResourceIds.tabMorphOscTitle);
        final String tab4Id = res.getString(ResourceIds.tabMorphFilter1Title);
        final String tab5Id = res.getString(ResourceIds.tabMorphFilter2Title);
        final String tab6Id = res.getString(ResourceIds.tabMorphMiscTitle);
        final String tab7Id = res.getString(ResourceIds.tabMorphAmpEnvTitle);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogLayout = inflater.inflate(LayoutIds.morphTabsDialog, null);

        final View lfoView = dialogLayout.findViewById(ResourceIds3.morphLfoTab);
        final View envView = dialogLayout.findViewById(ResourceIds3.morphModEnvTab);
        final View oscView = dialogLayout.findViewById(ResourceIds3.morphOscTab);
        final View filter1View = dialogLayout.findViewById(ResourceIds3.morphFilter1Tab);
        final View filter2View = dialogLayout.findViewById(ResourceIds3.morphFilter2Tab);
        final View miscView = dialogLayout.findViewById(ResourceIds3.morphMiscTab);
        final View envelopeView = dialogLayout.findViewById(ResourceIds3.morphAmpEnvTab);

        final CustomTabHost tabHost = (CustomTabHost) dialogLayout.findViewById(ResourceIds3.tabHost);

        final CustomTabHost.OnTabChangedAdapter listener = new CustomTabHost.OnTabChangedAdapter() {
            // The first tab change of this dialog only sets the flag; later ones update
            // lastSubTab.
            public boolean initialized = false;
            // Keeps a revisited page from having its rows bound twice, which would attach their
            // listeners again.
            public Set boundTabs = new HashSet();

            @Override
            public void onTabChanged(String tabId) {
                if (initialized) {
                    if (tabTag == null) {
                        // remember last tab
                        lastSubTab = tabId;
                    }
                } else {
                    initialized = true;
                }
                if (boundTabs.contains(tabId)) {
                    // only add buttons once
                    return;
                }
                boundTabs.add(tabId);
                if (tab1Id.equals(tabId)) {
                    // lfo
                    bindLfoSliders(lfoView);
                } else if (tab2Id.equals(tabId)) {
                    // mod envelopes
                    bindEnvSliders(envView);
                } else if (tab3Id.equals(tabId)) {
                    // osc
                    bindOscSliders(oscView);
                } else if (tab4Id.equals(tabId)) {
                    // filter1
                    bindFilter1Sliders(filter1View);
                } else if (tab5Id.equals(tabId)) {
                    // filter2
                    bindFilter2Sliders(filter2View);
                } else if (tab6Id.equals(tabId)) {
                    // misc
                    bindMiscSliders(miscView);
                } else if (tab7Id.equals(tabId)) {
                    // amp envelope
                    bindEnvelopeSliders(envelopeView);
                }
            }
        };

        tabHost.setOnTabChangedAdapter(listener);

        Dialog dialog = new AlertDialogBuilder(activity).setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialogInterface) {
                // add tabs
                tabHost.addTab(ResourceIds3.morphLfoTab, tab1Id, tab1Id);
                tabHost.addTab(ResourceIds3.morphModEnvTab, tab2Id, tab2Id);
                tabHost.addTab(ResourceIds3.morphOscTab, tab3Id, tab3Id);
                tabHost.addTab(ResourceIds3.morphFilter1Tab, tab4Id, tab4Id);
                tabHost.addTab(ResourceIds3.morphFilter2Tab, tab5Id, tab5Id);
                tabHost.addTab(ResourceIds3.morphMiscTab, tab6Id, tab6Id);
                tabHost.addTab(ResourceIds3.morphAmpEnvTab, tab7Id, tab7Id);

                // determine current tab
                if (tabTag != null) {
                    tabHost.setCurrentTabHostTabByTag(tabTag);
                } else {
                    // use last saved tab
                    if (lastSubTab == null) {
                        // No remembered sub-tab: start at index 0, the first tab added.
                        tabHost.setCurrentTabHostTab(0);
                    } else {
                        tabHost.setCurrentTabHostTabByTag(lastSubTab);
                    }
                }

                tabHost.populateTabs();
            }
        }).setView(dialogLayout).create();

        sliderDialog = dialog;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialogInterface) {
                // Resets the guard so the next showOverviewTabs can open a new dialog.
                sliderDialog = null;
            }
        });
        dialog.show();
    }

    public void showPositionChooser(final int source, final RadioButton defaultButton,
                                    final RadioButton customButton) {
        // Multi-select list of all mixer positions, labelled from 1. Rows from an earlier
        // confirmed choice start checked. OK with no rows reverts the pick dialog to its default
        // radio and shows a warning; otherwise the rows become pendingPositions and the custom
        // radio's label lists them.
        pickedPositions = new ArrayList();

        final MixerChannels mixer = host.getMixerChannels();
        final Resources res = getRes();

        // One row per position up to the mixer's resolution; e.g. resolution 4 gives Position 1 to
        // Position 4 in rows 0 to 3.
        final String[] labels = new String[mixer.resolution];
        for (int pos = 0; pos < labels.length; pos++) {
            labels[pos] = "Position " + (pos + 1);
        }
        final ListView listView = new ListView(activity);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setItemsCanFocus(false);
        listView.setFastScrollEnabled(false);
        listView.setCacheColorHint(0);
        CheckableListAdapter adapter = new CheckableListAdapter(activity, LayoutIds.checkableListItem,
                                                                ResourceIds3.checkableText, labels);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // Rebuilt in ascending row order from the checked rows on every click.
                pickedPositions.clear();
                final SparseBooleanArray checked = listView.getCheckedItemPositions();
                for (int pos = 0; pos < labels.length; pos++) {
                    if (checked.get(pos)) {
                        pickedPositions.add(Integer.valueOf(pos));
                    }
                }
            }
        });
        // set current state
        if (pendingPositions != null) {
            // Restores both the visible checks and the working list, so OK without touching the
            // list keeps the earlier choice.
            for (int i = 0; i < pendingPositions.length; i++) {
                int pos = pendingPositions[i];
                listView.setItemChecked(pos, true);
                pickedPositions.add(Integer.valueOf(pos));
            }
        }
        String title0 = res.getString(ResourceIds.choosePositionsTitle);
        String title = ViewUtils.trackName(source) + ": " + title0;
        new AlertDialogBuilder(activity).setTitle(title).setView(
                listView).setPositiveButton(res.getString(ResourceIds.ok),
                        new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Take the working list and null it.
                final ArrayList validate = pickedPositions;
                pickedPositions = null;
                // An empty choice falls back to the default radio, clears pendingPositions and
                // warns.
                if (validate.isEmpty()) {
                    pendingPositions = null;
                    defaultButton.setChecked(true);
                    customButton.setChecked(false);
                    customButton.setText(res.getString(ResourceIds.customPositions));
                    // warn
                    Toast.makeText(activity, res.getString(ResourceIds.noPositionSelected),
                                   Toast.LENGTH_SHORT).show();
                    return;
                }
                int[] positions = new int[validate.size()];
                for (int i = 0; i < positions.length; i++) {
                    positions[i] = ((Integer) validate.get(i)).intValue();
                }
                // Confirmed positions are what showPickDialog's OK later applies.
                pendingPositions = positions;

                // set text to custom
                customButton.setText(res.getString(ResourceIds.customPositions) + " (" + formatPositions(
                                         positions) + ")");
            }
        }).setNegativeButton(res.getString(ResourceIds.cancel),
        CancelListener.INSTANCE).setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                // Cancelling only reverts the radios when no custom choice had been confirmed; an
                // earlier confirmed choice stays in force.
                if (pendingPositions == null) {
                    defaultButton.setChecked(true);
                    customButton.setChecked(false);
                    customButton.setText(res.getString(ResourceIds.customPositions));
                }
            }
        }).show();
    }

    /**
     * Dialog for the pitch-bend up and down ranges, each 0 to 24, held in ByteSource's static
     * fields and saved under pitchBendUpRange and pitchBendDownRange. Every change, from a drag or
     * a button, updates the static field, the text and the preference, and commits at once.
     */
    public void showPitchBendDialog() {
        if (pitchBendDialog != null) {
            // already open
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogLayout = inflater.inflate(LayoutIds.pitchBendDialog, null);
        ViewUtils.styleContainer(dialogLayout.findViewById(ResourceIds3.contentPanel));

        final Preferences.Store prefs = Preferences.get(activity);

        final TextView amountText = (TextView) dialogLayout.findViewById(ResourceIds3.pitchBendUpText);
        // initially show the current up range
        int amount = ByteSource.pitchBendUpRange;
        amountText.setText(String.valueOf(amount));
        final SeekBar amountBar = (SeekBar) dialogLayout.findViewById(ResourceIds3.pitchBendUpSeek);
        // Range 0 to 24 with progress equal to the value, so no offset is needed.
        amountBar.setMax(24);
        amountBar.setProgress(amount);
        // Attached after the initial setProgress, so opening the dialog saves nothing.
        amountBar.setOnSeekBarChangeListener(new SeekListener2() {
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The buttons also move this bar, but with fromUser false this listener does
                // nothing for them; the buttons save the value themselves.
                if (fromUser) {
                    // must update preference
                    ByteSource.pitchBendUpRange = progress;
                    amountText.setText(String.valueOf(progress));
                    Preferences.Store.Editor config = prefs.edit();
                    config.putInt("pitchBendUpRange", progress);
                    config.commit();
                }
            }
        });
        View button1 = dialogLayout.findViewById(ResourceIds3.pitchBendUpMinus);
        button1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // subtract one, clamped at 0
                int amount = ByteSource.pitchBendUpRange;
                // Example: at 0 the minus button keeps 0.
                amount--;
                if (amount < 0) {
                    amount = 0;
                }
                ByteSource.pitchBendUpRange = amount;
                amountText.setText(String.valueOf(amount));
                amountBar.setProgress(amount);
                Preferences.Store.Editor config = prefs.edit();
                config.putInt("pitchBendUpRange", amount);
                config.commit();
            }
        });
        View button2 = dialogLayout.findViewById(ResourceIds3.pitchBendUpPlus);
        button2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // add one, clamped at 24
                int amount = ByteSource.pitchBendUpRange;
                // Example: at 24 the plus button keeps 24.
                amount++;
                if (amount > 24) {
                    amount = 24;
                }
                ByteSource.pitchBendUpRange = amount;
                amountText.setText(String.valueOf(amount));
                amountBar.setProgress(amount);
                Preferences.Store.Editor config = prefs.edit();
                config.putInt("pitchBendUpRange", amount);
                config.commit();
            }
        });
        final TextView amountText2 = (TextView) dialogLayout.findViewById(ResourceIds3.pitchBendDownText);
        // initially show the current down range
        int amount2 = ByteSource.pitchBendDownRange;
        amountText2.setText(String.valueOf(amount2));
        final SeekBar amountBar2 = (SeekBar) dialogLayout.findViewById(ResourceIds3.pitchBendDownSeek);
        amountBar2.setMax(24);
        amountBar2.setProgress(amount2);
        // Same rules as the up-range bar, for pitchBendDownRange.
        amountBar2.setOnSeekBarChangeListener(new SeekListener2() {
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if (fromUser) {
                    // must update preference
                    ByteSource.pitchBendDownRange = progress;
                    amountText2.setText(String.valueOf(progress));
                    Preferences.Store.Editor config = prefs.edit();
                    config.putInt("pitchBendDownRange", progress);
                    config.commit();
                }
            }
        });
        View button3 = dialogLayout.findViewById(ResourceIds3.pitchBendDownMinus);
        button3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // subtract one, clamped at 0
                int amount = ByteSource.pitchBendDownRange;
                amount--;
                if (amount < 0) {
                    amount = 0;
                }
                ByteSource.pitchBendDownRange = amount;
                amountText2.setText(String.valueOf(amount));
                amountBar2.setProgress(amount);
                Preferences.Store.Editor config = prefs.edit();
                config.putInt("pitchBendDownRange", amount);
                config.commit();
            }
        });
        View button4 = dialogLayout.findViewById(ResourceIds3.pitchBendDownPlus);
        button4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // add one, clamped at 24
                int amount = ByteSource.pitchBendDownRange;
                amount++;
                if (amount > 24) {
                    amount = 24;
                }
                ByteSource.pitchBendDownRange = amount;
                amountText2.setText(String.valueOf(amount));
                amountBar2.setProgress(amount);
                Preferences.Store.Editor config = prefs.edit();
                config.putInt("pitchBendDownRange", amount);
                config.commit();
            }
        });
        // Stored before show() so a second call returns at the guard until this dialog is
        // dismissed.
        Dialog dialog = new AlertDialogBuilder(activity).setView(dialogLayout).create();
        pitchBendDialog = dialog;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialogInterface) {
                // unset dialog reference
                pitchBendDialog = null;
            }
        });
        dialog.show();
    }

    /**
     * Shows the remove-options view for a track; OK continues to removeSelectedParams.
     */
    public void showRemoveParams(final int source) {
        Resources res = getRes();
        View view = createRemoveOptionsView();
        String title0 = res.getString(ResourceIds.removeParamsTitle);
        String title = ViewUtils.trackName(source) + ": " + title0;

        new AlertDialogBuilder(activity).setTitle(title).setView(view).setPositiveButton(res.getString(ResourceIds.ok),
                new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                removeSelectedParams(source);
            }
        }).setNegativeButton(res.getString(ResourceIds.cancel),
        CancelListener.INSTANCE).show();
    }

    /**
     * Pick-and-confirm list without FX Send. On the final OK each chosen code goes to
     * applyMasterCurveMode with the envelope mode, keep-existing flag, edit position and scope
     * read at that moment, each followed by markChanged.
     */
    public void removeSelectedParams(final int source) {
        pickedIndices = new ArrayList();

        final Resources res = getRes();

        final ChannelState2 channel = host.getMixerChannels().midiTracks[source];

        final ParamNameList vpnl = buildParamNames(channel.paramCount, true);

        final ListView listView = new ListView(activity);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setItemsCanFocus(false);
        listView.setFastScrollEnabled(false);
        listView.setCacheColorHint(0);
        CheckableListAdapter adapter = new CheckableListAdapter(activity, LayoutIds.checkableListItem,
                                                                ResourceIds3.checkableText, vpnl.names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // momentary value
                try {
                    // Rebuilt from the checked rows on every click; a NullPointerException from an
                    // already-nulled selection is ignored.
                    pickedIndices.clear();
                    final SparseBooleanArray checked = listView.getCheckedItemPositions();
                    for (int i = 0; i < vpnl.count; i++) {
                        if (checked.get(i)) {
                            pickedIndices.add(Integer.valueOf(i));
                        }
                    }
                } catch (NullPointerException nep) {}
            }
        });

        String title = ViewUtils.trackName(source) + ": " + res.getString(ResourceIds.removeParamsTitle);
        new AlertDialogBuilder(activity)
                .setTitle(title)
                .setView(listView)
                .setPositiveButton(res.getString(ResourceIds.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Take the shared selection and null it; an empty one closes the track
                        // dialog and shows a toast.
                        final ArrayList selected = pickedIndices;
                        pickedIndices = null;
                        if (selected == null) {
                            return;
                        } else if (selected.isEmpty()) {
                            // nothing selected
                            dismissTabDialog();
                            Toast.makeText(activity, "No Parameter selected", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        final int[] values = new int[selected.size()];
                        for (int i = 0; i < selected.size(); i++) {
                            final int id = ((Integer) selected.get(i)).intValue();
                            values[i] = id;
                        }
                        // build input string
                        final StringBuffer sb = new StringBuffer();
                        for (int i = 0; i < values.length; i++) {
                            final int id = values[i];
                            sb.append('\n');
                            sb.append(vpnl.names[id]);
                        }
                        // build title
                        String title = res.getString(ResourceIds.removeParamsTitle) + "?";
                        String msg = res.getString(ResourceIds.removeParamsConfirmMessage, sb.toString());
                        new AlertDialogBuilder(activity).setTitle(
                                title).setMessage(msg).setPositiveButton(res.getString(ResourceIds.ok),
                                        new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dismissTabDialog();
                                        for (int i = 0; i < values.length; i++) {
                                            final int id = values[i];
                                            final int code = vpnl.codes[id];
                                            host.getMixerChannels().applyMasterCurveMode(code, source, AppSettings.envelopeMode,
                                                                           AppSettings.keepExisting,
                                                                           host.editPosition,
                                                                           AppSettings.selectedScope);
                                            host.markChanged();
                                        }
                                    }
                                }).setNegativeButton(res.getString(ResourceIds.cancel),
                                CancelListener.INSTANCE).show();
                    }
                }).setNegativeButton(res.getString(ResourceIds.cancel),
                CancelListener.INSTANCE).show();
    }

    /**
     * Shows the clear-options view; OK closes the track dialog and calls host.applyClear with the
     * step mode read when OK is pressed. No parameter list is involved.
     */
    public void showClearDialog(final int source) {
        Resources res = getRes();
        View view = createClearOptionsView();

        String title0 = res.getString(ResourceIds.clearTitle);
        String title = ViewUtils.trackName(source) + ": " + title0;

        new AlertDialogBuilder(activity).setTitle(title).setView(view).setPositiveButton(res.getString(ResourceIds.ok),
                new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dismissTabDialog();
                host.applyClear(source, AppSettings.stepMode);
            }
        }).setNegativeButton(res.getString(ResourceIds.cancel),
        CancelListener.INSTANCE).show();
    }

    /**
     * Opens the track dialog for the track number in Message.what. The owner is held through a
     * WeakReference, so queued messages do not keep it reachable; a message arriving after it is
     * collected is dropped.
     */
    public static class ShowHandler extends BaseHandler {
        public final WeakReference owner;

        public ShowHandler(ParamDialogBase owner) {
            this.owner = new WeakReference(owner);
        }

        public void handleMessage(Message msg) {
            ParamDialogBase dialog = (ParamDialogBase) owner.get();
            if (dialog != null) {
                // The dialog opens on the remembered tab, and not at all if a track dialog is
                // already open.
                dialog.openTabDialog(msg.what);
            }
        }
    }

    /**
     * Shows a short toast for a value change, built from msg.arg1 and msg.arg2 with the format
     * chosen by msg.what; it holds its owner weakly, like ShowHandler.
     */
    public static class ToastHandler extends BaseHandler {

        public final WeakReference owner;

        public ToastHandler(ParamDialogBase owner) {
            this.owner = new WeakReference(owner);
        }

        public void handleMessage(Message msg) {
            final ParamDialogBase dialog = (ParamDialogBase) owner.get();
            if (dialog == null) {
                return;
            }

            String toastText;
            switch (msg.what) {
            // what 0: value toast with the label VT and both arguments formatted.
            case 0:
                toastText = dialog.getRes().getString(ResourceIds.trackValueToast, "VT",
                                ViewUtils.formatValue(msg.arg1), ViewUtils.formatValue(msg.arg2));
                break;

            // what 2: range toast in the same form as the value toast.
            case 2:
                toastText = dialog.getRes().getString(ResourceIds.trackRangeToast, "VT",
                                ViewUtils.formatValue(msg.arg1), ViewUtils.formatValue(msg.arg2));
                break;

            // what 3: transpose toast; arg1 is labelled T and arg2 VT.
            case 3:
                toastText = dialog.getRes().getString(ResourceIds.trackTransposeToast, "T",
                                ViewUtils.formatValue(msg.arg1), "VT", ViewUtils.formatValue(msg.arg2));
                break;

            default:
                toastText = null;
                break;
            }

            // The owner's activity is the toast's context.
            Toast.makeText(dialog.activity, toastText, Toast.LENGTH_SHORT).show();
        }
    }
}
