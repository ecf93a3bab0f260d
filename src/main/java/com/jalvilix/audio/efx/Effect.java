package com.jalvilix.audio.efx;

import java.util.HashMap;
import java.util.Map;

import unnamed.BitReader;
import unnamed.EffectUnit;
import unnamed.EfxParamSource;

/**
 * An effect loaded into a slot or used as an instrument's parameters: its parameter bytes and
 * description, whether it runs, and the parameter sources its slot reads. Its dual-rate
 * parameters (rates 26 and 29, divisions 28, 31 and 32) step through their choices with the next*
 * methods.
 */
public class Effect extends EffectInfo {
    /** Rates 0 to 5; the sync flag takes over after the last one. */
    public static final int RATE_COUNT = 6;
    public static final int DIVISION_COUNT = 4;

    public String name;
    public boolean active;
    public boolean hasFirstSwitch;
    public boolean hasSecondSwitch;
    /** The third switch's option shown on the slot, 0 when it has none. */
    public int thirdOption;
    /** The live parameters of the slot the effect is loaded into. */
    public EfxParamSource params;
    /** The stored parameters written along with the live ones. */
    public EfxParamSource model;
    /** A track's effect slot: its parameters (params, under the effect menu's name) and its unit. */
    public EfxParamSource source;
    public EffectUnit unit;
    public BitReader controls;
    /** Values stored by control id. */
    public final Map<Integer, Byte> effectParams = new HashMap<>();

    public Effect(byte[] values, byte[] edits) {
        super(values, edits);
    }

    /** A track's effect slot over its unit: this effect stands for the unit's loaded effect. */
    public static Effect slotOf(EffectUnit unit) {
        Effect slot = new Effect(unit.params.values, new byte[unit.params.values.length]);
        slot.params = slot.source = slot.model = unit.params;
        slot.unit = unit;
        return slot;
    }

    /** The slot's parameter param takes the automation's level at the playhead. */
    public void applyAltParam(int param) {
        unit.applyAlt(param);
    }

    /** The slot's parameter param holds its value on every step. */
    public void applyEfxParam(int param) {
        unit.applyEfx(param);
    }

    public String getName() {
        return name;
    }

    /** A signed offset around the centre, with a plus sign above it. */
    public String formatFirstOffset(int offset) {
        return offset > 0 ? "+" + offset : Integer.toString(offset);
    }

    public String formatSecondOffset(int offset) {
        return formatFirstOffset(offset);
    }

    public int nextFirstRate() {
        return (getParam(26) + 1) % RATE_COUNT;
    }

    public int nextSecondRate() {
        return (getParam(29) + 1) % RATE_COUNT;
    }

    public int nextFirstDivision() {
        return (getParam(28) + 1) % DIVISION_COUNT;
    }

    public int nextSecondDivision() {
        return (getParam(31) + 1) % DIVISION_COUNT;
    }

    public int nextThirdDivision() {
        return (getParam(32) + 1) % DIVISION_COUNT;
    }
}
