package com.jalvilix.audio.efx;

import unnamed.InstrumentParams;

/**
 * An effect's parameter bytes together with how its strip shows them: the names and short labels
 * of its two parameters in normal and alternate mode, which switches it offers and how its values
 * read. A track's parameters are an Effect, so an effect's block is an instrument's too.
 */
public class EffectDef extends InstrumentParams {
    public String firstName;
    public String secondName;
    public String altFirstName;
    public String altSecondName;
    public String firstLabel;
    public String secondLabel;
    public String altFirstLabel;
    public String altSecondLabel;
    public boolean firstSwitchEnabled;
    public boolean secondSwitchEnabled;
    /** 0: no cycle switch, 1: cycle switch only, 2: cycle and third switch. */
    public int switchMode;
    /** How many positions the cycle switch steps through. */
    public int cycleCount = 1;

    public EffectDef(byte[] values, byte[] edits) {
        super(values, edits);
    }

    /** The first parameter's value as shown next to its name. */
    public String formatFirst(int value) {
        return Integer.toString(value);
    }

    public String formatSecond(int value) {
        return Integer.toString(value);
    }

    public String formatAltFirst(int value) {
        return Integer.toString(value);
    }

    public String formatAltSecond(int value) {
        return Integer.toString(value);
    }
}
