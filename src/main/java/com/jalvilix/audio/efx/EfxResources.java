package com.jalvilix.audio.efx;

/**
 * Resources loaded for the effects.
 */
public abstract class EfxResources {
    /**
     * Frees the loaded resources when the audio is released; nothing is held yet.
     */
    public static void release() {
    }
}
