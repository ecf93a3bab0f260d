/*
 * Static shortcuts for building Android Intents and IntentFilters from an action, URI, type,
 * target class or chooser title. The package variants pass the new intent through setPackage,
 * which stamps the context's own package name onto it so the intent resolves only to components of
 * this app.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

public abstract class IntentHelper {
   public static Intent createAction(String action) {
      return new Intent(action);
   }

   public static Intent createActionWithUri(String action, Uri uri) {
      return new Intent(action, uri);
   }

   public static Intent createChooser(Intent intent, CharSequence title) {
      return Intent.createChooser(intent, title);
   }

   public static Intent createIntent(Context context, Class target) {
      return new Intent(context, target);
   }

   public static Intent createPackageAction(String action, Context context) {
      return setPackage(createAction(action), context);
   }

   public static Intent createPackageIntent(Context context, Class target) {
      return setPackage(createIntent(context, target), context);
   }

   public static Intent createTypedAction(String action, String type) {
      return createAction(action).setType(type);
   }

   public static IntentFilter createIntentFilter(String action) {
      return new IntentFilter(action);
   }

   /**
    * Mutates and returns the same intent so calls can be chained; the context must be non-null,
    * since its package name is read.
    */
   public static Intent setPackage(Intent intent, Context context) {
      intent.setPackage(context.getPackageName());
      return intent;
   }
}
