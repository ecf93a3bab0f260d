package unnamed;

/**
 * Output ids of the effect strips' controls, per effect slot: the primary row's are the effect
 * slots' ids, the secondary row's the lanes' ids, from EffectsInit. Values 0 and 1 are the X/Y
 * (bar) values, 3 and 4 their alternates on page 2, 2 the latch; switches 0 to 2 are the three
 * toggles, 3 the mode and 4 invert.
 */
public abstract class FxControlIds {
    public static int[] primaryValue0 = EffectsInit.first;
    public static int[] primaryValue1 = EffectsInit.second;
    public static int[] primaryValue2 = EffectsInit.active;
    public static int[] primaryValue3 = EffectsInit.altFirst;
    public static int[] primaryValue4 = EffectsInit.altSecond;
    public static int[] primarySwitch0 = EffectsInit.firstSwitch;
    public static int[] primarySwitch1 = EffectsInit.secondSwitch;
    public static int[] primarySwitch2 = EffectsInit.thirdSwitch;
    public static int[] primarySwitch3 = EffectsInit.cycle;
    public static int[] primarySwitch4 = EffectsInit.invert;
    public static int[] secondaryValue0 = EffectsInit.PARAM1_IDS;
    public static int[] secondaryValue1 = EffectsInit.PARAM2_IDS;
    public static int[] secondaryValue2 = EffectsInit.EXTRA_IDS;
    public static int[] secondaryValue3 = EffectsInit.ALT_PARAM1_IDS;
    public static int[] secondaryValue4 = EffectsInit.ALT_PARAM2_IDS;
    public static int[] secondarySwitch0 = EffectsInit.TOGGLE1_IDS;
    public static int[] secondarySwitch1 = EffectsInit.TOGGLE2_IDS;
    public static int[] secondarySwitch2 = EffectsInit.TOGGLE3_IDS;
    public static int[] secondarySwitch3 = EffectsInit.VALUE_IDS;
    public static int[] secondarySwitch4 = EffectsInit.INVERT_IDS;
}
