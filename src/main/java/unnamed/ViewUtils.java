/*
 * Base class for the app's screens: it skins custom widgets from image assets, builds shared
 * settings panels and dialogs, and routes posted messages to dialogs through a Handler. The
 * styling helpers find a view, load backgrounds and thumbs through Assets, set margins from
 * Assets.getPadding() and attach tooltips built from config and getScreenInfo(). The settings
 * panels keep three things in step on every change: the static AppSettings field, the on-screen
 * label and bar, and the Preferences entry. Callers post errors, notices and hints through
 * handler, which shows them on the owning activity. onDestroy stops the progress drawer and then
 * clears activity, after which the dispatch methods do nothing.
 */
package unnamed;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvilix.android.common.seekbar.HorizontalProgressBar;
import com.jalvilix.android.common.seekbar.HorizontalSeekBar;
import com.jalvilix.android.common.seekbar.VerticalProgressBar;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.seekbar.VerticalWheel;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomLinearLayout;
import com.jalvilix.android.common.view.CustomPaddingButton;
import com.jalvilix.android.common.view.CustomPaddingToggleButton;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.android.common.view.DynamicSolidTextView;
import com.jalvilix.android.common.view.DynamicSolidTwWithToolTip;
import com.jalvilix.android.common.view.DynamicTextView;
import com.jalvilix.android.common.view.VerticalDynamicSolidTwWithToolTip;
import com.jalvilix.android.common.xypad.XyPad;
import com.jalvilix.gstompercommon.BaseActivity;

import java.lang.ref.WeakReference;

public abstract class ViewUtils extends CancelListener
{
    /**
     * Static, so one dialog slot is shared by every instance of every subclass; clearCurrentDialog
     * empties it only when handed the same dialog object.
     */
    public static Dialog currentDialog;
    public static boolean screenInitialized;
    public static boolean screenRestored;
    /**
     * Counter behind shouldRunThisTick. It starts at 0 and, as long as only that method writes it,
     * stays between 0 and 3 between calls, because reaching 4 resets it.
     */
    public static int tickCounter;
    /**
     * Grid size chosen once by the static block below from the device class and density flags;
     * both fields are static, so every screen sees the same values.
     */
    public static int gridColumns;
    public static int gridRows;
    /** Set while an export or bounce runs. */
    public static boolean exportInProgress;

    /**
     * Set by createProgressDrawer and stopped by releaseProgressDrawer; it is null until the first
     * create call, which is why the release method checks it before stopping.
     */
    public ProgressDrawer progressDrawer;

    /**
     * Receives the permission results that onPermissionResult forwards; while it is null those
     * results are dropped.
     */
    public PermissionChecker permissionChecker = null;
    /**
     * Built during instance initialisation, which runs after the superclass constructor returns,
     * so it is still null while CancelListener's constructor runs. MessageHandler keeps this
     * object only through a weak reference, so queued messages do not hold the screen strongly.
     */
    public final Handler handler = new MessageHandler(this);

    /**
     * Set by the constructor and cleared by onDestroy; the dispatch methods catch
     * NullPointerException so that calls arriving after that point are dropped instead of
     * crashing.
     */
    public BaseActivity activity;

    /**
     * Runs once when the class loads, before the dimension constants declared further down.
     * Tablets and small tablets get the same grid, 5 by 4 at high density or else 3 by 2. Large
     * phones keep 5 columns, with 5 rows at high density or else 3. Every other device gets 5 by
     * 3. Example: a high-density large phone ends with gridColumns 5 and gridRows 5.
     */
    static
    {
        if (AppFlags.isTablet())
        {
            gridColumns = AppFlags.isHighDensity() ? 5 : 3;
            gridRows = AppFlags.isHighDensity() ? 4 : 2;
        }
        else if (AppFlags.isSmallTablet())
        {
            gridColumns = AppFlags.isHighDensity() ? 5 : 3;
            gridRows = AppFlags.isHighDensity() ? 4 : 2;
        }
        else if (AppFlags.isLargePhone())
        {
            gridColumns = 5;
            gridRows = AppFlags.isHighDensity() ? 5 : 3;
        }
        else
        {
            gridColumns = 5;
            gridRows = 3;
        }
    }

    /**
     * Passes both arguments to CancelListener first. this.activity is assigned only after that
     * constructor and the field initialisers have run, so the field is null while the superclass
     * constructor executes.
     */
    public ViewUtils(BaseActivity activity, Integer type)
    {
        super(activity, type);

        this.activity = activity;
    }

    /**
     * Ignores every result at this level; subclasses that start activities for a result override
     * it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }

    @Override
    public void onPermissionResult(int requestCode, boolean granted)
    {
        // Reads the field once into a local, so the null check and the call use the same object
        // even if permissionChecker is reassigned between them.
        final PermissionChecker checker = permissionChecker;
        if (checker != null)
        {
            checker.onResult(requestCode, granted);
        }
    }

    /**
     * Dimension constants, computed once through dp(). Each is built only from constants declared
     * above it, because Java rejects a static initialiser that reads a later static field by its
     * simple name. MARGIN_SMALL, for example, is dp(6.5f) minus dp(2).
     */
    public static final float MARGIN_BASE = dp(6.5f);
    public static final float MARGIN_SMALL = MARGIN_BASE - dp(2);
    public static final float PADDING = dp(3.25f);
    public static final float PADDING_SMALL = dp(3);
    public static final float PADDING_4DP = dp(4);

    /**
     * MARGIN_LARGE is dp(6.5f) plus dp(3.25f) and MARGIN_INNER is dp(6.5f) minus dp(3.25f).
     * MARGIN_OUTER takes dp(3.25f) from MARGIN_SMALL, giving dp(6.5f) − dp(2) − dp(3.25f).
     */
    public static final float MARGIN_LARGE = MARGIN_BASE + PADDING;
    public static final float MARGIN_INNER = MARGIN_BASE - PADDING;
    public static final float MARGIN_OUTER = MARGIN_SMALL - PADDING;
    /**
     * PADDING_3DP and PADDING_4DP_ALT repeat the dp(3) and dp(4) calls behind PADDING_SMALL and
     * PADDING_4DP as separate constants.
     */
    public static final float PADDING_3DP = dp(3);
    public static final float PADDING_4DP_ALT = dp(4);
    public static final float STROKE_1DP = dp(1);

    /**
     * The screens' paddings and insets, under the names they use: the sizes above, and 24dp for
     * the send panel's sides.
     */
    public static final float paddingX = MARGIN_INNER;
    /**
     * Each alias copies its source constant when the class initialises, so chained pairs such as
     * edgeInset and verticalInset, or tinyPadding and paddingTiny, always hold equal values.
     */
    public static final float paddingY = PADDING;
    public static final float topInset = MARGIN_BASE;
    public static final float bottomInset = MARGIN_BASE;
    public static final float verticalInset = MARGIN_SMALL;
    public static final float edgeInset = verticalInset;
    public static final float panelInset = MARGIN_INNER;
    public static final float innerInset = panelInset;
    public static final float panelRightInset = MARGIN_OUTER;
    public static final float sideInset = panelRightInset;
    public static final float paddingSmall = PADDING_SMALL;
    public static final float smallPadding = paddingSmall;
    public static final float paddingTiny = MARGIN_OUTER;
    public static final float tinyPadding = paddingTiny;
    public static final float paddingLarge = MARGIN_LARGE;
    public static final float mediumPadding = PADDING_4DP;
    public static final float panelPadding = dp(24);
    public static final float panelTopPadding = MARGIN_BASE;
    public static final float panelMargin = PADDING_4DP_ALT;

    // Returns true on every fourth call.
    public static boolean shouldRunThisTick()
    {
        // Pre-increments before the test. Calls one to three leave the counter at 1, 2 and 3 and
        // return false; the fourth reaches 4, resets it to 0 and returns true. The counter is
        // static, so calls from different screens advance the same count.
        if (++tickCounter >= 4)
        {
            tickCounter = 0;
            return true;
        }

        return false;
    }

    /**
     * Fixed skin padding factors. Both the vertical seek bar style and the horizontal one read
     * them, so the two orientations use the same proportions. The long-side factor is zero.
     */
    public static float getVerticalFactor()
    {
        return 0.32307693f;
    }

    public static float getLongSideFactor()
    {
        return 0f;
    }

    public static float getShortSideFactor()
    {
        return 0.053846154f;
    }

    /**
     * Applies the VU meter skin including margins. styleVuMeterOption called with false leaves the
     * layout params untouched and sets only the drawable and the maximum.
     */
    public void styleVuMeter(VerticalProgressBar vu)
    {
        styleVuMeterOption(vu, true);
    }

    public void styleVuMeterOption(VerticalProgressBar vu, boolean hasLayerParams)
    {
        if (hasLayerParams)
        {
            // The cast requires the meter's parent to give it MarginLayoutParams. Top and bottom
            // margins are 1.75 times the padding, rounded half up by adding 0.5 before truncating:
            // padding 6 gives 10.5 + 0.5 = 11, and padding 4 gives 7.5, which truncates to 7.
            final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) vu.getLayoutParams();

            final int padding = Assets.getPadding();
            final int partPadding = ((int) (padding * 1.75f + 0.5f));
            layoutParams.setMargins(padding, partPadding, padding, partPadding);
            vu.setLayoutParams(layoutParams);
        }

        // A three-layer drawable (background, then the left and right images). setMax(100) fixes
        // progress values to 0 to 100.
        vu.setProgressDrawable(ProgressDrawables.createVertical(Assets.load("rvumeter_v_bg.png"), Assets.load("rvumeter_v_left.png"), Assets.load("rvumeter_v_right.png")));
        vu.setMax(100);
    }

    /**
     * Uses display mode 2, a single bar with an overlaid secondary layer, and tooltip resource 0.
     */
    public void styleVerticalSeek(int id)
    {
        VerticalSeekBar bar = (VerticalSeekBar) findView(id);
        styleVerticalSeekBar(bar, 2, 0, true);
    }

    /**
     * Skins a vertical wheel. It sets the wheel's padding factors, gives the masked view the plain
     * off-button background, pads the center view and attaches a tooltip. Then it loads the thumb,
     * the center overlay and the mask images.
     */
    public void styleVerticalWheel(final VerticalWheel wheel, final View center, final View masked)
    {
        wheel.setVerticalPaddingFactor(0.125f);
        wheel.setShortSideSkinPaddingFactor(0.023255814f);

        masked.setBackground(Assets.load("rbutton_off.9.png"));

        // setPaddingFactors receives left, top, right, bottom in the order the other helpers here
        // pass them, so the center view gets dp(8) at the sides and dp(9.5f) at the top and
        // bottom.
        final float padSide = dp(8);
        final float padSideCenter = dp(9.5f);

        setPaddingFactors(center, padSide, padSideCenter, padSide, padSideCenter);

        wheel.attachToolTip(config, getScreenInfo());

        wheel.setThumbPrim(Assets.load("rwheel_v.9.png"));
        wheel.setThumbCenterOverlay(Assets.load("rwheel_v_center.9.png"));
        wheel.setOverlayMask(Assets.load("rwheel_v_mask.9.png"));
    }

    /**
     * Each int-id and bar overload ends in styleVerticalSeekOption, which maps its boolean to
     * display mode 1 when true and 0 when false, always with the tooltip attached.
     */
    public void styleVerticalSeekAt(int id)
    {
        VerticalSeekBar seek = (VerticalSeekBar) findView(id);
        styleVerticalSeekOption(seek, false, 0);
    }

    public void styleVerticalSeekDefault(VerticalSeekBar seekBar)
    {
        styleVerticalSeekOption(seekBar, false, 0);
    }

    public void styleVerticalSeekWith(int id, boolean hasDefToolTip)
    {
        VerticalSeekBar seek = (VerticalSeekBar) findView(id);
        styleVerticalSeekOption(seek, hasDefToolTip, 0);
    }

    public void styleVerticalSeekMode(VerticalSeekBar seekBar, boolean showsMinus)
    {
        styleVerticalSeekOption(seekBar, showsMinus, 0);
    }

    public void styleVerticalSeekOption(VerticalSeekBar seekBar, boolean showsMinus, int resId)
    {
        styleVerticalSeekBar(seekBar, (showsMinus ? 1 : 0), resId, true);
    }

    /**
     * Skins a vertical seek bar in a fixed order: padding factors, background skin, top and bottom
     * margins of one padding, optional tooltip, then the progress drawable and thumbs for the
     * display mode. Mode 1 adds a second progress layer and thumb, and mode 2 draws the secondary
     * layer over the bar. Mode 0 or any other value fills the secondary slot with a transparent
     * image.
     */
    public void styleVerticalSeekBar(VerticalSeekBar seekBar, int displayMode, int resId, boolean arrayBit)
    {
        seekBar.setVerticalPaddingFactor(getVerticalFactor());
        seekBar.setLongSideSkinPaddingFactor(getLongSideFactor());
        seekBar.setShortSideSkinPaddingFactor(getShortSideFactor());
        seekBar.setBackgroundSkin(Assets.loadFlagged("rseek_bgskin.9.png", true));

        // The cast requires MarginLayoutParams from the parent. Only top and bottom get the
        // padding; left and right margins are set to 0.
        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) seekBar.getLayoutParams();
        final int padding = Assets.getPadding();
        layoutParams.setMargins(0, padding, 0, padding);
        seekBar.setLayoutParams(layoutParams);

        // arrayBit decides whether a tooltip is attached at all; resId is used only as the
        // tooltip's argument.
        if (arrayBit)
        {
            seekBar.attachToolTip(config, getScreenInfo(), resId);
        }

        Drawable progPrim;
        switch (displayMode)
        {
            case 1:
                // Dual mode: the second progress drawable set near the end of this method uses the
                // same two images with primary and secondary swapped.
                progPrim = ProgressDrawables.createVertical(DrawableFactory.wrap(2, Assets.loadFlagged("rseek_v_bg.9.png", true)), Assets.load("rseek_v_prim_dual.9.png"), Assets.load("rseek_v_sec_dual.9.png"));
                break;
            case 2:
                progPrim = ProgressDrawables.createVertical(DrawableFactory.wrap(2, Assets.loadFlagged("rseek_v_bg.9.png", true)), Assets.load("rseek_v_prim_single.9.png"), Assets.load("rseek_v_sec_single.9.png"));

                // Only mode 2 turns on the bars overlay; the other modes leave that setting as it
                // was.
                seekBar.setBarsOverlay(true);
                break;
            case 0:
            default:
                // Mode 0 and any unknown value put the transparent image in the secondary slot, so
                // only the primary fill is visible.
                progPrim = ProgressDrawables.createVertical(DrawableFactory.wrap(2, Assets.loadFlagged("rseek_v_bg.9.png", true)), Assets.load("rseek_v_prim_single.9.png"), Assets.load("rseek_v_transp.9.png"));
                break;
        }

        seekBar.setProgressDrawablePrim(progPrim);
        seekBar.setThumbPrim(Assets.load("rseek_v_thumb_prim.png"));
        seekBar.setThumbDisabled(Assets.load("rseek_v_thumb_disabled.png"));

        // Only mode 1 sets the second progress drawable and thumb. Modes 0 and 2 leave whatever
        // the bar already had.
        if (displayMode == 1)
        {
            seekBar.setProgressDrawableSec(ProgressDrawables.createVertical(DrawableFactory.wrap(2, Assets.loadFlagged("rseek_v_bg.9.png", true)), Assets.load("rseek_v_sec_dual.9.png"), Assets.load("rseek_v_prim_dual.9.png")));
            seekBar.setThumbSec(Assets.load("rseek_v_thumb_sec.png"));
        }
    }

    /**
     * Finds the pad by id and styles it with a tooltip, using mode 1 when dualMode is true and
     * mode 0 otherwise.
     */
    public void styleXyPadIndex(int id, boolean dualMode)
    {
        XyPad xy = (XyPad) findView(id);

        styleXyPadOption(xy, dualMode);
    }

    /**
     * Skins an XY pad: a grid background with ColorFilters.DEFAULT, an overlay mask, thumb padding
     * and equal margins of one padding, an optional tooltip, then thumbs sized from the primary
     * thumb bitmap. barSkinMode 1 adds opaque secondary thumbs, and 2 adds semi-transparent
     * secondary thumbs drawn as an overlay. Mode 0 or any other value sets only the primary
     * thumbs.
     */
    public void styleXyPadMode(XyPad xy, int barSkinMode, boolean hasToolTip)
    {
        final Drawable skin = Assets.loadFlagged("xypad_bgskin_grid.9.png", true);
        skin.setColorFilter(ColorFilters.DEFAULT);
        xy.setBackgroundSkin(skin);

        xy.setOverlayMask(Assets.loadFlagged("xypad_mask.9.png", true));

        xy.setThumbPadding(Assets.getPadding());

        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) xy.getLayoutParams();
        final int padding = Assets.getPadding();
        layoutParams.setMargins(padding, padding, padding, padding);
        xy.setLayoutParams(layoutParams);

        if (hasToolTip)
        {
            xy.attachToolTip(config, getScreenInfo());
        }

        // Falls back to 50 when the bitmap is null or already recycled, so the thumbs still get a
        // size; otherwise the bitmap's pixel width is used.
        int size = 50;
        {
            final Bitmap bitmap = Assets.loadBitmap("xypad_thumb_prim.9.png", true);
            if (null != bitmap && !bitmap.isRecycled())
            {
                size = bitmap.getWidth();
            }
        }

        final Drawable dwPrim = Assets.load("xypad_thumb_prim.9.png");
        final Drawable dwSec = Assets.load("rxypad_thumb_prim.png");

        switch (barSkinMode)
        {
            case 1:
                xy.setThumbsPrim(dwPrim, dwSec, size);
                xy.setThumbsSec(Assets.load("xypad_thumb_sec.9.png"), Assets.load("rxypad_thumb_sec.png"), size);
                break;
            case 2:
                xy.setThumbsPrim(dwPrim, dwSec, size);

                final Drawable overPrim = Assets.load("xypad_thumb_sec.9.png");
                // Alpha 170 out of 255 leaves the secondary overlay thumbs about two-thirds
                // opaque.
                overPrim.setAlpha(170);

                final Drawable overSec = Assets.load("rxypad_thumb_sec.png");
                overSec.setAlpha(170);

                xy.setThumbsSec(overPrim, overSec, size);
                xy.setBarsOverlay(true);
                break;
            case 0:
            default:
                xy.setThumbsPrim(dwPrim, dwSec, size);
                break;
        }
    }

    /**
     * Mode 2 (overlay secondary thumbs) with a tooltip.
     */
    public void styleXyPadAt(int id)
    {
        XyPad xy = (XyPad) findView(id);
        styleXyPadMode(xy, 2, true);
    }

    /**
     * true maps to mode 1 and false to mode 0; both attach the tooltip.
     */
    public void styleXyPadOption(XyPad xy, boolean dualMode)
    {
        styleXyPadMode(xy, (dualMode ? 1 : 0), true);
    }

    /**
     * Compares by identity, so dismissing an older dialog after a newer one became current leaves
     * the newer one in place.
     */
    public void clearCurrentDialog(Dialog dialog)
    {
        if (currentDialog == dialog)
        {
            currentDialog = null;
        }
    }

    /**
     * Packs title, message and the cancelable flag into a ToastMessage and sends it with what = 2;
     * MessageHandler turns that into Dialogs.showNotice on the activity.
     */
    public final void postMessageFlagged(String title, String message, boolean cancelable)
    {
        final Message msg = new Message();
        msg.what = 2;

        final ToastMessage toastMessage = new ToastMessage();

        toastMessage.title = title;
        toastMessage.message = message;
        toastMessage.cancelable = cancelable;

        msg.obj = toastMessage;
        handler.sendMessage(msg);
    }

    /**
     * Same notice, always with cancelable false.
     */
    public final void postMessage(String title, String message)
    {
        postMessageFlagged(title, message, false);
    }

    /**
     * Code 1 carries no payload; the handler answers it with Dialogs.showHint.
     */
    public final void postEmptyMessage()
    {
        handler.sendEmptyMessage(1);
    }

    /**
     * Sends code 0 with an ErrorMessage. The handler passes the text, the exception and
     * AppFlags.getErrorCode of that exception to Dialogs.showErrorDetails.
     */
    public final void postError(String title, Exception e)
    {
        final Message msg = new Message();
        msg.what = 0;

        final ErrorMessage errorMessage = new ErrorMessage();

        // The title argument is stored in the message field; that field is what the handler hands
        // on as the dialog text.
        errorMessage.message = title;
        errorMessage.exception = e;

        msg.obj = errorMessage;
        handler.sendMessage(msg);
    }

    /**
     * Mode 2: a single fill with the secondary layer drawn over it.
     */
    public void styleHorizontalSeekAlt(int id)
    {
        HorizontalSeekBar seek = (HorizontalSeekBar) findView(id);
        styleHorizontalSeekMode(seek, 2);
    }

    /**
     * Horizontal counterpart of styleVerticalSeekBar. It reuses getVerticalFactor for the
     * horizontal padding, sets left and right margins of one padding with zero top and bottom, and
     * always attaches a tooltip. Mode 2 draws a single fill with an overlaid secondary layer.
     * Modes 0 and 1, and any other value, get transparent primary and secondary layers, so only
     * the background skin shows.
     */
    public void styleHorizontalSeekMode(final HorizontalSeekBar seekBar, int modeSelector)
    {
        seekBar.setHorizontalPaddingFactor(getVerticalFactor());
        seekBar.setLongSideSkinPaddingFactor(getLongSideFactor());
        seekBar.setShortSideSkinPaddingFactor(getShortSideFactor());

        seekBar.setBackgroundSkin(Assets.loadFlagged("rseek_bgskin.9.png", true));

        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) seekBar.getLayoutParams();
        final int padding = Assets.getPadding();
        layoutParams.setMargins(padding, 0, padding, 0);
        seekBar.setLayoutParams(layoutParams);

        seekBar.attachToolTip(config, getScreenInfo());

        Drawable bar;
        switch (modeSelector)
        {
            case 2:
                bar = ProgressDrawables.createHorizontal(DrawableFactory.wrap(2, Assets.loadFlagged("rseek_h_bg.9.png", true)), Assets.loadFlagged("rseek_h_black_single.9.png", true), Assets.load("rseek_h_sec_single.9.png"));

                seekBar.setBarsOverlay(true);
                break;
            case 0:
            case 1:
            default:
                bar = ProgressDrawables.createHorizontal(DrawableFactory.wrap(2, Assets.loadFlagged("rseek_h_bg.9.png", true)), Assets.load("rseek_h_transp.9.png"), Assets.load("rseek_h_transp.9.png"));
                break;
        }

        seekBar.setProgressDrawable(bar);
        seekBar.setThumbPrim(Assets.load("rseek_h_thumb_prim.png"));
        seekBar.setThumbDisabled(Assets.load("rseek_h_thumb_disabled.png"));
    }

    /**
     * Forwards the command to the activity. After onDestroy has cleared activity, the call throws
     * NullPointerException, which is swallowed; one raised inside handleCommand is swallowed as
     * well.
     */
    public void dispatchCommand(int i)
    {
        try
        {
            activity.handleCommand(i);
        }
        catch (NullPointerException ignored)
        {
        }
    }

    /**
     * Same guarded forwarding to handleAltCommand.
     */
    public void dispatchAltCommand(final int mode)
    {
        try
        {
            activity.handleAltCommand(mode);
        }
        catch (NullPointerException ignored)
        {
        }
    }

    /**
     * Forwards the int to handlePageCommand unchanged.
     */
    public void dispatchPageCommand(final int delay)
    {
        // Like the other dispatch methods, this catches only NullPointerException.
        try
        {
            activity.handlePageCommand(delay);
        }
        catch (NullPointerException ignored)
        {
        }
    }

    /**
     * Same guarded forwarding to refresh.
     */
    public void dispatchRefresh()
    {
        try
        {
            activity.refresh();
        }
        catch (NullPointerException ignored)
        {
        }
    }

    /**
     * Thin wrappers over TextResources; getPaddedText always passes 16 as the second argument.
     */
    public static String getAltText(int i)
    {
        return TextResources.textAlt(i);
    }

    public static String getText(int i)
    {
        return TextResources.text(i);
    }

    public static String getShortText(int i)
    {
        return TextResources.shortText(i);
    }

    public static String getLabel(int i)
    {
        return TextResources.label(i);
    }

    public static String getPaddedText(int i)
    {
        return TextResources.paddedText(i, 16);
    }

    // The labels under the screens' names: sample (drum) tracks "T1", MIDI (synth) tracks "VT1",
    // MIDI channels "Ch 1", the number alone, slots "Slot A-01" and banks "Bank A".
    public static String indexLabel(int i) { return getText(i); }
    public static String getTrackName(int i) { return getText(i); }
    public static String soundTrackLabel(int i) { return getText(i); }
    public static String seqTrackLabel(int i) { return getText(i); }
    public static String trackName(int i) { return getAltText(i); }
    public static String getChannelName(int i) { return getAltText(i); }
    public static String midiTrackLabel(int i) { return getAltText(i); }
    public static String synthTrackLabel(int i) { return getAltText(i); }
    public static String channelLabel(int i) { return getLabel(i); }
    public static String formatIndex(int i) { return getShortText(i); }
    public static String formatValue(int i) { return getShortText(i); }
    /**
     * slotName prefixes the padded text. bankLabel adds i to the character code of 'A', so 0 gives
     * "Bank A" and 2 gives "Bank C".
     */
    public static String slotName(int i) { return "Slot " + getPaddedText(i); }
    public static String bankLabel(int i) { return "Bank " + (char) ('A' + i); }

    /**
     * Plain skin: the same as setupButton with hasOnClick false.
     */
    public static CustomButton findButton(View view, int resId)
    {
        return setupButton(view, resId, false);
    }

    /**
     * Left-aligns vertically centred text, applies the disabled image without an icon and disables
     * the button. refreshTextSize runs last, after the background is in place.
     */
    public static CustomButton setupDisabledButton(View view, int resId)
    {
        final CustomButton button = (CustomButton) view.findViewById(resId);
        button.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        button.setUseDefaultPaddingX(true);

        final Drawable bg = Assets.load("rbutton_disabled.9.png");
        final Drawable iconDrawable = null;

        button.setBackground(DrawableFactory.combine(bg, iconDrawable));
        button.setEnabled(false);

        button.refreshTextSize();

        return button;
    }

    /**
     * hasOnClick picks between two skins. When true, the button is made long-clickable and gets
     * the "_lc" on/off images; when false, it gets the plain on/off images. Neither adds an icon.
     * The view must exist and be a CustomButton, or the cast fails.
     */
    public static CustomButton setupButton(View view, int resId, boolean hasOnClick)
    {
        final CustomButton button = (CustomButton) view.findViewById(resId);
        button.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        button.setUseDefaultPaddingX(true);

        if (hasOnClick)
        {
            button.setLongClickable(true);

            final Drawable bg = Assets.loadStates("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false);
            final Drawable iconDrawable = null;

            button.setBackground(DrawableFactory.combine(bg, iconDrawable));
        }
        else
        {
            final Drawable bg = Assets.loadStates("rbutton_on.9.png", "rbutton_off.9.png", false);
            final Drawable iconDrawable = null;

            button.setBackground(DrawableFactory.combine(bg, iconDrawable));
        }

        button.refreshTextSize();

        return button;
    }

    /**
     * Toggle version of setupDisabledButton: disabled image, no icon, setEnabled(false).
     */
    public static CustomToggleButton setupDisabledToggle(View view, int resId)
    {
        final CustomToggleButton button = (CustomToggleButton) view.findViewById(resId);
        button.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        button.setUseDefaultPaddingX(true);

        final Drawable bg = Assets.load("rbutton_disabled.9.png");
        final Drawable iconDrawable = null;

        button.setBackground(DrawableFactory.combine(bg, iconDrawable));
        button.setEnabled(false);

        button.refreshTextSize();

        return button;
    }

    /**
     * No icon: passes null to setupToggleButton.
     */
    public static CustomToggleButton findToggleButton(View view, int resId)
    {
        return setupToggleButton(view, resId, null);
    }

    /**
     * The combined background layers the on/off state images under iconDrawable, which may be null
     * as findToggleButton passes.
     */
    public static CustomToggleButton setupToggleButton(View view, int resId, Drawable iconDrawable)
    {
        final CustomToggleButton button = (CustomToggleButton) view.findViewById(resId);
        button.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        button.setUseDefaultPaddingX(true);

        final Drawable bg = Assets.loadStates("rbutton_on.9.png", "rbutton_off.9.png", true);

        button.setBackground(DrawableFactory.combine(bg, iconDrawable));

        button.refreshTextSize();

        return button;
    }

    /**
     * Text sits bottom-centred inside a box and bottom padding set by fixed factors. Colours come
     * from index 2 of the theme's pressed, normal and disabled arrays; setupPaddedButton does the
     * same for the button type.
     */
    public static void setupPaddedToggle(CustomPaddingToggleButton button, String text)
    {
        button.setCustomTextBoxFactor(0.21f);
        button.setBottomPaddingFactor(0.17f);

        button.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        button.setText(text);

        button.setColors(ThemeColors.pressedColors[2], ThemeColors.normalColors[2], ThemeColors.disabledColors[2]);
    }

    public static void setupPaddedButton(CustomPaddingButton button, String text)
    {
        button.setCustomTextBoxFactor(0.21f);
        button.setBottomPaddingFactor(0.17f);

        button.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        button.setText(text);

        button.setColors(ThemeColors.pressedColors[2], ThemeColors.normalColors[2], ThemeColors.disabledColors[2]);
    }

    /**
     * Unlike the other toggle helpers, it sets no background and keeps the one from the layout.
     */
    public static CustomToggleButton setupPlainToggle(View view, int resId)
    {
        final CustomToggleButton button = (CustomToggleButton) view.findViewById(resId);
        button.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        button.setUseDefaultPaddingX(true);

        button.refreshTextSize();

        return button;
    }

    /**
     * Shows the on or off image without using a real checked state; the virtual-on flag records
     * which one is shown.
     */
    public static void setVirtualState(CustomButton button, boolean on, CharSequence text)
    {
        button.setBackground(DrawableFactory.combine(Assets.load(on ? "rbutton_on.9.png" : "rbutton_off.9.png"), null));
        button.setVirtualOn(on);
        button.setText(text);
    }

    /**
     * Always loads the frame with flag true, whereas applyFrameWithText passes !Assets.isDark.
     */
    public static void setFrameBackground(View view)
    {
        final Drawable drawable = Assets.loadFlagged("ctrl_frame.9.png", true);
        view.setBackground(drawable);
    }

    public static void setDarkText(TextView textView)
    {
        // 0xb3000000 is ARGB black at alpha 0xb3 (179 of 255), roughly 70% opaque.
        textView.setTextColor(0xb3000000);
    }

    /**
     * Accepts any view and skips null or anything that is not a TextView, so callers can pass an
     * optional label.
     */
    public static void tintTextView(View view)
    {
        if (view != null && view instanceof TextView)
        {
            ((TextView) view).setTextColor(ThemeColors.textColors[1]);
        }
    }

    /**
     * States 0 and 1 each pick their own screen-button image, and 2 or any other value picks the
     * third. The text is always set to the dark colour.
     */
    public static void setScreenButton(View view, TextView textView, int state)
    {
        Drawable bg;
        switch (state)
        {
            case 0:
                bg = Assets.load("rbutton_screen_v.9.png");
                break;
            case 1:
                bg = Assets.load("rbutton_screen_h.9.png");
                break;
            case 2:
            default:
                bg = Assets.load("rbutton_screen_n.9.png");
                break;
        }

        view.setBackground(bg);
        setDarkText(textView);
    }

    /**
     * Turns the view into a line in the frame colour. The height becomes
     * DrawableFactory.getLineHeight() while the width stays as laid out, then the padding factors
     * are applied. setColorBarWidth does the same across the other axis. Both need the view to
     * have layout params already.
     */
    public static void setColorBarHeight(View view, float left, float top, float right, float bottom)
    {
        view.setBackgroundColor(ColorTheme.getFrameColor());

        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = DrawableFactory.getLineHeight();

        view.setLayoutParams(layoutParams);

        setPaddingFactors(view, left, top, right, bottom);
    }

    public static void setColorBarWidth(View view, float left, float top, float right, float bottom)
    {
        view.setBackgroundColor(ColorTheme.getFrameColor());

        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = DrawableFactory.getLineHeight();

        view.setLayoutParams(layoutParams);

        setPaddingFactors(view, left, top, right, bottom);
    }

    /**
     * The flag is true on the light theme and false on the dark one; setLabelBoxBottom uses the
     * same rule.
     */
    public static void setLabelBoxLeft(View view)
    {
        final Drawable bg = Assets.loadFlagged("labelbox_left.9.png", !Assets.isDark);
        view.setBackground(bg);
    }

    public static void setLabelBoxBottom(View view)
    {
        final Drawable bg = Assets.loadFlagged("labelbox_bottom.9.png", !Assets.isDark);
        view.setBackground(bg);
    }

    /**
     * arrangement 0 gives the bottom label box, 1 the middle and 2 or any other value the left. On
     * the dark theme it loads the "off" file with flag false; on the light theme it loads the
     * plain file with flag true. getTrackBackground swaps which file each theme gets, so for a
     * given theme the two methods return different images.
     */
    public static Drawable getTrackOffBackground(int arrangement)
    {
        final boolean dark = Assets.isDark;

        Drawable bg;
        switch (arrangement)
        {
            case 0:
                final boolean inverted;
                final String soundResId;

                if (dark)
                {
                    inverted = false;
                    soundResId = "track_labelbox_off_bottom.9.png";
                }
                else
                {
                    inverted = true;
                    soundResId = "track_labelbox_bottom.9.png";
                }

                bg = Assets.loadFlagged(soundResId, inverted);
                break;
            case 1:
                if (dark)
                {
                    bg = Assets.loadFlagged("track_labelbox_off_middle.9.png", false);
                }
                else
                {
                    bg = Assets.loadFlagged("track_labelbox_middle.9.png", true);
                }
                break;
            case 2:
            default:
                if (dark)
                {
                    bg = Assets.loadFlagged("track_labelbox_off_left.9.png", false);
                }
                else
                {
                    bg = Assets.loadFlagged("track_labelbox_left.9.png", true);
                }
                break;
        }

        return bg;
    }

    /**
     * Mirror of getTrackOffBackground. On the dark theme it loads the plain file with flag false,
     * and on the light theme the "off" file with flag true.
     */
    public static Drawable getTrackBackground(int arrangement)
    {
        final boolean dark = Assets.isDark;

        Drawable bg;
        switch (arrangement)
        {
            case 0:
                final boolean inverted;
                final String soundResId;

                if (dark)
                {
                    inverted = false;
                    soundResId = "track_labelbox_bottom.9.png";
                }
                else
                {
                    inverted = true;
                    soundResId = "track_labelbox_off_bottom.9.png";
                }

                bg = Assets.loadFlagged(soundResId, inverted);
                break;
            case 1:
                if (dark)
                {
                    bg = Assets.loadFlagged("track_labelbox_middle.9.png", false);
                }
                else
                {
                    bg = Assets.loadFlagged("track_labelbox_off_middle.9.png", true);
                }
                break;
            case 2:
            default:
                if (dark)
                {
                    bg = Assets.loadFlagged("track_labelbox_left.9.png", false);
                }
                else
                {
                    bg = Assets.loadFlagged("track_labelbox_off_left.9.png", true);
                }
                break;
        }

        return bg;
    }

    /**
     * Pads with PADDING on every side and goes through applyFrameSized to applyFrameWithText.
     */
    public static void applyFrame(View view, View textLabel)
    {
        applyFrameSized(view, textLabel, PADDING, PADDING, PADDING, PADDING);
    }

    public static void applyFrameSized(View view, View textLabel, float left, float top, float right, float bottom)
    {
        applyFrameWithText(view, textLabel, left, top, right, bottom, false);
    }

    /**
     * Tints the label first, then sets the frame background flagged by theme, then applies the
     * padding factors.
     */
    public static void applyFrameWithText(View view, View textLabel, float left, float top, float right, float bottom, boolean inverted)
    {
        tintTextView(textLabel);

        final Drawable bg = Assets.loadFlagged("ctrl_frame.9.png", !Assets.isDark);
        view.setBackground(bg);

        setPaddingFactors(view, left, top, right, bottom);
    }

    // The helpers above under the names the screens call them by.
    public static CustomButton findCustomButton(View view, int resId) { return findButton(view, resId); }
    public static CustomButton findMenuItem(View view, int resId) { return findButton(view, resId); }
    public static CustomButton findIn(View view, int resId) { return findButton(view, resId); }
    public static CustomButton findPlainButton(View view, int resId) { return setupDisabledButton(view, resId); }
    public static CustomButton findView(View view, int resId, boolean hasOnClick) { return setupButton(view, resId, hasOnClick); }
    public static CustomToggleButton findToggle(View view, int resId) { return findToggleButton(view, resId); }
    public static CustomToggleButton findLongPressToggle(View view, int resId) { return setupPlainToggle(view, resId); }
    public static void styleButton(CustomButton button, boolean on, CharSequence text) { setVirtualState(button, on, text); }
    public static void setButtonState(CustomButton button, boolean on, CharSequence text) { setVirtualState(button, on, text); }
    public static void setButtonLabel(CustomPaddingButton button, String text) { setupPaddedButton(button, text); }
    public static void setButtonText(CustomPaddingButton button, String text) { setupPaddedButton(button, text); }
    public static void setButtonToolTip(CustomPaddingButton button, String text) { setupPaddedButton(button, text); }
    public static void setToolTip(CustomPaddingButton button, String text) { setupPaddedButton(button, text); }
    public static void setToolTipText(CustomPaddingButton button, String text) { setupPaddedButton(button, text); }
    public static void setToggleLabel(CustomPaddingToggleButton button, String text) { setupPaddedToggle(button, text); }
    public static void setToggleToolTip(CustomPaddingToggleButton button, String text) { setupPaddedToggle(button, text); }
    public static void applyToolTip(CustomPaddingToggleButton button, String text) { setupPaddedToggle(button, text); }
    public static void styleSection(View view) { setFrameBackground(view); }
    public static void styleContainer(View view) { setFrameBackground(view); }
    public static void prepareContainer(View view) { setFrameBackground(view); }
    public static void applyMenuStyle(View view) { setFrameBackground(view); }
    public static void styleButtonBar(View view) { setFrameBackground(view); }
    public static void styleMenuHeader(View view) { setFrameBackground(view); }
    public static void styleTitleBar(View view) { setLabelBoxBottom(view); }
    public static void applyDialogStyle(View view) { tintTextView(view); }
    public static void applyTextStyle(TextView textView) { setDarkText(textView); }
    public static void styleScreenText(TextView textView) { setDarkText(textView); }
    public static void styleTitle(TextView textView) { setDarkText(textView); }
    public static void styleToolTipText(TextView textView) { setDarkText(textView); }
    public static void configureText(View view, TextView textView, int state) { setScreenButton(view, textView, state); }
    public static void bindValueDisplay(View view, TextView textView, int state) { setScreenButton(view, textView, state); }
    public static void linkLabel(View view, View textLabel) { applyFrame(view, textLabel); }
    public static void linkTitle(View view, View textLabel) { applyFrame(view, textLabel); }
    public static void setPadding(View view, View textLabel, float left, float top, float right, float bottom) { applyFrameSized(view, textLabel, left, top, right, bottom); }
    public static void setBackgroundWithPadding(View view, View textLabel, float left, float top, float right, float bottom) { applyFrameSized(view, textLabel, left, top, right, bottom); }
    public static void applyPadding(View view, View textLabel, float left, float top, float right, float bottom, boolean inverted) { applyFrameWithText(view, textLabel, left, top, right, bottom, inverted); }
    /**
     * All five aliases return getTrackBackground, never the off variant.
     */
    public static Drawable createIndicator(int arrangement) { return getTrackBackground(arrangement); }
    public static Drawable createDivider(int arrangement) { return getTrackBackground(arrangement); }
    public static Drawable createValueFormat(int arrangement) { return getTrackBackground(arrangement); }
    public static Drawable valueFormatter(int arrangement) { return getTrackBackground(arrangement); }
    public static Drawable newCounter(int arrangement) { return getTrackBackground(arrangement); }

    /** A horizontal divider line: the frame colour, one line high. */
    public static void styleDivider(View view)
    {
        setColorBarHeight(view, 0, 0, 0, 0);
    }

    /** A vertical separator line: the frame colour, one line wide. */
    public static void styleSeparator(View view)
    {
        setColorBarWidth(view, 0, 0, 0, 0);
    }

    /**
     * GONE also frees the view's layout space, unlike the INVISIBLE that setupLedsOption uses for
     * the cursor row.
     */
    public static void hideView(View view)
    {
        view.setVisibility(View.GONE);
    }

    public static void hideViewGroup(View view)
    {
        hideView(view);
    }

    /** The plain button background (on and off images) on any view. */
    public static void applyButtonStyle(View view)
    {
        view.setBackground(DrawableFactory.combine(Assets.loadStates("rbutton_on.9.png", "rbutton_off.9.png", false), null));
    }

    /**
     * Throws NullPointerException once onDestroy has cleared activity.
     */
    public String getAppPackage()
    {
        return activity.getPackageName();
    }

    /**
     * Builds the random-modulation range panel. Progress 0 to 73 maps to a percent of 2 to 75 by
     * adding 2. The label, AppSettings.randomModRangePercent and the stored preference always
     * receive the same value. The minus and plus buttons step the setting by one within 2 to 75
     * and move the bar to match.
     */
    public View createRandomModView()
    {
        final Resources resources = getResources();
        final View modView = LayoutInflater.from(activity).inflate(LayoutIds.randomModSettings, null);
        setFrameBackground(modView.findViewById(ResourceIds3.rangeFrame));

        final Preferences.PreferencesHolder prefs = Preferences.of(activity);

        final int currentVal = AppSettings.randomModRangePercent;
        final TextView label = (TextView) modView.findViewById(ResourceIds3.rangeLabel);
        label.setText(resources.getString(ResourceIds.randomModRangeValue, currentVal));

        final SeekBar seek = (SeekBar) modView.findViewById(ResourceIds3.rangeSeek);

        // max 73 with an offset of 2 gives the 2 to 75 range that the buttons clamp to; a stored
        // 10 shows as progress 8.
        seek.setMax(73);
        seek.setProgress(currentVal - 2);
        // The listener is attached after the initial setProgress, so restoring the bar does not
        // write the setting back.
        seek.setOnSeekBarChangeListener(new SeekListener2()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Only drags by the user are stored. The buttons' setProgress calls arrive here
                // with fromUser false, so they are not stored a second time.
                if (fromUser)
                {
                    final int val = progress + 2;

                    AppSettings.randomModRangePercent = val;
                    label.setText(resources.getString(ResourceIds.randomModRangeValue, val));

                    Preferences.PreferencesHolder.PreferencesEditor editor = prefs.edit();
                    editor.putInt("randomModRangePercent", val);
                    editor.apply();
                }
            }
        });

        final View minus = modView.findViewById(ResourceIds3.rangeMinus);
        final View.OnClickListener minusListener = new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Steps from the stored setting, not the bar, and clamps at 2: at 2 the value
                // stays 2.
                int progress = AppSettings.randomModRangePercent - 1;

                final int val;
                if (progress < 2)
                {
                    val = 2;
                }
                else
                {
                    val = progress;
                }

                AppSettings.randomModRangePercent = val;

                label.setText(resources.getString(ResourceIds.randomModRangeValue, val));

                seek.setProgress(val - 2);

                Preferences.PreferencesHolder.PreferencesEditor editor = prefs.edit();
                editor.putInt("randomModRangePercent", val);
                editor.apply();
            }
        };

        minus.setOnClickListener(minusListener);

        final View plus = modView.findViewById(ResourceIds3.rangePlus);
        final View.OnClickListener plusListener = new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Clamps at 75: at 75 the value stays 75 and the bar stays full at progress 73.
                int progress = AppSettings.randomModRangePercent + 1;

                final int val;
                if (progress > 75)
                {
                    val = 75;
                }
                else
                {
                    val = progress;
                }

                AppSettings.randomModRangePercent = val;

                label.setText(resources.getString(ResourceIds.randomModRangeValue, val));

                seek.setProgress(val - 2);

                Preferences.PreferencesHolder.PreferencesEditor editor = prefs.edit();
                editor.putInt("randomModRangePercent", val);
                editor.apply();
            }
        };

        plus.setOnClickListener(plusListener);

        return modView;
    }

    /**
     * Same pattern as createRandomModView for the velocity range: progress 0 to 62 plus 1 gives 1
     * to 63.
     */
    public View createVelocityView()
    {
        final Resources resources = getResources();
        final View velocityView = LayoutInflater.from(activity).inflate(LayoutIds.randomVelSettings, null);
        setFrameBackground(velocityView.findViewById(ResourceIds3.rangeFrame));

        final Preferences.PreferencesHolder prefs = Preferences.of(activity);

        final int currentVal = AppSettings.randomVelRange;
        final TextView label = (TextView) velocityView.findViewById(ResourceIds3.rangeLabel);
        label.setText(resources.getString(ResourceIds.randomVelRangeValue, currentVal));

        final SeekBar seek = (SeekBar) velocityView.findViewById(ResourceIds3.rangeSeek);

        // A stored 1 shows as progress 0, and a full bar at 62 stores 63.
        seek.setMax(62);
        seek.setProgress(currentVal - 1);
        seek.setOnSeekBarChangeListener(new SeekListener2()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Only user drags are stored; the buttons' setProgress arrives with fromUser
                // false.
                if (fromUser)
                {
                    final int val = progress + 1;

                    AppSettings.randomVelRange = val;
                    label.setText(resources.getString(ResourceIds.randomVelRangeValue, val));

                    Preferences.PreferencesHolder.PreferencesEditor editor = prefs.edit();
                    editor.putInt("randomVelRange", val);
                    editor.apply();
                }
            }
        });

        final View minus = velocityView.findViewById(ResourceIds3.rangeMinus);
        final View.OnClickListener minusListener = new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Clamps at 1, the lowest value the bar can show.
                int progress = AppSettings.randomVelRange - 1;

                final int val;
                if (progress < 1)
                {
                    val = 1;
                }
                else
                {
                    val = progress;
                }

                AppSettings.randomVelRange = val;

                label.setText(resources.getString(ResourceIds.randomVelRangeValue, val));

                seek.setProgress(val - 1);

                Preferences.PreferencesHolder.PreferencesEditor editor = prefs.edit();
                editor.putInt("randomVelRange", val);
                editor.apply();
            }
        };

        minus.setOnClickListener(minusListener);

        final View plus = velocityView.findViewById(ResourceIds3.rangePlus);
        final View.OnClickListener plusListener = new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Clamps at 63, which is progress 62 on the bar.
                int progress = AppSettings.randomVelRange + 1;

                final int val;
                if (progress > 63)
                {
                    val = 63;
                }
                else
                {
                    val = progress;
                }

                AppSettings.randomVelRange = val;

                label.setText(resources.getString(ResourceIds.randomVelRangeValue, val));

                seek.setProgress(val - 1);

                Preferences.PreferencesHolder.PreferencesEditor editor = prefs.edit();
                editor.putInt("randomVelRange", val);
                editor.apply();
            }
        };

        plus.setOnClickListener(plusListener);

        return velocityView;
    }

    /**
     * Builds the modulation waveform panel. Five icon toggles act as a one-of-five choice for
     * genModWaveformType: triangle stores 0, saw 1, pulse 2, triple peak 3, sine 4. An invert
     * toggle stores genModWaveformInvert, and two bars set the upper and lower percents. Every
     * change updates AppSettings, the label and Preferences together.
     */
    public View createWaveformView()
    {
        final Resources resources = getResources();
        final View waveView = LayoutInflater.from(activity).inflate(LayoutIds.waveformSettings, null);
        setFrameBackground(waveView.findViewById(ResourceIds3.waveFrameTop));
        setFrameBackground(waveView.findViewById(ResourceIds3.waveFrameMiddle));
        setFrameBackground(waveView.findViewById(ResourceIds3.waveFrameBottom));

        final Preferences.PreferencesHolder prefs = Preferences.of(activity);

        final int waveTagValue = AppSettings.genModWaveformType;

        final CustomToggleButton triangleButton = setupToggleButton(waveView, ResourceIds3.waveTriangle, DrawableFactory.fromName("rbutton_mainland_ttriangle.png", true));
        final CustomToggleButton sawButton = setupToggleButton(waveView, ResourceIds3.waveSaw, DrawableFactory.fromName("rbutton_mainland_tsaw.png", true));
        final CustomToggleButton pulseButton = setupToggleButton(waveView, ResourceIds3.wavePulse, DrawableFactory.fromName("rbutton_mainland_tpulse.png", true));
        final CustomToggleButton triplePeakButton = setupToggleButton(waveView, ResourceIds3.waveTriplePeak, DrawableFactory.fromName("rbutton_mainland_ttriplepeak.png", true));

        final CustomToggleButton sineButton = setupToggleButton(waveView, ResourceIds3.waveSine, DrawableFactory.fromName("rbutton_mainland_tsine.png", true));

        // Exactly one toggle starts checked when the stored type is 0 to 4; any other value leaves
        // all five unchecked.
        triangleButton.setChecked(waveTagValue == 0);
        sawButton.setChecked(waveTagValue == 1);
        pulseButton.setChecked(waveTagValue == 2);
        triplePeakButton.setChecked(waveTagValue == 3);
        sineButton.setChecked(waveTagValue == 4);

        // A click flips the toggle's own checked state before this listener runs. Each handler
        // therefore sets all five explicitly: its own on, even when the click just turned it off,
        // and the four others off.
        triangleButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                AppSettings.genModWaveformType = 0;

                Preferences.PreferencesHolder.PreferencesEditor editor = prefs.edit();
                editor.putInt("genModWaveformType", AppSettings.genModWaveformType);
                editor.apply();

                triangleButton.setChecked(true);
                sawButton.setChecked(false);
                pulseButton.setChecked(false);
                triplePeakButton.setChecked(false);
                sineButton.setChecked(false);
            }
        });

        sawButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                AppSettings.genModWaveformType = 1;

                Preferences.PreferencesHolder.PreferencesEditor editor = prefs.edit();
                editor.putInt("genModWaveformType", AppSettings.genModWaveformType);
                editor.apply();

                triangleButton.setChecked(false);
                sawButton.setChecked(true);
                pulseButton.setChecked(false);
                triplePeakButton.setChecked(false);
                sineButton.setChecked(false);
            }
        });

        pulseButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                AppSettings.genModWaveformType = 2;

                Preferences.PreferencesHolder.PreferencesEditor editor = prefs.edit();
                editor.putInt("genModWaveformType", AppSettings.genModWaveformType);
                editor.apply();

                triangleButton.setChecked(false);
                sawButton.setChecked(false);
                pulseButton.setChecked(true);
                triplePeakButton.setChecked(false);
                sineButton.setChecked(false);
            }
        });
        triplePeakButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                AppSettings.genModWaveformType = 3;

                Preferences.PreferencesHolder.PreferencesEditor editor = prefs.edit();
                editor.putInt("genModWaveformType", AppSettings.genModWaveformType);
                editor.apply();

                triangleButton.setChecked(false);
                sawButton.setChecked(false);
                pulseButton.setChecked(false);
                triplePeakButton.setChecked(true);
                sineButton.setChecked(false);
            }
        });
        sineButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                AppSettings.genModWaveformType = 4;

                Preferences.PreferencesHolder.PreferencesEditor editor = prefs.edit();
                editor.putInt("genModWaveformType", AppSettings.genModWaveformType);
                editor.apply();

                triangleButton.setChecked(false);
                sawButton.setChecked(false);
                pulseButton.setChecked(false);
                triplePeakButton.setChecked(false);
                sineButton.setChecked(true);
            }
        });

        // Same skin as the waveform toggles but without an icon, and with centred text.
        final CustomToggleButton invertButton = findToggleButton(waveView, ResourceIds3.waveInvert);
        invertButton.setGravity(Gravity.CENTER);

        final boolean invert = AppSettings.genModWaveformInvert;
        invertButton.setChecked(invert);

        invertButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The toggle has already flipped by the time onClick runs, so isChecked is the new
                // state.
                final boolean checked = ((CompoundButton) v).isChecked();

                AppSettings.genModWaveformInvert = checked;

                Preferences.PreferencesHolder.PreferencesEditor editor = prefs.edit();
                editor.putBoolean("genModWaveformInvert", checked);
                editor.apply();
            }
        });

        // Upper bar progress 0 to 99 means 1 to 100 percent (progress + 1), while lower bar
        // progress 0 to 99 is the percent itself. The handlers below keep lower progress at or
        // below upper progress, so the lower percent stays strictly below the upper one.
        final int upperVal = AppSettings.genModUpperPercent;
        final TextView upperLabel = (TextView) waveView.findViewById(ResourceIds3.upperPercentLabel);
        upperLabel.setText(resources.getString(ResourceIds.percentValue, upperVal));

        final SeekBar upperSeek = (SeekBar) waveView.findViewById(ResourceIds3.upperPercentSeek);

        upperSeek.setMax(99);
        upperSeek.setProgress(upperVal - 1);

        final int lowerVal = AppSettings.genModLowerPercent;
        final TextView lowerLabel = (TextView) waveView.findViewById(ResourceIds3.lowerPercentLabel);
        lowerLabel.setText(resources.getString(ResourceIds.percentValue, lowerVal));

        final SeekBar lowerSeek = (SeekBar) waveView.findViewById(ResourceIds3.lowerPercentSeek);

        lowerSeek.setMax(99);
        lowerSeek.setProgress(lowerVal);

        // Dragging the upper bar below the lower one pulls the lower down to the same progress.
        // Example: upper dragged to 30 (31%) with lower at 40 sets lower to 30 (30%). Both keys go
        // into one editor and one apply. The lower bar's setProgress reaches its listener with
        // fromUser false, so nothing bounces back.
        upperSeek.setOnSeekBarChangeListener(new SeekListener2()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                if (fromUser)
                {
                    final int p = progress;

                    int val = p + 1;

                    AppSettings.genModUpperPercent = val;
                    upperLabel.setText(resources.getString(ResourceIds.percentValue, val));

                    Preferences.PreferencesHolder.PreferencesEditor editor = prefs.edit();
                    editor.putInt("genModUpperPercent", val);

                    if (lowerSeek.getProgress() > p)
                    {
                        val = p;

                        lowerSeek.setProgress(val);

                        AppSettings.genModLowerPercent = val;
                        lowerLabel.setText(resources.getString(ResourceIds.percentValue, val));

                        editor.putInt("genModLowerPercent", val);
                    }

                    editor.apply();
                }
            }
        });

        final View upperMinus = waveView.findViewById(ResourceIds3.upperPercentMinus);
        final View.OnClickListener upperMinusListener = new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Steps the bar rather than the setting and clamps at progress 0, which is 1%.
                // Example: upper 50% (progress 49) with lower at 49 becomes progress 48, upper
                // 49%, and the lower bar is pulled to 48.
                int progress = upperSeek.getProgress() - 1;

                final int val1;
                if (progress < 0)
                {
                    val1 = 0;
                }
                else
                {
                    val1 = progress;
                }

                upperSeek.setProgress(val1);

                final int val2 = val1 + 1;

                AppSettings.genModUpperPercent = val2;
                upperLabel.setText(resources.getString(ResourceIds.percentValue, val2));

                Preferences.PreferencesHolder.PreferencesEditor editor = prefs.edit();
                editor.putInt("genModUpperPercent", val2);

                if (lowerSeek.getProgress() > val1)
                {
                    lowerSeek.setProgress(val1);

                    AppSettings.genModLowerPercent = val1;
                    lowerLabel.setText(resources.getString(ResourceIds.percentValue, val1));

                    editor.putInt("genModLowerPercent", val1);
                }

                editor.apply();
            }
        };

        upperMinus.setOnClickListener(upperMinusListener);

        final View upperPlus = waveView.findViewById(ResourceIds3.upperPercentPlus);
        final View.OnClickListener upperPlusListener = new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Clamps at the bar's maximum of 99, which stores 100%; the lower check below uses
                // the same rule as the drag listener.
                int progress = upperSeek.getProgress() + 1;

                final int val1;
                if (progress > upperSeek.getMax())
                {
                    val1 = upperSeek.getMax();
                }
                else
                {
                    val1 = progress;
                }

                upperSeek.setProgress(val1);

                final int val2 = val1 + 1;

                AppSettings.genModUpperPercent = val2;
                upperLabel.setText(resources.getString(ResourceIds.percentValue, val2));

                Preferences.PreferencesHolder.PreferencesEditor editor = prefs.edit();
                editor.putInt("genModUpperPercent", val2);

                if (lowerSeek.getProgress() > val1)
                {
                    lowerSeek.setProgress(val1);

                    AppSettings.genModLowerPercent = val1;
                    lowerLabel.setText(resources.getString(ResourceIds.percentValue, val1));

                    editor.putInt("genModLowerPercent", val1);
                }

                editor.apply();
            }
        };

        upperPlus.setOnClickListener(upperPlusListener);

        // Raising the lower bar past the upper pushes the upper to the same progress, which is one
        // percent above. Example: lower dragged to 60 with upper at progress 50 sets upper to 60,
        // stored as 61%.
        lowerSeek.setOnSeekBarChangeListener(new SeekListener2()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                if (fromUser)
                {
                    final int p = progress;

                    AppSettings.genModLowerPercent = p;
                    lowerLabel.setText(resources.getString(ResourceIds.percentValue, p));

                    Preferences.PreferencesHolder.PreferencesEditor editor = prefs.edit();
                    editor.putInt("genModLowerPercent", p);

                    if (upperSeek.getProgress() < p)
                    {
                        int val = p;

                        upperSeek.setProgress(val);

                        val = val + 1;
                        AppSettings.genModUpperPercent = val;
                        upperLabel.setText(resources.getString(ResourceIds.percentValue, val));

                        editor.putInt("genModUpperPercent", val);
                    }

                    editor.apply();
                }
            }
        });

        final View lowerMinus = waveView.findViewById(ResourceIds3.lowerPercentMinus);
        final View.OnClickListener lowerMinusListener = new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Clamps at 0, so the lowest lower percent is 0%.
                int progress = lowerSeek.getProgress() - 1;

                final int val;
                if (progress < 0)
                {
                    val = 0;
                }
                else
                {
                    val = progress;
                }

                lowerSeek.setProgress(val);

                AppSettings.genModLowerPercent = val;
                lowerLabel.setText(resources.getString(ResourceIds.percentValue, val));

                Preferences.PreferencesHolder.PreferencesEditor editor = prefs.edit();
                editor.putInt("genModLowerPercent", val);

                if (upperSeek.getProgress() < val)
                {
                    upperSeek.setProgress(val);

                    int val2 = val + 1;
                    AppSettings.genModUpperPercent = val2;
                    upperLabel.setText(resources.getString(ResourceIds.percentValue, val2));

                    editor.putInt("genModUpperPercent", val2);
                }

                editor.apply();
            }
        };

        lowerMinus.setOnClickListener(lowerMinusListener);

        final View lowerPlus = waveView.findViewById(ResourceIds3.lowerPercentPlus);
        final View.OnClickListener lowerPlusListener = new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Clamps at 99. Example: lower at 49 with upper at 49 (50%) moves lower to 50 and
                // pushes upper to 50, stored as 51%.
                int progress = lowerSeek.getProgress() + 1;

                final int val;
                if (progress > lowerSeek.getMax())
                {
                    val = lowerSeek.getMax();
                }
                else
                {
                    val = progress;
                }

                lowerSeek.setProgress(val);

                AppSettings.genModLowerPercent = val;
                lowerLabel.setText(resources.getString(ResourceIds.percentValue, val));

                Preferences.PreferencesHolder.PreferencesEditor editor = prefs.edit();
                editor.putInt("genModLowerPercent", val);

                if (upperSeek.getProgress() < val)
                {
                    upperSeek.setProgress(val);

                    int val2 = val + 1;
                    AppSettings.genModUpperPercent = val2;
                    upperLabel.setText(resources.getString(ResourceIds.percentValue, val2));

                    editor.putInt("genModUpperPercent", val2);
                }

                editor.apply();
            }
        };

        lowerPlus.setOnClickListener(lowerPlusListener);

        return waveView;
    }

    /**
     * Applies the value through AppSettings first, then stores it under "displayLatencyComp".
     */
    public void setLatencyComp(int comp)
    {
        Preferences.PreferencesHolder prefs = Preferences.of(activity);
        AppSettings.setLatencyComp(comp);

        Preferences.PreferencesHolder.PreferencesEditor editor = prefs.edit();
        editor.putInt("displayLatencyComp", comp);
        editor.apply();
    }

    /**
     * The text is kept encoded in a string resource and decoded with Globals.Decoder before the
     * dialog shows it.
     */
    public void showInfoMessage()
    {
        final Resources res = getResources();

        final String message = new String(Globals.Decoder.decode(res.getString(ResourceIds.encodedInfoMessage)));

        Dialogs.showMessage(activity, message);
    }

    /**
     * Decodes two resources separately and joins them in order, part one followed by part two.
     */
    public void showSupportMessage()
    {
        final Resources res = getResources();

        final String message = new String(Globals.Decoder.decode(res.getString(ResourceIds.encodedSupportPart1))).concat(new String(Globals.Decoder.decode(res.getString(ResourceIds.encodedSupportPart2))));

        Dialogs.showMessage(activity, message);
    }

    /**
     * Uses the variant with the "later" negative button and the non-cancel message.
     */
    public void showRestartPrompt()
    {
        showRestartDialog(false);
    }

    /**
     * Asks first only when the "showAutoCloneBarsConfirm" preference is true (true when missing)
     * and auto-clone is off; the same key is handed to the dialog. Otherwise it resets at once. In
     * both paths the reset is followed by updateAutoCloneStatus, in the confirmed path only after
     * the user accepts.
     */
    public void confirmAutoClone(final Resettable resettable, final StepSequencerView stepView)
    {
        final Resources resources = getResources();

        if (Preferences.of(activity).getBoolean("showAutoCloneBarsConfirm", true) && !AppSettings.autoCloneBars)
        {
            Action2 confirmAction = new Action2()
            {
                @Override
                public void run()
                {
                    resettable.reset();

                    updateAutoCloneStatus(stepView);
                }
            };

            Dialogs.showConfirmDialog(activity, resources.getString(ResourceIds.autoCloneConfirmTitle), resources.getString(ResourceIds.autoCloneConfirmMessage), "showAutoCloneBarsConfirm", confirmAction);
        }
        else
        {
            resettable.reset();

            updateAutoCloneStatus(stepView);
        }
    }

    /**
     * Builds the share dialog. Full versions get the offer text, using the cancel variant when
     * hasExtraText, plus the offer button; other versions get the plain share text and button.
     * hasExtraText also makes the negative button read cancel instead of later. The dialog is set
     * not cancelable and not closed by outside touches. Its positive button calls shareApp with
     * campaign "shrdlg".
     */
    public void showRestartDialog(boolean hasExtraText)
    {
        final Resources resources = getResources();

        String msg;
        String positive;

        if (Platform.isFullVersion())
        {
            if (hasExtraText)
            {
                msg = resources.getString(ResourceIds.shareOfferCancelMessage, ThemeColors.appName);
            }
            else
            {
                msg = resources.getString(ResourceIds.shareOfferMessage, ThemeColors.appName);
            }

            positive = resources.getString(ResourceIds.shareOfferButton);
        }
        else
        {
            msg = resources.getString(ResourceIds.shareMessage, ThemeColors.appName);
            positive = resources.getString(ResourceIds.shareButton);
        }

        final String neg;

        if (hasExtraText)
        {
            neg = resources.getString(ResourceIds.cancel);
        }
        else
        {
            neg = resources.getString(ResourceIds.later);
        }

        final Dialog dialog = new AlertDialogBuilder(activity).setTitle(resources.getString(ResourceIds.shareTitle, ThemeColors.appName)).setMessage(msg).setPositiveButton(positive, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                shareApp("shrdlg");
            }
        }).setNegativeButton(neg, cancelListener).setCancelable(false).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Returns early when getResources() is null. Modes 0, 1 and 2 pick their own strings, and 3 or
     * any other value picks the fourth; with auto-clone off the off string is used. The text
     * appears on the step view's layout after the fixed "Auto-Clone Bars: " prefix.
     */
    public void updateAutoCloneStatus(final StepSequencerView stepView)
    {
        final Resources res = getResources();
        if (res == null)
        {
            return;
        }

        String info;

        if (AppSettings.autoCloneBars)
        {
            switch (AppSettings.autoCloneBarsMode)
            {
                case 0:
                    info = res.getString(ResourceIds.autoCloneModeFirst);
                    break;
                case 1:
                    info = res.getString(ResourceIds.autoCloneModeSecond);
                    break;
                case 2:
                    info = res.getString(ResourceIds.autoCloneModeThird);
                    break;
                case 3:
                default:
                    info = res.getString(ResourceIds.autoCloneModeFourth);
                    break;
            }
        }
        else
        {
            info = res.getString(ResourceIds.autoCloneOff);
        }

        stepView.layout.show("Auto-Clone Bars: " + info);
    }

    /**
     * Shows the auto-clone settings dialog: four mode buttons, kept to a single choice by hand,
     * plus a reset-or-keep choice. OK applies a changed mode and the optional reset, and cancel
     * leaves everything unchanged.
     */
    public void showAutoCloneModeDialog(final Resettable resettable, final StepSequencerView stepView)
    {
        final Resources resources = getResources();

        final View root = LayoutInflater.from(activity).inflate(LayoutIds.autoCloneSettings, null);

        final RadioButton snareButton = (RadioButton) root.findViewById(ResourceIds3.autoCloneModeFirst);
        final RadioButton kickButton = (RadioButton) root.findViewById(ResourceIds3.autoCloneModeSecond);
        final RadioButton altButton = (RadioButton) root.findViewById(ResourceIds3.autoCloneModeThird);
        final RadioButton hatButton = (RadioButton) root.findViewById(ResourceIds3.autoCloneModeFourth);

        final boolean showsClone = AppSettings.autoCloneBars;
        final RadioButton cloneButton = (RadioButton) root.findViewById(ResourceIds3.autoCloneReset);
        final CompoundButton noneButton = (RadioButton) root.findViewById(ResourceIds3.autoCloneKeep);

        // When auto-clone is on, keep is preselected and the reset rows keep their layout
        // visibility. When it is off, the reset info and row are made visible and reset is
        // preselected.
        if (showsClone)
        {
            cloneButton.setChecked(false);
            noneButton.setChecked(true);
        }
        else
        {
            root.findViewById(ResourceIds3.autoCloneResetInfo).setVisibility(View.VISIBLE);
            root.findViewById(ResourceIds3.autoCloneResetRow).setVisibility(View.VISIBLE);

            cloneButton.setChecked(true);
            noneButton.setChecked(false);
        }

        final int idx = AppSettings.autoCloneBarsMode;

        // Exactly one mode starts checked for stored modes 0 to 3; any other value starts with
        // none checked.
        snareButton.setChecked(idx == 0);
        kickButton.setChecked(idx == 1);
        altButton.setChecked(idx == 2);
        hatButton.setChecked(idx == 3);

        // Each mode button clears the other three; the click itself leaves the pressed one
        // checked.
        snareButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                kickButton.setChecked(false);
                altButton.setChecked(false);
                hatButton.setChecked(false);
            }
        });
        kickButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                snareButton.setChecked(false);
                altButton.setChecked(false);
                hatButton.setChecked(false);
            }
        });
        altButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                snareButton.setChecked(false);
                kickButton.setChecked(false);
                hatButton.setChecked(false);
            }
        });
        hatButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                snareButton.setChecked(false);
                kickButton.setChecked(false);
                altButton.setChecked(false);
            }
        });

        new AlertDialogBuilder(activity).setTitle(resources.getString(ResourceIds.autoCloneDialogTitle)).setView(root).setPositiveButton(resources.getString(ResourceIds.ok), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // The first checked button in order wins; if none is checked, the mode becomes 3.
                final int newIdx;
                if (snareButton.isChecked())
                {
                    newIdx = 0;
                }
                else if (kickButton.isChecked())
                {
                    newIdx = 1;
                }
                else if (altButton.isChecked())
                {
                    newIdx = 2;
                }
                else
                {
                    newIdx = 3;
                }

                // Only a changed mode is passed to the resettable and stored. The reset runs
                // whenever reset is checked, whether or not the mode changed. The status line is
                // refreshed only while auto-clone is on.
                if (newIdx != idx)
                {
                    resettable.setAutoCloneMode(newIdx);

                    Preferences.PreferencesHolder.PreferencesEditor editor = Preferences.of(activity).edit();
                    editor.putInt("autoCloneBarsMode", newIdx);
                    editor.apply();
                }

                if (cloneButton.isChecked())
                {
                    resettable.reset();
                }

                if (AppSettings.autoCloneBars)
                {
                    updateAutoCloneStatus(stepView);
                }
            }
        }).setNegativeButton(resources.getString(ResourceIds.cancel), cancelListener).show();
    }

    /**
     * ratePromptResId names the feature inserted into the texts of both branches. With a market,
     * the dialog's action opens the store URL prefix plus the package name through
     * launchStoreIntent and ignores a missing handler. Without one, an information dialog is shown
     * instead.
     */
    public void showRatingPrompt(int ratePromptResId)
    {
        final Resources resources = getResources();

        if (Platform.hasMarket())
        {
            Dialogs.showRateDialog(activity, resources.getString(ResourceIds.rateTitle), resources.getString(ResourceIds.rateMessage, resources.getString(ratePromptResId), resources.getString(ResourceIds.storeName)), true, resources.getString(ResourceIds.rateButton, resources.getString(ResourceIds.storeName)), new Action2()
            {
                @Override
                public void run()
                {
                    try
                    {
                        final String packageName = getAppPackage();

                        final Intent intent = IntentHelper.createActionWithUri(Intent.ACTION_VIEW, Uri.parse(resources.getString(ResourceIds.storeUrlPrefix) + packageName));
                        launchStoreIntent(ViewUtils.this, intent);
                    }
                    catch (ActivityNotFoundException ignored)
                    {
                    }
                }
            }, resources.getString(ResourceIds.rateLaterButton), null, true);
        }
        else
        {
            Dialogs.showInfo(activity, resources.getString(ResourceIds.featureUnavailableTitle, resources.getString(ratePromptResId)), resources.getString(ResourceIds.featureUnavailableMessage, resources.getString(ratePromptResId)), false, resources.getString(ResourceIds.featureUnavailableButton));
        }
    }

    /**
     * Static routes to the instance's launchIntent; launchLinkIntent does exactly the same.
     */
    public static void launchStoreIntent(ViewUtils v, Intent intent)
    {
        v.launchIntent(intent);
    }

    public static void launchLinkIntent(ViewUtils v, Intent intent)
    {
        v.launchIntent(intent);
    }

    /**
     * Builds a plain-text share intent wrapped in a chooser, then records the first share attempt
     * in Preferences.
     */
    public void shareApp(String campaignSource)
    {
        final Resources resources = getResources();

        final String packageName = getAppPackage();
        final String storeName = resources.getString(ResourceIds.storeName);

        // The link is the prefix plus the package name plus the parameters the activity's link
        // builder makes from "app_shr" and campaignSource.
        final String fullLink = resources.getString(ResourceIds.inviteLinkPrefix) + packageName + activity.getLinkBuilder().buildParams("app_shr", campaignSource);

        final String friendsShareMessage = resources.getString(ResourceIds.inviteMessage, ThemeColors.appName);

        // The text reads: invite message, blank line, link, blank line, the footer naming the
        // store, and a final newline.
        final StringBuffer sb = new StringBuffer().append(friendsShareMessage).append("\n\n").append(fullLink).append("\n\n").append(resources.getString(ResourceIds.inviteFooter, storeName)).append('\n');

        try
        {
            final Intent intent = IntentHelper.createTypedAction(Intent.ACTION_SEND, "text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(ResourceIds.inviteSubject, ThemeColors.appName, storeName));
            intent.putExtra(Intent.EXTRA_TEXT, sb.toString());

            final String friendsCaption = resources.getString(ResourceIds.inviteChooserTitle);
            final Intent chooser = IntentHelper.createChooser(intent, friendsCaption);

            launchIntent(chooser);
        }
        catch (ActivityNotFoundException ignored)
        {
        }

        // A separate try, so the flag is written even when no app could take the share. It is
        // written only the first time, and any failure here is ignored.
        try
        {
            Preferences.PreferencesHolder prefs = Preferences.of(activity);
            final boolean shown = prefs.getBoolean("inviteFriendsShown", false);
            if (!shown)
            {
                Preferences.PreferencesHolder.PreferencesEditor editor = prefs.edit();
                editor.putBoolean("inviteFriendsShown", true);
                editor.apply();
            }
        }
        catch (Exception ignored)
        {
        }
    }

    /**
     * The locked-feature dialogs share one shape: icon, a title with the feature name, a message
     * and a single OK wired to dismissListener.
     */
    public void showFullDialog()
    {
        final Resources resources = getResources();

        new AlertDialogBuilder(activity).setIcon(IconRes.dialogIcon).setTitle(resources.getString(ResourceIds.featureLockedTitle, resources.getString(ResourceIds.fullFeatureName))).setMessage(resources.getString(ResourceIds.fullMessage)).setPositiveButton(resources.getString(ResourceIds.ok), dismissListener).show();
    }

    public void showTrialDialog()
    {
        final Resources resources = getResources();

        new AlertDialogBuilder(activity).setIcon(IconRes.dialogIcon).setTitle(resources.getString(ResourceIds.featureLockedTitle, resources.getString(ResourceIds.trialFeatureName))).setMessage(resources.getString(ResourceIds.trialMessage, resources.getString(ResourceIds.trialFeatureName))).setPositiveButton(resources.getString(ResourceIds.ok), dismissListener).show();
    }

    public void showUpgradeDialog(final String url)
    {
        final Resources resources = getResources();

        new AlertDialogBuilder(activity).setTitle(resources.getString(ResourceIds.upgradeTitle)).setMessage(resources.getString(ResourceIds.upgradeMessage, ThemeColors.appName)).setPositiveButton(resources.getString(ResourceIds.upgradeButton), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                Dialogs.openAction(activity, new Action2()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            final Intent intent = IntentHelper.createActionWithUri(Intent.ACTION_VIEW, Uri.parse(url));
                            launchLinkIntent(ViewUtils.this, intent);
                        }
                        catch (ActivityNotFoundException ignored)
                        {
                        }
                    }
                });
            }
        }).setNegativeButton(resources.getString(ResourceIds.upgradeLaterButton), cancelListener).setCancelable(false).show();
    }

    /**
     * On tablets the purchase hint is left out of the message.
     */
    public void showPurchaseDialog()
    {
        final Resources resources = getResources();

        final String appTitle;

        appTitle = AppFlags.isTablet() ? "" : resources.getString(ResourceIds.purchaseHint);

        new AlertDialogBuilder(activity)
                .setIcon(IconRes.dialogIcon)
                .setTitle(resources.getString(ResourceIds.purchaseTitle, resources.getString(ResourceIds.fullVersionName)))
                .setMessage(resources.getString(ResourceIds.purchaseMessage, resources.getString(ResourceIds.fullVersionName), appTitle))
                .setPositiveButton(resources.getString(ResourceIds.ok), dismissListener)
                .show();
    }

    public void showLimitDialog()
    {
        final Resources resources = getResources();

        new AlertDialogBuilder(activity).setIcon(IconRes.dialogIcon).setTitle(resources.getString(ResourceIds.featureLockedTitle, resources.getString(ResourceIds.limitFeatureName))).setMessage(resources.getString(ResourceIds.limitMessage, resources.getString(ResourceIds.limitFeatureName))).setPositiveButton(resources.getString(ResourceIds.ok), dismissListener).show();
    }

    /**
     * Wraps the view in an EventItem holding yellow and red on/off images; the view starts showing
     * red off.
     */
    public final EventItem createLedView(View view)
    {
        EventItem led = new EventItem(view);

        led.yellowOn = Assets.loadFlagged("rled_yellow_on.png", true);
        led.yellowOff = Assets.loadFlagged("rled_yellow_off.png", true);
        led.redOn = Assets.loadFlagged("rled_red_on.png", true);

        led.redOff = Assets.loadFlagged("rled_red_off.png", true);
        view.setBackground(led.redOff);
        return led;
    }

    public void setupLeds(View ledLayout, LedCallback callback)
    {
        setupLedsOption(ledLayout, false, callback);
    }

    /**
     * asExtended hides the cursor row with INVISIBLE, which keeps its space. The sixteen LEDs and
     * a CursorHandler bound to the cursor label are handed to callback.bind only after all of them
     * are built.
     */
    public void setupLedsOption(View ledLayout, boolean asExtended, LedCallback callback)
    {
        if (asExtended)
        {
            ledLayout.findViewById(ResourceIds3.cursorRow).setVisibility(View.INVISIBLE);
        }

        CursorHandler cursorHandler = new CursorHandler();

        cursorHandler.label = (DynamicTextView) ledLayout.findViewById(ResourceIds3.cursorLabel);

        callback.bind(createLedViews(ledLayout), cursorHandler);
    }

    /**
     * Index i holds led i, led0 to led15 in order; a missing id fails inside createLedView when it
     * calls setBackground on null.
     */
    public EventItem[] createLedViews(View ledLayout)
    {
        final EventItem[] leds = new EventItem[16];

        leds[0] = createLedView(ledLayout.findViewById(ResourceIds3.led0));
        leds[1] = createLedView(ledLayout.findViewById(ResourceIds3.led1));
        leds[2] = createLedView(ledLayout.findViewById(ResourceIds3.led2));
        leds[3] = createLedView(ledLayout.findViewById(ResourceIds3.led3));
        leds[4] = createLedView(ledLayout.findViewById(ResourceIds3.led4));
        leds[5] = createLedView(ledLayout.findViewById(ResourceIds3.led5));
        leds[6] = createLedView(ledLayout.findViewById(ResourceIds3.led6));
        leds[7] = createLedView(ledLayout.findViewById(ResourceIds3.led7));
        leds[8] = createLedView(ledLayout.findViewById(ResourceIds3.led8));
        leds[9] = createLedView(ledLayout.findViewById(ResourceIds3.led9));
        leds[10] = createLedView(ledLayout.findViewById(ResourceIds3.led10));
        leds[11] = createLedView(ledLayout.findViewById(ResourceIds3.led11));
        leds[12] = createLedView(ledLayout.findViewById(ResourceIds3.led12));
        leds[13] = createLedView(ledLayout.findViewById(ResourceIds3.led13));
        leds[14] = createLedView(ledLayout.findViewById(ResourceIds3.led14));
        leds[15] = createLedView(ledLayout.findViewById(ResourceIds3.led15));

        return leds;
    }

    /**
     * The horizontal tooltip variant gets mode 1 for arrangement 0 and 0 otherwise, and the
     * vertical variant always gets 0; plain text views get no tooltip. Text is opaque black on the
     * track-off background, with side padding of twice the asset padding (6 gives 12). The
     * background is returned so the caller holds the drawable now on the view.
     */
    public Drawable setupSolidTextView(DynamicSolidTextView textView, int arrangement)
    {
        if (textView instanceof DynamicSolidTwWithToolTip)
        {
            ((DynamicSolidTwWithToolTip) textView).attachToolTip(config, getScreenInfo(), (arrangement == 0 ? 1 : 0));
        }
        else if (textView instanceof VerticalDynamicSolidTwWithToolTip)
        {
            ((VerticalDynamicSolidTwWithToolTip) textView).attachToolTip(config, getScreenInfo(), 0);
        }

        textView.setTypeface(ThemeColors.typeface, ThemeColors.typefaceStyle);
        textView.setTextColor(0xFF000000);

        final Drawable bg = getTrackOffBackground(arrangement);
        textView.setBackground(bg);

        int numberPadding = Assets.getPadding() * 2;
        textView.setPadding(numberPadding, 0, numberPadding, 0);

        return bg;
    }

    /**
     * Receives the ControllerHost from setupControllerHost once all of its views and drawables are
     * set.
     */
    public interface PanelCallback
    {
        void bind(ControllerHost panel);
    }

    /**
     * Receives the sixteen LEDs from createLedViews and the cursor handler once both are ready.
     */
    public interface LedCallback
    {
        void bind(EventItem[] leds, CursorHandler cursor);
    }

    /** LedCallback under the name the grid screens implement: onUpdate receives the bound LEDs. */
    public interface LayoutCallback extends LedCallback
    {
        void onUpdate(EventItem[] leds, CursorHandler cursor);

        @Override
        default void bind(EventItem[] leds, CursorHandler cursor)
        {
            onUpdate(leds, cursor);
        }
    }

    /**
     * Step view without the purple muted images.
     */
    public StepSequencerView createStepView(View view, Resettable resettable)
    {
        return createStepViewWith(view, false, resettable);
    }

    /**
     * Routes posted messages to dialogs. Code 0 with an ErrorMessage shows error details, 2 with a
     * ToastMessage shows a notice and 1 shows a hint. Other codes, or payloads of the wrong type,
     * are ignored. The owner is held only weakly, and messages that arrive after it has been
     * collected are dropped.
     */
    public static class MessageHandler extends BaseHandler
    {
        public final WeakReference ref;

        public MessageHandler(ViewUtils owner)
        {
            ref = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg)
        {
            final ViewUtils owner = (ViewUtils) ref.get();
            if (null != owner)
            {
                switch (msg.what)
                {
                    default:
                        break;
                    case 0:
                    {
                        final Object obj = msg.obj;
                        if (obj instanceof ErrorMessage)
                        {
                            final ErrorMessage errorMessage = (ErrorMessage) obj;
                            final String message = errorMessage.message;
                            final Exception e = errorMessage.exception;
                            Dialogs.showErrorDetails(owner.activity, message, e, AppFlags.getErrorCode(e));
                        }

                        break;
                    }
                    case 2:
                    {
                        final Object obj = msg.obj;
                        if (obj instanceof ToastMessage)
                        {
                            final ToastMessage toastMessage = (ToastMessage) obj;
                            Dialogs.showNotice(owner.activity, toastMessage.title, toastMessage.message, toastMessage.cancelable);
                        }

                        break;
                    }
                    case 1:
                        Dialogs.showHint(owner.activity);

                        break;
                }
            }
        }
    }

    /**
     * Payload for code 0: the text and exception handed on to Dialogs.showErrorDetails.
     */
    public static class ErrorMessage
    {
        public String message;
        public Exception exception;
    }

    /**
     * Payload for code 2: the notice's title, text and cancelable flag.
     */
    public static class ToastMessage
    {
        public String title;
        public String message;
        public boolean cancelable;
    }

    /**
     * Wires the step sequencer strip. It loads the page and step LEDs with their images, skins the
     * prev and next buttons, and sets up the auto-clone box and toggle. Tapping the box runs
     * confirmAutoClone; a long press opens the mode dialog.
     */
    public StepSequencerView createStepViewWith(View view, boolean onAndMuted, final Resettable resettable)
    {
        final Resources resources = getResources();
        final StepSequencerView stepView = new StepSequencerView();

        // Eight page LEDs and eight step LEDs are looked up by fixed ids in index order. Every one
        // must exist, because each gets a background below.
        final View[] pageViews = new View[8];

        pageViews[0] = view.findViewById(ResourceIds3.pageLed0);
        pageViews[1] = view.findViewById(ResourceIds3.pageLed1);
        pageViews[2] = view.findViewById(ResourceIds3.pageLed2);
        pageViews[3] = view.findViewById(ResourceIds3.pageLed3);
        pageViews[4] = view.findViewById(ResourceIds3.pageLed4);
        pageViews[5] = view.findViewById(ResourceIds3.pageLed5);
        pageViews[6] = view.findViewById(ResourceIds3.pageLed6);
        pageViews[7] = view.findViewById(ResourceIds3.pageLed7);

        final View[] stepViews = new View[8];

        stepViews[0] = view.findViewById(ResourceIds3.stepLed0);
        stepViews[1] = view.findViewById(ResourceIds3.stepLed1);
        stepViews[2] = view.findViewById(ResourceIds3.stepLed2);
        stepViews[3] = view.findViewById(ResourceIds3.stepLed3);
        stepViews[4] = view.findViewById(ResourceIds3.stepLed4);
        stepViews[5] = view.findViewById(ResourceIds3.stepLed5);
        stepViews[6] = view.findViewById(ResourceIds3.stepLed6);
        stepViews[7] = view.findViewById(ResourceIds3.stepLed7);

        stepView.pageViews = pageViews;
        stepView.stepViews = stepViews;

        stepView.activeDrawable = Assets.loadFlagged("rled_red_on.png", true);
        stepView.disabledDrawable = Assets.loadFlagged("rled_red_off.png", true);
        stepView.enabledDrawable = Assets.loadFlagged("rled_red_off_clone.png", true);
        stepView.pageSelectedDrawable = Assets.loadFlagged("rled_yellow_on.png", true);
        stepView.pageDefaultDrawable = Assets.loadFlagged("rled_yellow_off.png", true);

        // The purple muted images are loaded only when onAndMuted is true; otherwise those fields
        // stay unset.
        if (onAndMuted)
        {
            stepView.activeMutedDrawable = Assets.loadFlagged("rled_purple_on.png", true);
            stepView.mutedDrawable = Assets.loadFlagged("rled_purple_off.png", true);
        }

        // All steps start disabled (red off) and all pages start in the default yellow-off state.
        for (int i = 0; i < 8; i++)
        {
            stepViews[i].setBackground(stepView.disabledDrawable);
        }

        for (int i = 0; i < 8; i++)
        {
            pageViews[i].setBackground(stepView.pageDefaultDrawable);
        }

        // Prev and next use the long-click on/off images with left and right icons and are passed
        // to registerButton.
        stepView.prevButton = (CustomButton) view.findViewById(ResourceIds3.prevButton);
        final Drawable prevButtonBg = Assets.loadStates("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false);
        final Drawable iconDrawble = DrawableFactory.fromName("rbutton_ppansmall_tleft.png", false);
        stepView.prevButton.setBackground(DrawableFactory.combine(prevButtonBg, iconDrawble));
        registerButton(stepView.prevButton);

        stepView.nextButton = (CustomButton) view.findViewById(ResourceIds3.nextButton);
        final Drawable nextButtonBg = Assets.loadStates("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false);
        final Drawable iconDrawble2 = DrawableFactory.fromName("rbutton_ppansmall_tright.png", false);
        stepView.nextButton.setBackground(DrawableFactory.combine(nextButtonBg, iconDrawble2));
        registerButton(stepView.nextButton);

        // The box must be a CustomLinearLayout; its tooltip uses the font-aware attach.
        stepView.layout = (CustomLinearLayout) view.findViewById(ResourceIds3.autoCloneBox);
        stepView.infoLabel = stepView.layout; // the same view under the sequencer panel's name
        stepView.layout.attachToolTipWithFont(config, getScreenInfo());

        // Tablets use a two-line toggle with only the off drawable stored. Phones store separate
        // off and on drawables, using the "_lcsel" images for on, and start with the off one.
        if (AppFlags.isTablet())
        {
            stepView.toggleButton = (CustomToggleButton) view.findViewById(ResourceIds3.autoCloneToggleTablet);

            final Drawable toggleBg = Assets.loadStates("rbutton_on.9.png", "rbutton_off.9.png", true);
            final Drawable toggleBgDrawable = DrawableFactory.combine(toggleBg, null);
            stepView.toggleOffDrawable = toggleBgDrawable;

            stepView.toggleButton.setBackground(toggleBgDrawable);
            stepView.toggleButton.setMaxLines(2);
            stepView.toggleButton.setText(resources.getString(ResourceIds.autoCloneToggleTablet));
        }
        else
        {
            stepView.toggleButton = (CustomToggleButton) view.findViewById(ResourceIds3.autoCloneToggle);

            final Drawable toggleOffDrawble = Assets.loadStates("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", true);
            final Drawable toggleOffBgDrawable = DrawableFactory.combine(toggleOffDrawble, null);
            stepView.toggleOffDrawable = toggleOffBgDrawable;

            final Drawable toggleOnDrawable = Assets.loadStates("rbutton_on_lc_lcsel.9.png", "rbutton_off_lc_lcsel.9.png", true);
            final Drawable toggleOnBgDrawable = DrawableFactory.combine(toggleOnDrawable, null);
            stepView.toggleOnDrawable = toggleOnBgDrawable;

            stepView.toggleButton.setBackground(toggleOffBgDrawable);
            stepView.toggleButton.setText(resources.getString(ResourceIds.autoCloneToggle));
        }

        registerButton(stepView.toggleButton);
        // the same toggle under the sequencer panel's names
        stepView.linkToggle = stepView.followButton = stepView.toggleButton;

        stepView.layout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                confirmAutoClone(resettable, stepView);
            }
        });
        // Returns true so the long press is consumed and does not also trigger the click handler.
        stepView.layout.setOnLongClickListener(new View.OnLongClickListener()
        {
            public boolean onLongClick(View v)
            {
                showAutoCloneModeDialog(resettable, stepView);
                return true;
            }
        });

        return stepView;
    }

    /**
     * Builds a drawer over the activity from the horizontal progress images and starts it at once.
     */
    public void createProgressDrawer()
    {
        final Drawable bg = Assets.load("rprogress_h_bg.9.png");
        final Drawable primary = Assets.load("rprogress_h_prim.9.png");
        final Drawable secondary = Assets.load("rprogress_h_sec.9.png");

        final Drawable comp = ProgressDrawables.createHorizontal(bg, primary, secondary);

        progressDrawer = new ProgressDrawer(activity, comp);
        progressDrawer.start();
    }

    /**
     * Stops the drawer if one exists; the field keeps its reference.
     */
    public final void releaseProgressDrawer()
    {
        final ProgressDrawer drawer = progressDrawer;
        if (null != drawer)
        {
            drawer.stop();
        }
    }

    @Override
    public void onDestroy()
    {
        // Superclass cleanup runs first, then the drawer is stopped while activity is still set,
        // and only then is activity cleared. After this the dispatch methods swallow their
        // NullPointerException and getAppPackage throws.
        super.onDestroy();

        releaseProgressDrawer();

        activity = null;
    }

    /**
     * Finds and skins the transport controls: the MIDI in/out LEDs, the play, stop and record
     * buttons with their state drawables, and the progress box, bar and container. Only after
     * everything is set is the finished host handed to callback.bind.
     */
    public void setupControllerHost(View host, PanelCallback callback)
    {
        final ControllerHost target = new ControllerHost();

        {
            target.midiInLed = host.findViewById(ResourceIds3.midiLedIn);
            target.midiInLed.setBackground(DrawableFactory.create(2, "rled_mididin.png", 0));
            target.midiOutLed = host.findViewById(ResourceIds3.midiLedOut);
            target.midiOutLed.setBackground(DrawableFactory.create(2, "rled_mididin.png", 0));
        }

        {
            // Play and record turn off pressed-state awareness; stop keeps it. All three are
            // passed to registerButton and get font-aware tooltips.
            target.playButton = (CustomPaddingButton) host.findViewById(ResourceIds3.play);
            target.playButton.setPressedStateAware(false);

            final CustomPaddingButton playBtn = target.playButton;

            registerButton(playBtn);

            playBtn.setGravity(Gravity.BOTTOM | Gravity.RIGHT);

            // Text is placed bottom-right within a box set by fixed factors, with colours from
            // index 2 of the active, normal and disabled theme arrays.
            playBtn.setCustomTextBoxFactor(0.265f);
            playBtn.setBottomPaddingFactor(0.155f);
            playBtn.setRightPaddingFactor(0.117f);

            playBtn.setColors(ThemeColors.activeColors[2], ThemeColors.normalColors[2], ThemeColors.disabledColors[2]);
            playBtn.attachToolTipWithFont(config, getScreenInfo());
        }

        {
            target.stopButton = (CustomPaddingButton) host.findViewById(ResourceIds3.stop);

            final CustomPaddingButton stopBtn = target.stopButton;

            registerButton(stopBtn);

            stopBtn.attachToolTipWithFont(config, getScreenInfo());
        }
        {
            target.recordButton = (CustomPaddingButton) host.findViewById(ResourceIds3.record);
            target.recordButton.setPressedStateAware(false);

            final CustomPaddingButton recBtn = target.recordButton;

            registerButton(recBtn);

            recBtn.attachToolTipWithFont(config, getScreenInfo());
        }

        {
            final int iconSize = 2;

            // Each play, stop and record state has a plain variant and a "Sel" variant that differ
            // only in the background image. All are stored on the host, and only the idle ones are
            // applied now.
            target.playIdle = DrawableFactory.combine(Assets.load("rbutton_off_lc.9.png"), DrawableFactory.create(2, "rbutton_cmnland_tplay.png", 3));
            target.playOn = DrawableFactory.combine(Assets.load("rbutton_on3_lc.9.png"), DrawableFactory.create(2, "rbutton_cmnland_tplay.png", iconSize));
            target.playRunning = DrawableFactory.combine(Assets.load("rbutton_on3_lc.9.png"), DrawableFactory.create(2, "rbutton_cmnland_tplayrunning.png", iconSize));
            target.playIdleSel = DrawableFactory.combine(Assets.load("rbutton_off_lc_lcsel.9.png"), DrawableFactory.create(2, "rbutton_cmnland_tplay.png", 3));
            target.playOnSel = DrawableFactory.combine(Assets.load("rbutton_on3_lc_lcsel.9.png"), DrawableFactory.create(2, "rbutton_cmnland_tplay.png", iconSize));
            target.playRunningSel = DrawableFactory.combine(Assets.load("rbutton_on3_lc_lcsel.9.png"), DrawableFactory.create(2, "rbutton_cmnland_tplayrunning.png", iconSize));

            target.playButton.setBackground(target.playIdle);
        }
        {
            target.stopIdle = DrawableFactory.combine(Assets.loadStates("rbutton_on_lc.9.png", "rbutton_off_lc.9.png", false), DrawableFactory.createImage(2, "rbutton_cmnland_tstop.png", false));
            target.stopIdleSel = DrawableFactory.combine(Assets.loadStates("rbutton_on_lc_lcsel.9.png", "rbutton_off_lc_lcsel.9.png", false), DrawableFactory.createImage(2, "rbutton_cmnland_tstop.png", false));

            target.stopButton.setBackground(target.stopIdle);
        }
        {
            target.recIdle = DrawableFactory.combine(Assets.load("rbutton_off_lc.9.png"), DrawableFactory.create(2, "rbutton_cmnland_trec.png", 3));
            target.recIdleSel = DrawableFactory.combine(Assets.load("rbutton_off_lc_lcsel.9.png"), DrawableFactory.create(2, "rbutton_cmnland_trec.png", 3));
            target.recOn = DrawableFactory.combine(Assets.load("rbutton_on2_lc.9.png"), DrawableFactory.create(2, "rbutton_cmnland_trec.png", 1));
            target.recOnSel = DrawableFactory.combine(Assets.load("rbutton_on2_lc_lcsel.9.png"), DrawableFactory.create(2, "rbutton_cmnland_trec.png", 1));

            target.recordButton.setBackground(target.recIdle);
        }

        // Box margins: top and bottom equal the padding, left and right are 1.75 times it rounded
        // half up, so padding 4 gives 7.
        final LinearLayout progressBox = (LinearLayout) host.findViewById(ResourceIds3.progressBox);

        final ViewGroup.MarginLayoutParams boxParams = (ViewGroup.MarginLayoutParams) progressBox.getLayoutParams();
        final int controlPadding = Assets.getPadding();
        final int horizontalPadding = ((int) (controlPadding * 1.75f + 0.5f));
        boxParams.setMargins(horizontalPadding, controlPadding, horizontalPadding, controlPadding);
        progressBox.setLayoutParams(boxParams);

        styleProgressBar(target.progressBar = (HorizontalProgressBar) host.findViewById(ResourceIds3.progress));

        // Right margin of twice the padding. The background starts in the active colour, with the
        // inactive colour kept in progressAltColor.
        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) (target.progressContainer = host.findViewById(ResourceIds3.progressContainer)).getLayoutParams();
        layoutParams.setMargins(0, 0, controlPadding * 2, 0);
        target.progressContainer.setLayoutParams(layoutParams);

        target.progressColor = ColorTheme.getActiveColor();
        target.progressAltColor = ColorTheme.getInactiveColor();
        target.progressContainer.setBackgroundColor(target.progressColor);

        callback.bind(target);
    }

    /**
     * VU-style horizontal bar with progress fixed to 0 to 100.
     */
    public void styleProgressBar(HorizontalProgressBar progressBar)
    {
        progressBar.setProgressDrawable(ProgressDrawables.createHorizontal(Assets.load("rvumeter_h_bg.png"), Assets.load("rvumeter_h_left.png"), Assets.load("rvumeter_h_right.png")));
        progressBar.setMax(100);
    }

    /**
     * Small VU bar. Left and right margins are 1.75 times the padding rounded half up, and top and
     * bottom equal the padding; progress runs 0 to 100.
     */
    public void styleSmallProgressBar(HorizontalProgressBar progressBar)
    {
        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) progressBar.getLayoutParams();

        final int padding = Assets.getPadding();
        final int partPadding = ((int) (padding * 1.75f + 0.5f));
        layoutParams.setMargins(partPadding, padding, partPadding, padding);
        progressBar.setLayoutParams(layoutParams);

        progressBar.setProgressDrawable(ProgressDrawables.createHorizontal(Assets.load("rvumetersmall_h_bg.png"), Assets.load("rvumetersmall_h_left.png"), Assets.load("rvumetersmall_h_right.png")));

        progressBar.setMax(100);
    }

    /**
     * Sets only the skin factors and tooltip, then clears the progress drawable and primary thumb
     * by passing null.
     */
    public void styleHorizontalSeek(HorizontalSeekBar seekBar)
    {
        seekBar.setLongSideSkinPaddingFactor(getLongSideFactor());
        seekBar.setShortSideSkinPaddingFactor(getShortSideFactor());

        seekBar.attachToolTip(config, getScreenInfo());
        seekBar.setProgressDrawable(null);
        seekBar.setThumbPrim(null);
    }

    /**
     * Mode 0: transparent primary and secondary layers over the background skin.
     */
    public void setupHorizontalSeek(int id)
    {
        HorizontalSeekBar seek = (HorizontalSeekBar) findView(id);
        styleHorizontalSeekMode(seek, 0);
    }

    /** The display latency compensation (see setLatencyComp). */
    public void setLatency(int latency) {
        setLatencyComp(latency);
    }

    /** A short toast of the string resource. */
    public void showToastRes(int resId) {
        // Needs a live activity; after onDestroy the context passed is null.
        android.widget.Toast.makeText(activity, resId, android.widget.Toast.LENGTH_SHORT).show();
    }
}
