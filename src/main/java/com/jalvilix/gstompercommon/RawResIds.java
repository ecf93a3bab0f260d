package com.jalvilix.gstompercommon;

/**
 * Raw resource ids in non-final static fields.
 */
public abstract class RawResIds {
    /** The sound of the "defaultSound" notification channel: a short beep. */
    public static int notificationSound = R.raw.notification_sound;
}
