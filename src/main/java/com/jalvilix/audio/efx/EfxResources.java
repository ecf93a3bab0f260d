package com.jalvilix.audio.efx;

import android.content.res.Resources;

import unnamed.R;

/**
 * Resources loaded for the effects: the effect types a slot can load (by type number) and the
 * names of their alternate page's parameters, from the app's string arrays.
 */
public abstract class EfxResources {
    public static EffectDescriptor[] types = new EffectDescriptor[0];
    public static String[] altParams = new String[0];

    /** Loads the effect types, unless they are loaded. */
    public static void load(Resources res) {
        if (types.length > 0) {
            return;
        }
        String[] names = res.getStringArray(R.array.efx_types);
        String[] first = res.getStringArray(R.array.efx_first_params);
        String[] second = res.getStringArray(R.array.efx_second_params);
        int[] left = res.getIntArray(R.array.efx_alt_first);
        int[] right = res.getIntArray(R.array.efx_alt_second);
        EffectDescriptor[] loaded = new EffectDescriptor[names.length];
        for (int i = 0; i < names.length; i++) {
            loaded[i] = new EffectDescriptor(i, names[i], first[i], second[i], left[i], right[i]);
        }
        altParams = res.getStringArray(R.array.efx_alt_params);
        types = loaded;
    }

    /** Effect type number type, null for none (-1) or a type not loaded. */
    public static EffectDescriptor type(int type) {
        return type >= 0 && type < types.length ? types[type] : null;
    }

    /** The name of alternate parameter code, "-" for none. */
    public static String altName(int code) {
        return code >= 0 && code < altParams.length ? altParams[code] : "-";
    }

    /**
     * Frees the loaded resources when the audio is released.
     */
    public static void release() {
        types = new EffectDescriptor[0];
        altParams = new String[0];
    }
}
