package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;

import com.jalvilix.gstompercommon.GstBaseActivity;

/**
 * Base of the track copy dialogs (TrackCopyDialogs, the sound editor's midiHelper): the main
 * activity as their context, and the host that carries out the copies on the MIDI tracks.
 */
public abstract class CopyDialogBase {
    /** Closes a dialog and does nothing else. */
    public static final DialogInterface.OnClickListener cancelListener = CancelListener.INSTANCE;

    public final GstBaseActivity activity;
    public final Context context;
    public final OnDoneCallback callback;

    public CopyDialogBase(GstBaseActivity activity, ProgressDrawer progressDrawer, OnDoneCallback callback) {
        this.activity = activity;
        this.context = activity;
        this.callback = callback;
    }

    /**
     * The copies the dialogs ask for, on the song's MIDI tracks: a track's chosen contents (parts
     * 0 both, 1 notes, 2 controllers, -1 neither; the four options; positions null for all) into
     * the copy buffer and from there to target tracks.
     */
    public interface OnDoneCallback {
        /** Before a change: the tracks' notes are let go. */
        void prepareChange();

        /** The track's chosen contents go into the copy buffer. */
        void applyTrackCopy(int track, int parts, boolean first, boolean second, boolean third, boolean fourth, int[] positions);

        /** The copy buffer goes to the target tracks; null targets: every track but the copied one. */
        void applyTargets(int track, int[] targets);

        /** After a change: the song is marked changed and the tracks redrawn. */
        void finishChange();

        ChannelState2 getChannel(int track);

        MixerChannels getMixer();

        /** The track's chosen contents go to every other track at once (the buffer is kept). */
        void applyPositions(int track, int parts, boolean first, boolean second, boolean third, boolean fourth);

        /** The copy buffer's chosen contents replace the track's: the track becomes a clone. */
        void applyBlocks(int track, int parts, boolean first, boolean second, boolean third, boolean fourth);

        /** After a clone: the song is marked changed and every view redrawn. */
        void performSlotAction();
    }

    /** The copy options dialog of the track: mode 0 copy, 1 copy to all tracks, 2 clone. */
    public abstract void showCopyOptionsDialog(int track, int mode);

    /** The name the MIDI track dialog's copy buttons call it by. */
    public void showMenu(int track, int mode) {
        showCopyOptionsDialog(track, mode);
    }

    public Resources getResources() {
        return activity.getResources();
    }

    /** A copy starts: the dialog that opened this one (the MIDI track dialog) closes. */
    public void finishDialog() {
        if (activity.soundEditor != null) {
            activity.soundEditor.releaseCallback2();
        }
    }

    /** A MIDI track's label: "VT1". */
    public static String trackName(int track) {
        return ViewUtils.trackName(track);
    }

    public String getTrackLabel(int track) {
        return trackName(track);
    }

    public static String formatTrack(int track) {
        return trackName(track);
    }

    /** A block of 16 tracks: "VT1-16". */
    public static String formatBlock(int block) {
        return trackName(block * 16) + "-" + (block * 16 + 16);
    }

    public static void styleHeader(View view) {
        ViewUtils.styleContainer(view);
    }

    /** A notice that says where a copy went, until its "don't show again" box stores false under key. */
    public static void showNoticeDialog(Context context, String title, String message, String key) {
        Dialogs.showInfo(context, title, message, key);
    }
}
