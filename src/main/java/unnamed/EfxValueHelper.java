package unnamed;

import android.app.Dialog;
import android.content.res.Resources;
import android.view.ViewGroup;

import com.jalvilix.audio.efx.EfxResources;

/**
 * The effect screens' value editor: picks the effect an effect slot loads from the effect types
 * ("None" first, value -1), the slot's current one checked, and hands the chosen value to the
 * editor's onValueSelected. It names the alternate parameters for the screens' lists too.
 */
public class EfxValueHelper {
    public final BaseScreen screen;
    /** The editor's dialog while it is up. */
    public Dialog dialog;

    /** What an edit does with the chosen value; source is the slot's parameters. */
    public abstract static class ValueEditor {
        public final EfxParamSource source;

        public ValueEditor(EfxParamSource source) {
            this.source = source;
        }

        public abstract void onValueSelected(int value);
    }

    public EfxValueHelper(BaseScreen screen) {
        this.screen = screen;
        EfxResources.load(screen.activity.getResources());
    }

    /** The name of an effect's alternate parameter ("-" for none). */
    public static String formatParam(int param) {
        return EfxResources.altName(param);
    }

    public static String formatValue(int param) {
        return formatParam(param);
    }

    /** Shows the editor's effect list; a choice closes it and goes to the editor. */
    public void showValueEditor(final ValueEditor editor) {
        dispose();
        Resources res = screen.activity.getResources();
        String[] items = new String[EfxResources.types.length + 1];
        items[0] = res.getString(R.string.efx_none);
        for (int i = 1; i < items.length; i++) {
            items[i] = EfxResources.types[i - 1].effectName;
        }
        dialog = new AlertDialogBuilder(screen.activity).setTitle(res.getString(R.string.efx_picker_title))
                .setSingleChoiceItems(items, editor.source.type + 1, (d, which) -> {
                    d.dismiss();
                    editor.onValueSelected(which - 1);
                })
                .setNegativeButton(res.getString(R.string.cancel), CancelListener.INSTANCE).create();
        dialog.setOnDismissListener(d -> dialog = null);
        dialog.show();
    }

    public void showEditor(ValueEditor editor) {
        showValueEditor(editor);
    }

    public void showValuePicker(ValueEditor editor) {
        showValueEditor(editor);
    }

    /** The page's views are built; the editor is a dialog over the page, so nothing is attached. */
    public void attachLayout(ViewGroup root) {
    }

    public void onInitViews(ViewGroup root) {
        attachLayout(root);
    }

    public void onViewAttached(ViewGroup root) {
        attachLayout(root);
    }

    /** The page goes: an open editor closes. */
    public void dispose() {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = null;
    }

    public void onPause() {
        dispose();
    }
}
