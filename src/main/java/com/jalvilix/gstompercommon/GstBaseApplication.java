/*
 * Adds a promotional corner button and a timed promotional dialog on top of the base application.
 * Images, texts and the store slot are chosen by which of three editions the package name matches,
 * with alternative drawables on some devices running API 26 or later. showPromoButton must run
 * first: it builds the single button view, sets promoEnabled and starts a one-shot 60-second
 * timer. attachPromoToLayout and removePromoView then move that view in and out of a wrapper
 * layout, while showPromoDialog shows only when promoEnabled and dialogReady are set and
 * PromoBlocker does not block. Both button and dialog lead to a store link built by openStoreLink,
 * and the count of application starts is kept in default SharedPreferences.
 */
package com.jalvilix.gstompercommon;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jalvilix.android.common.base.Assets;
import com.jalvilix.android.common.base.ColorFilters;
import com.jalvilix.android.common.base.DisplayConfig;
import com.jalvilix.android.common.base.ScreenMetrics;
import com.jalvilix.android.common.ui.ViewUtil;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.DynamicSolidTextView;
import com.jalvilix.lib.text.TextConstants;

/*
 * Base application showing a promotion button and an in-app promotion dialog.
 */

public abstract class GstBaseApplication extends BaseApplication {

  /**
   * The one button view made by showPromoButton; attachPromoToLayout and removePromoView move this
   * same instance, so it can have at most one parent at a time.
   */
  private View promoView = null;
  /**
   * Set only by showPromoButton; the attach, remove, refresh and dialog methods do nothing while
   * it is false, which keeps them from touching promoView before it exists.
   */
  private boolean promoEnabled = false;
  /**
   * The wrapper from the last successful attachPromoToLayout, kept so removePromoView can detach
   * the button from it; null once removed.
   */
  private RelativeLayout promoLayout = null;
  /**
   * Package-private so other classes in the package can set it; showPromoDialog requires it true
   * and restartPromoTimer resets it to false.
   */
  boolean dialogReady = false;
  /**
   * The pending 60-second timer; restartPromoTimer cancels the previous one before making a new
   * one, so at most one is pending from this field.
   */
  com.jalvilix.lib.timing.OneShotTimer promoTimer = null;
  com.jalvilix.lib.timing.OneShotTimer idleTimer = null;

  protected GstBaseApplication() {}

  @Override
  public void onCreate() {

    super.onCreate();
  }

  /*
   * Interface to SharedPreferences for getting and setting the number of starts of the application
   */
  public int getAppStarts() {

    // Returned when the key is missing or reading the preferences throws.
    int nrOfAppStarts = 0;

    try {
      final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

      // Same key as in setAppStarts; both must use one string or the count is lost.
      nrOfAppStarts = settings.getInt("nrOfAppStarts", 0);
    }
    catch (Exception e) {
    }

    return nrOfAppStarts;
  }

  public void setAppStarts(int nrOfAppStarts) {

    try {
      final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
      final SharedPreferences.Editor prefsEditor = settings.edit();

      prefsEditor.putInt("nrOfAppStarts", nrOfAppStarts);
      // apply() writes asynchronously and reports no failure; exceptions thrown here are swallowed
      // as well.
      prefsEditor.apply();
    }
    catch (Exception e) {
    }
  }

  /*
   * Extra parameters appended to the store link
   */
  public String getInAppParams(String keyValue, String callingActivity) {

    // openStoreLink appends this result directly after the slot name, so any separator must be
    // part of the returned text.
    String inappParams = "";

    return inappParams;
  }

  /*
   * Loads a drawable resource using the overload available on the running API level.
   */
  private Drawable loadDrawable(int drawableId) {

    // From API 21 the overload taking a theme is used with a null theme; older levels use the
    // one-argument form.
    return (Build.VERSION.SDK_INT >= 21) ? getResources().getDrawable(drawableId, null) : getResources().getDrawable(drawableId);
  }

  /*
   * Returns false on API 26+ for Sony, Xiaomi and LeEco devices and for some LG models, which use the
   * alternative drawables.
   */
  boolean isStandardDevice() {

    try {
      // Stays false unless a manufacturer or model rule below matches, so the default answer is
      // "standard".
      boolean nonStandard = false;
      String manufacturer = Build.MANUFACTURER;

      // Build fields can be null; replacing them with empty strings lets the equals and contains
      // checks run without null checks.
      if (manufacturer == null) {

        manufacturer = "";
      }

      String model = Build.MODEL;

      if (model == null) {

        model = "";
      }

      // Below API 26 nothing is checked, so e.g. on API 25 the method returns true for every
      // manufacturer.
      if (Build.VERSION.SDK_INT >= 26) {

        // Each manufacturer is matched either exactly ignoring case or as a lowercase substring,
        // so a longer manufacturer string that contains the name also matches.
        if ("SONY".equalsIgnoreCase(manufacturer) ||
            manufacturer.toLowerCase(TextConstants.LOCALE).contains("sony")) {

          nonStandard = true;
        }
        else if ("XIAOMI".equalsIgnoreCase(manufacturer) ||
                 manufacturer.toLowerCase(TextConstants.LOCALE).contains("xiaomi")) {

          nonStandard = true;
        }
        else if ("LEECO".equalsIgnoreCase(manufacturer) ||
                 manufacturer.toLowerCase(TextConstants.LOCALE).contains("leeco")) {

          nonStandard = true;
        }
        else if ("LGE".equalsIgnoreCase(manufacturer) ||
                 manufacturer.toLowerCase(TextConstants.LOCALE).contains("lge")) {

          // For this manufacturer only the two model patterns count as non-standard; any other
          // model stays standard.
          if ("LGM-V300S".equalsIgnoreCase(model) ||
              model.toLowerCase(TextConstants.LOCALE).contains("v300s")) {

            nonStandard = true;
          }
          else if ("LGM-V300L".equalsIgnoreCase(model) ||
                   model.toLowerCase(TextConstants.LOCALE).contains("v300l")) {

            nonStandard = true;
          }
        }
      }

      return !nonStandard;
    }
    catch (Exception e) {

      // Any failure while reading build info falls back to the standard drawables.
      return true;
    }
  }

  /**
   * Each drawable getter re-runs isStandardDevice and picks a mipmap resource for standard devices
   * or a drawable resource otherwise.
   */
  Drawable getBackgroundDrawable() {

    return isStandardDevice() ? loadDrawable(R.mipmap.background_standard)
                              : loadDrawable(R.drawable.background_nonstandard);
  }

  Drawable getPromoIconFull() {

    return isStandardDevice() ? loadDrawable(R.mipmap.ic_promo_full)
                              : loadDrawable(R.drawable.ic_promo_full_nonstandard);
  }

  Drawable getPromoIconVariant() {

    return isStandardDevice() ? loadDrawable(R.mipmap.ic_promo_sound)
                              : loadDrawable(R.drawable.ic_promo_sound_nonstandard);
  }

  Drawable getPromoIconDefault() {

    return isStandardDevice() ? loadDrawable(R.mipmap.ic_promo_generic)
                              : loadDrawable(R.drawable.ic_promo_generic_nonstandard);
  }

  Drawable getPromoIconAlt() {

    return isStandardDevice() ? loadDrawable(R.mipmap.ic_promo_old)
                              : loadDrawable(R.drawable.ic_promo_old_nonstandard);
  }

  /**
   * Maps the running package name to 0, 1 or 2 by comparing it with application-id string
   * resources; 1 covers two ids and any unmatched name gives 2.
   */
  private int getEditionType() {

    Resources res = getResources();
    String applicationId = getPackageName();
    int type;

    if (applicationId.equals(res.getString(R.string.application_id_demo))) {

      type = 0;
    }
    else if (applicationId.equals(res.getString(R.string.application_id_variant_demo)) ||
             applicationId.equals(res.getString(R.string.application_id_variant_lite))) {

      type = 1;
    }
    else {

      type = 2;
    }

    return type;
  }

  void openStoreLink(String slotName, String editionName) {

    Resources res = getResources();
    // The link is this prefix, the slot name and the in-app parameters joined with no separator
    // added here.
    String market = res.getString(R.string.promo_link);
    String inAppParams = getInAppParams("inapp", editionName);

    Intent intent = new Intent(Intent.ACTION_VIEW,
                               Uri.parse(market + slotName + inAppParams));

    // Both branches set NO_HISTORY and NEW_TASK; NEW_TASK is required because startActivity is
    // called on the Application context, not an Activity.
    if (Build.VERSION.SDK_INT >= 21) {

      intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
                      | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
    }
    else {

      intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
                      | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
    }

    startActivity(intent);
  }

  /**
   * Chooses the corner button's image, background and store slot by edition type; the image
   * getters still pick the standard or alternative variant per device.
   */
  PromoSpec buildPromoSpec() {

    Resources res = getResources();

    PromoSpec promoSpec = new PromoSpec();

    switch (getEditionType()) {

      case 0:

        promoSpec.image = getPromoIconFull();
        promoSpec.background = loadDrawable(R.drawable.ic_promo_alt_rinit);
        promoSpec.slotName = res.getString(R.string.promo_slot_full);

        break;

      case 1:

        promoSpec.image = getPromoIconVariant();
        promoSpec.background = loadDrawable(R.drawable.ic_promo_alt_synth);
        // For edition 1 the slot is the variant-lite application id string rather than a promo
        // slot resource.
        promoSpec.slotName = res.getString(R.string.application_id_variant_lite);

        break;

      // Case 2 and default share one branch, although getEditionType only returns 0, 1 or 2.
      case 2:
      default:

        promoSpec.image = getPromoIconDefault();
        promoSpec.background = loadDrawable(R.drawable.ic_promo_alt_studio);
        promoSpec.slotName = res.getString(R.string.promo_slot_lite);

        break;
    }

    return promoSpec;
  }

  /**
   * Uses the same edition switch as buildPromoSpec, giving the same image and slot per edition
   * plus the dialog texts; editions 1 and 2 share subtitle, tagline and buy label.
   */
  PromoDialogSpec buildPromoDialogSpec() {

    Resources res = getResources();

    PromoDialogSpec promoDialogSpec = new PromoDialogSpec();

    switch (getEditionType()) {

      case 0:

        promoDialogSpec.image = getPromoIconFull();
        promoDialogSpec.title = rhythmTitle;
        promoDialogSpec.subtitle = premiumKeyTitle;
        promoDialogSpec.tagline = adFreeText;
        promoDialogSpec.buyLabel = getPremiumKeyLabel;
        promoDialogSpec.slotName = res.getString(R.string.promo_slot_full);

        break;

      case 1:

        promoDialogSpec.image = getPromoIconVariant();
        promoDialogSpec.title = synthTitle;
        promoDialogSpec.subtitle = fullVersionTitle;
        promoDialogSpec.tagline = unlimitedAdFreeText;
        promoDialogSpec.buyLabel = getFullVersionLabel;
        promoDialogSpec.slotName = res.getString(R.string.application_id_variant_lite);

        break;

      case 2:
      default:

        promoDialogSpec.image = getPromoIconDefault();
        promoDialogSpec.title = studioTitle;
        promoDialogSpec.subtitle = fullVersionTitle;
        promoDialogSpec.tagline = unlimitedAdFreeText;
        promoDialogSpec.buyLabel = getFullVersionLabel;
        promoDialogSpec.slotName = res.getString(R.string.promo_slot_lite);

        break;
    }

    // Set after the switch because every edition uses the same cancel label and store line.
    promoDialogSpec.cancelLabel = noThanksLabel;

    promoDialogSpec.storeLine = "on " + res.getString(R.string.market);

    return promoDialogSpec;
  }

  // initialization of the promo button drawable and click listener
  protected void showPromoButton() {

    PromoSpec promoSpec = buildPromoSpec();

    LayoutInflater inflater = LayoutInflater.from(this);
    // Inflated without a parent, so its layout params are built by hand below.
    View promoIcon = inflater.inflate(R.layout.promo_icon_2, null);

    ViewUtil.setBackground(promoIcon, promoSpec.background);

    View promoImage = promoIcon.findViewById(R.id.promo_image);

    ViewUtil.setBackground(promoImage, promoSpec.image);

    // on API 26+ standard devices, add a margin around the promo image
    if (Build.VERSION.SDK_INT >= 26 && isStandardDevice()) {

      // The cast requires promo_image's layout params to be margin params; the same margin is set
      // on all four sides.
      ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) promoImage.getLayoutParams();

      // Adding 0.5 before the int cast rounds the pixel size to nearest, e.g. 12.4 gives 12 and
      // 12.6 gives 13.
      final int margin = (int) (getResources().getDimension(R.dimen.promo_image_side) + 0.5f);

      p.setMargins(margin, margin, margin, margin);
      promoImage.setLayoutParams(p);
    }

    // These params pin the button to the top-right of a RelativeLayout parent; attachPromoToLayout
    // replaces them with its own rule when it wraps the view.
    RelativeLayout.LayoutParams promoLayoutParams =
      new RelativeLayout.LayoutParams((int) (getResources().getDimension(R.dimen.promo_icon_width) + 0.5f),
                                      (int) (getResources().getDimension(R.dimen.promo_icon_height) + 0.5f));

    promoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    promoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

    promoIcon.setLayoutParams(promoLayoutParams);

    promoIcon.setOnClickListener(new PromoClickListener(this, promoSpec));

    // The view and flag are set before the timer restart so refreshPromoTimer, attach and the
    // dialog method work from here on.
    promoView = promoIcon;

    promoEnabled = true;

    restartPromoTimer();
  }

  /**
   * Returns a full-size RelativeLayout holding the button, aligned by the given rule and to the
   * top, or null when promo is disabled or the button already has a parent; the caller adds the
   * result to its views.
   */
  public RelativeLayout attachPromoToLayout(int rule) {

    RelativeLayout promoLayout = null;

    // The parent check avoids adding the one promoView to a second layout, which Android refuses;
    // removePromoView must run first to move it.
    if (promoEnabled && promoView.getParent() == null) {

      // wrap it in a RelativeLayout
      promoLayout = new RelativeLayout(this);
      RelativeLayout.LayoutParams vLayoutParams =
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                        RelativeLayout.LayoutParams.MATCH_PARENT);
      promoLayout.setLayoutParams(vLayoutParams);

      RelativeLayout.LayoutParams promoLayoutParams =
        new RelativeLayout.LayoutParams((int) (getResources().getDimension(R.dimen.promo_icon_width) + 0.5f),
                                        (int) (getResources().getDimension(R.dimen.promo_icon_height) + 0.5f));
      promoLayoutParams.addRule(rule);
      promoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

      promoView.setLayoutParams(promoLayoutParams);

      promoLayout.addView(promoView);

      // The local variable shadows the field; only a successful attach updates the field, so a
      // null return leaves the previous wrapper recorded.
      this.promoLayout = promoLayout;
    }

    return promoLayout;
  }

  public void removePromoView() {

    // Detaching leaves promoView parentless so a later attachPromoToLayout can wrap it again;
    // exceptions from removeView are ignored.
    if (promoEnabled && promoLayout != null) {

      try {
        promoLayout.removeView(promoView);
      }
      catch (Exception e) {
      }

      try {
        promoLayout = null;
      }
      catch (Exception e) {
      }
    }
  }

  /**
   * Restarts the countdown only once the button exists, which also clears dialogReady, so a caller
   * can push the dialog back by another 60 seconds.
   */
  public void refreshPromoTimer() {

    if (promoEnabled) {

      restartPromoTimer();
    }
  }

  void restartPromoTimer() {

    dialogReady = false;

    if (promoTimer != null) {

      promoTimer.cancel();
      promoTimer = null;
    }

    // 60000 ms delay with a task holding this application; dialogReady stays false until something
    // sets it again.
    promoTimer = new com.jalvilix.lib.timing.OneShotTimer(60000, new PromoTimerTask(this));
  }

  public void showPromoDialog(Activity activity) {

    // All three conditions must hold, otherwise nothing happens and the timer is left running.
    if (promoEnabled && !PromoBlocker.isBlocked() && dialogReady) {

      // inflate the view
      LayoutInflater inflater = LayoutInflater.from(this);
      View view = inflater.inflate(R.layout.promo_dialog_2, null);

      // In portrait the image height is screen width / 1.6 and the leftover height is split into
      // two black bands; e.g. 1080 by 1920 gives 675, leftover 1245, so 623 of padding top and
      // bottom.
      if (DisplayConfig.portrait) {

        final float cellheight = ScreenMetrics.width;
        final float imageheight = cellheight / 1.6f;
        final float leftoververtical = ScreenMetrics.height - imageheight;
        final int frameVLines = (int) (leftoververtical / 2f + 0.5f);

        if (frameVLines > 0) {

          view.setPadding(0, frameVLines, 0, frameVLines);
          view.setBackgroundColor(Color.BLACK);
        }
      }
      else {

        // Landscape mirrors this on the width: 1920 by 1080 gives 675, leftover 1245, so 623 of
        // padding left and right; nothing is padded if the result is not positive.
        final float cellheight = ScreenMetrics.height;
        final float imageheight = cellheight / 1.6f;
        final float leftoverhorizontal = ScreenMetrics.width - imageheight;
        final int frameHLines = (int) (leftoverhorizontal / 2f + 0.5f);

        if (frameHLines > 0) {

          view.setPadding(frameHLines, 0, frameHLines, 0);
          view.setBackgroundColor(Color.BLACK);
        }
      }

      PromoDialogSpec promoDialogSpec = buildPromoDialogSpec();

      // set image
      View promoImage = view.findViewById(R.id.promo_image);

      View promoDialog = view.findViewById(R.id.promo_dialog);
      View promoCell = view.findViewById(R.id.promo_cell);

      // Made clickable so taps anywhere on the cell reach the buy listener set below.
      promoCell.setClickable(true);

      ViewUtil.setBackground(promoDialog, Assets.loadDrawable("rinit_bg.png", true));
      ViewUtil.setBackground(promoImage, promoDialogSpec.image);

      // set title
      DynamicSolidTextView tv = (DynamicSolidTextView) view.findViewById(R.id.promo_title);

      tv.setText(promoDialogSpec.title);
      tv = (DynamicSolidTextView) view.findViewById(R.id.promo_title_2);
      tv.setText(promoDialogSpec.subtitle);

      tv = (DynamicSolidTextView) view.findViewById(R.id.promo_text);
      tv.setText(promoDialogSpec.storeLine);
      tv = (DynamicSolidTextView) view.findViewById(R.id.promo_text_2);
      tv.setText(promoDialogSpec.tagline);

      // set buy button
      CustomButton b = (CustomButton) view.findViewById(R.id.promo_buy);

      b.setColors(Color.WHITE, Color.WHITE, Color.WHITE);
      b.setBackgroundColor(Color.BLACK);
      b.setText(promoDialogSpec.buyLabel);

      // One listener serves the buy button, the image and the whole cell, so a tap on any of them
      // opens the same slot.
      PromoDialogClickListener buyListener = new PromoDialogClickListener(this, promoDialogSpec);

      // buy listeners
      b.setOnClickListener(buyListener);
      promoImage.setOnClickListener(buyListener);
      promoCell.setOnClickListener(buyListener);

      // set cancel button
      b = (CustomButton) view.findViewById(R.id.promo_cancel);
      b.setColors(Color.WHITE, Color.WHITE, Color.WHITE);
      b.setBackgroundColor(0xFF606060);
      b.setText(promoDialogSpec.cancelLabel);

      CustomButton r = (CustomButton) view.findViewById(R.id.promo_close);
      Drawable d = Assets.loadDrawable("rbutton_synthland_tclose.png", true);

      d.setColorFilter(ColorFilters.STANDARD);
      ViewUtil.setBackground(r, d);

      Dialog dialog = new com.jalvilix.android.common.view.CustomDialog(activity);
      PromoDialogCloseListener closeListener = new PromoDialogCloseListener(this, dialog);

      // The close icon and the cancel button share one listener bound to this dialog.
      r.setOnClickListener(closeListener);
      b.setOnClickListener(closeListener);
      // Both are disabled, and a runnable holding both is posted on the cancel button to run 1200
      // ms later.
      r.setEnabled(false);
      b.setEnabled(false);
      b.postDelayed(new PromoEnableRunnable(this, r, b), 1200);

      dialog.setContentView(view);
      dialog.setOnDismissListener(new PromoDismissListener(this));

      // Not cancelable, so the back key and taps outside the dialog do not dismiss it.
      dialog.setCancelable(false);

      try {

        dialog.show();
      }
      catch (RuntimeException e) {

        // A failed show is retried once per process through a static flag on CustomDialog: the
        // first failure sets the flag, dismisses any half-shown dialog and calls this method
        // again; a failure with the flag already set is rethrown.
        if (com.jalvilix.android.common.view.CustomDialog.showFailedOnce) {

          throw e;
        }

        com.jalvilix.android.common.view.CustomDialog.showFailedOnce = true;

        try {

          if (dialog.isShowing()) {

            dialog.dismiss();
          }
        }
        catch (Exception ex) {
        }

        // The retry rebuilds the whole view and dialog and restarts the timer itself if it shows,
        // so this call returns before the restart below.
        showPromoDialog(activity);

        return;
      }

      // Reached only after a successful show; clears dialogReady so the next dialog waits for a
      // fresh timer.
      restartPromoTimer();
    }
  }

  /**
   * Dialog title for edition 0.
   */
  private static final String rhythmTitle = new StringBuffer().append('G')
      .append('-')
      .append('S')
      .append('t')
      .append('o')
      .append('m')
      .append('p')
      .append('e')
      .append('r')
      .append(' ')
      .append('R')
      .append('h')
      .append('y')
      .append('t')
      .append('h')
      .append('m')
      .toString();

  /**
   * Dialog title for edition 1.
   */
  private static final String synthTitle = new StringBuffer().append('G')
      .append('-')
      .append('S')
      .append('t')
      .append('o')
      .append('m')
      .append('p')
      .append('e')
      .append('r')
      .append(' ')
      .append('V')
      .append('A')
      .append('-')
      .append('B')
      .append('e')
      .append('a')
      .append('s')
      .append('t')
      .append(' ')
      .append('S')
      .append('y')
      .append('n')
      .append('t')
      .append('h')
      .toString();

  /**
   * Dialog title for edition 2 and any unmatched package.
   */
  private static final String studioTitle = new StringBuffer().append('G')
      .append('-')
      .append('S')
      .append('t')
      .append('o')
      .append('m')
      .append('p')
      .append('e')
      .append('r')
      .append(' ')
      .append('S')
      .append('t')
      .append('u')
      .append('d')
      .append('i')
      .append('o')
      .toString();

  /**
   * Dialog subtitle for edition 0.
   */
  private static final String premiumKeyTitle = new StringBuffer().append('P')
      .append('r')
      .append('e')
      .append('m')
      .append('i')
      .append('u')
      .append('m')
      .append(' ')
      .append('(')
      .append('A')
      .append('D')
      .append(' ')
      .append('F')
      .append('R')
      .append('E')
      .append('E')
      .append(')')
      .append(' ')
      .append('K')
      .append('e')
      .append('y')
      .toString();

  /**
   * Dialog tagline for edition 0.
   */
  private static final String adFreeText = new StringBuffer().append('F')
      .append('o')
      .append('r')
      .append(' ')
      .append('A')
      .append('D')
      .append(' ')
      .append('F')
      .append('R')
      .append('E')
      .append('E')
      .append(' ')
      .append('F')
      .append('u')
      .append('n')
      .append('!')
      .toString();

  /**
   * Buy button label for edition 0.
   */
  private static final String getPremiumKeyLabel = new StringBuffer().append('G')
      .append('E')
      .append('T')
      .append(' ')
      .append('P')
      .append('R')
      .append('E')
      .append('M')
      .append('I')
      .append('U')
      .append('M')
      .append(' ')
      .append('K')
      .append('E')
      .append('Y')
      .toString();

  /**
   * Dialog subtitle shared by editions 1 and 2.
   */
  private static final String fullVersionTitle = new StringBuffer().append('F')
      .append('u')
      .append('l')
      .append('l')
      .append(' ')
      .append('V')
      .append('e')
      .append('r')
      .append('s')
      .append('i')
      .append('o')
      .append('n')
      .toString();

  /**
   * Dialog tagline shared by editions 1 and 2.
   */
  private static final String unlimitedAdFreeText = new StringBuffer().append('F')
      .append('o')
      .append('r')
      .append(' ')
      .append('U')
      .append('N')
      .append('L')
      .append('I')
      .append('M')
      .append('I')
      .append('T')
      .append('E')
      .append('D')
      .append(' ')
      .append('&')
      .append(' ')
      .append('A')
      .append('D')
      .append(' ')
      .append('F')
      .append('R')
      .append('E')
      .append('E')
      .append(' ')
      .append('F')
      .append('u')
      .append('n')
      .append('!')
      .toString();

  /**
   * Buy button label shared by editions 1 and 2.
   */
  private static final String getFullVersionLabel = new StringBuffer().append('G')
      .append('E')
      .append('T')
      .append(' ')
      .append('F')
      .append('U')
      .append('L')
      .append('L')
      .append(' ')
      .append('V')
      .append('E')
      .append('R')
      .append('S')
      .append('I')
      .append('O')
      .append('N')
      .toString();

  /**
   * Cancel button label used by every edition.
   */
  private static final String noThanksLabel = new StringBuffer().append('N')
      .append('O')
      .append(' ')
      .append('T')
      .append('H')
      .append('A')
      .append('N')
      .append('K')
      .append('S')
      .toString();
}
