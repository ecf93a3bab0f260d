package com.jalvilix.audio.efx;

/**
 * An effect type a slot can load: its number and name, the names of its first and second
 * parameter (the XY pad's Y and X; name and presetName, as the effect menu reads them) and its
 * alternate page's two parameters (firstValue and secondValue: codes EfxValueHelper.formatParam
 * names).
 */
public class EffectDescriptor {
    public final int type;
    public final String effectName;
    public final String name;
    public final String presetName;
    public final int firstValue;
    public final int secondValue;
    // the same names and codes as the mixer's parameter pickers read them
    public final String firstParamName;
    public final String secondParamName;
    public final int thirdParam;
    public final int fourthParam;
    /** No effect loaded: no parameter names. */
    public static final EffectDescriptor NONE = new EffectDescriptor(-1, "-", "-", "-", -1, -1);

    public EffectDescriptor(int type, String effectName, String first, String second, int altFirst, int altSecond) {
        this.type = type;
        this.effectName = effectName;
        this.name = first;
        this.presetName = second;
        this.firstValue = altFirst;
        this.secondValue = altSecond;
        firstParamName = name;
        secondParamName = presetName;
        thirdParam = firstValue;
        fourthParam = secondValue;
    }
}
