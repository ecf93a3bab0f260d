package unnamed;

import com.jalvilix.gstompercommon.GstBaseActivity;

/**
 * The effect edit page, which EFX_EDIT and EFX_EDIT_ALT show: the three effect slot strips, the
 * lane and the row keys.
 */
public class EfxEditScreen extends EfxDialogScreen {
    public EfxEditScreen(GstBaseActivity activity) {
        super(activity, R.layout.efx_edit);
    }
}
