package com.jalvilix.android.common.base;

/*
 * Current screen orientation as chosen by the app; portrait is the same field as
 * unnamed.OrientationState.portrait.
 */

public abstract class DisplayConfig extends unnamed.OrientationState {
}
