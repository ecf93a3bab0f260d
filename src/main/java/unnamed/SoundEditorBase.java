package unnamed;

import com.jalvilix.gstompercommon.GstBaseActivity;

/**
 * The sound editor: the export, import and file menus the screens open, over ViewUtils' dialogs.
 */
public abstract class SoundEditorBase extends ViewUtils {
    public SoundEditorBase(GstBaseActivity activity, ProgressDrawer progressDrawer) {
        super(activity, null);
        this.progressDrawer = progressDrawer;
    }

    // ---- what the pattern selector and the MIDI track dialog (ParamDialogBase) ask of the editor ----

    /** The editor's MIDI menus of a track. */
    public MidiHelper midiHelper;
    /** Run when the editor's current job is done (the track dialog closes then); null for none. */
    public Action2 pendingAction;

    public void setPendingAction(Action2 action) {
        pendingAction = action;
    }

    /** A tap (and a long tap) on preset slot slot of page page. */
    public abstract void onSlotTapped(int slot, int page, boolean fromKey, android.view.View view);

    public abstract boolean onSlotClicked(int slot, int page, boolean fromKey, android.view.View view);

    public abstract void showSendOptions(int track);

    public abstract void onRangeChanged(int range, int track);

    public abstract void showRenameDialog(int track);

    public abstract void showEffectMenu(int track);

    /** The track action on the MIDI track; longPress for the long tap's. */
    public abstract void setTrackEnabled(int track, boolean longPress);

    /** Applies the file (FileNames.DEFAULT: the initial sound) to the track once confirmed. */
    public abstract void confirmAndApply(int track, String file);

    /** Picks the sound set file for the track; onDone reopens the track dialog. */
    public abstract void pickSoundSetFile(int file, int track, Action2 onDone);
}
