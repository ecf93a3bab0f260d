package unnamed;

/**
 * Sends the panel's pad and value releases and step toggles to a linked remote device, so it
 * follows the edits made here.
 */
public interface RemoteSync {
    void sendPadRelease(int page, int syncIndex, int pad, int channel);

    void sendValueRelease(int page, int syncIndex, int pad, int channel);

    void sendStepToggle(int position, int row, int cell, int mode);
}
