/*
 * Reads the app's settings from the default SharedPreferences and wraps that store in thin holder
 * and editor classes. get builds a new Store on each call, and the six alias methods only call
 * get. PreferencesHolder(Context) is the start-up load: it publishes the store in
 * AppSettings.store, then copies each stored value into the static field or setter that uses it.
 * Each read passes the field's current value as the default, so a key that was never saved leaves
 * that field as it was. Writing goes through edit, whose editor changes nothing until apply, save
 * or commit is called.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalvilix.android.common.seekbar.AbsHorizontalSeekBar;
import com.jalvilix.android.common.seekbar.AbsVerticalSeekBar;
import com.jalvilix.android.common.xypad.AbsXyPad;
import com.jalvilix.audio.AudioConfig;

/**
 * The app's stored preferences. The holder and its editor are written once (PreferencesHolder,
 * PreferencesEditor); the other names the screens use for them (Store, PrefsReader, Reader,
 * Editor; of, open, getInstance, reader, readerFor) are subclasses or methods that add nothing.
 */
public abstract class Preferences {

    public static Store get(Context context) {
        return new Store(PreferenceManager.getDefaultSharedPreferences(context));
    }

    /**
     * Loads the app's settings at start: the preferences become AppSettings.store, and what the
     * settings dialog stored goes back into the fields the code reads (the track and voice counts
     * and the other values taken at start among them), the MIDI routes and learned mappings, and
     * the colour design through the setters the design spinner uses.
     */
    public static PreferencesHolder PreferencesHolder(Context context) {
        // The store is published before any reads, so AppSettings.store is set even if a later
        // read throws.
        Store sp = AppSettings.store = get(context);
        // SharedPreferences throws ClassCastException when a key holds a value of another type, so
        // each key must keep being written with the type read here.
        AppSettings.defaultBpm = sp.getFloat("defaultBpm", AppSettings.defaultBpm);
        AppSettings.allowPtrnChgSmpOvlp = sp.getBoolean("allowPtrnChgSmpOvlp", AppSettings.allowPtrnChgSmpOvlp);
        AppSettings.monophonyEnabled = sp.getBoolean("monophonyEnabled", AppSettings.monophonyEnabled);
        AppSettings.seqTrackCount = sp.getInt("nrOfSequencerTracks", AppSettings.seqTrackCount);
        AppSettings.synthTrackCount = sp.getInt("nrOfSynthTracks", AppSettings.synthTrackCount);
        AppSettings.synthVoiceCount = sp.getInt("nrOfSynthVoices", AppSettings.synthVoiceCount);
        AppSettings.tempoAutomationEnabled = sp.getBoolean("allwBpmAutomation", AppSettings.tempoAutomationEnabled);
        AppSettings.mathNotation = sp.getBoolean("beatDivForceMathNotation", AppSettings.mathNotation);
        AppSettings.tempoStep = sp.getInt("tempoStep", AppSettings.tempoStep);
        AppSettings.clockSmoothing = sp.getInt("clockSmoothing", AppSettings.clockSmoothing);
        // Stored ints are narrowed to byte, so a value outside -128 to 127 wraps; 200, for
        // example, becomes -56.
        AppSettings.midiNoteData = (byte) sp.getInt("midiNoteData", AppSettings.midiNoteData);
        AppSettings.midiCtrlData = (byte) sp.getInt("midiCtrlData", AppSettings.midiCtrlData);
        AppSettings.midiPrgChangeData = (byte) sp.getInt("midiPrgChangeData", AppSettings.midiPrgChangeData);
        AppSettings.midiClockData = (byte) sp.getInt("midiClockData", AppSettings.midiClockData);
        AppSettings.midiStartStopData = (byte) sp.getInt("midiStartStopContData", AppSettings.midiStartStopData);
        AppSettings.midiLatencyComp = sp.getBoolean("midiLatencyComp", AppSettings.midiLatencyComp);
        AppSettings.processSmpVelocity = sp.getBoolean("processSmpMidiInVelocity", AppSettings.processSmpVelocity);
        AppSettings.processSynVelocity = sp.getBoolean("processSynMidiInVelocity", AppSettings.processSynVelocity);
        AppSettings.midiNoteTranspose = sp.getInt("midiNoteTranspose", AppSettings.midiNoteTranspose);
        AppSettings3.padFlashFollow = sp.getBoolean("padFlashFollow", AppSettings3.padFlashFollow);
        AppSettings3.keybFlashFollow = sp.getBoolean("keybFlashFollow", AppSettings3.keybFlashFollow);
        AppSettings3.ledBarFollow = sp.getBoolean("ledBarFollow", AppSettings3.ledBarFollow);
        AppSettings3.vuMetersFollow = sp.getBoolean("vuMetersFollow", AppSettings3.vuMetersFollow);
        AppSettings3.paramModFollow = sp.getBoolean("paramModFollow", AppSettings3.paramModFollow);
        AppSettings3.singleNoteTouchMove = sp.getBoolean("tonalGridSingleNoteTouchMoveDrp", AppSettings3.singleNoteTouchMove);
        AppSettings3.clickTrkPdModeNavi = sp.getBoolean("clickTrkPdModeNavi", AppSettings3.clickTrkPdModeNavi);
        AudioConfig.sampleRate = sp.getInt("initSampleRate", AudioConfig.sampleRate);
        AudioConfig.audioSystem = sp.getInt("audioSystem", AudioConfig.audioSystem);
        AudioConfig.latencyLevel = sp.getInt("audioLatencyLevel", AudioConfig.latencyLevel);
        PartContainer.defaultModApplyIntv = sp.getInt("modApplyIntvLen", PartContainer.defaultModApplyIntv);
        Assets.graphicsClassOverride = sp.getInt("graphicsClassOverride", Assets.graphicsClassOverride);
        Assets.graphicsCacheMode = sp.getInt("graphicsCacheMode", Assets.graphicsCacheMode);
        AbsXyPad.rotatingThumbs = sp.getBoolean("rotatingXyPadThumbs", AbsXyPad.rotatingThumbs);
        // One stored flag sets both static fields, and the xy pad's current value is the default
        // for both.
        AbsXyPad.relativeTouchPos = AbsHorizontalSeekBar.relativeTouchPos = sp.getBoolean("fadersRelativeTouchPos", AbsXyPad.relativeTouchPos);
        FileDialogBuilder.smallItemSize = sp.getBoolean("fileBrowserSmallItemSize", FileDialogBuilder.smallItemSize);
        FileNames.autoBackup = sp.getBoolean("autoBackupFiles", FileNames.autoBackup);
        MidiFlags.dialogLoggingEnabled = sp.getBoolean("allowAutoConnectMidiDevices", MidiFlags.dialogLoggingEnabled);
        MidiFlags.usbMidiEnabled = sp.getBoolean("allowVirtualMidiDevices", MidiFlags.usbMidiEnabled);
        QuickNavBar.allowQuickNavBar = sp.getBoolean("allowQuickNavBar", QuickNavBar.allowQuickNavBar);
        // The velocity ranges go through setters, with each setter's current getter value as the
        // default.
        SamplerVoice.setVelocityRangePercent(sp.getInt("smpVelocityRangePercent", SamplerVoice.getVelocityRangePercent()));
        SynthVoice.setVelocityRangePercent(sp.getInt("velocityRangePercent", SynthVoice.getVelocityRangePercent()));
        ModeSetting.defaultInCab = sp.getInt("midiInCabDefault", ModeSetting.defaultInCab);
        ModeSetting.defaultOutCab = sp.getInt("midiOutCabDefault", ModeSetting.defaultOutCab);
        // Three fixed routes and one route per drum and synth track are loaded, each key built
        // from a prefix and the route's name.
        loadRoute(sp, AppSettings.globalRoute, "Global");
        loadRoute(sp, AppSettings.drumSelectedRoute, "SelDrumTrack");
        loadRoute(sp, AppSettings.synthSelectedRoute, "SelSynthTrack");
        // Index i gives the name "DrumTrack_" + i, so index 2 reads midiChDrumTrack_2,
        // midiInCabDrumTrack_2 and midiOutCabDrumTrack_2; the loop bound is the array's length, so
        // only existing routes are read.
        for (int i = 0; i < AppSettings.drumRoutes.length; i++) {
            loadRoute(sp, AppSettings.drumRoutes[i], "DrumTrack_" + i);
        }
        for (int i = 0; i < AppSettings.synthRoutes.length; i++) {
            loadRoute(sp, AppSettings.synthRoutes[i], "SynthTrack_" + i);
        }
        // A missing mapping key passes null to deserialize.
        EffectsInit.globalCcMappings.deserialize(sp.getString("globalMidiCcMappings", null));
        EffectsInit.globalKeyMappings.deserialize(sp.getString("globalMidiKeyMappings", null));
        EffectsInit.drumCcMappings.deserialize(sp.getString("drumMidiCcMappings", null));
        EffectsInit.synthCcMappings.deserialize(sp.getString("synthMidiCcMappings", null));
        // DesignTable takes its default design from the colours in force before these
        for (int n = 0; n < 3; n++) {
            // The key tables and colour arrays are read at indexes 0 to 2, so each needs at least
            // three entries; key n is read with colour n as its default.
            AppSettings2.setBgColor(n, sp.getInt(DesignTable.bgColorKeys[n], AppSettings2.bgColors[n]));
            AppSettings2.setPanelColors(n, sp.getInt(DesignTable.colorKeysA[n], AppSettings2.activeColors[n]),
                    sp.getInt(DesignTable.colorKeysB[n], AppSettings2.pressedColors[n]),
                    sp.getInt(DesignTable.colorKeysC[n], AppSettings2.normalColors[n]),
                    sp.getInt(DesignTable.colorKeysD[n], AppSettings2.disabledColors[n]),
                    sp.getInt(DesignTable.colorKeysE[n], AppSettings2.frameColors[n]));
        }
        // Six extra colours are read, with the grid colours as their defaults, so both tables need
        // at least six entries.
        for (int n = 0; n < 6; n++) {
            AppSettings2.setExtraColor(n, sp.getInt(DesignTable.extraColorKeys[n], AppSettings2.gridColors[n]));
        }
        Assets.designId = sp.getInt("designId:5", Assets.designId);
        Assets.invertedScheme = sp.getBoolean("invertedScheme:5", Assets.invertedScheme);
        // The current image path is the default; a stored "NULL" clears the image, and any other
        // value, null included when there is no key and no current path, goes to
        // setBackgroundImage.
        String bgImagePath = sp.getString("bgImagePath:5", DrawableFactory2.backgroundImagePath);
        if ("NULL".equals(bgImagePath)) {
            DrawableFactory2.clearBackgroundImage();
        } else {
            DrawableFactory2.setBackgroundImage(bgImagePath);
        }
        DrawableFactory2.setBackgroundColor(sp.getInt("bgFilterColorAdd:5", DrawableFactory2.backgroundColor));
        // Like the touch flag, one stored alpha sets two static fields.
        Assets.fgAlpha = AbsVerticalSeekBar.foregroundAlpha = sp.getInt("fgAlpha:5", Assets.fgAlpha);
        Assets.setFilterColorAdd(sp.getInt("filterColorAdd:5", Assets.filterColorAdd));
        // The returned Store is the same object as AppSettings.store.
        return sp;
    }

    /** The route stored under midiCh, midiInCab and midiOutCab followed by name. */
    private static void loadRoute(Store sp, ModeSetting route, String name) {
        // Each of the three fields keeps its current value when its key is absent.
        route.channel = sp.getInt("midiCh" + name, route.channel);
        route.inCab = sp.getInt("midiInCab" + name, route.inCab);
        route.outCab = sp.getInt("midiOutCab" + name, route.outCab);
    }

    /**
     * Each alias returns a new Store over the same default SharedPreferences.
     */
    public static Store of(Context context) { return get(context); }
    public static Store open(Context context) { return get(context); }
    public static Store getInstance(Context context) { return get(context); }
    public static Store reader(Context context) { return get(context); }
    public static Store readerFor(Context context) { return get(context); }
    public static Store forContext(Context context) { return get(context); }

    /**
     * Store extends PrefsReader, which extends Reader, which extends PreferencesHolder; the
     * constructors are package-private, so only code in this package creates them.
     */
    public static class Reader extends PreferencesHolder { Reader(SharedPreferences p) { super(p); } }
    public static class PrefsReader extends Reader { PrefsReader(SharedPreferences p) { super(p); } }
    public static class Store extends PrefsReader { Store(SharedPreferences p) { super(p); } }

    /**
     * Wraps a SharedPreferences object; each getter passes straight through, returning the default
     * when the key is absent.
     */
    public static class PreferencesHolder {
        public final SharedPreferences prefs;

        public PreferencesHolder(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        public int getInt(String key, int defValue) {
            return prefs.getInt(key, defValue);
        }

        public String getString(String key, String defValue) {
            return prefs.getString(key, defValue);
        }

        public boolean getBoolean(String key, boolean defValue) {
            return prefs.getBoolean(key, defValue);
        }

        public float getFloat(String key, float defValue) {
            return prefs.getFloat(key, defValue);
        }

        /**
         * Each call wraps a new SharedPreferences.Editor, so edits made on one editor are not seen
         * by another until they are written.
         */
        public Editor edit() {
            return new Editor(prefs.edit());
        }

        public static class Editor extends PreferencesEditor { Editor(SharedPreferences.Editor e) { super(e); } }

        public static class PreferencesEditor {
            public final SharedPreferences.Editor editor;

            public PreferencesEditor(SharedPreferences.Editor editor) {
                this.editor = editor;
            }

            /**
             * The put methods return the same editor so that calls can be chained before apply or
             * commit.
             */
            public PreferencesEditor putInt(String key, int value) {
                editor.putInt(key, value);
                return this;
            }

            public PreferencesEditor putString(String key, String value) {
                editor.putString(key, value);
                return this;
            }

            public PreferencesEditor putFloat(String key, float value) {
                editor.putFloat(key, value);
                return this;
            }

            public PreferencesEditor putBoolean(String key, boolean value) {
                editor.putBoolean(key, value);
                return this;
            }

            /**
             * apply updates the in-memory store at once and writes to disk in the background,
             * without reporting the result.
             */
            public void apply() {
                editor.apply();
            }

            /**
             * Writes at once, unlike apply.
             */
            public void save() {
                // SharedPreferences.Editor.commit writes on the calling thread and returns whether
                // the write succeeded.
                editor.commit();
            }

            /**
             * commit does the same as save and writes at once.
             */
            public void commit() {
                save();
            }
        }
    }
}
