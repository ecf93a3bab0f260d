package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.gstompercommon.BaseActivity;

import java.util.ArrayList;

/**
 * A page of the main screen: its page id and its view, inflated from the layout it is built with
 * (none for a page that only shows dialogs). The page host builds the views once (setupViews),
 * shows the page (onResume), and hides (onPause) and releases it (teardown).
 */
public abstract class CancelListener {
    /**
     * The dialogs' cancel button: closes the dialog. The screens name it in several ways.
     */
    public static final DialogInterface.OnClickListener INSTANCE = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    };
    public static final DialogInterface.OnClickListener DISMISS = INSTANCE;
    public static final DialogInterface.OnClickListener dismiss = INSTANCE;
    public static final DialogInterface.OnClickListener cancelListener = INSTANCE;
    public static final DialogInterface.OnClickListener dismissListener = INSTANCE;

    public final BaseActivity context;
    public int pageId;
    // a permission request the page started, told the answer
    public PermissionRequest permissionRequest;
    public View view;

    // the layout the controls' tooltips are shown in, under the names the screens use for it
    public ViewGroup toolTipHost;
    public ViewGroup toolTipAnchor;
    public ViewGroup toolTipParent;
    public ViewGroup config;

    /** The page's controls, refreshed (text sizes) each time the page is shown. */
    public final ArrayList<View> registeredViews = new ArrayList<>();

    public CancelListener(BaseActivity activity, Integer layoutId) {
        this.context = activity;
        if (layoutId != null) {
            view = LayoutInflater.from(activity).inflate(layoutId, null);
        }
        if (view instanceof ViewGroup) {
            toolTipHost = toolTipAnchor = toolTipParent = config = (ViewGroup) view;
        }
    }

    /** Density-independent pixels to pixels on this device. */
    public static float dp(float value) {
        return value * Resources.getSystem().getDisplayMetrics().density;
    }

    public static void setMargins(View view, float left, float top, float right, float bottom) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins((int) left, (int) top, (int) right, (int) bottom);
        view.setLayoutParams(params);
    }

    public static void setPadding(View view, float left, float top, float right, float bottom) {
        view.setPadding((int) left, (int) top, (int) right, (int) bottom);
    }

    public static void applyPadding(View view, float left, float top, float right, float bottom) {
        setPadding(view, left, top, right, bottom);
    }

    public static void setPaddingFactors(View view, float left, float top, float right, float bottom) {
        setPadding(view, left, top, right, bottom);
    }

    public Resources getResources() {
        return context.getResources();
    }

    public Resources getScreenResources() {
        return getResources();
    }

    public Resources getRes() {
        return getResources();
    }

    public Resources resources() {
        return getResources();
    }

    public View findView(int id) {
        return view.findViewById(id);
    }

    /** The typeface of the controls' tooltips. */
    public Typeface getToolTipTypeface() {
        return CustomButton.defaultTypeface;
    }

    public Typeface getToolTipFont() {
        return getToolTipTypeface();
    }

    public Typeface toolTipFont() {
        return getToolTipTypeface();
    }

    public Typeface toolTipMode() {
        return getToolTipTypeface();
    }

    public Typeface typeface() {
        return getToolTipTypeface();
    }

    public Typeface getScreenInfo() {
        return getToolTipTypeface();
    }

    public void registerView(View view) {
        registeredViews.add(view);
    }

    public void registerButton(View view) {
        registerView(view);
    }

    public void registerControl(View view) {
        registerView(view);
    }

    public void registerToggle(View view) {
        registerView(view);
    }

    public void launchIntent(Intent intent) {
        context.startActivity(intent);
    }

    /*
     * Builds the page's views once its layout is inflated. The screens name this step in their own
     * words; each name hands on to the next, so the override of any of them runs.
     */
    public void setupViews(ViewGroup root) {
        onBindViews(root);
    }

    public void onBindViews(ViewGroup root) {
        onViewAttached(root);
    }

    public void onViewAttached(ViewGroup root) {
        initLayout(root);
    }

    public void initLayout(ViewGroup root) {
        onInitViews(root);
    }

    public void onInitViews(ViewGroup root) {
        setupLayout(root);
    }

    public void setupLayout(ViewGroup root) {
        onAttach(root);
    }

    public void onAttach(ViewGroup root) {
    }

    /** The page is shown. */
    public void onResume() {
        refreshRegisteredViews();
    }

    /** The registered controls fit their text to their size again. */
    public void refreshRegisteredViews() {
        for (View view : registeredViews) {
            if (view instanceof ViewRefreshable) {
                ((ViewRefreshable) view).onUpdate();
            }
        }
    }

    /** The page is hidden. */
    public void onPause() {
    }

    /** The page is released; it is not shown again. */
    public void teardown() {
        onDestroy();
    }

    public void onDestroy() {
    }

    /** Back was pressed while the page shows; true when the page handled it. */
    public boolean handleBackPressed() {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, boolean granted) {
        if (permissionRequest != null) {
            permissionRequest.onResult(requestCode, granted);
        }
        onPermissionResult(requestCode, granted);
    }

    public void onPermissionResult(int requestCode, boolean granted) {
    }
}
