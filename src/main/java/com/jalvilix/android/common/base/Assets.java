package com.jalvilix.android.common.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;

/*
 * Loads images from the app's assets folder.
 */

public abstract class Assets {

  /*
   * Context whose assets and resources are used; the app sets it before anything is loaded.
   */
  public static Context context = null;

  /*
   * Loads the image file as a drawable. When scaled, the file is taken as drawn for the baseline
   * density (160 dpi) and scaled to the screen's density; otherwise it keeps its pixel size.
   */
  public static Drawable loadDrawable(String fileName, boolean scaled) {

    return new BitmapDrawable(context.getResources(), loadBitmap(fileName, scaled));
  }

  /*
   * Loads the image file as a bitmap, scaled as in loadDrawable.
   */
  public static Bitmap loadBitmap(String fileName, boolean scaled) {

    Resources res = context.getResources();
    BitmapFactory.Options options = new BitmapFactory.Options();

    if (scaled) {

      options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
      options.inTargetDensity = res.getDisplayMetrics().densityDpi;
    }

    try (InputStream in = context.getAssets().open(fileName)) {

      return BitmapFactory.decodeStream(in, null, options);
    }
    catch (IOException e) {

      throw new IllegalStateException("Cannot load asset " + fileName, e);
    }
  }
}
