package com.jalvilix.android.common.display;

import unnamed.DisplayLayout;

/**
 * The display's size the views scale their strokes by: its short side in pixels.
 */
public abstract class ScreenInfo {
    public static float size = DisplayLayout.shortSide;
}
