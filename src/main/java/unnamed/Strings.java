/*
 * Holds the drum pads page's string ids (labels, level and link texts, channel names and mode
 * titles) in static int fields, each set at class load to the R.string id of the same stem. The
 * fields are not final, so code can assign another id to any of them, and every later read returns
 * that id. The channel and mode names are numbered fields, not arrays, so a lookup by index has to
 * choose the field itself.
 */
package unnamed;

/**
 * R.string values of the drum pads page held in non-final static fields.
 */
public abstract class Strings {
    public static int MIXER_LABEL = R.string.mixer_label;
    public static int FX_EDIT_LABEL = R.string.fx_edit_label;
    /**
     * LEVEL_TEXT_ALT is a second id beside LEVEL_TEXT, held in its own field.
     */
    public static int LEVEL_TEXT = R.string.level_text;
    public static int LEVEL_TEXT_ALT = R.string.level_text_alt;
    public static int LINK_LABEL = R.string.link_label;
    /**
     * The link texts are three numbered fields counted from 1, after the separate LINK_LABEL.
     */
    public static int LINK_TEXT_1 = R.string.link_text_1;
    public static int LINK_TEXT_2 = R.string.link_text_2;
    public static int LINK_TEXT_3 = R.string.link_text_3;
    public static int FX_LABEL = R.string.fx_label;
    /**
     * This format id is separate from the twenty-four name fields that follow.
     */
    public static int CHANNEL_LABEL_FORMAT = R.string.channel_label_format;
    /**
     * The names run from CHANNEL_NAME_1 to CHANNEL_NAME_24, counted from 1, so an index counted
     * from 0 must add 1 first: index 0 maps to CHANNEL_NAME_1.
     */
    public static int CHANNEL_NAME_1 = R.string.channel_name_1;
    public static int CHANNEL_NAME_2 = R.string.channel_name_2;
    public static int CHANNEL_NAME_3 = R.string.channel_name_3;
    public static int CHANNEL_NAME_4 = R.string.channel_name_4;
    public static int CHANNEL_NAME_5 = R.string.channel_name_5;
    public static int CHANNEL_NAME_6 = R.string.channel_name_6;
    public static int CHANNEL_NAME_7 = R.string.channel_name_7;
    public static int CHANNEL_NAME_8 = R.string.channel_name_8;
    public static int CHANNEL_NAME_9 = R.string.channel_name_9;
    public static int CHANNEL_NAME_10 = R.string.channel_name_10;
    public static int CHANNEL_NAME_11 = R.string.channel_name_11;
    public static int CHANNEL_NAME_12 = R.string.channel_name_12;
    public static int CHANNEL_NAME_13 = R.string.channel_name_13;
    public static int CHANNEL_NAME_14 = R.string.channel_name_14;
    public static int CHANNEL_NAME_15 = R.string.channel_name_15;
    public static int CHANNEL_NAME_16 = R.string.channel_name_16;
    public static int CHANNEL_NAME_17 = R.string.channel_name_17;
    public static int CHANNEL_NAME_18 = R.string.channel_name_18;
    public static int CHANNEL_NAME_19 = R.string.channel_name_19;
    public static int CHANNEL_NAME_20 = R.string.channel_name_20;
    public static int CHANNEL_NAME_21 = R.string.channel_name_21;
    public static int CHANNEL_NAME_22 = R.string.channel_name_22;
    public static int CHANNEL_NAME_23 = R.string.channel_name_23;
    public static int CHANNEL_NAME_24 = R.string.channel_name_24;
    /**
     * Unlike the channel names, mode names count from 0 and match modeTitle0 to modeTitle5
     * directly, so mode index 3 maps to MODE_NAME_3.
     */
    public static int MODE_NAME_0 = R.string.modeTitle0;
    public static int MODE_NAME_1 = R.string.modeTitle1;
    public static int MODE_NAME_2 = R.string.modeTitle2;
    public static int MODE_NAME_3 = R.string.modeTitle3;
    public static int MODE_NAME_4 = R.string.modeTitle4;
    public static int MODE_NAME_5 = R.string.modeTitle5;
}
