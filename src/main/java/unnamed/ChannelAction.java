/*
 * Page ids of the main screen as static ints, with a map from stored page names back to ids. The
 * map, the FX aliases and DEFAULT all copy the field values they hold when the class initialises,
 * so assigning a field later changes none of them.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Ids of the main screen's pages, and the ids by the names the page choice is stored under.
 */
public abstract class ChannelAction {
    public static int NOTE_SEQUENCER = 1;
    public static int TRACK_SEQUENCER = 2;
    public static int DRUM_PADS = 3;
    public static int SYNTHESIZER_MAIN = 4;
    public static int POLY_SEQUENCER = 5;
    public static int PIANO_ROLL = 6;
    public static int MIXER = 7;
    public static int EFX_SETTINGS = 8;
    public static int MASTER_SETTINGS = 9;
    public static int PATTERN_SELECTOR = 10;
    public static int PATTERN_SETTINGS = 11;
    public static int EFX_EDIT = 12;
    public static int EFX_EDIT_ALT = 13;
    // the same pages under the names the screens' buttons open them by
    public static int FX_SETTINGS = EFX_SETTINGS;
    public static int FX_EDIT = EFX_EDIT;
    public static int FX_EDIT_LONG = EFX_EDIT_ALT;

    public static int DEFAULT = NOTE_SEQUENCER;

    /**
     * Raw map from name to boxed Integer id, holding eleven names for ids 1 to 11. Both edit pages
     * (12 and 13) have no entry, so looking them up, like any unknown name, gives null.
     */
    public static final Map PAGE_IDS_BY_NAME = new HashMap();

    static {
        PAGE_IDS_BY_NAME.put("noteSequencer", NOTE_SEQUENCER);
        PAGE_IDS_BY_NAME.put("trackSequencer", TRACK_SEQUENCER);
        PAGE_IDS_BY_NAME.put("drumPads", DRUM_PADS);
        PAGE_IDS_BY_NAME.put("synthesizerMain", SYNTHESIZER_MAIN);
        PAGE_IDS_BY_NAME.put("polySequencer", POLY_SEQUENCER);
        PAGE_IDS_BY_NAME.put("pianoRoll", PIANO_ROLL);
        PAGE_IDS_BY_NAME.put("mixer", MIXER);
        PAGE_IDS_BY_NAME.put("efxSettings", EFX_SETTINGS);
        PAGE_IDS_BY_NAME.put("masterSettings", MASTER_SETTINGS);
        PAGE_IDS_BY_NAME.put("patternSelector", PATTERN_SELECTOR);
        PAGE_IDS_BY_NAME.put("patternSettings", PATTERN_SETTINGS);
    }
}
