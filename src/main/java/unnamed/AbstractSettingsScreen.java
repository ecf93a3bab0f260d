/*
 * Builds and runs a tabbed settings dialog for an audio and MIDI app. Each change is stored in a
 * preference store and, where it can take effect at once, copied into static runtime settings.
 * showSettingsDialog creates the tabs and fills each one through its setup*Section method on the
 * first visit only. Routing, mapping and track-list dialogs open from the MIDI tab, one of each
 * kind at a time, and learn mode reports back through the two Handler classes. On dismiss, changes
 * the running app cannot pick up lead to a restart notice or an activity relaunch, and subclasses
 * supply the abstract hooks.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvilix.android.common.seekbar.AbsHorizontalSeekBar;
import com.jalvilix.android.common.seekbar.AbsVerticalSeekBar;
import com.jalvilix.android.common.view.CustomTabHost;
import com.jalvilix.android.common.xypad.AbsXyPad;
import com.jalvilix.audio.AudioConfig;
import com.jalvilix.gstompercommon.BaseActivity;

import unnamed.Preferences.PreferencesHolder;
import unnamed.Preferences.PreferencesHolder.PreferencesEditor;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * Inherits activity, progressDrawer and resources() from ViewUtils. Many members are public so the
 * anonymous listeners and static helpers in this class can reach them without synthetic accessors.
 */
public abstract class AbstractSettingsScreen extends ViewUtils {
	/**
	 * Tag of the tab the user last switched to. It is static, so it outlives a single dialog and a
	 * single screen instance. The tab listener updates it only when the dialog was opened without
	 * an explicit initial tab.
	 */
	public static String lastSelectedTab;
	/**
	 * Spinner label arrays, each built by its getter on first request and then reused. The
	 * track-name arrays take their length from the track count at build time, so a later count
	 * change is not seen by this instance.
	 */
	public String[] channelItems;
	public String[] inCabDefaultItems;
	public String[] inCabItems;
	public String[] outCabDefaultItems;
	public String[] outCabItems;
	public String[] seqTrackItems;
	public String[] synthTrackItems;
	/**
	 * Set just before the design spinner gets its initial selection. The design listener then
	 * drops that one programmatic event instead of rewriting every design preference.
	 */
	public boolean ignoreSelection = false;
	/**
	 * Design in effect when the settings dialog opened. The dismiss listener and isDesignChanged
	 * compare against it, so it must be set before either runs.
	 */
	public ColorDesign originalDesign = null;
	/**
	 * Non-null while the settings dialog is open. showSettingsDialog returns early while it is
	 * set. The two refresh timers count down to stopping only once it is back to null.
	 */
	public Dialog mainDialog = null;
	/**
	 * Each of these four holds the open dialog of its kind, and its show method returns early
	 * while it is set. Each is cleared by that dialog's dismiss or cancel listener.
	 */
	public Dialog routingDialog = null;
	public Dialog trackDialog = null;
	public Dialog slotDialog = null;
	public Dialog trackListDialog = null;
	/**
	 * Repeating timer that rebinds the device rows. startRowRefresh replaces it and
	 * stopLayoutTimer stops it.
	 */
	public AnimationTimer layoutTimer = null;
	/**
	 * Row count laid out by the last refreshTrackRows pass. -1 never equals a real count, so it
	 * forces a full rebuild on the next pass instead of reusing children.
	 */
	public int lastLayoutCount = -1;
	/**
	 * Bluetooth MIDI section kept for updateAccessButton. It is null when that section was not set
	 * up, and it is cleared when the settings dialog is dismissed.
	 */
	public View permissionView = null;
	/**
	 * Created on the first scan tap and reused for later taps. On API 31 and up it is released and
	 * cleared when the settings dialog is dismissed.
	 */
	public PermissionHelper accessHelper = null;
	/**
	 * Repeating timer that refreshes the output-latency text. It follows the same start and stop
	 * rules as layoutTimer.
	 */
	public AnimationTimer latencyTimer = null;

	/**
	 * Passes null as the second ViewUtils argument and keeps the given drawer in the inherited
	 * progressDrawer field.
	 */
	public AbstractSettingsScreen(BaseActivity base, ProgressDrawer progressDrawerToUse) {
		super(base, null);
		progressDrawer = progressDrawerToUse;
	}

	/**
	 * The caller passes the seek bar position, not the stored percent. For example, 25 gives "From
	 * 25% to 100% (max) output level".
	 */
	public static String describeVelocityRange(int velocityRangePercent) {
		return "From " + String.valueOf(velocityRangePercent) + "% to 100% (max) output level";
	}

	/**
	 * A negative value gives the "not assigned" text. Otherwise the value is zero-padded to three
	 * digits: 7 becomes "007", 42 becomes "042" and 127 stays "127". Mapping panel types 1 and 4
	 * are the key types and use the note label with an extra MathUtil.toPercent argument. Every
	 * other type uses the CC label.
	 */
	public static String formatOutputLabel(int value, int panelType, Resources resources) {
		if (value < 0) {
			return resources.getString(StringIds.notAssigned);
		}
		String valueString;
		if (value < 10) {
			valueString = "00" + String.valueOf(value);
		} else if (value < 100) {
			valueString = "0" + String.valueOf(value);
		} else {
			valueString = String.valueOf(value);
		}
		if (panelType != 1 && panelType != 4) {
			return resources.getString(StringIds.ccSlotLabel, valueString);
		}
		return resources.getString(StringIds.noteSlotLabel, valueString, MathUtil.toPercent(value));
	}

	/**
	 * Mapping panel types number the tables 0 global CC, 1 global keys, 2 drum CC, 3 synth CC and
	 * 4 synth keys, and any other value gives null. The routing methods use a separate numbering:
	 * 0 global, 1 drum, 2 synth.
	 */
	public static MidiMappingTable getMidiMappingForType(int panelType) {
		if (panelType != 0) {
			if (panelType != 1) {
				if (panelType != 2) {
					if (panelType != 3) {
						if (panelType != 4) {
							return null;
						}
						return EffectsInit.synthKeyMappings;
					}
					return EffectsInit.synthCcMappings;
				}
				return EffectsInit.drumCcMappings;
			}
			return EffectsInit.globalKeyMappings;
		}
		return EffectsInit.globalCcMappings;
	}

	/**
	 * Key wording is used for the key types 1 and 4, CC wording for the rest. formatSlotMessageRes
	 * and getSlotSubtitleRes split the types the same way.
	 */
	public static int formatSlotTitleRes(int panelType) {
		if (panelType != 1 && panelType != 4) {
			return StringIds.ccMappingTitle;
		}
		return StringIds.keyMappingTitle;
	}

	public static int formatSlotMessageRes(int panelType) {
		if (panelType != 1 && panelType != 4) {
			return StringIds.ccMappingDialogTitle;
		}
		return StringIds.keyMappingDialogTitle;
	}

	/**
	 * Label for one entry of the slot spinner: the padded slot text, followed by " - " and the
	 * name of the entry already mapped to that slot, if there is one. This lets the user see what
	 * a slot holds before overwriting it.
	 */
	public static String formatSlotLabel(int slotToFormat, MidiMappingTable mappings, int panelType,
			Resources resources) {
		String text = formatOutputLabel(slotToFormat, panelType, resources);
		// -1 already reads "not assigned" via formatOutputLabel, so no table lookup is made for
		// it.
		if (slotToFormat != -1) {
			int value = mappings.valueForSlot(slotToFormat);
			if (value != -1) {
				return text + " - " + mappings.getNameFor(value);
			}
		}
		return text;
	}

	public static int getSlotSubtitleRes(int panelType) {
		if (panelType != 1 && panelType != 4) {
			return StringIds.ccLearnHint;
		}
		return StringIds.keyLearnHint;
	}

	/**
	 * Same numbering as getMidiMappingForType. Unknown types return 0, which is not a usable
	 * string id.
	 */
	public static int getDialogTitleRes(int panelType) {
		if (panelType != 0) {
			if (panelType != 1) {
				if (panelType != 2) {
					if (panelType != 3) {
						if (panelType != 4) {
							return 0;
						}
						return StringIds.synthKeyMappings;
					}
					return StringIds.synthCcMappings;
				}
				return StringIds.drumCcMappings;
			}
			return StringIds.globalKeyMappings;
		}
		return StringIds.globalCcMappings;
	}

	/**
	 * Static forwarders used by the anonymous timer and listener classes. Each one calls the
	 * same-named instance method on the given screen.
	 */
	public static void stopLayoutTimerFor(AbstractSettingsScreen screen) {
		screen.stopLayoutTimer();
	}

	public static void setupMidiPanelFor(AbstractSettingsScreen screen, View view, PreferencesHolder sp) {
		screen.setupMidiPanel(view, sp);
	}

	public static void stopLatencyTimerFor(AbstractSettingsScreen screen) {
		screen.stopLatencyTimer();
	}

	public static void setupAudioLatencyFor(AbstractSettingsScreen screen, View view, PreferencesHolder sp) {
		screen.setupAudioLatency(view, sp);
	}

	/**
	 * getHostResources, getHostResourcesAlt and getHostResourcesForView all return the screen's
	 * resources. The nested warning dialogs use them.
	 */
	public static Resources getHostResources(AbstractSettingsScreen screen) {
		return screen.resources();
	}

	public static Resources getHostResourcesAlt(AbstractSettingsScreen screen) {
		return screen.resources();
	}

	public static Resources getHostResourcesForView(AbstractSettingsScreen screen) {
		return screen.resources();
	}

	/**
	 * Decides whether to offer the low-latency audio hint. AAudio is checked first when available,
	 * else OpenSL, which is not offered if direct audio exists. The hint is shown only when it is
	 * not yet marked shown, the system is not already selected (3 for AAudio, 0 for OpenSL), and
	 * the performance score is at least 5.95. If the system is already selected or the score is
	 * too low, the shown flag is stored so later calls return early.
	 */
	public boolean shouldShowAudioSupportHint() {
		PreferencesHolder sp = Preferences.open(activity);
		boolean openSlShown = sp.getBoolean("openSlSupportShown", false);
		boolean aaudioShown = sp.getBoolean("aaudioSupportShown", false);
		boolean aaudio = AudioConfig.aaudioAvailable;
		boolean directAudio = AudioConfig.directAudioAvailable;
		boolean openSl = AudioConfig.openSlAvailable;
		if (aaudio) {
			if (aaudioShown) {
				return false;
			}
			// AAudio already in use: the flag is recorded so later calls take the early return at
			// the top.
			if (AudioConfig.audioSystem == 3) {
				PreferencesEditor editor = sp.edit();
				editor.putBoolean("aaudioSupportShown", true);
				editor.apply();
				return false;
			}
			// A score of 6.0 returns true and leaves the flag unset. showAudioSupportDialog sets
			// the flag when it shows the hint.
			if (SystemInfo.getPerfScore() >= 5.95F) {
				return true;
			}
			PreferencesEditor editor = sp.edit();
			editor.putBoolean("aaudioSupportShown", true);
			editor.apply();
		} else if (openSl) {
			if (openSlShown) {
				return false;
			}
			// With direct audio present, OpenSL is not suggested and nothing is stored, so this
			// check repeats on each call.
			if (directAudio) {
				return false;
			}
			if (AudioConfig.audioSystem == 0) {
				PreferencesEditor editor = sp.edit();
				editor.putBoolean("openSlSupportShown", true);
				editor.apply();
				return false;
			}
			if (SystemInfo.getPerfScore() >= 5.95F) {
				return true;
			}
			PreferencesEditor editor = sp.edit();
			editor.putBoolean("openSlSupportShown", true);
			editor.apply();
		}
		return false;
	}

	/**
	 * Shows one row per device: MIDI sessions first, then audio connections. When there are none,
	 * a single "none / not assigned" row is shown. If the total equals lastLayoutCount, the
	 * existing child views are rebound in place; otherwise all rows are removed and inflated
	 * again. setupMidiPanel calls this once, then the row-refresh timer calls it repeatedly.
	 */
	public void refreshTrackRows(LinearLayout parentView) {
		boolean midiEnabled = MidiFeatures.isEnabled(activity);
		int audioIndex = 0;
		int totalTracks;
		int audioTracks;
		int midiTracks;
		// Without MIDI features, only audio connections are listed, so the total and the audio
		// count are the same value and no MIDI rows are made.
		if (midiEnabled) {
			totalTracks = MidiDeviceManager.getTotalDeviceCount();
			audioTracks = ConnectionCounter.count();
			midiTracks = MidiDeviceManager.getDeviceCount();
		} else {
			totalTracks = ConnectionCounter.count();
			audioTracks = ConnectionCounter.count();
			midiTracks = 0;
		}
		int tracksCount = lastLayoutCount;
		if (totalTracks > 0) {
			LayoutInflater inflater;
			// Only a changed count rebuilds the rows. When the count is unchanged, the inflater
			// stays null because every row then comes from getChildAt.
			if (totalTracks != tracksCount) {
				parentView.removeAllViews();
				inflater = LayoutInflater.from(activity);
			} else {
				inflater = null;
			}
			int viewIndex = 0;
			// viewIndex walks the children in the order they were added. MIDI rows take indexes 0
			// to midiTracks-1 and audio rows follow, so reuse finds the same kind of row at each
			// index.
			for (int n = 0; n < midiTracks; n++) {
				View rowLayout;
				if (totalTracks == lastLayoutCount) {
					rowLayout = parentView.getChildAt(viewIndex);
				} else {
					View inflated = inflater.inflate(LayoutIds.midiDeviceRow, null);
					parentView.addView(inflated);
					// Styling is applied only to newly inflated rows. Reused rows keep the style
					// they received when first inflated.
					rowLayout = inflated.findViewById(ResourceIds3.deviceRowContainer);
					ViewUtils.styleSection(rowLayout);
				}
				TextView titleView = (TextView) rowLayout.findViewById(ResourceIds3.deviceRowName);
				TextView subtitleView = (TextView) rowLayout.findViewById(ResourceIds3.deviceRowDirection);
				bindTrackRow(MidiDeviceManager.getSession(n), titleView, subtitleView);
				viewIndex++;
			}
			for (; audioIndex < audioTracks; audioIndex++) {
				View rowLayout;
				if (totalTracks == lastLayoutCount) {
					rowLayout = parentView.getChildAt(viewIndex);
				} else {
					View inflated = inflater.inflate(LayoutIds.midiDeviceRow, null);
					parentView.addView(inflated);
					rowLayout = inflated.findViewById(ResourceIds3.deviceRowContainer);
					ViewUtils.styleSection(rowLayout);
				}
				TextView titleView = (TextView) rowLayout.findViewById(ResourceIds3.deviceRowName);
				TextView subtitleView = (TextView) rowLayout.findViewById(ResourceIds3.deviceRowDirection);
				bindTrackRow(ConnectionCounter.get(audioIndex), titleView, subtitleView);
				viewIndex++;
			}
		} else {
			// Zero devices still show one placeholder row. If the previous pass also saw zero,
			// that row is reused as child 0.
			View rowLayout;
			if (totalTracks == tracksCount) {
				rowLayout = parentView.getChildAt(0);
			} else {
				parentView.removeAllViews();
				View inflated = LayoutInflater.from(activity).inflate(LayoutIds.midiDeviceRow, null);
				parentView.addView(inflated);
				rowLayout = inflated.findViewById(ResourceIds3.deviceRowContainer);
				ViewUtils.styleSection(rowLayout);
			}
			TextView titleView = (TextView) rowLayout.findViewById(ResourceIds3.deviceRowName);
			TextView subtitleView = (TextView) rowLayout.findViewById(ResourceIds3.deviceRowDirection);
			titleView.setText(resources().getString(StringIds.none));
			// Title view font style -> Normal
			Typeface original = titleView.getTypeface();
			// A null typeface is replaced by the default typeface with style 0 (normal). A bold
			// one is recreated non-bold, because bindTrackRow may have made this reused row bold.
			if (original == null) {
				titleView.setTypeface(null, 0);
			} else if (original.isBold()) {
				titleView.setTypeface(Typeface.create(original, 0), 0);
			}
			subtitleView.setText(resources().getString(StringIds.notAssigned));
		}
		// Recorded after the pass so the next timer tick can choose between reusing and rebuilding
		// the rows.
		lastLayoutCount = totalTracks;
	}

	/**
	 * Track whose MIDI state applyRouting resets when the selected-drum-track route changes.
	 */
	public abstract int getSelectedDrumTrack();

	/**
	 * Maps a channel to its getChannelItems index: -2 (none) to 0, -1 (omni) to 1 and channel n to
	 * n+2. Channel 0 therefore lands on index 2 and channel 15 on 17. spinnerPosToChannel is the
	 * inverse.
	 */
	public int channelToSpinnerPos(int channel) {
		if (channel != -2) {
			if (channel != -1) {
				return channel + 2;
			}
			return 1;
		}
		return 0;
	}

	/**
	 * Track whose MIDI state applyRouting resets when the selected-synth-track route changes.
	 */
	public abstract int getSelectedSynthTrack();

	/**
	 * Maps a data flag byte to its getMidiDataLabels index: 16 to 1 (receive), 1 to 2 (send), 17
	 * to 3 (send and receive), anything else to 0 (off). The flags combine 16 for receive and 1
	 * for send, which is why the note-data listener tests bit 0x10.
	 */
	public int midiDataToSpinnerPos(byte midiDataSetting) {
		int pos = 1;
		if (midiDataSetting != 1) {
			if (midiDataSetting != 16) {
				if (midiDataSetting != 17) {
					return 0;
				}
				pos = 3;
			}
			return pos;
		}
		return 2;
	}

	/**
	 * Labels for the default input cable: none, omni, then sixteen channel labels, 18 in all. They
	 * are built once and indexed by inCabDefaultToSpinnerPos.
	 */
	public final String[] getInCabDefaultItems() {
		String[] items = inCabDefaultItems;
		if (items == null) {
			items = new String[]{resources().getString(StringIds.none), resources().getString(StringIds.omni),
					ViewUtils.channelLabel(0), ViewUtils.channelLabel(1), ViewUtils.channelLabel(2),
					ViewUtils.channelLabel(3), ViewUtils.channelLabel(4), ViewUtils.channelLabel(5),
					ViewUtils.channelLabel(6), ViewUtils.channelLabel(7), ViewUtils.channelLabel(8),
					ViewUtils.channelLabel(9), ViewUtils.channelLabel(10), ViewUtils.channelLabel(11),
					ViewUtils.channelLabel(12), ViewUtils.channelLabel(13), ViewUtils.channelLabel(14),
					ViewUtils.channelLabel(15)};
			inCabDefaultItems = items;
		}
		return items;
	}

	/**
	 * Maps a route's input cable to its getInCabItems index: -3 (use default) to 0, -2 (none) to
	 * 1, -1 (omni) to 2 and cable n to n+3. spinnerPosToInCab is the inverse.
	 */
	public int inCabToSpinnerPos(int inCab) {
		if (inCab != -3) {
			if (inCab != -2) {
				if (inCab != -1) {
					return inCab + 3;
				}
				return 2;
			}
			return 1;
		}
		return 0;
	}

	/**
	 * Labels for the default output cable: none, then sixteen channels. There is no omni entry, so
	 * outCabDefaultToSpinnerPos maps -2 to 0 and n to n+1.
	 */
	public final String[] getOutCabDefaultItems() {
		String[] items = outCabDefaultItems;
		if (items == null) {
			items = new String[]{resources().getString(StringIds.none), ViewUtils.channelLabel(0),
					ViewUtils.channelLabel(1), ViewUtils.channelLabel(2), ViewUtils.channelLabel(3),
					ViewUtils.channelLabel(4), ViewUtils.channelLabel(5), ViewUtils.channelLabel(6),
					ViewUtils.channelLabel(7), ViewUtils.channelLabel(8), ViewUtils.channelLabel(9),
					ViewUtils.channelLabel(10), ViewUtils.channelLabel(11), ViewUtils.channelLabel(12),
					ViewUtils.channelLabel(13), ViewUtils.channelLabel(14), ViewUtils.channelLabel(15)};
			outCabDefaultItems = items;
		}
		return items;
	}

	/**
	 * Maps a route's output cable to its getOutCabItems index: -3 (use default) to 0, -2 (none) to
	 * 1 and cable n to n+2. spinnerPosToOutCab is the inverse.
	 */
	public int outCabToSpinnerPos(int outCab) {
		if (outCab != -3) {
			if (outCab != -2) {
				return outCab + 2;
			}
			return 1;
		}
		return 0;
	}

	/**
	 * Entry 0 is the "selected drum track" route and entry n is track n-1, so 16 tracks give 17
	 * entries. A list position minus one is therefore the trackId the routing methods take, with
	 * -1 meaning the selected track.
	 */
	public final String[] getSeqTrackNames() {
		String[] items = seqTrackItems;
		if (items == null) {
			Resources resources = resources();
			int tracks = AppSettings.seqTrackCount;
			int n = 1;
			int count = tracks + 1;
			String[] newItems = new String[count];
			newItems[0] = resources.getString(StringIds.selectedDrumTrack);
			for (; n < count; n++) {
				newItems[n] = ViewUtils.seqTrackLabel(n - 1);
			}
			seqTrackItems = newItems;
			return newItems;
		}
		return items;
	}

	/**
	 * Inverse of inCabDefaultToSpinnerPos: 0 gives -2, 1 gives -1 and position n gives n-2, so
	 * position 5 is cable 3.
	 */
	public int spinnerPosToInCabDefault(int pos) {
		if (pos != 0) {
			if (pos != 1) {
				return pos - 2;
			}
			return -1;
		}
		return -2;
	}

	/**
	 * Same contents as getInCabDefaultItems but cached in its own field. The order matches
	 * channelToSpinnerPos for the routing channel spinner.
	 */
	public final String[] getChannelItems() {
		String[] items = channelItems;
		if (items == null) {
			items = new String[]{resources().getString(StringIds.none), resources().getString(StringIds.omni),
					ViewUtils.channelLabel(0), ViewUtils.channelLabel(1), ViewUtils.channelLabel(2),
					ViewUtils.channelLabel(3), ViewUtils.channelLabel(4), ViewUtils.channelLabel(5),
					ViewUtils.channelLabel(6), ViewUtils.channelLabel(7), ViewUtils.channelLabel(8),
					ViewUtils.channelLabel(9), ViewUtils.channelLabel(10), ViewUtils.channelLabel(11),
					ViewUtils.channelLabel(12), ViewUtils.channelLabel(13), ViewUtils.channelLabel(14),
					ViewUtils.channelLabel(15)};
			channelItems = items;
		}
		return items;
	}

	/**
	 * Inverse of outCabDefaultToSpinnerPos: 0 gives -2 and every other position gives pos-1, so
	 * position 1 is cable 0.
	 */
	public int spinnerPosToOutCabDefault(int pos) {
		if (pos != 0) {
			return pos - 1;
		}
		return -2;
	}

	/**
	 * Returns the live route object for a routing type: 0 global, 1 drum, 2 synth. For drum and
	 * synth, trackId -1 gives the route that follows the selected track; otherwise trackId indexes
	 * the per-track array. The global route ignores trackId. Callers change the returned object
	 * directly, as applyRouting does with copyFrom.
	 */
	public ModeSetting getMidiRouting(int panelType, int trackId) {
		if (panelType != 0) {
			if (panelType != 1) {
				if (panelType != 2) {
					return null;
				}
				if (trackId == -1) {
					return AppSettings.synthSelectedRoute;
				}
				return AppSettings.synthRoutes[trackId];
			}
			if (trackId == -1) {
				return AppSettings.drumSelectedRoute;
			}
			return AppSettings.drumRoutes[trackId];
		}
		return AppSettings.globalRoute;
	}

	/**
	 * Inverse of channelToSpinnerPos: 0 gives -2 (none), 1 gives -1 (omni) and position n gives
	 * channel n-2.
	 */
	public int spinnerPosToChannel(int pos) {
		if (pos != 0) {
			if (pos != 1) {
				return pos - 2;
			}
			return -1;
		}
		return -2;
	}

	/**
	 * Dialog label for a route: "global", the selected-track text for trackId -1, or the track's
	 * own label. Unknown routing types give null.
	 */
	public String getRouteLabel(int panelType, int trackId, Resources resources) {
		if (panelType != 0) {
			if (panelType != 1) {
				if (panelType != 2) {
					return null;
				}
				if (trackId == -1) {
					return resources.getString(StringIds.selectedSynthTrack);
				}
				return ViewUtils.synthTrackLabel(trackId);
			}
			if (trackId == -1) {
				return resources.getString(StringIds.selectedDrumTrack);
			}
			return ViewUtils.seqTrackLabel(trackId);
		}
		return resources.getString(StringIds.globalLabel);
	}

	/**
	 * Inverse of midiDataToSpinnerPos: position 1 gives 16, 2 gives 1, 3 gives 17, and anything
	 * else gives 0 (off).
	 */
	public byte spinnerPosToMidiData(int pos) {
		int midiDataSetting = 1;
		if (pos != 1) {
			if (pos != 2) {
				if (pos != 3) {
					return 0;
				}
				midiDataSetting = 17;
			}
			return (byte) midiDataSetting;
		}
		return 16;
	}

	/**
	 * Title for the track routing list. Only routing types 1 (drum) and 2 (synth) have one;
	 * anything else gives 0.
	 */
	public int getTrackDialogTitleRes(int panelType) {
		if (panelType != 1) {
			if (panelType != 2) {
				return 0;
			}
			return StringIds.synthTrackRouting;
		}
		return StringIds.drumTrackRouting;
	}

	/**
	 * Inverse of inCabToSpinnerPos: 0 gives -3, 1 gives -2, 2 gives -1 and position n gives n-3.
	 */
	public int spinnerPosToInCab(int pos) {
		if (pos != 0) {
			if (pos != 1) {
				if (pos != 2) {
					return pos - 3;
				}
				return -1;
			}
			return -2;
		}
		return -3;
	}

	/**
	 * Labels come in the order off, receive, send and, optionally, send-and-receive. This order
	 * must stay in step with midiDataToSpinnerPos and spinnerPosToMidiData. The clock and
	 * start/stop spinners use the three-entry form.
	 */
	public String[] getMidiDataLabels(boolean withSendReceive) {
		Resources resources = resources();
		String[] labels = new String[withSendReceive ? 4 : 3];
		labels[0] = resources.getString(StringIds.midiDataOff);
		labels[1] = resources.getString(StringIds.midiDataReceive);
		labels[2] = resources.getString(StringIds.midiDataSend);
		if (withSendReceive) {
			labels[3] = resources.getString(StringIds.midiDataSendReceive);
		}
		return labels;
	}

	/**
	 * Inverse of outCabToSpinnerPos: 0 gives -3 (use default), 1 gives -2 (none) and position n
	 * gives n-2.
	 */
	public int spinnerPosToOutCab(int pos) {
		if (pos != 0) {
			if (pos != 1) {
				return pos - 2;
			}
			return -2;
		}
		return -3;
	}

	/**
	 * Input cable labels for one route: "use default", none, omni and sixteen channels, 19 in all.
	 * Entries 1 to 18 are built once. For example, with defaultInCab 3, entry 0 quotes the label
	 * at default index 5, which is channel 3.
	 */
	public final String[] getInCabItems() {
		if (inCabItems == null) {
			String[] items = new String[19];
			items[1] = resources().getString(StringIds.none);
			items[2] = resources().getString(StringIds.omni);
			items[3] = ViewUtils.channelLabel(0);
			items[4] = ViewUtils.channelLabel(1);
			items[5] = ViewUtils.channelLabel(2);
			items[6] = ViewUtils.channelLabel(3);
			items[7] = ViewUtils.channelLabel(4);
			items[8] = ViewUtils.channelLabel(5);
			items[9] = ViewUtils.channelLabel(6);
			items[10] = ViewUtils.channelLabel(7);
			items[11] = ViewUtils.channelLabel(8);
			items[12] = ViewUtils.channelLabel(9);
			items[13] = ViewUtils.channelLabel(10);
			items[14] = ViewUtils.channelLabel(11);
			items[15] = ViewUtils.channelLabel(12);
			items[16] = ViewUtils.channelLabel(13);
			items[17] = ViewUtils.channelLabel(14);
			items[18] = ViewUtils.channelLabel(15);
			inCabItems = items;
		}
		// The first entry always shows the current default
		Object[] args = {getInCabDefaultItems()[inCabDefaultToSpinnerPos(ModeSetting.defaultInCab)]};
		inCabItems[0] = resources().getString(StringIds.useDefault, args);
		return inCabItems;
	}

	/**
	 * One-line summary for a track row: channel, input cable and output cable texts, filled into
	 * routeSummary. A cable value of -3 becomes the short "default" form quoting the current
	 * default; -2 is none, -1 is omni and any other value is its channel label. A null route, from
	 * an unknown type, gives "not assigned".
	 */
	public String formatRouteSummary(int panelType, int trackId, Resources resources) {
		ModeSetting route = getMidiRouting(panelType, trackId);
		if (route == null) {
			return resources.getString(StringIds.notAssigned);
		}
		int channel = route.channel;
		String inChText = channel != -2
				? channel != -1 ? ViewUtils.channelLabel(channel) : resources.getString(StringIds.omni)
				: resources.getString(StringIds.none);
		int inCab = route.inCab;
		String inCabText;
		if (inCab != -3) {
			inCabText = inCab != -2
					? inCab != -1 ? ViewUtils.channelLabel(inCab) : resources.getString(StringIds.omni)
					: resources.getString(StringIds.none);
		} else {
			Object[] args = {getInCabDefaultItems()[inCabDefaultToSpinnerPos(ModeSetting.defaultInCab)]};
			inCabText = resources().getString(StringIds.defaultValueShort, args);
		}
		int outCab = route.outCab;
		String outCabText;
		if (outCab != -3) {
			outCabText = outCab != -2
					? outCab != -1 ? ViewUtils.channelLabel(outCab) : resources.getString(StringIds.omni)
					: resources.getString(StringIds.none);
		} else {
			Object[] args = {getOutCabDefaultItems()[outCabDefaultToSpinnerPos(ModeSetting.defaultOutCab)]};
			outCabText = resources().getString(StringIds.defaultValueShort, args);
		}
		return resources.getString(StringIds.routeSummary, inChText, inCabText, outCabText);
	}

	/**
	 * Shows the device name in bold and its direction: in and out, input only, output only, or
	 * none. Only a non-bold face is changed, so rebinding an already bold row costs nothing.
	 */
	public final void bindTrackRow(TrackItem item, TextView titleView, TextView subtitleView) {
		titleView.setText(item.getName());
		Typeface original = titleView.getTypeface();
		if (original == null) {
			titleView.setTypeface(null, 1);
		} else if (!original.isBold()) {
			titleView.setTypeface(original, 1);
		}
		boolean input = item.isInput();
		boolean output = item.isOutput();
		if (input && output) {
			subtitleView.setText(resources().getString(StringIds.inAndOut));
			return;
		}
		if (input) {
			subtitleView.setText(resources().getString(StringIds.inputOnly));
			return;
		}
		if (output) {
			subtitleView.setText(resources().getString(StringIds.outputOnly));
			return;
		}
		subtitleView.setText(resources().getString(StringIds.none));
	}

	/**
	 * Called when keyboard-flash follow is switched off.
	 */
	public abstract void resetKeybFlash();

	/**
	 * Called after the LED-bar follow flag changes either way.
	 */
	public abstract void refreshLedBar();

	/**
	 * Output cable labels for one route: "use default", none and sixteen channels, 18 in all. As
	 * with the input list, entry 0 is rewritten on each call to name the current default.
	 */
	public final String[] getOutCabItems() {
		if (outCabItems == null) {
			String[] items = new String[18];
			items[1] = resources().getString(StringIds.none);
			items[2] = ViewUtils.channelLabel(0);
			items[3] = ViewUtils.channelLabel(1);
			items[4] = ViewUtils.channelLabel(2);
			items[5] = ViewUtils.channelLabel(3);
			items[6] = ViewUtils.channelLabel(4);
			items[7] = ViewUtils.channelLabel(5);
			items[8] = ViewUtils.channelLabel(6);
			items[9] = ViewUtils.channelLabel(7);
			items[10] = ViewUtils.channelLabel(8);
			items[11] = ViewUtils.channelLabel(9);
			items[12] = ViewUtils.channelLabel(10);
			items[13] = ViewUtils.channelLabel(11);
			items[14] = ViewUtils.channelLabel(12);
			items[15] = ViewUtils.channelLabel(13);
			items[16] = ViewUtils.channelLabel(14);
			items[17] = ViewUtils.channelLabel(15);
			outCabItems = items;
		}
		// The first entry always shows the current default
		Object[] args = {getOutCabDefaultItems()[outCabDefaultToSpinnerPos(ModeSetting.defaultOutCab)]};
		outCabItems[0] = resources().getString(StringIds.useDefault, args);
		return outCabItems;
	}

	/**
	 * Switches the Bluetooth scan button and its progress indicator on the UI thread, so any
	 * thread may call it. Busy disables the button and makes the indicator visible (0). Idle
	 * enables the button and hides the indicator as INVISIBLE (4), which keeps its space in the
	 * layout. Nothing happens once permissionView has been cleared.
	 */
	public void updateAccessButton(final boolean busy) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				View view = AbstractSettingsScreen.this.permissionView;
				if (view != null) {
					if (busy) {
						view.findViewById(ResourceIds3.bluetoothScanButton).setEnabled(false);
						view.findViewById(ResourceIds3.bluetoothScanProgress).setVisibility(0);
						return;
					}
					view.findViewById(ResourceIds3.bluetoothScanButton).setEnabled(true);
					view.findViewById(ResourceIds3.bluetoothScanProgress).setVisibility(4);
				}
			}
		});
	}

	/**
	 * Synth counterpart of getSeqTrackNames: entry 0 is the selected-synth-track route and entry n
	 * is synth track n-1.
	 */
	public final String[] getSynthTrackNames() {
		String[] items = synthTrackItems;
		if (items == null) {
			Resources resources = resources();
			int tracks = AppSettings.synthTrackCount;
			int n = 1;
			int count = tracks + 1;
			String[] newItems = new String[count];
			newItems[0] = resources.getString(StringIds.selectedSynthTrack);
			for (; n < count; n++) {
				newItems[n] = ViewUtils.synthTrackLabel(n - 1);
			}
			synthTrackItems = newItems;
			return newItems;
		}
		return items;
	}

	/**
	 * Re-syncs the latency seek bar and its ms text with AppSettings.getLatency(), using the same
	 * latency-minus-minimum offset as setupLatencySlider. The tab listener calls it when the audio
	 * tab is shown again.
	 */
	public void refreshLatencyValue(View view) {
		int audioLatency = AppSettings.getLatency();
		((SeekBar) view.findViewById(ResourceIds3.latencySeekBar)).setProgress(audioLatency - AppSettings.minLatency);
		((TextView) view.findViewById(ResourceIds3.latencyValue)).setText(ValueFormatter.formatNumber(audioLatency) + "ms");
	}

	/**
	 * Compares the design in effect now with the one captured when the dialog opened.
	 * originalDesign must already be set, or this throws.
	 */
	public boolean isDesignChanged() {
		return Assets.designId != originalDesign.designId;
	}

	/**
	 * Same re-sync as refreshLatencyValue, run when the MIDI tab is shown again after the latency
	 * may have changed on another tab.
	 */
	public void refreshLatencyLabel(View view) {
		int audioLatency = AppSettings.getLatency();
		((SeekBar) view.findViewById(ResourceIds3.latencySeekBar)).setProgress(audioLatency - AppSettings.minLatency);
		((TextView) view.findViewById(ResourceIds3.latencyValue)).setText(ValueFormatter.formatNumber(audioLatency) + "ms");
	}

	/**
	 * Adds one to the stored synth track count, capped at 12; with 12 stored, it writes 12 back.
	 * Only the preference changes. checkRestartRequired later finds the difference from the
	 * running count.
	 */
	public int incrementSynthTracks() {
		PreferencesHolder sp = Preferences.open(activity);
		int count = sp.getInt("nrOfSynthTracks", AppSettings.synthTrackCount);
		int next = count + 1;
		if (next <= 12) {
			count = next;
		}
		PreferencesEditor editor = sp.edit();
		editor.putInt("nrOfSynthTracks", count);
		editor.apply();
		return count;
	}

	/**
	 * Same re-sync as refreshLatencyValue, for the global tab's copy of the latency slider.
	 */
	public void refreshLatencyDisplay(View view) {
		int audioLatency = AppSettings.getLatency();
		((SeekBar) view.findViewById(ResourceIds3.latencySeekBar)).setProgress(audioLatency - AppSettings.minLatency);
		((TextView) view.findViewById(ResourceIds3.latencyValue)).setText(ValueFormatter.formatNumber(audioLatency) + "ms");
	}

	/**
	 * Adds one to the stored voice count, capped at 12, without touching the running value. The
	 * voices button in setupSynthCounts may ask for confirmation before this runs.
	 */
	public int incrementSynthVoices() {
		PreferencesHolder sp = Preferences.open(activity);
		int count = sp.getInt("nrOfSynthVoices", AppSettings.synthVoiceCount);
		int next = count + 1;
		if (next <= 12) {
			count = next;
		}
		PreferencesEditor editor = sp.edit();
		editor.putInt("nrOfSynthVoices", count);
		editor.apply();
		return count;
	}

	/**
	 * Fills the list with one row per mapping entry: its name and the slot it uses. Some values
	 * show a fixed range text instead of a slot: 92 and 100 on the global CC type, and 201 on the
	 * drum and synth CC types. showSlotDialog opens an information dialog for the same values. The
	 * scroll offset is saved before the adapter is replaced and restored afterwards, so a refresh
	 * after an edit does not jump to the top.
	 */
	public void populateMidiList(ListView listView, final int panelType) {
		final Resources resources = resources();
		final MidiMappingTable mappings = getMidiMappingForType(panelType);
		final int[] values = mappings.getValues();
		final String[] names = mappings.getNames();
		ArrayAdapter adapter = new ArrayAdapter(activity, LayoutIds.twoLineListItem, names) {
			// Created once per adapter. Each row keeps a RowHolder tag, so findViewById runs only
			// when a row is first inflated and recycled rows are rebound directly.
			public LayoutInflater inflater = LayoutInflater.from(AbstractSettingsScreen.this.activity);

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				RowHolder holder;
				if (convertView == null) {
					convertView = inflater.inflate(LayoutIds.twoLineListItem, null);
					holder = new RowHolder();
					holder.title = (TextView) convertView.findViewById(ResourceIds3.listItemTitle);
					holder.value = (TextView) convertView.findViewById(ResourceIds3.listItemValue);
					convertView.setTag(holder);
				} else {
					holder = (RowHolder) convertView.getTag();
				}
				holder.title.setText(names[position]);
				if (panelType != 0) {
					if (panelType != 2) {
						if (panelType == 3 && values[position] == 201) {
							holder.value.setText(resources.getString(StringIds.valueRange, "0", "63"));
							return convertView;
						}
					} else if (values[position] == 201) {
						holder.value.setText(resources.getString(StringIds.valueRange, "0", "63"));
						return convertView;
					}
				} else {
					int value = values[position];
					if (value == 92) {
						holder.value.setText(resources.getString(StringIds.valueRange, "0", "63"));
						return convertView;
					}
					if (value == 100) {
						holder.value.setText(resources.getString(StringIds.specialRangeInfo, Integer.valueOf(138),
								Integer.valueOf(1), Integer.valueOf(10)));
						return convertView;
					}
				}
				holder.value.setText(AbstractSettingsScreen.formatOutputLabel(mappings.slotForValue(values[position]),
						panelType, resources));
				return convertView;
			}
		};
		// Offset of the first visible child from the list's top padding, or 0 when the list is
		// empty. setSelectionFromTop then restores the exact pixel position, not just the item.
		int index = listView.getFirstVisiblePosition();
		View v = listView.getChildAt(0);
		int top = v != null ? v.getTop() - listView.getPaddingTop() : 0;
		listView.setAdapter(adapter);
		listView.setSelectionFromTop(index, top);
	}

	/**
	 * Adds one to the stored sequencer track count, capped at 24. The change takes effect only
	 * after a restart, which checkRestartRequired reports.
	 */
	public int incrementSeqTracks() {
		PreferencesHolder sp = Preferences.open(activity);
		int count = sp.getInt("nrOfSequencerTracks", AppSettings.seqTrackCount);
		int next = count + 1;
		if (next <= 24) {
			count = next;
		}
		PreferencesEditor editor = sp.edit();
		editor.putInt("nrOfSequencerTracks", count);
		editor.apply();
		return count;
	}

	/**
	 * Called when pad-flash follow is switched off.
	 */
	public abstract void refreshKeyboardPad();

	/**
	 * Binds the USB audio box and its auto-start box to AudioLib. Checking the box goes through
	 * requestPermissionDialog when the SDK level is 37 or higher, otherwise straight to
	 * handleMidiToggle. Unchecking goes to handleMidiToggle. The label shows the active count, and
	 * a count listener keeps it current by posting to the box so the text changes on the UI
	 * thread. The dismiss listener of the settings dialog removes that count listener.
	 */
	public void setupAudioLibSection(View view, PreferencesHolder sp) {
		final Resources resources = resources();
		final CheckBox cb = (CheckBox) view.findViewById(ResourceIds3.usbAudioCheckBox);
		cb.setEnabled(AudioLib.isEnabled());
		cb.setChecked(AudioLib.isActive());
		cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CompoundButton button = (CompoundButton) v;
				boolean checked = button.isChecked();
				if (checked) {
					int sdk = Build.VERSION.SDK_INT;
					AbstractSettingsScreen screen = AbstractSettingsScreen.this;
					if (sdk >= 37) {
						screen.requestPermissionDialog(button);
						return;
					}
					screen.handleMidiToggle(button, checked);
					return;
				}
				AbstractSettingsScreen.this.handleMidiToggle(button, checked);
			}
		});
		if (AudioLib.isActive()) {
			cb.setText(resources.getString(StringIds.usbAudioActiveCount, Integer.valueOf(AudioLib.getCount())));
		} else {
			cb.setText(resources.getString(StringIds.usbAudio));
		}
		AudioLib.setCountListener(new AudioLib.CountListener() {
			@Override
			public void onCountChanged(final int newCount) {
				// The label is updated only while AudioLib is active. When it is inactive, the
				// text is left as it is.
				if (AudioLib.isActive()) {
					final CheckBox box = cb;
					box.post(new Runnable() {
						@Override
						public void run() {
							box.setText(resources.getString(StringIds.usbAudioActiveCount, Integer.valueOf(newCount)));
						}
					});
				}
			}
		});
		CheckBox autoStartBox = (CheckBox) view.findViewById(ResourceIds3.usbAudioAutoStartCheckBox);
		autoStartBox.setEnabled(AudioLib.isEnabled());
		autoStartBox.setChecked(AudioLib.isAutoStart());
		autoStartBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AudioLib.setAutoStart(((CompoundButton) v).isChecked());
			}
		});
		// The global tab also carries the latency slider, wired by the same helper the audio and
		// MIDI tabs use.
		setupLatencySlider(view);
	}

	/**
	 * Lists the routing rows for drum tracks (type 1) or synth tracks (any other type). Each row
	 * shows the summary for trackId position-1, so row 0 summarizes the selected-track route. The
	 * scroll position is kept as in populateMidiList.
	 */
	public void populateSlotList(ListView listView, final int panelType) {
		final Resources resources = resources();
		final String[] trackNames = panelType == 1 ? getSeqTrackNames() : getSynthTrackNames();
		ArrayAdapter adapter = new ArrayAdapter(activity, LayoutIds.twoLineListItem, trackNames) {
			public LayoutInflater inflater = LayoutInflater.from(AbstractSettingsScreen.this.activity);

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				RowHolder holder;
				if (convertView == null) {
					convertView = inflater.inflate(LayoutIds.twoLineListItem, null);
					holder = new RowHolder();
					holder.title = (TextView) convertView.findViewById(ResourceIds3.listItemTitle);
					holder.value = (TextView) convertView.findViewById(ResourceIds3.listItemValue);
					convertView.setTag(holder);
				} else {
					holder = (RowHolder) convertView.getTag();
				}
				holder.title.setText(trackNames[position]);
				holder.value.setText(AbstractSettingsScreen.this.formatRouteSummary(panelType, position - 1, resources));
				return convertView;
			}
		};
		int index = listView.getFirstVisiblePosition();
		View v = listView.getChildAt(0);
		int top = v != null ? v.getTop() - listView.getPaddingTop() : 0;
		listView.setAdapter(adapter);
		listView.setSelectionFromTop(index, top);
	}

	/**
	 * Binds the display tab's follow options. Each box sets a static flag, runs its hook if it has
	 * one, and stores the value under its own key. The pad-flash box appears only with a sampler
	 * or compact layout, and the compact layout gives it a different label. The keyboard-flash box
	 * appears only with a synth.
	 */
	public void setupFollowCheckboxes(View view, final PreferencesHolder sp) {
		Resources resources = resources();
		CompoundButton rotatingThumbs = (CheckBox) view.findViewById(ResourceIds3.rotatingXyPadThumbsCheckBox);
		rotatingThumbs.setChecked(AbsXyPad.rotatingThumbs);
		rotatingThumbs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AbsXyPad.rotatingThumbs = isChecked;
				PreferencesEditor editor = sp.edit();
				editor.putBoolean("rotatingXyPadThumbs", isChecked);
				editor.apply();
			}
		});
		if (AppFlags.hasSampler() || AppFlags.isCompactLayout()) {
			CheckBox cb = (CheckBox) view.findViewById(ResourceIds3.padFlashFollowCheckBox);
			cb.setText(resources.getString(AppFlags.isCompactLayout() ? StringIds.padFlashCompact : StringIds.padFlash));
			cb.setVisibility(0);
			cb.setChecked(AppSettings3.padFlashFollow);
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					AppSettings3.padFlashFollow = isChecked;
					// Only switching the flag off calls the refresh hook. Switching it on just
					// lets later events use the new flag.
					if (!isChecked) {
						AbstractSettingsScreen.this.refreshKeyboardPad();
					}
					PreferencesEditor editor = sp.edit();
					editor.putBoolean("padFlashFollow", isChecked);
					editor.apply();
				}
			});
		}
		if (AppFlags.hasSynth()) {
			CheckBox cb = (CheckBox) view.findViewById(ResourceIds3.keybFlashFollowCheckBox);
			cb.setVisibility(0);
			cb.setChecked(AppSettings3.keybFlashFollow);
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					AppSettings3.keybFlashFollow = isChecked;
					if (!isChecked) {
						AbstractSettingsScreen.this.resetKeybFlash();
					}
					PreferencesEditor editor = sp.edit();
					editor.putBoolean("keybFlashFollow", isChecked);
					editor.apply();
				}
			});
		}
		CompoundButton ledBar = (CheckBox) view.findViewById(ResourceIds3.ledBarFollowCheckBox);
		ledBar.setChecked(AppSettings3.ledBarFollow);
		ledBar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AppSettings3.ledBarFollow = isChecked;
				AbstractSettingsScreen.this.refreshLedBar();
				PreferencesEditor editor = sp.edit();
				editor.putBoolean("ledBarFollow", isChecked);
				editor.apply();
			}
		});
		CompoundButton vuMeters = (CheckBox) view.findViewById(ResourceIds3.vuMetersFollowCheckBox);
		vuMeters.setChecked(AppSettings3.vuMetersFollow);
		vuMeters.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AppSettings3.vuMetersFollow = isChecked;
				AbstractSettingsScreen screen = AbstractSettingsScreen.this;
				if (isChecked) {
					screen.onVuMetersOn();
				} else {
					screen.onVuMetersOff();
				}
				PreferencesEditor editor = sp.edit();
				editor.putBoolean("vuMetersFollow", isChecked);
				editor.apply();
			}
		});
		CompoundButton paramMod = (CheckBox) view.findViewById(ResourceIds3.paramModFollowCheckBox);
		paramMod.setChecked(AppSettings3.paramModFollow);
		paramMod.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AppSettings3.paramModFollow = isChecked;
				AbstractSettingsScreen screen = AbstractSettingsScreen.this;
				if (isChecked) {
					screen.onParamModFollowOn();
				} else {
					screen.onParamModFollowOff();
				}
				PreferencesEditor editor = sp.edit();
				editor.putBoolean("paramModFollow", isChecked);
				editor.apply();
			}
		});
	}

	/**
	 * Called when the clock data setting changes, just before refreshMidiClock.
	 */
	public abstract void onMidiClockDataChanged();

	/**
	 * Fills the latency-level spinner for the stored audio system. OpenSL (0) and AAudio (3) offer
	 * low, normal and high, plus lowest when the performance score is at least 9. Direct audio (2)
	 * shows one fixed entry and the spinner is disabled. Any other system offers normal and high.
	 * Levels are stored as -2 lowest, -1 low, 0 normal and 1 high. The audio-system listener calls
	 * this again, so it reads the system from preferences rather than from AudioConfig.
	 */
	public final void setupAudioLatency(View view, final PreferencesHolder sp) {
		Resources resources = resources();
		int audioSystem = sp.getInt("audioSystem", AudioConfig.audioSystem);
		boolean aaudioOrOpenSl;
		if (audioSystem != 0 && audioSystem != 3) {
			aaudioOrOpenSl = false;
		} else {
			aaudioOrOpenSl = true;
		}
		boolean fast;
		if (aaudioOrOpenSl && SystemInfo.getPerfScore() >= 9.0F) {
			fast = true;
		} else {
			fast = false;
		}
		// Direct audio (2) is the only system whose latency level cannot be chosen.
		int extendable = audioSystem != 2 ? 1 : 0;
		final int defaultLatencyLevel = sp.getInt("audioLatencyLevel", AudioConfig.latencyLevel);
		if (extendable != 0) {
			String[] items = fast
					? new String[]{resources.getString(StringIds.latencyLowest), resources.getString(StringIds.latencyLow),
					resources.getString(StringIds.latencyNormal), resources.getString(StringIds.latencyHigh)}
					: aaudioOrOpenSl
					? new String[]{resources.getString(StringIds.latencyLow), resources.getString(StringIds.latencyNormal),
					resources.getString(StringIds.latencyHigh)}
					: new String[]{resources.getString(StringIds.latencyNormal), resources.getString(StringIds.latencyHigh)};
			Spinner slLatencyLevel = (Spinner) view.findViewById(ResourceIds3.latencyLevelSpinner);
			slLatencyLevel.setEnabled(true);
			ArrayAdapter adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, items);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			slLatencyLevel.setAdapter(adapter);
			// Copies kept for the listener, so positions are decoded against the list length built
			// here.
			final boolean withLatencyLevel = fast;
			final boolean withLatencyLevelNorm = aaudioOrOpenSl;
			slLatencyLevel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView parent, View itemView, int pos, long id) {
					// Decodes a position for the list shown. With four entries, 0 gives -2 and 3
					// gives 1. With three entries, 0 gives -1 and 2 gives 1. With two entries, 0
					// gives 0 and 1 gives 1. Any position outside the list gives 0.
					boolean lowest = withLatencyLevel;
					int modifiedLatencyLevel = -1;
					if (lowest) {
						if (pos == 0) {
							modifiedLatencyLevel = -2;
						} else if (pos != 1) {
							if (pos == 2 || pos != 3) {
								modifiedLatencyLevel = 0;
							} else {
								modifiedLatencyLevel = 1;
							}
						}
					} else if (withLatencyLevelNorm) {
						if (pos != 0) {
							if (pos == 1 || pos != 2) {
								modifiedLatencyLevel = 0;
							} else {
								modifiedLatencyLevel = 1;
							}
						}
					} else if (pos == 0 || pos != 1) {
						modifiedLatencyLevel = 0;
					} else {
						modifiedLatencyLevel = 1;
					}
					// Writes only when the level differs from the stored one, so the selection
					// made below during setup does not store anything.
					if (modifiedLatencyLevel != sp.getInt("audioLatencyLevel", defaultLatencyLevel)) {
						PreferencesEditor editor = sp.edit();
						editor.putInt("audioLatencyLevel", modifiedLatencyLevel);
						editor.apply();
					}
				}

				@Override
				public void onNothingSelected(AdapterView parent) {}
			});
			// Selects the entry for the stored level. An unknown level falls back to the normal
			// entry, at position 2, 1 or 0 depending on the list length.
			if (fast) {
				if (defaultLatencyLevel == -2) {
					slLatencyLevel.setSelection(0);
					return;
				}
				if (defaultLatencyLevel == -1) {
					slLatencyLevel.setSelection(1);
					return;
				}
				if (defaultLatencyLevel == 0) {
					slLatencyLevel.setSelection(2);
					return;
				}
				if (defaultLatencyLevel == 1) {
					slLatencyLevel.setSelection(3);
					return;
				}
				slLatencyLevel.setSelection(2);
				return;
			}
			if (aaudioOrOpenSl) {
				if (defaultLatencyLevel == -1) {
					slLatencyLevel.setSelection(0);
					return;
				}
				if (defaultLatencyLevel == 0) {
					slLatencyLevel.setSelection(1);
					return;
				}
				if (defaultLatencyLevel == 1) {
					slLatencyLevel.setSelection(2);
					return;
				}
				slLatencyLevel.setSelection(1);
				return;
			}
			if (defaultLatencyLevel == 0) {
				slLatencyLevel.setSelection(0);
				return;
			}
			if (defaultLatencyLevel == 1) {
				slLatencyLevel.setSelection(1);
				return;
			}
			slLatencyLevel.setSelection(0);
			return;
		}
		// Fixed latency: the old listener is removed before the adapter and selection change, so
		// neither change is stored. A stored level other than 0 is then forced to 0.
		String[] items = {resources.getString(StringIds.latencyFixed)};
		Spinner slLatencyLevel = (Spinner) view.findViewById(ResourceIds3.latencyLevelSpinner);
		slLatencyLevel.setOnItemSelectedListener(null);
		ArrayAdapter adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		slLatencyLevel.setAdapter(adapter);
		slLatencyLevel.setSelection(0);
		slLatencyLevel.setEnabled(false);
		if (sp.getInt("audioLatencyLevel", defaultLatencyLevel) != 0) {
			PreferencesEditor editor = sp.edit();
			editor.putInt("audioLatencyLevel", 0);
			editor.apply();
		}
	}

	/**
	 * Called when a routing dialog is dismissed or a slot dialog is cancelled.
	 */
	public abstract void onRoutingDialogDismissed();

	/**
	 * Builds the audio tab: latency level, sample rate, latency slider, audio system, modulation
	 * apply interval, and read-only texts for output latency and input/output format. Every
	 * spinner choice goes to preferences only. checkRestartRequired later compares these with the
	 * values the app is running with.
	 */
	public final void setupAudioOptions(final View view, final PreferencesHolder sp) {
		Resources resources = resources();
		setupAudioLatency(view, sp);
		boolean compact = AppFlags.isCompactLayout();
		final int defaultSampleRate = sp.getInt("initSampleRate", AudioConfig.sampleRate);
		int nativeOut = Globals.audio.getOutRate();
		int num;
		// Compact layouts drop the two lowest rates and keep six entries.
		if (!compact) {
			num = 8;
		} else {
			num = 6;
		}
		String[] rates = new String[num];
		rates[0] = "96000Hz";
		rates[1] = "88200Hz";
		rates[2] = "64000Hz";
		rates[3] = "48000Hz";
		rates[4] = "44100Hz";
		rates[5] = "32000Hz";
		final String[] items = rates;
		if (!compact) {
			items[6] = "22050Hz";
			items[7] = "18000Hz";
		}
		// Marks the first entry whose number equals the current output rate. The listener parses
		// only the digits before "Hz", so the suffix never reaches the stored value. For example,
		// an output rate of 48000 turns entry 3 into "48000Hz (native)".
		for (int i = 0; i < num; i++) {
			String s = items[i];
			if (Integer.parseInt(s.substring(0, s.indexOf("Hz"))) == nativeOut) {
				items[i] = items[i] + " (native)";
				break;
			}
		}
		Spinner slSampleRate = (Spinner) view.findViewById(ResourceIds3.sampleRateSpinner);
		ArrayAdapter adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		slSampleRate.setAdapter(adapter);
		slSampleRate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView parent, View itemView, int pos, long id) {
				String s = items[pos];
				int sampleRate = Integer.parseInt(s.substring(0, s.indexOf("Hz")));
				if (sampleRate != sp.getInt("initSampleRate", defaultSampleRate)) {
					PreferencesEditor editor = sp.edit();
					editor.putInt("initSampleRate", sampleRate);
					editor.apply();
				}
			}

			@Override
			public void onNothingSelected(AdapterView parent) {}
		});
		// A stored rate that is not in the list, including 22050 and 18000 on compact layouts,
		// gets no explicit selection here.
		if (defaultSampleRate == 96000) {
			slSampleRate.setSelection(0);
		} else if (defaultSampleRate == 88200) {
			slSampleRate.setSelection(1);
		} else if (defaultSampleRate == 64000) {
			slSampleRate.setSelection(2);
		} else if (defaultSampleRate == 48000) {
			slSampleRate.setSelection(3);
		} else if (defaultSampleRate == 44100) {
			slSampleRate.setSelection(4);
		} else if (defaultSampleRate == 32000) {
			slSampleRate.setSelection(5);
		} else if (defaultSampleRate == 22050 && !compact) {
			slSampleRate.setSelection(6);
		} else if (defaultSampleRate == 18000 && !compact) {
			slSampleRate.setSelection(7);
		}
		setupLatencySlider(view);
		final SeekBar sbSynthLatency = (SeekBar) view.findViewById(ResourceIds3.latencySeekBar);
		final TextView latencyValue = (TextView) view.findViewById(ResourceIds3.latencyValue);
		boolean isAaudio = AudioConfig.aaudioAvailable;
		boolean isDirect = AudioConfig.directAudioAvailable;
		boolean isOpenSl = AudioConfig.openSlAvailable;
		int systemCount;
		// The default system is always listed; AAudio, direct and OpenSL each add one entry. The
		// order built below is direct, AAudio, default, OpenSL. spinnerPosToAudioSystem and
		// audioSystemToSpinnerPos recompute that same layout, so the three must change together.
		if (isAaudio) {
			systemCount = 2;
		} else {
			systemCount = 1;
		}
		if (isDirect) {
			systemCount++;
		}
		if (isOpenSl) {
			systemCount++;
		}
		String[] systemItems = new String[systemCount];
		int index;
		if (isDirect) {
			systemItems[0] = resources.getString(StringIds.audioSystemDirect);
			index = 1;
		} else {
			index = 0;
		}
		if (isAaudio) {
			systemItems[index] = resources.getString(StringIds.audioSystemAaudio);
			index++;
		}
		// The slot after default, filled only when OpenSL is present.
		int next = index + 1;
		systemItems[index] = resources.getString(StringIds.audioSystemDefault);
		if (isOpenSl) {
			systemItems[next] = resources.getString(StringIds.audioSystemOpenSl);
		}
		// With only the default system, the whole section is hidden (8 = GONE).
		int extendable = systemCount > 1 ? 1 : 0;
		view.findViewById(ResourceIds3.audioSystemSection).setVisibility(extendable != 0 ? 0 : 8);
		final int defaultAudioSystem = sp.getInt("audioSystem", AudioConfig.audioSystem);
		Spinner spAudioSystem = (Spinner) view.findViewById(ResourceIds3.audioSystemSpinner);
		ArrayAdapter systemAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, systemItems);
		systemAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spAudioSystem.setAdapter(systemAdapter);
		spAudioSystem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView parent, View itemView, int pos, long id) {
				// A changed system is saved and the latency-level spinner is rebuilt for it. When
				// the stored system was 1 and the new one is OpenSL, direct or AAudio (0, 2, 3),
				// the latency is also reset to 0 and the slider and text follow. For example,
				// stored 1 with the AAudio entry picked stores 3, rebuilds the level list and sets
				// latency 0.
				int modifiedAudioSystem = AbstractSettingsScreen.this.spinnerPosToAudioSystem(pos);
				int audioSystem = sp.getInt("audioSystem", defaultAudioSystem);
				if (modifiedAudioSystem != audioSystem) {
					if (modifiedAudioSystem != 0 && modifiedAudioSystem != 2 && modifiedAudioSystem != 3) {
						PreferencesEditor editor = sp.edit();
						editor.putInt("audioSystem", modifiedAudioSystem);
						editor.apply();
						AbstractSettingsScreen.setupAudioLatencyFor(AbstractSettingsScreen.this, view, sp);
						return;
					}
					PreferencesEditor editor = sp.edit();
					editor.putInt("audioSystem", modifiedAudioSystem);
					editor.apply();
					AbstractSettingsScreen.setupAudioLatencyFor(AbstractSettingsScreen.this, view, sp);
					if (audioSystem == 1) {
						AbstractSettingsScreen.this.setLatency(0);
						sbSynthLatency.setProgress(0);
						latencyValue.setText(ValueFormatter.formatNumber(0) + "ms");
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView parent) {}
		});
		spAudioSystem.setSelection(audioSystemToSpinnerPos(defaultAudioSystem));
		// Stored modulation interval, falling back to PartContainer's default.
		// checkRestartRequired compares against the same fallback.
		final int defaultModApplyIntvLen = sp.getInt("modApplyIntvLen", PartContainer.defaultModApplyIntv);
		String[] intervalItems = {"Highest (at Sample Rate)", "High (1/4 Sample Rate)", "Medium (1/8 Sample Rate)",
				"Low (1/16 Sample Rate)", "Lowest (1/32 Sample Rate)"};
		Spinner slModApplyIntvLen = (Spinner) view.findViewById(ResourceIds3.modApplyIntvSpinner);
		ArrayAdapter intervalAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, intervalItems);
		intervalAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		slModApplyIntvLen.setAdapter(intervalAdapter);
		slModApplyIntvLen.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView parent, View itemView, int pos, long id) {
				// Positions 0 to 4 give 1, 4, 8, 16 and 32, matching the labels' sample-rate
				// fractions. Other positions keep the stored value, so nothing is written.
				int fallback = defaultModApplyIntvLen;
				int modifiedModApplyIntvLen = 1;
				if (pos != 0) {
					if (pos != 1) {
						if (pos != 2) {
							if (pos != 3) {
								if (pos != 4) {
									modifiedModApplyIntvLen = fallback;
								} else {
									modifiedModApplyIntvLen = 32;
								}
							} else {
								modifiedModApplyIntvLen = 16;
							}
						} else {
							modifiedModApplyIntvLen = 8;
						}
					} else {
						modifiedModApplyIntvLen = 4;
					}
				}
				if (modifiedModApplyIntvLen != sp.getInt("modApplyIntvLen", fallback)) {
					PreferencesEditor editor = sp.edit();
					editor.putInt("modApplyIntvLen", modifiedModApplyIntvLen);
					editor.apply();
				}
			}

			@Override
			public void onNothingSelected(AdapterView parent) {}
		});
		// A stored interval outside 1, 4, 8, 16 and 32 gets no explicit selection.
		if (defaultModApplyIntvLen == 1) {
			slModApplyIntvLen.setSelection(0);
		} else if (defaultModApplyIntvLen == 4) {
			slModApplyIntvLen.setSelection(1);
		} else if (defaultModApplyIntvLen == 8) {
			slModApplyIntvLen.setSelection(2);
		} else if (defaultModApplyIntvLen == 16) {
			slModApplyIntvLen.setSelection(3);
		} else if (defaultModApplyIntvLen == 32) {
			slModApplyIntvLen.setSelection(4);
		}
		// Shows the current buffer size through outputLatencyFormat, then starts the timer that
		// keeps this text current while the dialog stays open.
		TextView outLatencyValue = (TextView) view.findViewById(ResourceIds3.outputLatencyValue);
		outLatencyValue.setText(resources.getString(StringIds.outputLatencyFormat,
				Integer.valueOf(Globals.audio.getBufferFrames())));
		startLatencyRefresh(outLatencyValue);
		((TextView) view.findViewById(ResourceIds3.inputFormatValue))
				.setText(new StringBuilder().append(String.valueOf(Globals.audio.getInBits())).append("bit, ")
				.append(String.valueOf(Globals.audio.getInRate())).append("Hz, ")
				.append(Globals.audio.getChannels() == 2 ? "Stereo" : "Mono").toString());
		((TextView) view.findViewById(ResourceIds3.outputFormatValue))
				.setText(new StringBuilder().append(String.valueOf(Globals.audio.getOutBits())).append("bit, ")
				.append(String.valueOf(Globals.audio.getOutRate())).append("Hz, ")
				.append(Globals.audio.getChannels() == 2 ? "Stereo" : "Mono").toString());
	}

	/**
	 * Relaunches the host activity. The flag tells it whether the color design changed.
	 */
	public void restartActivity(boolean designChanged) {
		activity.relaunch(designChanged);
	}

	/**
	 * The two radio buttons set FileDialogBuilder.smallItemSize at once and store it. The buttons
	 * are checked here from the current static value.
	 */
	public final void setupFileBrowserSection(View view, final PreferencesHolder sp) {
		boolean small = FileDialogBuilder.smallItemSize;
		RadioButton normalButton = (RadioButton) view.findViewById(ResourceIds3.fileItemSizeNormalRadio);
		RadioButton smallButton = (RadioButton) view.findViewById(ResourceIds3.fileItemSizeSmallRadio);
		normalButton.setChecked(!small);
		smallButton.setChecked(small);
		normalButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FileDialogBuilder.smallItemSize = false;
				PreferencesEditor editor = sp.edit();
				editor.putBoolean("fileBrowserSmallItemSize", FileDialogBuilder.smallItemSize);
				editor.apply();
			}
		});
		smallButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FileDialogBuilder.smallItemSize = true;
				PreferencesEditor editor = sp.edit();
				editor.putBoolean("fileBrowserSmallItemSize", FileDialogBuilder.smallItemSize);
				editor.apply();
			}
		});
	}

	/**
	 * Stores a changed route. If newRoute matches the current route, nothing changes. Otherwise
	 * the affected MIDI state is reset through the abstract hooks, the live route takes newRoute's
	 * values, and the channel and both cables are written under per-type keys, with a "_trackId"
	 * suffix for single tracks. The editor is applied even when nothing was put.
	 */
	public void applyRouting(int panelType, int trackId, ModeSetting newRoute) {
		PreferencesEditor editor = Preferences.open(activity).edit();
		ModeSetting route = getMidiRouting(panelType, trackId);
		if (!route.isSameAs(newRoute)) {
			if (panelType != 0) {
				if (panelType != 1) {
					if (panelType == 2) {
						// The selected-track route resets whichever track is selected at this
						// moment, not a stored track.
						if (trackId == -1) {
							resetSynthTrackMidi(getSelectedSynthTrack());
							route.copyFrom(newRoute);
							editor.putInt("midiChSelSynthTrack", newRoute.channel);
							editor.putInt("midiInCabSelSynthTrack", newRoute.inCab);
							editor.putInt("midiOutCabSelSynthTrack", newRoute.outCab);
						} else {
							// The reset is skipped for ids at or beyond the current synth track
							// count. The route and its keys are still saved.
							if (AppSettings.synthTrackCount > trackId) {
								resetSynthTrackMidi(trackId);
							}
							route.copyFrom(newRoute);
							editor.putInt("midiChSynthTrack_" + trackId, newRoute.channel);
							editor.putInt("midiInCabSynthTrack_" + trackId, newRoute.inCab);
							editor.putInt("midiOutCabSynthTrack_" + trackId, newRoute.outCab);
						}
					}
				} else if (trackId == -1) {
					resetDrumTrackMidi(getSelectedDrumTrack());
					route.copyFrom(newRoute);
					editor.putInt("midiChSelDrumTrack", newRoute.channel);
					editor.putInt("midiInCabSelDrumTrack", newRoute.inCab);
					editor.putInt("midiOutCabSelDrumTrack", newRoute.outCab);
				} else {
					// Drum counterpart: the reset runs only for ids below the sequencer track
					// count, and saving is unconditional.
					if (AppSettings.seqTrackCount > trackId) {
						resetDrumTrackMidi(trackId);
					}
					route.copyFrom(newRoute);
					editor.putInt("midiChDrumTrack_" + trackId, newRoute.channel);
					editor.putInt("midiInCabDrumTrack_" + trackId, newRoute.inCab);
					editor.putInt("midiOutCabDrumTrack_" + trackId, newRoute.outCab);
				}
			} else {
				resetGlobalMidi();
				route.copyFrom(newRoute);
				editor.putInt("midiChGlobal", newRoute.channel);
				editor.putInt("midiInCabGlobal", newRoute.inCab);
				editor.putInt("midiOutCabGlobal", newRoute.outCab);
			}
		}
		editor.apply();
	}

	/**
	 * The box sets FileNames.autoBackup at once and stores it under "autoBackupFiles".
	 */
	public final void setupAutoBackup(View view, final PreferencesHolder sp) {
		CompoundButton cb = (CheckBox) view.findViewById(ResourceIds3.autoBackupCheckBox);
		cb.setChecked(FileNames.autoBackup);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				FileNames.autoBackup = isChecked;
				PreferencesEditor editor = sp.edit();
				editor.putBoolean("autoBackupFiles", isChecked);
				editor.apply();
			}
		});
	}

	/**
	 * Serializes the live table for a mapping type into its preference string. Types 0 to 3 each
	 * have a key; other types apply an empty edit.
	 */
	public void saveMidiMappings(int panelType) {
		PreferencesEditor editor = Preferences.open(activity).edit();
		if (panelType != 0) {
			if (panelType != 1) {
				if (panelType != 2) {
					if (panelType == 3) {
						editor.putString("synthMidiCcMappings", EffectsInit.synthCcMappings.serialize());
					}
				} else {
					editor.putString("drumMidiCcMappings", EffectsInit.drumCcMappings.serialize());
				}
			} else {
				editor.putString("globalMidiKeyMappings", EffectsInit.globalKeyMappings.serialize());
			}
		} else {
			editor.putString("globalMidiCcMappings", EffectsInit.globalCcMappings.serialize());
		}
		editor.apply();
	}

	/**
	 * Starts a timer whose action posts a refresh of the output-latency text to the view. While
	 * mainDialog is set, the && short-circuits and the tick count stays at 0. Once the dialog is
	 * closed, each tick adds one, and the timer stops itself on the fourth tick after closing.
	 */
	public final void startLatencyRefresh(final TextView outLatencyValue) {
		final Resources resources = resources();
		final Runnable refresh = new Runnable() {
			@Override
			public void run() {
				outLatencyValue.setText(resources.getString(StringIds.outputLatencyFormat,
						Integer.valueOf(Globals.audio.getBufferFrames())));
			}
		};
		// Any earlier timer is stopped first, so reopening the tab never leaves two refresh loops
		// running.
		stopLatencyTimer();
		final TextView target = outLatencyValue;
		latencyTimer = new AnimationTimer(1000, 1, new Action() {
			public int ticks = 0;

			@Override
			public void run() {
				AbstractSettingsScreen screen = AbstractSettingsScreen.this;
				// Stops a few ticks after the settings dialog has been closed
				if (screen.mainDialog == null && ++this.ticks > 3) {
					AbstractSettingsScreen.stopLatencyTimerFor(screen);
					return;
				}
				target.post(refresh);
			}
		}, true);
	}

	/**
	 * Maps a system spinner position to the stored code: direct 2, AAudio 3, OpenSL 0, default 1.
	 * For example, with AAudio and OpenSL but no direct audio, the order is AAudio 0, default 1,
	 * OpenSL 2, so position 2 gives 0. Any position not matched gives 1.
	 */
	public int spinnerPosToAudioSystem(int pos) {
		boolean isAaudio = AudioConfig.aaudioAvailable;
		int isDirect = AudioConfig.directAudioAvailable ? 1 : 0;
		boolean isOpenSl = AudioConfig.openSlAvailable;
		int posOpenSl = -1;
		int posDirect = isDirect != 0 ? 0 : -1;
		int posDefault;
		int posAaudio;
		if (isAaudio) {
			posDefault = isDirect + 1;
			posAaudio = isDirect;
		} else {
			posDefault = isDirect;
			posAaudio = -1;
		}
		int afterDefault = posDefault + 1;
		if (isOpenSl) {
			posOpenSl = afterDefault;
		}
		if (isDirect != 0 && pos == posDirect) {
			return 2;
		}
		if (isAaudio && pos == posAaudio) {
			return 3;
		}
		if (isOpenSl && pos == posOpenSl) {
			return 0;
		}
		return 1;
	}

	/**
	 * Lists every design by name. When the user picks one, it is copied into the running Assets,
	 * DrawableFactory2, AppSettings2 and seek-bar state, and each value is written under its ":5"
	 * key. A design without a background image stores the string "NULL". The reset button selects
	 * design 0 through the same listener.
	 */
	public final void setupDesignSpinner(View view, final PreferencesHolder sp) {
		final Spinner slDesign = (Spinner) view.findViewById(ResourceIds3.designSpinner);
		final ColorDesign[] designs = DesignTable.all();
		String[] items = new String[designs.length];
		for (int n = 0; n < designs.length; n++) {
			items[n] = designs[n].name;
		}
		ArrayAdapter adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		slDesign.setAdapter(adapter);
		slDesign.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView parent, View itemView, int pos, long id) {
				AbstractSettingsScreen screen = AbstractSettingsScreen.this;
				boolean ignore = screen.ignoreSelection;
				int extraIndex = 0;
				// The first selection after the spinner is set up is not a user change
				if (ignore) {
					screen.ignoreSelection = false;
					return;
				}
				ColorDesign design = designs[pos];
				PreferencesEditor editor = sp.edit();
				editor.putInt("designId:5", Assets.designId = design.designId);
				editor.putBoolean("invertedScheme:5", Assets.invertedScheme = design.invertedScheme);
				String bgImagePath = design.bgImagePath;
				if (bgImagePath != null) {
					DrawableFactory2.setBackgroundImage(bgImagePath);
					editor.putString("bgImagePath:5", design.bgImagePath);
				} else {
					DrawableFactory2.clearBackgroundImage();
					editor.putString("bgImagePath:5", "NULL");
				}
				DrawableFactory2.setBackgroundColor(design.bgFilterColorAdd);
				editor.putInt("bgFilterColorAdd:5", design.bgFilterColorAdd);
				// Three background colors, then three sets of five panel colors, then six extra
				// colors. The DesignTable key arrays use the same indexes.
				for (int n = 0; n < 3; n++) {
					AppSettings2.setBgColor(n, design.bgColors[n]);
					editor.putInt(DesignTable.bgColorKeys[n], design.bgColors[n]);
				}
				for (int n = 0; n < 3; n++) {
					AppSettings2.setPanelColors(n, design.colorsA[n], design.colorsB[n], design.colorsC[n],
							design.colorsD[n], design.colorsE[n]);
					editor.putInt(DesignTable.colorKeysA[n], design.colorsA[n]);
					editor.putInt(DesignTable.colorKeysB[n], design.colorsB[n]);
					editor.putInt(DesignTable.colorKeysC[n], design.colorsC[n]);
					editor.putInt(DesignTable.colorKeysD[n], design.colorsD[n]);
					editor.putInt(DesignTable.colorKeysE[n], design.colorsE[n]);
				}
				for (; extraIndex < 6; extraIndex++) {
					AppSettings2.setExtraColor(extraIndex, design.extraColors[extraIndex]);
					editor.putInt(DesignTable.extraColorKeys[extraIndex], design.extraColors[extraIndex]);
				}
				int fgAlpha = design.fgAlpha;
				Assets.fgAlpha = fgAlpha;
				AbsVerticalSeekBar.foregroundAlpha = fgAlpha;
				editor.putInt("fgAlpha:5", fgAlpha);
				Assets.setFilterColorAdd(design.filterColorAdd);
				editor.putInt("filterColorAdd:5", design.filterColorAdd);
				editor.apply();
			}

			@Override
			public void onNothingSelected(AdapterView parent) {}
		});
		// Set before the initial selection so the listener drops that first event. If the current
		// design is not in the table, no selection is made and the flag stays set until the next
		// selection event clears it.
		ignoreSelection = true;
		int currentDesign = DesignTable.indexOf(originalDesign);
		if (currentDesign != -1) {
			slDesign.setSelection(currentDesign);
		}
		view.findViewById(ResourceIds3.designResetButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slDesign.setSelection(0);
			}
		});
	}

	/**
	 * Called when a note-data selection without the receive flag is chosen, before it is stored.
	 */
	public abstract void onMidiNoteInDisabled();

	/**
	 * Wires the shared latency slider, its down, up and reset buttons, and the ms text. The bar
	 * spans progress 0 to 300 - minLatency, and progress equals latency minus minLatency, so the
	 * top end is 300 ms. The buttons step by 1 ms and clamp to minLatency and 300. Reset sets
	 * latency 0. The audio, global and MIDI tabs each wire their own copy.
	 */
	public void setupLatencySlider(View view) {
		int audioLatency = AppSettings.getLatency();
		final TextView latencyValue = (TextView) view.findViewById(ResourceIds3.latencyValue);
		latencyValue.setText(ValueFormatter.formatNumber(audioLatency) + "ms");
		final SeekBar sbSynthLatency = (SeekBar) view.findViewById(ResourceIds3.latencySeekBar);
		sbSynthLatency.setMax(300 - AppSettings.minLatency);
		sbSynthLatency.setProgress(audioLatency - AppSettings.minLatency);
		sbSynthLatency.setOnSeekBarChangeListener(new SeekListener2() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user drags change the setting. setProgress calls from the buttons and the
				// refresh methods reach this listener with fromUser false and are ignored.
				if (fromUser) {
					int newLatency = AppSettings.minLatency + progress;
					if (newLatency != AppSettings.getLatency()) {
						AbstractSettingsScreen.this.setLatency(newLatency);
						latencyValue.setText(ValueFormatter.formatNumber(newLatency) + "ms");
					}
				}
			}
		});
		view.findViewById(ResourceIds3.latencyDownButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int newLatency = AppSettings.getLatency() - 1;
				int minLatency = AppSettings.minLatency;
				if (newLatency < minLatency) {
					newLatency = minLatency;
				}
				AbstractSettingsScreen.this.setLatency(newLatency);
				sbSynthLatency.setProgress(newLatency - AppSettings.minLatency);
				latencyValue.setText(ValueFormatter.formatNumber(newLatency) + "ms");
			}
		});
		view.findViewById(ResourceIds3.latencyUpButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int newLatency = AppSettings.getLatency() + 1;
				if (newLatency > 300) {
					newLatency = 300;
				}
				AbstractSettingsScreen.this.setLatency(newLatency);
				sbSynthLatency.setProgress(newLatency - AppSettings.minLatency);
				latencyValue.setText(ValueFormatter.formatNumber(newLatency) + "ms");
			}
		});
		view.findViewById(ResourceIds3.latencyResetButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AbstractSettingsScreen.this.setLatency(0);
				sbSynthLatency.setProgress(0 - AppSettings.minLatency);
				latencyValue.setText(ValueFormatter.formatNumber(0) + "ms");
			}
		});
	}

	/**
	 * Starts CC learning. The result must arrive on the given handler as the message
	 * RoutingHandler or TrackHandler reads.
	 */
	public abstract void startMidiCcLearn(Handler handler);

	/**
	 * Audio tab entry point: it styles the six sections, then binds their controls through
	 * setupAudioOptions.
	 */
	public void setupAudioSection(View view, PreferencesHolder sp) {
		ViewUtils.styleSection(view.findViewById(ResourceIds3.sampleRateSection));
		ViewUtils.styleSection(view.findViewById(ResourceIds3.audioSystemSection));
		ViewUtils.styleSection(view.findViewById(ResourceIds3.latencyLevelSection));
		ViewUtils.styleSection(view.findViewById(ResourceIds3.latencySection));
		ViewUtils.styleSection(view.findViewById(ResourceIds3.modApplySection));
		ViewUtils.styleSection(view.findViewById(ResourceIds3.audioInfoSection));
		setupAudioOptions(view, sp);
	}

	/**
	 * Applies the smoothing to the running settings and stores it. The slider and its three
	 * buttons share this method.
	 */
	public void setMidiClockSmoothing(int clockSmoothing) {
		PreferencesHolder sp = Preferences.open(activity);
		AppSettings.setClockSmoothing(clockSmoothing);
		PreferencesEditor editor = sp.edit();
		editor.putInt("clockSmoothing", clockSmoothing);
		editor.apply();
	}

	/**
	 * General tab: the extra row is hidden (8 = GONE) and only the auto-backup box is bound.
	 */
	public void setupSoundSection(View view, PreferencesHolder sp) {
		ViewUtils.styleSection(view.findViewById(ResourceIds3.generalSection));
		view.findViewById(ResourceIds3.generalExtraRow).setVisibility(8);
		setupAutoBackup(view, sp);
	}

	/**
	 * Starts note learning, reporting on the given handler like startMidiCcLearn.
	 */
	public abstract void startMidiNoteLearn(Handler handler);

	/**
	 * MIDI tab: the device sections appear only with MIDI features, the Bluetooth section also
	 * needs Bluetooth support, and the drum and synth routing sections follow the sampler and
	 * synth flags. The remaining sections are styled unconditionally.
	 */
	public void setupMidiSection(View view, PreferencesHolder sp) {
		if (MidiFeatures.isEnabled(activity)) {
			View midiDevicesSection = view.findViewById(ResourceIds3.midiDevicesSection);
			midiDevicesSection.setVisibility(0);
			ViewUtils.styleSection(midiDevicesSection);
			View midiDeviceListSection = view.findViewById(ResourceIds3.midiDeviceListSection);
			midiDeviceListSection.setVisibility(0);
			ViewUtils.styleSection(midiDeviceListSection);
		}
		if (MidiFeatures.isEnabled(activity) && BluetoothSupport.isSupported(activity)) {
			View bluetoothSection = view.findViewById(ResourceIds3.bluetoothMidiSection);
			bluetoothSection.setVisibility(0);
			ViewUtils.styleSection(bluetoothSection);
		}
		ViewUtils.styleSection(view.findViewById(ResourceIds3.midiNoteDataSection));
		ViewUtils.styleSection(view.findViewById(ResourceIds3.midiCtrlDataSection));
		ViewUtils.styleSection(view.findViewById(ResourceIds3.midiClockDataSection));
		ViewUtils.styleSection(view.findViewById(ResourceIds3.midiStartStopSection));
		ViewUtils.styleSection(view.findViewById(ResourceIds3.clockSmoothingSection));
		ViewUtils.styleSection(view.findViewById(ResourceIds3.midiLatencyCompSection));
		ViewUtils.styleSection(view.findViewById(ResourceIds3.smpVelocitySection));
		ViewUtils.styleSection(view.findViewById(ResourceIds3.synVelocitySection));
		ViewUtils.styleSection(view.findViewById(ResourceIds3.transposeSection));
		ViewUtils.styleSection(view.findViewById(ResourceIds3.defaultCabSection));
		if (AppFlags.hasSampler()) {
			View drumRouting = view.findViewById(ResourceIds3.drumRoutingSection);
			drumRouting.setVisibility(0);
			ViewUtils.styleSection(drumRouting);
		}
		if (AppFlags.hasSynth()) {
			View synthRouting = view.findViewById(ResourceIds3.synthRoutingSection);
			synthRouting.setVisibility(0);
			ViewUtils.styleSection(synthRouting);
		}
		setupMidiPanel(view, sp);
	}

	/**
	 * Shows a prompt about MIDI. The callback passed by setupMidiPanel rebinds the panel once MIDI
	 * has started.
	 */
	public abstract void showMidiPrompt(PreferencesHolder sp, Action2 onMidiStarted);

	/**
	 * Sequencer tab: styles three sections, then binds track count, overlap, monophony and
	 * velocity range.
	 */
	public void setupSequencerSection(View view, PreferencesHolder sp) {
		ViewUtils.styleSection(view.findViewById(ResourceIds3.seqTracksSection));
		ViewUtils.styleSection(view.findViewById(ResourceIds3.seqOptionsSection));
		ViewUtils.styleSection(view.findViewById(ResourceIds3.smpVelocityRangeSection));
		setupSequencerCounts(view, sp);
	}

	/**
	 * Shows the AAudio hint when AAudio is available, else the OpenSL hint. The matching flag is
	 * recorded as soon as the dialog is shown, so it is stored whichever button is pressed. The
	 * positive button reopens settings on the audio tab. The dialog is not cancelable, so a button
	 * must be used.
	 */
	public void showAudioSupportDialog() {
		final Resources resources = resources();
		boolean withAaudio = AudioConfig.aaudioAvailable;
		String systemName = resources.getString(withAaudio ? StringIds.aaudioName : StringIds.openSlName);
		String prefName = withAaudio ? "aaudioSupportShown" : "openSlSupportShown";
		new AlertDialogBuilder(activity).setTitle(resources.getString(StringIds.audioSupportTitle, systemName))
				.setMessage(resources.getString(StringIds.audioSupportMessage, systemName))
				.setPositiveButton(resources.getString(StringIds.openSettings), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AbstractSettingsScreen.this.showSettingsDialog(resources.getString(StringIds.tabAudio));
			}
		}).setNegativeButton(resources.getString(StringIds.cancel), CancelListener.INSTANCE).setCancelable(false).show();
		PreferencesEditor editor = Preferences.open(activity).edit();
		editor.putBoolean(prefName, true);
		editor.apply();
	}

	/**
	 * Global tab: tempo controls, the USB audio boxes and the global latency slider.
	 */
	public void setupGlobalSection(View view, PreferencesHolder sp) {
		ViewUtils.styleSection(view.findViewById(ResourceIds3.tempoSection));
		ViewUtils.styleSection(view.findViewById(ResourceIds3.faderSection));
		setupTempoSection(view, sp);
		setupAudioLibSection(view, sp);
	}

	/**
	 * Shows the mapping list for one mapping type. Tapping a row opens showSlotDialog for that
	 * entry's value. After show(), the clear and restore buttons get new click listeners, so they
	 * open a confirmation instead of closing the list, and the list is then redrawn in place.
	 */
	public void showTrackListDialog(final int panelType) {
		if (trackListDialog != null) {
			return;
		}
		final Resources resources = resources();
		final MidiMappingTable mappings = getMidiMappingForType(panelType);
		final ListView listView = new ListView(activity);
		listView.setItemsCanFocus(false);
		listView.setFastScrollEnabled(true);
		listView.setCacheColorHint(0);
		listView.setScrollbarFadingEnabled(false);
		populateMidiList(listView, panelType);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				// The position indexes the same values array the adapter was built from, so row
				// and value stay matched.
				int midiValue = mappings.getValues()[position];
				AbstractSettingsScreen.this.showSlotDialog(midiValue, panelType, listView);
			}
		});
		AlertDialog.Builder builder = new AlertDialogBuilder(activity)
				.setTitle(resources.getString(getDialogTitleRes(panelType))).setView(listView);
		String clearText = resources.getString(StringIds.clear);
		DialogInterface.OnClickListener cancel = CancelListener.INSTANCE;
		AlertDialog dialog = builder.setNegativeButton(clearText, cancel)
				.setPositiveButton(resources.getString(StringIds.restoreDefaults), cancel).create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface di) {
				AbstractSettingsScreen.this.trackListDialog = null;
			}
		});
		trackListDialog = dialog;
		dialog.show();
		dialog.getButton(-1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder confirm = new AlertDialogBuilder(AbstractSettingsScreen.this.activity)
						.setTitle(resources.getString(StringIds.restoreDefaults) + "?");
				Object[] args = new Object[1];
				args[0] = resources.getString(AbstractSettingsScreen.getDialogTitleRes(panelType));
				confirm.setMessage(resources.getString(StringIds.restoreDefaultsConfirm, args))
						.setPositiveButton(resources.getString(StringIds.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface di, int which) {
						// Restore rebuilds only the chosen table, passing the feature flags that
						// decide which entries exist. The table is then saved and the list
						// redrawn.
						if (panelType != 0) {
							if (panelType != 1) {
								if (panelType != 2) {
									if (panelType == 3) {
										EffectsInit.resetSynthCc(AppFlags.hasSynthDevice());
									}
								} else {
									EffectsInit.resetDrumCc(AppFlags.hasSynthDevice());
								}
							} else {
								EffectsInit.resetGlobalKey(AppFlags.hasSampler(), AppFlags.hasSynth(),
										AppFlags.hasDrumDevice(), AppFlags.hasSynthDevice(), AppFlags.hasArranger());
							}
						} else {
							EffectsInit.resetGlobalCc(AppFlags.hasSampler(), AppFlags.hasSynth(),
									AppFlags.hasDrumDevice(), AppFlags.hasSynthDevice(), AppFlags.hasArranger(),
									AppFlags.hasEffects(), AppFlags.hasMixer());
						}
						AbstractSettingsScreen.this.saveMidiMappings(panelType);
						AbstractSettingsScreen.this.populateMidiList(listView, panelType);
					}
				}).setNegativeButton(resources.getString(StringIds.cancel), CancelListener.INSTANCE).show();
			}
		});
		dialog.getButton(-2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder confirm = new AlertDialogBuilder(AbstractSettingsScreen.this.activity)
						.setTitle(resources.getString(StringIds.clear) + "?");
				Object[] args = new Object[1];
				args[0] = resources.getString(AbstractSettingsScreen.getDialogTitleRes(panelType));
				confirm.setMessage(resources.getString(StringIds.clearConfirm, args))
						.setPositiveButton(resources.getString(StringIds.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface di, int which) {
						// Clear empties every assignment in this table only, then saves it and
						// redraws the list.
						mappings.clearAll();
						AbstractSettingsScreen.this.saveMidiMappings(panelType);
						AbstractSettingsScreen.this.populateMidiList(listView, panelType);
					}
				}).setNegativeButton(resources.getString(StringIds.cancel), CancelListener.INSTANCE).show();
			}
		});
	}

	/**
	 * After attaching, a pending restart-only change is reported to the user.
	 */
	@Override
	public void onAttach(ViewGroup group) {
		super.onAttach(group);
		// The result is ignored here; the method shows its own notice.
		checkRestartRequired();
	}

	public void setupSynthSection(View view, PreferencesHolder sp) {
		ViewUtils.styleSection(view.findViewById(ResourceIds3.synthTracksSection));
		ViewUtils.styleSection(view.findViewById(ResourceIds3.synthVelocityRangeSection));
		setupSynthCounts(view, sp);
	}

	/**
	 * Run by the MIDI tab's reset button.
	 */
	public abstract void resetMidiSettings();

	/**
	 * System tab: device facts, plus the hidden graphics overrides.
	 */
	public void setupSystemSection(View view, PreferencesHolder sp) {
		ViewUtils.styleSection(view.findViewById(ResourceIds3.systemInfoSection));
		setupSystemInfo(view, sp);
	}

	/**
	 * Opens on the last chosen tab, or the first tab if none has been chosen yet.
	 */
	public void showSettingsDialog() {
		showSettingsDialog(null);
	}

	/**
	 * Activity results reach the permission helper only on API 31 and up, and only while a helper
	 * exists.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (Build.VERSION.SDK_INT >= 31) {
			PermissionHelper helper = accessHelper;
			if (helper != null) {
				helper.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * Display tab: the fader options are hidden in the restricted edition; otherwise every section
	 * is styled and bound.
	 */
	public void setupDisplaySection(View view, PreferencesHolder sp) {
		ViewUtils.styleSection(view.findViewById(ResourceIds3.portraitSection));
		ViewUtils.styleSection(view.findViewById(ResourceIds3.designSection));
		ViewUtils.styleSection(view.findViewById(ResourceIds3.quickNavSection));
		ViewUtils.styleSection(view.findViewById(ResourceIds3.fileBrowserSection));
		ViewUtils.styleSection(view.findViewById(ResourceIds3.touchMoveSection));
		if (AppFlags.isRestrictedEdition()) {
			view.findViewById(ResourceIds3.faderOptionsSection).setVisibility(8);
		} else {
			ViewUtils.styleSection(view.findViewById(ResourceIds3.faderOptionsSection));
		}
		ViewUtils.styleSection(view.findViewById(ResourceIds3.followSection));
		setupPortraitSpinner(view, sp);
		setupDesignSpinner(view, sp);
		setupQuickNavSection(view, sp);
		setupFileBrowserSection(view, sp);
		setupFaderSection(view, sp);
		setupTouchMoveSection(view, sp);
		setupFollowCheckboxes(view, sp);
	}

	/**
	 * Opens the tabbed settings dialog unless one is already showing. It opens on initialTab when
	 * given, else on the last chosen tab, else the first. The design and the portrait position at
	 * opening time are captured so the dismiss listener can tell whether a relaunch is needed.
	 */
	public void showSettingsDialog(final String initialTab) {
		if (mainDialog != null) {
			return;
		}
		originalDesign = DesignTable.current();
		Resources resources = resources();
		final String generalTag = resources.getString(StringIds.tabGeneral);
		final String displayTag = resources.getString(StringIds.tabDisplay);
		final String audioTag = resources.getString(StringIds.tabAudio);
		final String sequencerTag = resources.getString(StringIds.tabSequencer);
		final String synthTag = resources.getString(StringIds.tabSynth);
		final String globalTag = resources.getString(StringIds.tabGlobal);
		final String midiTag = resources.getString(StringIds.tabMidi);
		final String systemTag = resources.getString(StringIds.tabSystem);
		View view = LayoutInflater.from(activity).inflate(LayoutIds.settingsDialog, null);
		final View generalTab = view.findViewById(ResourceIds3.generalTab);
		final View displayTab = view.findViewById(ResourceIds3.displayTab);
		final View audioTab = view.findViewById(ResourceIds3.audioTab);
		final View sequencerTab = view.findViewById(ResourceIds3.sequencerTab);
		final View synthTab = view.findViewById(ResourceIds3.synthTab);
		final View globalTab = view.findViewById(ResourceIds3.globalTab);
		final View midiTab = view.findViewById(ResourceIds3.midiTab);
		final View systemTab = view.findViewById(ResourceIds3.systemTab);
		final PreferencesHolder sp = Preferences.open(activity);
		// Same default as setupPortraitSpinner. The dismiss listener compares the stored value
		// against this one.
		final int mainViewPos = sp.getInt("portraitMainViewPos",
				AppFlags.isCompactLayout() ? TabletViewController.getDefaultPosition() : PortraitViewController.getLayoutMode());
		CustomTabHost host = (CustomTabHost) view.findViewById(ResourceIds3.settingsTabHost);
		// Tabs are built lazily: the first visit runs the tab's setup method, and later visits
		// only re-sync the latency views. Latency can be changed on the audio, global and MIDI
		// tabs, so a revisited tab may show a stale value.
		CustomTabHost.OnTabChangedAdapter tabAdapter = new CustomTabHost.OnTabChangedAdapter() {
			public boolean initialized = false;
			public Set visitedTabs = new HashSet<>();

			@Override
			public void onTabChanged(String tag) {
				// The first call is the initial tab selection and is not remembered
				if (this.initialized) {
					if (initialTab == null) {
						AbstractSettingsScreen.lastSelectedTab = tag;
					}
				} else {
					this.initialized = true;
				}
				if (this.visitedTabs.contains(tag)) {
					if (audioTag.equals(tag)) {
						AbstractSettingsScreen.this.refreshLatencyValue(audioTab);
						return;
					}
					if (globalTag.equals(tag)) {
						AbstractSettingsScreen.this.refreshLatencyDisplay(globalTab);
						return;
					}
					if (midiTag.equals(tag)) {
						AbstractSettingsScreen.this.refreshLatencyLabel(midiTab);
						return;
					}
				} else {
					this.visitedTabs.add(tag);
					if (generalTag.equals(tag)) {
						AbstractSettingsScreen.this.setupSoundSection(generalTab, sp);
						return;
					}
					if (displayTag.equals(tag)) {
						AbstractSettingsScreen.this.setupDisplaySection(displayTab, sp);
						return;
					}
					if (audioTag.equals(tag)) {
						AbstractSettingsScreen.this.setupAudioSection(audioTab, sp);
						return;
					}
					if (sequencerTag.equals(tag)) {
						AbstractSettingsScreen.this.setupSequencerSection(sequencerTab, sp);
						return;
					}
					if (synthTag.equals(tag)) {
						AbstractSettingsScreen.this.setupSynthSection(synthTab, sp);
						return;
					}
					if (globalTag.equals(tag)) {
						AbstractSettingsScreen.this.setupGlobalSection(globalTab, sp);
						return;
					}
					if (midiTag.equals(tag)) {
						AbstractSettingsScreen.this.setupMidiSection(midiTab, sp);
						return;
					}
					if (systemTag.equals(tag)) {
						AbstractSettingsScreen.this.setupSystemSection(systemTab, sp);
					}
				}
			}
		};
		final CustomTabHost tabHost = host;
		tabHost.setOnTabChangedAdapter(tabAdapter);
		// Tabs are added in onShow. hideTab indexes 3 and 4 refer to the sequencer and synth tabs
		// in this add order, so the two must change together.
		Dialog dialog = new AlertDialogBuilder(activity).withOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface di) {
				tabHost.addTab(ResourceIds3.generalTab, generalTag, generalTag);
				tabHost.addTab(ResourceIds3.displayTab, displayTag, displayTag);
				tabHost.addTab(ResourceIds3.audioTab, audioTag, audioTag);
				tabHost.addTab(ResourceIds3.sequencerTab, sequencerTag, sequencerTag);
				tabHost.addTab(ResourceIds3.synthTab, synthTag, synthTag);
				tabHost.addTab(ResourceIds3.globalTab, globalTag, globalTag);
				tabHost.addTab(ResourceIds3.midiTab, midiTag, midiTag);
				tabHost.addTab(ResourceIds3.systemTab, systemTag, systemTag);
				if (!AppFlags.hasSampler()) {
					tabHost.hideTab(3);
				}
				if (!AppFlags.hasSynth()) {
					tabHost.hideTab(4);
				}
				if (initialTab != null) {
					tabHost.setCurrentTabHostTabByTag(initialTab);
				} else {
					String lastTab = AbstractSettingsScreen.lastSelectedTab;
					if (lastTab == null) {
						tabHost.setCurrentTabHostTab(0);
					} else {
						tabHost.setCurrentTabHostTabByTag(lastTab);
					}
				}
				// Runs after the current tab is set, so the tab listener has already built that
				// tab's content.
				tabHost.refresh();
			}
		}).setView(view).create();
		mainDialog = dialog;
		// On dismiss, the USB count listener is dropped. If the design and portrait position are
		// unchanged and the quick-nav bar is not visible, only the restart check runs. Otherwise
		// the layout controller is reloaded (unless a restart is pending) and the activity is
		// relaunched. mainDialog is cleared last, which lets both refresh timers start counting
		// down.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface di) {
				AudioLib.setCountListener(null);
				if (DesignTable.current().equals(AbstractSettingsScreen.this.originalDesign)
						&& sp.getInt("portraitMainViewPos", mainViewPos) == mainViewPos && !QuickNavBar.isVisible()) {
					AbstractSettingsScreen.this.checkRestartRequired();
				} else {
					if (!AppSettings2.restartPending) {
						boolean compact = AppFlags.isCompactLayout();
						ViewUtils host = AbstractSettingsScreen.this;
						if (compact) {
							TabletViewController.reload(host.activity);
						} else {
							PortraitViewController.reload(host.activity);
						}
					}
					if (QuickNavBar.isVisible()) {
						QuickNavBar.refresh();
					}
					AbstractSettingsScreen screen = AbstractSettingsScreen.this;
					screen.restartActivity(screen.isDesignChanged());
				}
				if (Build.VERSION.SDK_INT >= 31) {
					PermissionHelper helper = AbstractSettingsScreen.this.accessHelper;
					if (helper != null) {
						helper.release();
						AbstractSettingsScreen.this.accessHelper = null;
					}
				}
				AbstractSettingsScreen screen = AbstractSettingsScreen.this;
				screen.permissionView = null;
				screen.mainDialog = null;
			}
		});
		dialog.show();
	}

	/**
	 * The permission result reaches the helper on API 31 and up before the base class sees it.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, boolean granted) {
		if (Build.VERSION.SDK_INT >= 31) {
			PermissionHelper helper = accessHelper;
			if (helper != null) {
				helper.onRequestPermissionsResult(requestCode, granted);
			}
		}
		super.onRequestPermissionsResult(requestCode, granted);
	}

	/**
	 * Binds the MIDI tab. lastLayoutCount is reset to -1 so the first refreshTrackRows pass
	 * rebuilds every row, then the row timer starts. Also bound here: auto-connect and
	 * virtual-device boxes, Bluetooth scan, data-direction spinners, clock smoothing, latency,
	 * velocity, transpose, default cables, and the buttons that open routing and mapping dialogs.
	 * The MIDI prompt callback runs this again on the same views.
	 */
	public final void setupMidiPanel(final View view, final PreferencesHolder sp) {
		final Resources resources = resources();
		LinearLayout audioTracksEntry = (LinearLayout) view.findViewById(ResourceIds3.midiDeviceList);
		lastLayoutCount = -1;
		refreshTrackRows(audioTracksEntry);
		startRowRefresh(audioTracksEntry);
		if (MidiFeatures.isEnabled(activity)) {
			CheckBox cb = (CheckBox) view.findViewById(ResourceIds3.autoConnectMidiCheckBox);
			cb.setText(resources.getString(StringIds.autoConnectMidiDevices, String.valueOf(10)));
			cb.setChecked(MidiFlags.dialogLoggingEnabled);
			cb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean checked = MidiFlags.dialogLoggingEnabled = ((CompoundButton) v).isChecked();
					PreferencesEditor editor = sp.edit();
					editor.putBoolean("allowAutoConnectMidiDevices", checked);
					editor.apply();
				}
			});
			CheckBox virtualBox = (CheckBox) view.findViewById(ResourceIds3.virtualMidiCheckBox);
			virtualBox.setChecked(MidiFlags.usbMidiEnabled);
			virtualBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean checked = MidiFlags.usbMidiEnabled = ((CompoundButton) v).isChecked();
					PreferencesEditor editor = sp.edit();
					editor.putBoolean("allowVirtualMidiDevices", checked);
					editor.apply();
				}
			});
		}
		if (MidiFeatures.isEnabled(activity) && BluetoothSupport.isSupported(activity)) {
			permissionView = view.findViewById(ResourceIds3.bluetoothMidiSection);
			((Button) view.findViewById(ResourceIds3.bluetoothScanButton)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With runtime permissions, the helper is created once and asked for access,
					// and its callback drives updateAccessButton. Without runtime permissions,
					// only a toast is shown.
					boolean supported = Platform.supportsRuntimePermissions();
					AbstractSettingsScreen screen = AbstractSettingsScreen.this;
					if (supported) {
						if (screen.accessHelper == null) {
							screen.accessHelper = new PermissionHelper(screen.activity) {
								@Override
								public void onPermissionResult(boolean busy) {
									AbstractSettingsScreen.this.updateAccessButton(busy);
								}
							};
						}
						AbstractSettingsScreen.this.accessHelper.request(true);
						return;
					}
					screen.showToastRes(StringIds.bluetoothNotSupported);
				}
			});
		}
		view.findViewById(ResourceIds3.midiPromptButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Action2 onMidiStarted = new Action2() {
					@Override
					public void run() {
						AbstractSettingsScreen.setupMidiPanelFor(AbstractSettingsScreen.this, view, sp);
					}
				};
				AbstractSettingsScreen.this.showMidiPrompt(sp, onMidiStarted);
			}
		});
		view.findViewById(ResourceIds3.midiResetButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AbstractSettingsScreen.this.resetMidiSettings();
			}
		});
		byte midiNoteData = AppSettings.midiNoteData;
		String[] noteItems = getMidiDataLabels(true);
		Spinner spMidiNoteData = (Spinner) view.findViewById(ResourceIds3.midiNoteDataSpinner);
		ArrayAdapter noteAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, noteItems);
		noteAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spMidiNoteData.setAdapter(noteAdapter);
		spMidiNoteData.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView parent, View itemView, int pos, long id) {
				byte data = AbstractSettingsScreen.this.spinnerPosToMidiData(pos);
				// Bit 0x10 is the receive flag. When the new setting lacks it,
				// onMidiNoteInDisabled runs before the change is stored. For example, send (1)
				// lacks it and send-and-receive (17) has it.
				if ((data & 0x10) != 16) {
					AbstractSettingsScreen.this.onMidiNoteInDisabled();
				}
				AppSettings.midiNoteData = data;
				PreferencesEditor editor = sp.edit();
				editor.putInt("midiNoteData", data);
				editor.apply();
			}

			@Override
			public void onNothingSelected(AdapterView parent) {}
		});
		spMidiNoteData.setSelection(midiDataToSpinnerPos(midiNoteData));
		byte midiCtrlData = AppSettings.midiCtrlData;
		String[] ctrlItems = getMidiDataLabels(true);
		Spinner spMidiCtrlData = (Spinner) view.findViewById(ResourceIds3.midiCtrlDataSpinner);
		ArrayAdapter ctrlAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, ctrlItems);
		ctrlAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spMidiCtrlData.setAdapter(ctrlAdapter);
		spMidiCtrlData.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView parent, View itemView, int pos, long id) {
				byte data = AppSettings.midiCtrlData = AbstractSettingsScreen.this.spinnerPosToMidiData(pos);
				PreferencesEditor editor = sp.edit();
				editor.putInt("midiCtrlData", data);
				editor.apply();
			}

			@Override
			public void onNothingSelected(AdapterView parent) {}
		});
		spMidiCtrlData.setSelection(midiDataToSpinnerPos(midiCtrlData));
		// Program-change data matters only with a drum or synth device, so its section is shown
		// and bound only then.
		if (AppFlags.hasDrumDevice() || AppFlags.hasSynthDevice()) {
			view.findViewById(ResourceIds3.prgChangeSection).setVisibility(0);
			byte midiPrgChangeData = AppSettings.midiPrgChangeData;
			String[] prgItems = getMidiDataLabels(true);
			Spinner spMidiPrgChangeData = (Spinner) view.findViewById(ResourceIds3.midiPrgChangeDataSpinner);
			ArrayAdapter prgAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, prgItems);
			prgAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spMidiPrgChangeData.setAdapter(prgAdapter);
			spMidiPrgChangeData.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView parent, View itemView, int pos, long id) {
					byte data = AppSettings.midiPrgChangeData = AbstractSettingsScreen.this.spinnerPosToMidiData(pos);
					PreferencesEditor editor = sp.edit();
					editor.putInt("midiPrgChangeData", data);
					editor.apply();
				}

				@Override
				public void onNothingSelected(AdapterView parent) {}
			});
			spMidiPrgChangeData.setSelection(midiDataToSpinnerPos(midiPrgChangeData));
		}
		byte midiClockData = AppSettings.midiClockData;
		// Clock data uses the three-entry labels, so only off, receive and send can be chosen.
		String[] clockItems = getMidiDataLabels(false);
		Spinner spMidiClockData = (Spinner) view.findViewById(ResourceIds3.midiClockDataSpinner);
		ArrayAdapter clockAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, clockItems);
		clockAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spMidiClockData.setAdapter(clockAdapter);
		spMidiClockData.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView parent, View itemView, int pos, long id) {
				// The static setting is updated before both hooks run, so they see the new value.
				byte data = AppSettings.midiClockData = AbstractSettingsScreen.this.spinnerPosToMidiData(pos);
				AbstractSettingsScreen.this.onMidiClockDataChanged();
				AbstractSettingsScreen.this.refreshMidiClock();
				PreferencesEditor editor = sp.edit();
				editor.putInt("midiClockData", data);
				editor.apply();
			}

			@Override
			public void onNothingSelected(AdapterView parent) {}
		});
		spMidiClockData.setSelection(midiDataToSpinnerPos(midiClockData));
		byte midiStartStopData = AppSettings.midiStartStopData;
		String[] startStopItems = getMidiDataLabels(false);
		Spinner spMidiStartStopData = (Spinner) view.findViewById(ResourceIds3.midiStartStopSpinner);
		ArrayAdapter startStopAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, startStopItems);
		startStopAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spMidiStartStopData.setAdapter(startStopAdapter);
		spMidiStartStopData.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView parent, View itemView, int pos, long id) {
				byte data = AppSettings.midiStartStopData = AbstractSettingsScreen.this.spinnerPosToMidiData(pos);
				PreferencesEditor editor = sp.edit();
				editor.putInt("midiStartStopContData", data);
				editor.apply();
			}

			@Override
			public void onNothingSelected(AdapterView parent) {}
		});
		spMidiStartStopData.setSelection(midiDataToSpinnerPos(midiStartStopData));
		int clockSmoothing = AppSettings.clockSmoothing;
		final TextView smoothingValue = (TextView) view.findViewById(ResourceIds3.clockSmoothingValue);
		smoothingValue.setText(AppSettings.formatClockSmoothing(clockSmoothing));
		final SeekBar smoothingBar = (SeekBar) view.findViewById(ResourceIds3.clockSmoothingSeekBar);
		// Smoothing runs from 0 to 100. The buttons clamp to that range, and reset sets 50.
		smoothingBar.setMax(100);
		smoothingBar.setProgress(clockSmoothing);
		smoothingBar.setOnSeekBarChangeListener(new SeekListener2() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user drags that change the value are stored. Button-driven setProgress
				// calls arrive with fromUser false.
				if (fromUser && progress != AppSettings.clockSmoothing) {
					AbstractSettingsScreen.this.setMidiClockSmoothing(progress);
					smoothingValue.setText(AppSettings.formatClockSmoothing(progress));
				}
			}
		});
		view.findViewById(ResourceIds3.clockSmoothingDownButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int newSmoothing = AppSettings.clockSmoothing - 1;
				if (newSmoothing < 0) {
					newSmoothing = 0;
				}
				AbstractSettingsScreen.this.setMidiClockSmoothing(newSmoothing);
				smoothingBar.setProgress(newSmoothing);
				smoothingValue.setText(AppSettings.formatClockSmoothing(newSmoothing));
			}
		});
		view.findViewById(ResourceIds3.clockSmoothingUpButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int newSmoothing = AppSettings.clockSmoothing + 1;
				if (newSmoothing > 100) {
					newSmoothing = 100;
				}
				AbstractSettingsScreen.this.setMidiClockSmoothing(newSmoothing);
				smoothingBar.setProgress(newSmoothing);
				smoothingValue.setText(AppSettings.formatClockSmoothing(newSmoothing));
			}
		});
		view.findViewById(ResourceIds3.clockSmoothingResetButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AbstractSettingsScreen.this.setMidiClockSmoothing(50);
				smoothingBar.setProgress(50);
				smoothingValue.setText(AppSettings.formatClockSmoothing(50));
			}
		});
		setupLatencySlider(view);
		CheckBox latencyCompBox = (CheckBox) view.findViewById(ResourceIds3.midiLatencyCompCheckBox);
		latencyCompBox.setChecked(AppSettings.midiLatencyComp);
		latencyCompBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean checked = AppSettings.midiLatencyComp = ((CompoundButton) v).isChecked();
				PreferencesEditor editor = sp.edit();
				editor.putBoolean("midiLatencyComp", checked);
				editor.apply();
			}
		});
		if (AppFlags.hasSampler()) {
			view.findViewById(ResourceIds3.smpVelocitySection).setVisibility(0);
			CheckBox smpVelocityBox = (CheckBox) view.findViewById(ResourceIds3.smpVelocityCheckBox);
			smpVelocityBox.setChecked(AppSettings.processSmpVelocity);
			smpVelocityBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean checked = AppSettings.processSmpVelocity = ((CompoundButton) v).isChecked();
					PreferencesEditor editor = sp.edit();
					editor.putBoolean("processSmpMidiInVelocity", checked);
					editor.apply();
				}
			});
		}
		if (AppFlags.hasSynth()) {
			view.findViewById(ResourceIds3.synVelocitySection).setVisibility(0);
			CheckBox synVelocityBox = (CheckBox) view.findViewById(ResourceIds3.synVelocityCheckBox);
			synVelocityBox.setChecked(AppSettings.processSynVelocity);
			synVelocityBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean checked = AppSettings.processSynVelocity = ((CompoundButton) v).isChecked();
					PreferencesEditor editor = sp.edit();
					editor.putBoolean("processSynMidiInVelocity", checked);
					editor.apply();
				}
			});
		}
		// Transpose is changed only by the buttons, in steps of 1 and clamped to -6 to +6, and
		// each step is stored immediately.
		final TextView transposeValue = (TextView) view.findViewById(ResourceIds3.transposeValue);
		transposeValue.setText(resources.getString(StringIds.transposeFormat,
				ValueFormatter.formatNumber(AppSettings.midiNoteTranspose)));
		view.findViewById(ResourceIds3.transposeDownButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int transpose = AppSettings.midiNoteTranspose - 1;
				if (transpose < -6) {
					transpose = -6;
				}
				AppSettings.midiNoteTranspose = transpose;
				PreferencesEditor editor = sp.edit();
				editor.putInt("midiNoteTranspose", transpose);
				editor.apply();
				transposeValue.setText(resources.getString(StringIds.transposeFormat, ValueFormatter.formatNumber(transpose)));
			}
		});
		view.findViewById(ResourceIds3.transposeUpButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int transpose = AppSettings.midiNoteTranspose + 1;
				if (transpose > 6) {
					transpose = 6;
				}
				AppSettings.midiNoteTranspose = transpose;
				PreferencesEditor editor = sp.edit();
				editor.putInt("midiNoteTranspose", transpose);
				editor.apply();
				transposeValue.setText(resources.getString(StringIds.transposeFormat, ValueFormatter.formatNumber(transpose)));
			}
		});
		view.findViewById(ResourceIds3.transposeResetButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppSettings.midiNoteTranspose = 0;
				PreferencesEditor editor = sp.edit();
				editor.putInt("midiNoteTranspose", 0);
				editor.apply();
				transposeValue.setText(resources.getString(StringIds.transposeFormat, ValueFormatter.formatNumber(0)));
			}
		});
		// Both default-cable listeners read the spinner's current position rather than pos, and
		// store every selection event. Routes whose cable is -3 follow these defaults. The "use
		// default" labels pick up the new value the next time getInCabItems or getOutCabItems is
		// called.
		final Spinner sInCab = (Spinner) view.findViewById(ResourceIds3.defaultInCabSpinner);
		ArrayAdapter inCabAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, getInCabDefaultItems());
		inCabAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sInCab.setAdapter(inCabAdapter);
		sInCab.setSelection(inCabDefaultToSpinnerPos(ModeSetting.defaultInCab));
		sInCab.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView parent, View itemView, int pos, long id) {
				ModeSetting.defaultInCab = AbstractSettingsScreen.this.spinnerPosToInCabDefault(sInCab.getSelectedItemPosition());
				PreferencesEditor editor = sp.edit();
				editor.putInt("midiInCabDefault", ModeSetting.defaultInCab);
				editor.apply();
			}

			@Override
			public void onNothingSelected(AdapterView parent) {}
		});
		final Spinner sOutCab = (Spinner) view.findViewById(ResourceIds3.defaultOutCabSpinner);
		ArrayAdapter outCabAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, getOutCabDefaultItems());
		outCabAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sOutCab.setAdapter(outCabAdapter);
		sOutCab.setSelection(outCabDefaultToSpinnerPos(ModeSetting.defaultOutCab));
		sOutCab.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView parent, View itemView, int pos, long id) {
				ModeSetting.defaultOutCab = AbstractSettingsScreen.this.spinnerPosToOutCabDefault(sOutCab.getSelectedItemPosition());
				PreferencesEditor editor = sp.edit();
				editor.putInt("midiOutCabDefault", ModeSetting.defaultOutCab);
				editor.apply();
			}

			@Override
			public void onNothingSelected(AdapterView parent) {}
		});
		// Routing types (0 global, 1 drum, 2 synth) and mapping types (0 global CC, 1 global keys,
		// 2 drum CC, 3 synth CC) are numbered differently, as the buttons below show.
		view.findViewById(ResourceIds3.globalRoutingButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AbstractSettingsScreen.this.showMidiRoutingDialog(0, -1, null);
			}
		});
		view.findViewById(ResourceIds3.globalCcMappingButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AbstractSettingsScreen.this.showTrackListDialog(0);
			}
		});
		view.findViewById(ResourceIds3.globalKeyMappingButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AbstractSettingsScreen.this.showTrackListDialog(1);
			}
		});
		if (AppFlags.hasSynth()) {
			view.findViewById(ResourceIds3.synthRoutingButton).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AbstractSettingsScreen.this.showTrackDialog(2);
				}
			});
			view.findViewById(ResourceIds3.synthCcMappingButton).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AbstractSettingsScreen.this.showTrackListDialog(3);
				}
			});
		}
		if (AppFlags.hasSampler()) {
			view.findViewById(ResourceIds3.drumRoutingButton).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AbstractSettingsScreen.this.showTrackDialog(1);
				}
			});
			view.findViewById(ResourceIds3.drumCcMappingButton).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AbstractSettingsScreen.this.showTrackListDialog(2);
				}
			});
		}
	}

	/**
	 * Edits one route with channel, input cable and output cable spinners. Changes collect in
	 * newRoute, and OK is enabled only while newRoute differs from the current route. OK converts
	 * the positions, applies the route and redraws the caller's track list if one was passed.
	 * Learn fills the spinners from the next received message through RoutingHandler.
	 */
	public void showMidiRoutingDialog(final int panelType, final int trackId, final ListView listView) {
		if (routingDialog != null) {
			return;
		}
		Object[] titleArgs = new Object[1];
		Object[] labelArgs = new Object[1];
		Resources resources = resources();
		final ModeSetting route = getMidiRouting(panelType, trackId);
		final ModeSetting newRoute = new ModeSetting();
		View view = LayoutInflater.from(activity).inflate(LayoutIds.midiRoutingDialog, null);
		// The route label is used both in the learn title here and, via titleArgs, in the dialog
		// title.
		String title = (String) (labelArgs[0] = getRouteLabel(panelType, trackId, resources));
		final TextView titleView = (TextView) view.findViewById(ResourceIds3.dialogTitleText);
		titleView.setText(resources.getString(StringIds.routingLearnTitle, labelArgs));
		final TextView subtitleView = (TextView) view.findViewById(ResourceIds3.dialogLearnText);
		subtitleView.setText(resources.getString(StringIds.routingLearnHint));
		final View resetRow = view.findViewById(ResourceIds3.dialogResetButton);
		final View learnButton = view.findViewById(ResourceIds3.dialogLearnButton);
		final Spinner inSpinner = (Spinner) view.findViewById(ResourceIds3.routingChannelSpinner);
		ArrayAdapter adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, getChannelItems());
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		inSpinner.setAdapter(adapter);
		inSpinner.setSelection(channelToSpinnerPos(route.channel));
		final Spinner inCabSpinner = (Spinner) view.findViewById(ResourceIds3.routingInCabSpinner);
		ArrayAdapter inCabAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, getInCabItems());
		titleArgs[0] = title;
		inCabAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		inCabSpinner.setAdapter(inCabAdapter);
		inCabSpinner.setSelection(inCabToSpinnerPos(route.inCab));
		final Spinner outSpinner = (Spinner) view.findViewById(ResourceIds3.routingOutCabSpinner);
		ArrayAdapter outAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, getOutCabItems());
		outAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		outSpinner.setAdapter(outAdapter);
		outSpinner.setSelection(outCabToSpinnerPos(route.outCab));
		resetRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reset selects channel none and "use default" for both cables. The spinner
				// listeners then update newRoute and the OK state.
				inSpinner.setSelection(AbstractSettingsScreen.this.channelToSpinnerPos(-2));
				inCabSpinner.setSelection(AbstractSettingsScreen.this.inCabToSpinnerPos(-3));
				outSpinner.setSelection(AbstractSettingsScreen.this.outCabToSpinnerPos(-3));
			}
		});
		AlertDialog.Builder builder = new AlertDialogBuilder(activity)
				.setTitle(resources.getString(StringIds.routingDialogTitle, titleArgs)).setView(view);
		String cancelText = resources.getString(StringIds.cancel);
		DialogInterface.OnClickListener cancel = CancelListener.INSTANCE;
		final AlertDialog dialog = builder.setNegativeButton(cancelText, cancel)
				.setPositiveButton(resources.getString(StringIds.ok), cancel).create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface di) {
				AbstractSettingsScreen.this.onRoutingDialogDismissed();
				AbstractSettingsScreen.this.routingDialog = null;
			}
		});
		routingDialog = dialog;
		dialog.show();
		// Buttons exist only after show(). The positive button gets its own listener so OK applies
		// the route before cancelling, and it starts disabled.
		final Button applyButton = dialog.getButton(-1);
		View.OnClickListener applyListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				newRoute.channel = AbstractSettingsScreen.this.spinnerPosToChannel(inSpinner.getSelectedItemPosition());
				newRoute.inCab = AbstractSettingsScreen.this.spinnerPosToInCab(inCabSpinner.getSelectedItemPosition());
				newRoute.outCab = AbstractSettingsScreen.this.spinnerPosToOutCab(outSpinner.getSelectedItemPosition());
				AbstractSettingsScreen.this.applyRouting(panelType, trackId, newRoute);
				ListView list = listView;
				if (list != null) {
					AbstractSettingsScreen.this.populateSlotList(list, panelType);
				}
				// cancel() ends in dismissal, so the dismiss listener clears routingDialog and
				// calls onRoutingDialogDismissed.
				dialog.cancel();
			}
		};
		applyButton.setOnClickListener(applyListener);
		applyButton.setEnabled(false);
		AdapterView.OnItemSelectedListener channelListener = new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView parent, View itemView, int pos, long id) {
				newRoute.channel = AbstractSettingsScreen.this.spinnerPosToChannel(inSpinner.getSelectedItemPosition());
				// The comparison runs before the output cable may be forced below, so the output
				// spinner's own listener re-checks after that change.
				boolean same = newRoute.isSameAs(route);
				boolean outEnabled = true;
				applyButton.setEnabled(!same);
				// Without a channel there is nothing to send
				if (newRoute.channel == -1) {
					outSpinner.setSelection(AbstractSettingsScreen.this.outCabToSpinnerPos(-2));
					outEnabled = false;
				}
				outSpinner.setEnabled(outEnabled);
			}

			@Override
			public void onNothingSelected(AdapterView parent) {}
		};
		inSpinner.setOnItemSelectedListener(channelListener);
		inCabSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView parent, View itemView, int pos, long id) {
				newRoute.inCab = AbstractSettingsScreen.this.spinnerPosToInCab(inCabSpinner.getSelectedItemPosition());
				applyButton.setEnabled(!newRoute.isSameAs(route));
			}

			@Override
			public void onNothingSelected(AdapterView parent) {}
		});
		outSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView parent, View itemView, int pos, long id) {
				newRoute.outCab = AbstractSettingsScreen.this.spinnerPosToOutCab(outSpinner.getSelectedItemPosition());
				applyButton.setEnabled(!newRoute.isSameAs(route));
			}

			@Override
			public void onNothingSelected(AdapterView parent) {}
		});
		// The handler keeps this state only through a weak reference, so the dialog's views are
		// not held past the dialog.
		RoutingHandlerState handlerState = new RoutingHandlerState();
		handlerState.route = route;
		handlerState.newRoute = newRoute;
		handlerState.titleView = titleView;
		handlerState.subtitleView = subtitleView;
		handlerState.inSpinner = inSpinner;
		handlerState.inCabSpinner = inCabSpinner;
		handlerState.outSpinner = outSpinner;
		handlerState.resetRow = resetRow;
		handlerState.learnButton = learnButton;
		handlerState.applyButton = applyButton;
		final Handler handler = new RoutingHandler(this, handlerState);
		learnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both learn modes are started with the same handler. The controls stay locked
				// until RoutingHandler receives a message and unlocks them.
				AbstractSettingsScreen.this.startMidiNoteLearn(handler);
				AbstractSettingsScreen.this.startMidiCcLearn(handler);
				titleView.setVisibility(8);
				subtitleView.setVisibility(0);
				inSpinner.setEnabled(false);
				inCabSpinner.setEnabled(false);
				outSpinner.setEnabled(false);
				resetRow.setEnabled(false);
				learnButton.setEnabled(false);
				applyButton.setEnabled(false);
			}
		});
	}

	/**
	 * Row counterpart of startLatencyRefresh. It rebinds the device rows on each tick and stops
	 * itself on the fourth tick after the settings dialog has closed.
	 */
	public final void startRowRefresh(final LinearLayout parentView) {
		final Runnable refresh = new Runnable() {
			@Override
			public void run() {
				AbstractSettingsScreen.this.refreshTrackRows(parentView);
			}
		};
		stopLayoutTimer();
		final LinearLayout target = parentView;
		layoutTimer = new AnimationTimer(1000, 1, new Action() {
			public int ticks = 0;

			@Override
			public void run() {
				AbstractSettingsScreen screen = AbstractSettingsScreen.this;
				// Stops a few ticks after the settings dialog has been closed
				if (screen.mainDialog == null && ++this.ticks > 3) {
					AbstractSettingsScreen.stopLayoutTimerFor(screen);
					return;
				}
				target.post(refresh);
			}
		}, true);
	}

	/**
	 * Edits the slot of one mapping entry. The special values that the list shows as fixed ranges
	 * open an information dialog and return. Otherwise the spinner offers 129 entries: "none",
	 * then slots 0 to 127 at positions 1 to 128, each labelled with what it holds now. OK assigns,
	 * clears or keeps the entry, then saves the table and redraws the list.
	 */
	public void showSlotDialog(final int midiValue, final int panelType, final ListView listView) {
		if (slotDialog != null) {
			return;
		}
		Resources resources = resources();
		final MidiMappingTable mappings = getMidiMappingForType(panelType);
		String slotName = mappings.getNameFor(midiValue);
		if (panelType != 0) {
			if (panelType != 2) {
				if (panelType == 3 && midiValue == 201) {
					new AlertDialogBuilder(activity).setTitle(resources.getString(StringIds.mappingInfoTitle, slotName))
							.setMessage(resources.getString(StringIds.mappingRangeInfo, "0", "63", "Slot A-01", slotName))
							.setPositiveButton(resources.getString(StringIds.ok), CancelListener.INSTANCE).show();
					return;
				}
			} else if (midiValue == 201) {
				new AlertDialogBuilder(activity).setTitle(resources.getString(StringIds.mappingInfoTitle, slotName))
						.setMessage(resources.getString(StringIds.mappingRangeInfo, "0", "63", "Slot A-01", slotName))
						.setPositiveButton(resources.getString(StringIds.ok), CancelListener.INSTANCE).show();
				return;
			}
		} else {
			if (midiValue == 92) {
				Object[] messageArgs = new Object[4];
				messageArgs[0] = "0";
				messageArgs[1] = "63";
				messageArgs[2] = "Slot A-01";
				Object[] titleArgs = new Object[1];
				String name = (String) (titleArgs[0] = slotName);
				AlertDialog.Builder builder = new AlertDialogBuilder(activity);
				messageArgs[3] = name;
				builder.setTitle(resources.getString(StringIds.mappingInfoTitle, titleArgs))
						.setMessage(resources.getString(StringIds.mappingRangeInfo, messageArgs))
						.setPositiveButton(resources.getString(StringIds.ok), CancelListener.INSTANCE).show();
				return;
			}
			if (midiValue == 100) {
				Object[] messageArgs = new Object[5];
				Object[] titleArgs = new Object[1];
				String name = (String) (titleArgs[0] = slotName);
				AlertDialog.Builder builder = new AlertDialogBuilder(activity)
						.setTitle(resources.getString(StringIds.mappingInfoTitle, titleArgs));
				messageArgs[0] = 138;
				messageArgs[1] = 1;
				messageArgs[2] = 10;
				messageArgs[3] = name;
				messageArgs[4] = resources.getString(StringIds.mappingSpecialNote);
				builder.setMessage(resources.getString(StringIds.mappingSpecialInfo, messageArgs))
						.setPositiveButton(resources.getString(StringIds.ok), CancelListener.INSTANCE).show();
				return;
			}
		}
		// index + 1 selects the matching spinner position below, so -1 lands on "none" at position
		// 0.
		final int index = mappings.slotForValue(midiValue);
		View view = LayoutInflater.from(activity).inflate(LayoutIds.midiMappingDialog, null);
		final TextView titleView = (TextView) view.findViewById(ResourceIds3.dialogTitleText);
		titleView.setText(resources.getString(formatSlotTitleRes(panelType), slotName));
		final TextView subtitleView = (TextView) view.findViewById(ResourceIds3.dialogLearnText);
		subtitleView.setText(resources.getString(getSlotSubtitleRes(panelType)));
		final Spinner spinner = (Spinner) view.findViewById(ResourceIds3.mappingSlotSpinner);
		final View resetRow = view.findViewById(ResourceIds3.dialogResetButton);
		final View learnButton = view.findViewById(ResourceIds3.dialogLearnButton);
		String[] outputNames = new String[129];
		outputNames[0] = resources.getString(StringIds.none);
		for (int i = 1; i < 129; i++) {
			outputNames[i] = formatSlotLabel(i - 1, mappings, panelType, resources);
		}
		ArrayAdapter adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, outputNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setSelection(index + 1);
		resetRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				spinner.setSelection(0);
			}
		});
		AlertDialog.Builder builder = new AlertDialogBuilder(activity)
				.setTitle(resources.getString(formatSlotMessageRes(panelType), slotName)).setView(view);
		String cancelText = resources.getString(StringIds.cancel);
		DialogInterface.OnClickListener cancel = CancelListener.INSTANCE;
		final AlertDialog dialog = builder.setNegativeButton(cancelText, cancel)
				.setPositiveButton(resources.getString(StringIds.ok), cancel).create();
		// Only cancel clears slotDialog. The OK listener also ends with cancel(), so both ways out
		// pass through here.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface di) {
				AbstractSettingsScreen.this.onRoutingDialogDismissed();
				AbstractSettingsScreen.this.slotDialog = null;
			}
		});
		slotDialog = dialog;
		dialog.show();
		final Button applyButton = dialog.getButton(-1);
		applyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Position 0 gives -1 (none), which clears the entry if it had a slot. Any other
				// position assigns when it differs from the current slot. The table is saved and
				// the list redrawn in every case.
				int slot = spinner.getSelectedItemPosition() - 1;
				int oldSlot = index;
				if (slot != -1) {
					if (slot != oldSlot) {
						mappings.assign(slot, midiValue);
					}
				} else if (slot != oldSlot) {
					mappings.clear(midiValue);
				}
				AbstractSettingsScreen.this.saveMidiMappings(panelType);
				AbstractSettingsScreen.this.populateMidiList(listView, panelType);
				dialog.cancel();
			}
		});
		applyButton.setEnabled(false);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView parent, View itemView, int pos, long id) {
				// OK is enabled only while the chosen slot differs from the one the entry had when
				// the dialog opened.
				applyButton.setEnabled(pos - 1 != index);
			}

			@Override
			public void onNothingSelected(AdapterView parent) {}
		});
		TrackHandlerState handlerState = new TrackHandlerState();
		handlerState.slot = index;
		handlerState.titleView = titleView;
		handlerState.subtitleView = subtitleView;
		handlerState.spinner = spinner;
		handlerState.resetRow = resetRow;
		handlerState.learnButton = learnButton;
		handlerState.applyButton = applyButton;
		final Handler handler = new TrackHandler(this, handlerState);
		learnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AbstractSettingsScreen screen = AbstractSettingsScreen.this;
				// Only mapping type 1 learns notes; every other type learns CCs.
				if (panelType != 1) {
					screen.startMidiCcLearn(handler);
				} else {
					screen.startMidiNoteLearn(handler);
				}
				titleView.setVisibility(8);
				subtitleView.setVisibility(0);
				spinner.setEnabled(false);
				resetRow.setEnabled(false);
				learnButton.setEnabled(false);
				applyButton.setEnabled(false);
			}
		});
	}

	/**
	 * Stores where the main view sits in portrait: 0 top, 1 middle, 2 bottom. Changes go to
	 * preferences only. The settings dismiss listener sees the difference and reloads and
	 * relaunches.
	 */
	public final void setupPortraitSpinner(View view, final PreferencesHolder sp) {
		Resources resources = resources();
		Spinner slPortraitPanel = (Spinner) view.findViewById(ResourceIds3.portraitPanelSpinner);
		final int mainViewPos = sp.getInt("portraitMainViewPos",
				AppFlags.isCompactLayout() ? TabletViewController.getDefaultPosition() : PortraitViewController.getLayoutMode());
		String[] items = {resources.getString(StringIds.portraitTop), resources.getString(StringIds.portraitMiddle),
				resources.getString(StringIds.portraitBottom)};
		ArrayAdapter adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		slPortraitPanel.setAdapter(adapter);
		slPortraitPanel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView parent, View itemView, int pos, long id) {
				// Positions 0 to 2 map directly. Any other position keeps the stored value, so
				// nothing is written.
				int fallback = mainViewPos;
				int loc;
				if (pos != 0) {
					loc = 1;
					if (pos != 1) {
						loc = 2;
						if (pos != 2) {
							loc = fallback;
						}
					}
				} else {
					loc = 0;
				}
				if (loc != sp.getInt("portraitMainViewPos", fallback)) {
					PreferencesEditor editor = sp.edit();
					editor.putInt("portraitMainViewPos", loc);
					editor.apply();
				}
			}

			@Override
			public void onNothingSelected(AdapterView parent) {}
		});
		if (mainViewPos == 0) {
			slPortraitPanel.setSelection(0);
			return;
		}
		if (mainViewPos == 1) {
			slPortraitPanel.setSelection(1);
			return;
		}
		if (mainViewPos == 2) {
			slPortraitPanel.setSelection(2);
		}
	}

	/**
	 * Lists the routing rows for one routing type. Tapping row n edits trackId n-1, so row 0 edits
	 * the selected-track route. After show(), the clear button is rewired to confirm first. It
	 * then applies a freshly built ModeSetting to the selected-track route and to every track
	 * below the current count, and redraws the list.
	 */
	public void showTrackDialog(final int panelType) {
		if (trackDialog != null) {
			return;
		}
		final Resources resources = resources();
		final ListView listView = new ListView(activity);
		listView.setItemsCanFocus(false);
		listView.setFastScrollEnabled(true);
		listView.setCacheColorHint(0);
		listView.setScrollbarFadingEnabled(false);
		populateSlotList(listView, panelType);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				AbstractSettingsScreen.this.showMidiRoutingDialog(panelType, position - 1, listView);
			}
		});
		AlertDialog dialog = new AlertDialogBuilder(activity).setTitle(getTrackDialogTitleRes(panelType)).setView(listView)
				.setNegativeButton(resources.getString(StringIds.clear), CancelListener.INSTANCE).create();
		// Only cancel clears trackDialog.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface di) {
				AbstractSettingsScreen.this.trackDialog = null;
			}
		});
		trackDialog = dialog;
		dialog.show();
		dialog.getButton(-2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialogBuilder(AbstractSettingsScreen.this.activity)
						.setTitle(resources.getString(StringIds.clear) + "?");
				Object[] args = new Object[1];
				args[0] = resources.getString(AbstractSettingsScreen.this.getTrackDialogTitleRes(panelType));
				builder.setMessage(resources.getString(StringIds.clearConfirm, args))
						.setPositiveButton(resources.getString(StringIds.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface di, int which) {
						ModeSetting route = new ModeSetting();
						int n = 0;
						if (panelType != 1) {
							if (panelType == 2) {
								AbstractSettingsScreen.this.applyRouting(panelType, -1, route);
								for (; n < AppSettings.synthTrackCount; n++) {
									AbstractSettingsScreen.this.applyRouting(panelType, n, route);
								}
							}
						} else {
							AbstractSettingsScreen.this.applyRouting(panelType, -1, route);
							for (; n < AppSettings.seqTrackCount; n++) {
								AbstractSettingsScreen.this.applyRouting(panelType, n, route);
							}
						}
						AbstractSettingsScreen.this.populateSlotList(listView, panelType);
					}
				}).setNegativeButton(resources.getString(StringIds.cancel), CancelListener.INSTANCE).show();
			}
		});
	}

	/**
	 * The two radio buttons set QuickNavBar.allowQuickNavBar at once and store it. The settings
	 * dismiss listener checks whether the bar is visible.
	 */
	public final void setupQuickNavSection(View view, final PreferencesHolder sp) {
		boolean flag = QuickNavBar.allowQuickNavBar;
		RadioButton radioOn = (RadioButton) view.findViewById(ResourceIds3.quickNavOnRadio);
		RadioButton radioOff = (RadioButton) view.findViewById(ResourceIds3.quickNavOffRadio);
		radioOn.setChecked(flag);
		radioOff.setChecked(!flag);
		radioOn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QuickNavBar.allowQuickNavBar = true;
				PreferencesEditor editor = sp.edit();
				editor.putBoolean("allowQuickNavBar", QuickNavBar.allowQuickNavBar);
				editor.apply();
			}
		});
		radioOff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QuickNavBar.allowQuickNavBar = false;
				PreferencesEditor editor = sp.edit();
				editor.putBoolean("allowQuickNavBar", QuickNavBar.allowQuickNavBar);
				editor.apply();
			}
		});
	}

	public abstract void onParamModFollowOn();

	/**
	 * Inverse of spinnerPosToAudioSystem for the same layout. Codes that are unavailable or
	 * unknown, including 1, fall to the default entry's position.
	 */
	public int audioSystemToSpinnerPos(int audioSystem) {
		boolean isAaudio = AudioConfig.aaudioAvailable;
		int isDirect = AudioConfig.directAudioAvailable ? 1 : 0;
		boolean isOpenSl = AudioConfig.openSlAvailable;
		int posOpenSl = -1;
		int posDirect = isDirect != 0 ? 0 : -1;
		int posDefault;
		int posAaudio;
		if (isAaudio) {
			posDefault = isDirect + 1;
			posAaudio = isDirect;
		} else {
			posDefault = isDirect;
			posAaudio = -1;
		}
		int afterDefault = posDefault + 1;
		if (isOpenSl) {
			posOpenSl = afterDefault;
		}
		if (isDirect != 0 && audioSystem == 2) {
			return posDirect;
		}
		if (isAaudio && audioSystem == 3) {
			return posAaudio;
		}
		if (isOpenSl && audioSystem == 0) {
			return posOpenSl;
		}
		return posDefault;
	}

	/**
	 * Sequencer tab. Track count buttons step between 6 and 24 in preferences only, and the
	 * overlap box applies at once. The velocity bar runs 0 to 40, where progress is 100 minus the
	 * range percent, so percent 80 shows as progress 20 and the lowest range reachable is 60.
	 */
	public final void setupSequencerCounts(View view, final PreferencesHolder sp) {
		int sequencerTracks = sp.getInt("nrOfSequencerTracks", AppSettings.seqTrackCount);
		final TextView tracksValue = (TextView) view.findViewById(ResourceIds3.seqTracksValue);
		tracksValue.setText(String.valueOf(sequencerTracks));
		view.findViewById(ResourceIds3.seqTracksUpButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int count = AbstractSettingsScreen.this.incrementSeqTracks();
				tracksValue.setText(String.valueOf(count));
			}
		});
		view.findViewById(ResourceIds3.seqTracksDownButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int count = AbstractSettingsScreen.this.decrementSeqTracks();
				tracksValue.setText(String.valueOf(count));
			}
		});
		CompoundButton overlapBox = (CheckBox) view.findViewById(ResourceIds3.ptrnChgOverlapCheckBox);
		overlapBox.setChecked(AppSettings.allowPtrnChgSmpOvlp);
		overlapBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AppSettings.allowPtrnChgSmpOvlp = isChecked;
				PreferencesEditor editor = sp.edit();
				editor.putBoolean("allowPtrnChgSmpOvlp", isChecked);
				editor.apply();
			}
		});
		CompoundButton monophonyBox = (CheckBox) view.findViewById(ResourceIds3.monophonyCheckBox);
		monophonyBox.setChecked(AppSettings.monophonyEnabled);
		// Takes effect after a restart only
		monophonyBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				PreferencesEditor editor = sp.edit();
				editor.putBoolean("monophonyEnabled", isChecked);
				editor.apply();
			}
		});
		int velocityRange = SamplerVoice.getVelocityRangePercent();
		final TextView velocityText = (TextView) view.findViewById(ResourceIds3.velocityRangeText);
		int progress = 100 - velocityRange;
		velocityText.setText(describeVelocityRange(progress));
		SeekBar velocityBar = (SeekBar) view.findViewById(ResourceIds3.velocityRangeSeekBar);
		velocityBar.setMax(40);
		velocityBar.setProgress(progress);
		velocityBar.setOnSeekBarChangeListener(new SeekListener2() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
				if (fromUser) {
					int percent = 100 - value;
					if (percent != SamplerVoice.getVelocityRangePercent()) {
						SamplerVoice.setVelocityRangePercent(percent);
						PreferencesEditor editor = sp.edit();
						editor.putInt("smpVelocityRangePercent", percent);
						editor.apply();
						velocityText.setText(AbstractSettingsScreen.describeVelocityRange(100 - percent));
					}
				}
			}
		});
	}

	public abstract void onVuMetersOn();

	/**
	 * Called before enabling USB audio on newer SDK levels. It builds a PermissionRequest with
	 * request code 7 and starts it. When access is granted, handleMidiToggle runs with true. The
	 * uncheck action is passed both to the rationale and to the denial dialog, so backing out
	 * leaves the box unchecked. The denial dialog offers the app settings, and its confirm starts
	 * the same request again through permissionRequest.
	 */
	public void requestPermissionDialog(final CompoundButton button) {
		Resources resources = resources();
		final Action2 uncheck = new Action2() {
			@Override
			public void run() {
				button.setChecked(false);
			}
		};
		(permissionRequest = new PermissionRequest(activity, 7, new Action2() {
			@Override
			public void run() {
				AbstractSettingsScreen.this.handleMidiToggle(button, true);
				AbstractSettingsScreen.this.permissionRequest = null;
			}
		}, new PermissionRequest.Rationale(resources.getString(StringIds.permissionTitle),
				resources.getString(StringIds.permissionMessage, AppSettings2.appName), new Action2() {
			@Override
			public void run() {
				AbstractSettingsScreen.this.permissionRequest = null;
			}
		}, uncheck), new Action2() {
			@Override
			public void run() {
				Resources activityResources = AbstractSettingsScreen.this.activity.getResources();
				DialogUtil.showConfirm(AbstractSettingsScreen.this.activity,
						activityResources.getString(StringIds.permissionDeniedTitle),
						activityResources.getString(StringIds.permissionDeniedMessage, AppSettings2.appName), true,
						activityResources.getString(StringIds.openAppSettings), new Action2() {
					@Override
					public void run() {
						AbstractSettingsScreen.this.permissionRequest.start();
					}
				}, uncheck);
			}
		})).start();
	}

	/**
	 * Tempo controls. The BPM automation box appears only when supported. The default-BPM bar
	 * spans 0 to 9790 through AppSettings3's conversions. The buttons move ±1 or ±10 in
	 * BpmConverter step units and clamp the result to 20 to 999 BPM. Each change updates the text
	 * and bar and stores the float.
	 */
	public void setupTempoSection(View view, final PreferencesHolder sp) {
		if (AppFlags.supportsBpmAutomation()) {
			CheckBox cb = (CheckBox) view.findViewById(ResourceIds3.bpmAutomationCheckBox);
			cb.setVisibility(0);
			cb.setChecked(AppSettings.tempoAutomationEnabled);
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					AppSettings.tempoAutomationEnabled = isChecked;
					PreferencesEditor editor = sp.edit();
					editor.putBoolean("allwBpmAutomation", isChecked);
					editor.apply();
				}
			});
		}
		float defaultBpm = AppSettings.defaultBpm;
		final TextView bpmValue = (TextView) view.findViewById(ResourceIds3.bpmValue);
		bpmValue.setText(ValueFormatter.formatBpm(defaultBpm, false));
		final SeekBar bpmBar = (SeekBar) view.findViewById(ResourceIds3.bpmSeekBar);
		bpmBar.setMax(9790);
		bpmBar.setProgress(AppSettings3.bpmToProgress(defaultBpm));
		bpmBar.setOnSeekBarChangeListener(new SeekListener2() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					float bpm = AppSettings3.progressToBpm(progress, 1);
					AppSettings.defaultBpm = bpm;
					bpmValue.setText(ValueFormatter.formatBpm(bpm, false));
					PreferencesEditor editor = sp.edit();
					editor.putFloat("defaultBpm", bpm);
					editor.apply();
				}
			}
		});
		view.findViewById(ResourceIds3.bpmDown10Button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				float bpm = BpmConverter.fromStep((short) (BpmConverter.toStep(AppSettings.defaultBpm) - 10));
				if (bpm < 20.0F) {
					bpm = 20.0F;
				}
				AppSettings.defaultBpm = bpm;
				bpmValue.setText(ValueFormatter.formatBpm(bpm, false));
				bpmBar.setProgress(AppSettings3.bpmToProgress(bpm));
				PreferencesEditor editor = sp.edit();
				editor.putFloat("defaultBpm", bpm);
				editor.apply();
			}
		});
		view.findViewById(ResourceIds3.bpmDown1Button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				float bpm = BpmConverter.fromStep((short) (BpmConverter.toStep(AppSettings.defaultBpm) - 1));
				if (bpm < 20.0F) {
					bpm = 20.0F;
				}
				AppSettings.defaultBpm = bpm;
				bpmValue.setText(ValueFormatter.formatBpm(bpm, false));
				bpmBar.setProgress(AppSettings3.bpmToProgress(bpm));
				PreferencesEditor editor = sp.edit();
				editor.putFloat("defaultBpm", bpm);
				editor.apply();
			}
		});
		view.findViewById(ResourceIds3.bpmUp10Button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				float bpm = BpmConverter.fromStep((short) (BpmConverter.toStep(AppSettings.defaultBpm) + 10));
				if (bpm > 999.0F) {
					bpm = 999.0F;
				}
				AppSettings.defaultBpm = bpm;
				bpmValue.setText(ValueFormatter.formatBpm(bpm, false));
				bpmBar.setProgress(AppSettings3.bpmToProgress(bpm));
				PreferencesEditor editor = sp.edit();
				editor.putFloat("defaultBpm", bpm);
				editor.apply();
			}
		});
		view.findViewById(ResourceIds3.bpmUp1Button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				float bpm = BpmConverter.fromStep((short) (BpmConverter.toStep(AppSettings.defaultBpm) + 1));
				if (bpm > 999.0F) {
					bpm = 999.0F;
				}
				AppSettings.defaultBpm = bpm;
				bpmValue.setText(ValueFormatter.formatBpm(bpm, false));
				bpmBar.setProgress(AppSettings3.bpmToProgress(bpm));
				PreferencesEditor editor = sp.edit();
				editor.putFloat("defaultBpm", bpm);
				editor.apply();
			}
		});
	}

	/**
	 * Resets the running MIDI state of one drum track before applyRouting replaces its route.
	 */
	public abstract void resetDrumTrackMidi(int trackId);

	/**
	 * Compares every restart-only preference with the value the app is running with. Any
	 * difference shows a restart notice and returns true. Any exception is swallowed and reported
	 * as false. For example, raising the sequencer tracks from 16 to 17 and closing the dialog
	 * shows the notice.
	 */
	public boolean checkRestartRequired() {
		try {
			PreferencesHolder sp = Preferences.open(activity);
			int sequencerTracks = sp.getInt("nrOfSequencerTracks", AppSettings.seqTrackCount);
			boolean monophonyEnabled = sp.getBoolean("monophonyEnabled", AppSettings.monophonyEnabled);
			int synthTracks = sp.getInt("nrOfSynthTracks", AppSettings.synthTrackCount);
			int synthVoices = sp.getInt("nrOfSynthVoices", AppSettings.synthVoiceCount);
			int audioSampleRate = sp.getInt("initSampleRate", AudioConfig.sampleRate);
			int audioSystem = sp.getInt("audioSystem", AudioConfig.audioSystem);
			int audioLatencyLevel = sp.getInt("audioLatencyLevel", AudioConfig.latencyLevel);
			int modApplyIntvLen = sp.getInt("modApplyIntvLen", PartContainer.defaultModApplyIntv);
			int graphicsClassOverride = sp.getInt("graphicsClassOverride", Assets.graphicsClassOverride);
			int graphicsCacheMode = sp.getInt("graphicsCacheMode", Assets.graphicsCacheMode);
			if (sequencerTracks != AppSettings.seqTrackCount || monophonyEnabled != AppSettings.monophonyEnabled
					|| synthTracks != AppSettings.synthTrackCount || synthVoices != AppSettings.synthVoiceCount
					|| audioSampleRate != AudioConfig.sampleRate || audioSystem != AudioConfig.audioSystem
					|| audioLatencyLevel != AudioConfig.latencyLevel
					|| modApplyIntvLen != PartContainer.defaultModApplyIntv
					|| graphicsClassOverride != Assets.graphicsClassOverride
					|| graphicsCacheMode != Assets.graphicsCacheMode) {
				Resources resources = resources();
				new AlertDialogBuilder(activity).setIcon(IconRes.appIcon)
						.setTitle(resources.getString(StringIds.restartRequiredTitle))
						.setMessage(resources.getString(StringIds.restartRequiredMessage, AppSettings2.appName))
						.setPositiveButton(resources.getString(StringIds.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {}
				}).show();
				return true;
			}
		} catch (Exception ignored) {}
		return false;
	}

	/**
	 * Synth tab counts. Tracks range from 1 to 12 and voices from 2 to 12, and both are written to
	 * preferences only. Going from 11 to 12 voices first shows a one-time warning while
	 * "synVoicesAboveSeqConfirm" is true, and the count rises only after it is confirmed. The
	 * velocity bar works as on the sequencer tab, but for SynthVoice.
	 */
	public final void setupSynthCounts(View view, final PreferencesHolder sp) {
		int synthTracks = sp.getInt("nrOfSynthTracks", AppSettings.synthTrackCount);
		int synthVoices = sp.getInt("nrOfSynthVoices", AppSettings.synthVoiceCount);
		final TextView tracksValue = (TextView) view.findViewById(ResourceIds3.synthTracksValue);
		tracksValue.setText(String.valueOf(synthTracks));
		view.findViewById(ResourceIds3.synthTracksUpButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int count = AbstractSettingsScreen.this.incrementSynthTracks();
				tracksValue.setText(String.valueOf(count));
			}
		});
		view.findViewById(ResourceIds3.synthTracksDownButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int count = AbstractSettingsScreen.this.decrementSynthTracks();
				tracksValue.setText(String.valueOf(count));
			}
		});
		final TextView voicesValue = (TextView) view.findViewById(ResourceIds3.synthVoicesValue);
		voicesValue.setText(String.valueOf(synthVoices));
		view.findViewById(ResourceIds3.synthVoicesUpButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int voices = sp.getInt("nrOfSynthVoices", AppSettings.synthVoiceCount);
				// True only when the stored count is 11, the step that reaches the 12-voice limit.
				if (voices + 1 == 12 && voices < 12) {
					Resources resources = AbstractSettingsScreen.getHostResourcesForView(AbstractSettingsScreen.this);
					boolean confirm = sp.getBoolean("synVoicesAboveSeqConfirm", true);
					AbstractSettingsScreen screen = AbstractSettingsScreen.this;
					if (confirm) {
						DialogUtil.showConfirmOnce(screen.activity, resources.getString(StringIds.synthVoicesWarningTitle),
								resources.getString(StringIds.synthVoicesWarningMessage, Integer.valueOf(12)),
								"synVoicesAboveSeqConfirm", new Action2() {
							@Override
							public void run() {
								int count = AbstractSettingsScreen.this.incrementSynthVoices();
								voicesValue.setText(String.valueOf(count));
							}
						});
						return;
					}
					int count = screen.incrementSynthVoices();
					voicesValue.setText(String.valueOf(count));
					return;
				}
				int count = AbstractSettingsScreen.this.incrementSynthVoices();
				voicesValue.setText(String.valueOf(count));
			}
		});
		view.findViewById(ResourceIds3.synthVoicesDownButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int count = AbstractSettingsScreen.this.decrementSynthVoices();
				voicesValue.setText(String.valueOf(count));
			}
		});
		int velocityRange = SynthVoice.getVelocityRangePercent();
		final TextView velocityText = (TextView) view.findViewById(ResourceIds3.velocityRangeText);
		int progress = 100 - velocityRange;
		velocityText.setText(describeVelocityRange(progress));
		SeekBar velocityBar = (SeekBar) view.findViewById(ResourceIds3.velocityRangeSeekBar);
		velocityBar.setMax(40);
		velocityBar.setProgress(progress);
		velocityBar.setOnSeekBarChangeListener(new SeekListener2() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
				if (fromUser) {
					int percent = 100 - value;
					if (percent != SynthVoice.getVelocityRangePercent()) {
						SynthVoice.setVelocityRangePercent(percent);
						PreferencesEditor editor = sp.edit();
						editor.putInt("velocityRangePercent", percent);
						editor.apply();
						velocityText.setText(AbstractSettingsScreen.describeVelocityRange(100 - percent));
					}
				}
			}
		});
	}

	/**
	 * Resets the global MIDI state before applyRouting replaces the global route.
	 */
	public abstract void resetGlobalMidi();

	/**
	 * Lowers the stored synth track count by one, never below 1. The value is written even when it
	 * is already at the limit.
	 */
	public int decrementSynthTracks() {
		PreferencesHolder sp = Preferences.open(activity);
		int count = sp.getInt("nrOfSynthTracks", AppSettings.synthTrackCount);
		int next = count - 1;
		if (next >= 1) {
			count = next;
		}
		PreferencesEditor editor = sp.edit();
		editor.putInt("nrOfSynthTracks", count);
		editor.apply();
		return count;
	}

	/**
	 * Shows device facts and the current graphics class and cache mode. A double tap on the unlock
	 * row swaps the two value texts for spinners that set manual overrides. Both overrides are
	 * stored only, for checkRestartRequired to report.
	 */
	public final void setupSystemInfo(final View view, final PreferencesHolder sp) {
		resources();
		final String[] classItems = {"Automatic (recommended)", "0 : x-high", "1 : high", "2 : medium", "3 : low"};
		String cacheModeText = "normal";
		final String[] cacheItems = {"Automatic (recommended)", "normal", "eco"};
		final View unlockRow = view.findViewById(ResourceIds3.graphicsUnlockRow);
		unlockRow.setVisibility(0);
		unlockRow.setOnClickListener(new View.OnClickListener() {
			public ClickTimer clickTimer = new ClickTimer();

			@Override
			public void onClick(View v) {
				// A quick double tap unlocks the graphics override options
				if (this.clickTimer.elapsedMillis() < 500L) {
					final Spinner classSpinner = (Spinner) view.findViewById(ResourceIds3.graphicsClassSpinner);
					classSpinner.setVisibility(0);
					view.findViewById(ResourceIds3.graphicsClassValue).setVisibility(8);
					final Spinner cacheSpinner = (Spinner) view.findViewById(ResourceIds3.graphicsCacheSpinner);
					cacheSpinner.setVisibility(0);
					view.findViewById(ResourceIds3.graphicsCacheValue).setVisibility(8);
					final int classOverride = Assets.graphicsClassOverride;
					ArrayAdapter adapter = new ArrayAdapter<>(AbstractSettingsScreen.this.activity,
							android.R.layout.simple_spinner_item, classItems);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					classSpinner.setAdapter(adapter);
					AdapterView.OnItemSelectedListener classListener = new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView parent, View itemView, int pos, long id) {
							// Positions decode as 0 to -1 (automatic), 1 to 0, 2 to 1, 3 to 2 and
							// 4 to 3, matching the item labels. Other positions keep the stored
							// value.
							int fallback = classOverride;
							int selected;
							if (pos != 0) {
								selected = 1;
								if (pos != 1) {
									if (pos != 2) {
										selected = 3;
										if (pos != 3) {
											if (pos != 4) {
												selected = fallback;
											}
										} else {
											selected = 2;
										}
									}
								} else {
									selected = 0;
								}
							} else {
								selected = -1;
							}
							// Choosing automatic stores -1 directly. A manual class is stored only
							// after the warning is accepted, which also sets the cache mode to -1
							// and moves the cache spinner to 0. The cache listener then finds -1
							// already stored and does nothing. Cancel moves the spinner back to
							// the previous value.
							if (selected != sp.getInt("graphicsClassOverride", fallback)) {
								if (selected == -1) {
									PreferencesEditor editor = sp.edit();
									editor.putInt("graphicsClassOverride", selected);
									editor.apply();
									return;
								}
								Resources resources = AbstractSettingsScreen.getHostResources(AbstractSettingsScreen.this);
								final int newOverride = selected;
								new AlertDialogBuilder(AbstractSettingsScreen.this.activity).setIcon(IconRes.appIcon)
										.setTitle(resources.getString(StringIds.warningTitle))
										.setMessage(resources.getString(StringIds.graphicsOverrideWarning, AppSettings2.appName))
										.setCancelable(false)
										.setPositiveButton(resources.getString(StringIds.continueAnyway),
										new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface di, int which) {
										PreferencesEditor editor = sp.edit();
										editor.putInt("graphicsClassOverride", newOverride);
										editor.apply();
										editor.putInt("graphicsCacheMode", -1);
										editor.apply();
										cacheSpinner.setSelection(0);
									}
								}).setNegativeButton(resources.getString(StringIds.cancel),
										new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface di, int which) {
										int previous = classOverride;
										if (previous == -1) {
											classSpinner.setSelection(0);
											return;
										}
										if (previous == 0) {
											classSpinner.setSelection(1);
											return;
										}
										if (previous == 1) {
											classSpinner.setSelection(2);
											return;
										}
										if (previous == 2) {
											classSpinner.setSelection(3);
											return;
										}
										if (previous == 3) {
											classSpinner.setSelection(4);
										}
									}
								}).show();
							}
						}

						@Override
						public void onNothingSelected(AdapterView parent) {}
					};
					classSpinner.setOnItemSelectedListener(classListener);
					if (classOverride == -1) {
						classSpinner.setSelection(0);
					} else if (classOverride == 0) {
						classSpinner.setSelection(1);
					} else if (classOverride == 1) {
						classSpinner.setSelection(2);
					} else if (classOverride == 2) {
						classSpinner.setSelection(3);
					} else if (classOverride == 3) {
						classSpinner.setSelection(4);
					}
					final int cacheMode = Assets.graphicsCacheMode;
					ArrayAdapter cacheAdapter = new ArrayAdapter<>(AbstractSettingsScreen.this.activity,
							android.R.layout.simple_spinner_item, cacheItems);
					cacheAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					cacheSpinner.setAdapter(cacheAdapter);
					cacheSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView parent, View itemView, int pos, long id) {
							// Positions decode as 0 to -1 (automatic), 1 to 1 and 2 to 2.
							// Accepting a manual mode likewise resets the class override to
							// automatic.
							int fallback = cacheMode;
							int selected;
							if (pos != 0) {
								selected = 1;
								if (pos != 1) {
									selected = 2;
									if (pos != 2) {
										selected = fallback;
									}
								}
							} else {
								selected = -1;
							}
							if (selected != sp.getInt("graphicsCacheMode", fallback)) {
								if (selected == -1) {
									PreferencesEditor editor = sp.edit();
									editor.putInt("graphicsCacheMode", selected);
									editor.apply();
									return;
								}
								Resources resources = AbstractSettingsScreen.getHostResourcesAlt(AbstractSettingsScreen.this);
								final int newMode = selected;
								new AlertDialogBuilder(AbstractSettingsScreen.this.activity).setIcon(IconRes.appIcon)
										.setTitle(resources.getString(StringIds.warningTitle))
										.setMessage(resources.getString(StringIds.cacheModeWarning, AppSettings2.appName))
										.setCancelable(false)
										.setPositiveButton(resources.getString(StringIds.continueAnyway),
										new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface di, int which) {
										PreferencesEditor editor = sp.edit();
										editor.putInt("graphicsCacheMode", newMode);
										editor.apply();
										editor.putInt("graphicsClassOverride", -1);
										editor.apply();
										classSpinner.setSelection(0);
									}
								}).setNegativeButton(resources.getString(StringIds.cancel),
										new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface di, int which) {
										int previous = cacheMode;
										if (previous == -1) {
											cacheSpinner.setSelection(0);
											return;
										}
										if (previous == 1) {
											cacheSpinner.setSelection(1);
											return;
										}
										if (previous == 2) {
											cacheSpinner.setSelection(2);
										}
									}
								}).show();
							}
						}

						@Override
						public void onNothingSelected(AdapterView parent) {}
					});
					if (cacheMode == -1) {
						cacheSpinner.setSelection(0);
					} else if (cacheMode == 1) {
						cacheSpinner.setSelection(1);
					} else if (cacheMode == 2) {
						cacheSpinner.setSelection(2);
					}
					// The listener is removed after unlocking, so later taps do nothing.
					unlockRow.setOnClickListener(null);
					return;
				}
				// Each slow tap restarts the timer, so the next tap within 500 ms counts as the
				// double tap.
				this.clickTimer.restart();
			}
		});
		((TextView) view.findViewById(ResourceIds3.deviceModelValue)).setText(Build.MANUFACTURER + " " + Build.MODEL);
		((TextView) view.findViewById(ResourceIds3.cpuCoresValue))
				.setText(String.valueOf(Runtime.getRuntime().availableProcessors()));
		((TextView) view.findViewById(ResourceIds3.cpuSpeedValue))
				.setText(String.valueOf((int) (SystemInfo.getCpuGhz() * 1000.0F + 0.5F)) + "Mhz");
		((TextView) view.findViewById(ResourceIds3.perfScoreValue)).setText(String.valueOf(SystemInfo.getPerfScore()));
		((TextView) view.findViewById(ResourceIds3.androidVersionValue)).setText(Build.VERSION.RELEASE);
		((TextView) view.findViewById(ResourceIds3.memoryValue))
				.setText(String.valueOf(AppSettings2.maxMemoryMb) + "\u200aMB (max per app)");
		((TextView) view.findViewById(ResourceIds3.screenSizeValue))
				.setText(String.valueOf(NumberUtil.round(ScreenInfo.diagonalInches, 2)) + "\"");
		((TextView) view.findViewById(ResourceIds3.screenResolutionValue))
				.setText(String.valueOf(ScreenInfo.displayWidth) + "x" + String.valueOf(ScreenInfo.displayHeight));
		// The entry is at graphicsClass + 1 because entry 0 is "Automatic"; class 2, for example,
		// shows "2 : medium". A set override appends the manual marker.
		TextView classValue = (TextView) view.findViewById(ResourceIds3.graphicsClassValue);
		String classText = classItems[Assets.graphicsClass + 1];
		classValue.setText(Assets.graphicsClassOverride != -1 ? classText + " (manual override)" : classText);
		TextView cacheValue = (TextView) view.findViewById(ResourceIds3.graphicsCacheValue);
		// The text reports the mode in effect, eco or normal, and is marked manual when an
		// override is stored in Assets.
		if (Assets.isEcoCacheMode()) {
			cacheModeText = "eco";
		}
		cacheValue.setText(Assets.graphicsCacheMode != -1 ? cacheModeText.concat(" (manual override)") : cacheModeText);
	}

	/**
	 * Resets the running MIDI state of one synth track before applyRouting replaces its route.
	 */
	public abstract void resetSynthTrackMidi(int trackId);

	/**
	 * Lowers the stored voice count by one, never below 2. Like the other counters, it writes the
	 * value even at the limit.
	 */
	public int decrementSynthVoices() {
		PreferencesHolder sp = Preferences.open(activity);
		int count = sp.getInt("nrOfSynthVoices", AppSettings.synthVoiceCount);
		int next = count - 1;
		if (next >= 2) {
			count = next;
		}
		PreferencesEditor editor = sp.edit();
		editor.putInt("nrOfSynthVoices", count);
		editor.apply();
		return count;
	}

	/**
	 * The two radio buttons set AppSettings3.singleNoteTouchMove at once and store it; "drop"
	 * means true.
	 */
	public final void setupTouchMoveSection(View view, final PreferencesHolder sp) {
		boolean original = AppSettings3.singleNoteTouchMove;
		RadioButton radioDrop = (RadioButton) view.findViewById(ResourceIds3.touchMoveDropRadio);
		RadioButton radioKeep = (RadioButton) view.findViewById(ResourceIds3.touchMoveKeepRadio);
		radioDrop.setChecked(original);
		radioKeep.setChecked(!original);
		radioDrop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppSettings3.singleNoteTouchMove = true;
				PreferencesEditor editor = sp.edit();
				editor.putBoolean("tonalGridSingleNoteTouchMoveDrp", AppSettings3.singleNoteTouchMove);
				editor.apply();
			}
		});
		radioKeep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppSettings3.singleNoteTouchMove = false;
				PreferencesEditor editor = sp.edit();
				editor.putBoolean("tonalGridSingleNoteTouchMoveDrp", AppSettings3.singleNoteTouchMove);
				editor.apply();
			}
		});
	}

	public abstract void onParamModFollowOff();

	/**
	 * Lowers the stored sequencer track count by one, never below 6, and writes it back.
	 */
	public int decrementSeqTracks() {
		PreferencesHolder sp = Preferences.open(activity);
		int count = sp.getInt("nrOfSequencerTracks", AppSettings.seqTrackCount);
		int next = count - 1;
		if (next >= 6) {
			count = next;
		}
		PreferencesEditor editor = sp.edit();
		editor.putInt("nrOfSequencerTracks", count);
		editor.apply();
		return count;
	}

	/**
	 * Relative touch is one setting shared by vertical seek bars, horizontal seek bars and the XY
	 * pad, so all three statics change together. Only the vertical value is read back for the box.
	 */
	public final void setupFaderSection(View view, final PreferencesHolder sp) {
		CompoundButton relativeBox = (CheckBox) view.findViewById(ResourceIds3.relativeTouchCheckBox);
		relativeBox.setChecked(AbsVerticalSeekBar.relativeTouchPos);
		relativeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AbsVerticalSeekBar.relativeTouchPos = isChecked;
				AbsHorizontalSeekBar.relativeTouchPos = isChecked;
				AbsXyPad.relativeTouchPos = isChecked;
				PreferencesEditor editor = sp.edit();
				editor.putBoolean("fadersRelativeTouchPos", isChecked);
				editor.apply();
			}
		});
		CompoundButton clickTrackBox = (CheckBox) view.findViewById(ResourceIds3.clickTrackPadNaviCheckBox);
		clickTrackBox.setChecked(AppSettings3.clickTrkPdModeNavi);
		clickTrackBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AppSettings3.clickTrkPdModeNavi = isChecked;
				PreferencesEditor editor = sp.edit();
				editor.putBoolean("clickTrkPdModeNavi", isChecked);
				editor.apply();
			}
		});
	}

	public abstract void onVuMetersOff();

	/**
	 * Maps a default input cable to its getInCabDefaultItems index: -2 to 0, -1 to 1 and cable n
	 * to n+2.
	 */
	public int inCabDefaultToSpinnerPos(int inCabDefault) {
		if (inCabDefault != -2) {
			if (inCabDefault != -1) {
				return inCabDefault + 2;
			}
			return 1;
		}
		return 0;
	}

	/**
	 * Stops the timer and clears the field, so a later startLatencyRefresh begins from scratch.
	 * Nothing happens when no timer runs.
	 */
	public final void stopLatencyTimer() {
		AnimationTimer timer = latencyTimer;
		if (timer != null) {
			timer.stop();
			latencyTimer = null;
		}
	}

	/**
	 * Turns USB audio on or off and uses the returned state. If it is not active afterwards, the
	 * plain label is restored. If it was not started before and is not active now, a short toast
	 * (0) reports failure and the box is unchecked.
	 */
	public void handleMidiToggle(CompoundButton button, boolean checked) {
		Resources resources = button.getResources();
		boolean wasStarted = AudioLib.wasStarted();
		boolean active = AudioLib.setActive(checked);
		if (!active) {
			button.setText(resources.getString(StringIds.usbAudio));
		}
		if (!wasStarted && !active) {
			Toast.makeText(activity, resources.getString(StringIds.usbAudioFailed), 0).show();
			button.setChecked(false);
		}
	}

	/**
	 * Maps a default output cable to its getOutCabDefaultItems index: -2 to 0 and cable n to n+1.
	 */
	public int outCabDefaultToSpinnerPos(int outCabDefault) {
		if (outCabDefault != -2) {
			return outCabDefault + 1;
		}
		return 0;
	}

	/**
	 * Row-timer counterpart of stopLatencyTimer, also called by setupMidiPanel's restart through
	 * startRowRefresh.
	 */
	public final void stopLayoutTimer() {
		AnimationTimer timer = layoutTimer;
		if (timer != null) {
			timer.stop();
			layoutTimer = null;
		}
	}

	public abstract void refreshMidiClock();

	/**
	 * Current route, edited route and controls of one routing dialog. RoutingHandler reaches them
	 * only through a weak reference.
	 */
	public static class RoutingHandlerState {
		public ModeSetting route;
		public ModeSetting newRoute;
		public TextView titleView;
		public TextView subtitleView;
		public Spinner inSpinner;
		public Spinner inCabSpinner;
		public Spinner outSpinner;
		public View resetRow;
		public View learnButton;
		public Button applyButton;
	}

	/**
	 * Receives the learned route, with arg2 as the channel and arg1 as the input cable. Weak
	 * references let the screen and the dialog state be collected while a learn is pending. If
	 * either is gone, the message is ignored.
	 */
	public static class RoutingHandler extends BaseHandler {
		public final WeakReference screen;
		public final WeakReference state;

		public RoutingHandler(AbstractSettingsScreen settingsScreen, RoutingHandlerState stateToSave) {
			screen = new WeakReference<>(settingsScreen);
			state = new WeakReference<>(stateToSave);
		}

		@Override
		public void handleMessage(Message msg) {
			AbstractSettingsScreen settingsScreen = (AbstractSettingsScreen) screen.get();
			RoutingHandlerState dialogState = (RoutingHandlerState) state.get();
			if (settingsScreen != null && dialogState != null) {
				ModeSetting newRoute = dialogState.newRoute;
				int inCh = newRoute.channel = msg.arg2;
				int inCab = msg.arg1;
				newRoute.inCab = inCab;
				// The output cable is derived from the defaults. If the default output is none
				// (-2), the output is none. If the default output equals the default input, the
				// output follows the learned cable. If the learned cable is the default input, the
				// output gets the default output; otherwise it is none. For example, with defaults
				// in 3 and out 5, a learned cable 3 gives output 5 and a learned cable 4 gives -2.
				int defaultOutCab = ModeSetting.defaultOutCab;
				if (defaultOutCab == -2) {
					newRoute.outCab = -2;
				} else {
					int defaultInCab = ModeSetting.defaultInCab;
					if (defaultOutCab == defaultInCab) {
						newRoute.outCab = inCab;
					} else if (inCab == defaultInCab && ModeSetting.defaultOutCab != ModeSetting.defaultInCab) {
						newRoute.outCab = ModeSetting.defaultOutCab;
					} else {
						newRoute.outCab = -2;
					}
				}
				dialogState.inSpinner.setSelection(settingsScreen.channelToSpinnerPos(inCh));
				dialogState.inCabSpinner.setSelection(settingsScreen.inCabToSpinnerPos(dialogState.newRoute.inCab));
				dialogState.outSpinner.setSelection(settingsScreen.outCabToSpinnerPos(dialogState.newRoute.outCab));
				dialogState.titleView.setVisibility(0);
				dialogState.subtitleView.setVisibility(8);
				dialogState.inSpinner.setEnabled(true);
				dialogState.inCabSpinner.setEnabled(true);
				dialogState.outSpinner.setEnabled(true);
				dialogState.resetRow.setEnabled(true);
				dialogState.learnButton.setEnabled(true);
				// Controls are unlocked, and OK is enabled only if the learned route differs from
				// the stored one.
				dialogState.applyButton.setEnabled(!dialogState.newRoute.isSameAs(dialogState.route));
			}
		}
	}

	/**
	 * Slot held when the slot dialog opened, plus the controls that TrackHandler unlocks.
	 */
	public static class TrackHandlerState {
		public int slot;
		public TextView titleView;
		public TextView subtitleView;
		public Spinner spinner;
		public View resetRow;
		public View learnButton;
		public Button applyButton;
	}

	/**
	 * msg.what is the learned slot, shown at spinner position slot+1. As with RoutingHandler, the
	 * message is ignored once the screen or the state has been collected.
	 */
	public static class TrackHandler extends BaseHandler {
		public final WeakReference screen;
		public final WeakReference state;

		public TrackHandler(AbstractSettingsScreen settingsScreen, TrackHandlerState stateToSave) {
			screen = new WeakReference<>(settingsScreen);
			state = new WeakReference<>(stateToSave);
		}

		@Override
		public void handleMessage(Message msg) {
			AbstractSettingsScreen settingsScreen = (AbstractSettingsScreen) screen.get();
			TrackHandlerState dialogState = (TrackHandlerState) state.get();
			if (settingsScreen != null && dialogState != null) {
				int slot = msg.what;
				dialogState.spinner.setSelection(slot + 1);
				dialogState.titleView.setVisibility(0);
				dialogState.subtitleView.setVisibility(8);
				dialogState.spinner.setEnabled(true);
				dialogState.resetRow.setEnabled(true);
				dialogState.learnButton.setEnabled(true);
				dialogState.applyButton.setEnabled(slot != dialogState.slot);
			}
		}
	}
}
