package com.jalvilix.audio.efx;

/**
 * An effect as a mixer channel strip shows it: its parameters on two XY pad pages and as two
 * parameter bars, which toggles it has, its mode switch and whether it is enabled.
 */
public class EffectInfo extends EffectDef {
    public String param1Name;
    public String param2Name;
    public String altParam1Name;
    public String altParam2Name;
    public String param1Label;
    public String param2Label;
    public String altParam1Label;
    public String altParam2Label;
    public String page1XName;
    public String page1YName;
    public String page2XName;
    public String page2YName;
    public String page1XLabel;
    public String page1YLabel;
    public String page2XLabel;
    public String page2YLabel;
    public boolean enabled;
    public boolean hasToggle1;
    public boolean hasToggle2;
    /** 0: value and third toggle off, 1: value button, 2: value button and third toggle. */
    public int featureLevel;
    /** Number of modes beyond the first; 0 means the effect has no mode switch. */
    public int modeType;

    public EffectInfo(byte[] values, byte[] edits) {
        super(values, edits);
    }

    public String formatParam1(int value) {
        return formatFirst(value);
    }

    public String formatParam2(int value) {
        return formatSecond(value);
    }

    public String formatAltParam1(int value) {
        return formatAltFirst(value);
    }

    public String formatAltParam2(int value) {
        return formatAltSecond(value);
    }

    /** Page 1 puts the first parameter on Y and the second on X; page 2 the alternate pair. */
    public String formatPage1Y(int value) {
        return formatFirst(value);
    }

    public String formatPage1X(int value) {
        return formatSecond(value);
    }

    public String formatPage2Y(int value) {
        return formatAltFirst(value);
    }

    public String formatPage2X(int value) {
        return formatAltSecond(value);
    }
}
