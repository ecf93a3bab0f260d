package com.jalvilix.audio.efx;

/**
 * An effect slot's settings as the effect dialog reads them: the loaded type's first and second
 * parameter names (xName, yName) and its alternate parameters (leftSliderParam, rightSliderParam),
 * and whether the effect is on. A slot with no effect has NONE: "-" names, no alternate parameters.
 */
public class EfxSettings extends EffectDescriptor {
    public static final EfxSettings NONE = new EfxSettings(EffectDescriptor.NONE, false);

    public final String xName;
    public final String yName;
    public final int leftSliderParam;
    public final int rightSliderParam;
    public final boolean active;

    public EfxSettings(EffectDescriptor type, boolean active) {
        super(type.type, type.effectName, type.name, type.presetName, type.firstValue, type.secondValue);
        xName = name;
        yName = presetName;
        leftSliderParam = firstValue;
        rightSliderParam = secondValue;
        this.active = active;
    }
}
