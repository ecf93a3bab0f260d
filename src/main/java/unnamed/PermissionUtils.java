/*
 * Static helpers that forward permission requests and for-result launches to an Activity.
 * requestPermissionsSafely rejects null or empty permission names and removes POST_NOTIFICATIONS
 * on API 32 and lower. It then gives an activity that implements PermissionRequestCallback its
 * hook, and only after that asks the platform. The other two methods pass their arguments straight
 * through.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public abstract class PermissionUtils extends PermissionActivityBase {

	public interface PermissionRequestCallback {
		// called right before the permissions are requested
		void onBeforePermissionRequest(int requestCode);
	}

	public static void requestPermissionsSafely(Activity activity, String[] permissions,
												int requestCode) {
		// Indexes of notification entries to drop; a set, so an index is never counted twice when
		// sizing the filtered array.
		final Set<Integer> deniedNotificationIndex = new HashSet<>();
		for (int i = 0; i < permissions.length; i++) {
			if (TextUtils.isEmpty(permissions[i])) {
				throw new IllegalArgumentException("Permission request for permissions " +
						Arrays.toString(permissions) + " must not contain " +
						"null or empty values");
			}
			// POST_NOTIFICATIONS is only a runtime permission from API 33 on
			if (Build.VERSION.SDK_INT <= 32 && TextUtils
					.equals(permissions[i], "android.permission.POST_NOTIFICATIONS")) {
				deniedNotificationIndex.add(i);
			}
		}
		// Example on API 32: {CAMERA, POST_NOTIFICATIONS} gives filteredLength 1 and a new array
		// of length 1 holding CAMERA; when nothing is dropped, the caller's own array is passed
		// on.
		int filteredLength = deniedNotificationIndex.size();
		final String[] filteredPermissions = (filteredLength > 0)
				? new String[permissions.length - filteredLength]
				: permissions;
		if (filteredLength > 0) {
			// When every entry was dropped, nothing is requested and the callback is not invoked.
			if (filteredLength == permissions.length) {
				return;
			}
			int filteredIndex = 0;
			for (int i = 0; i < permissions.length; i++) {
				if (!deniedNotificationIndex.contains(i)) {
					filteredPermissions[filteredIndex] = permissions[i];
					filteredIndex++;
				}
			}
		}
		if (activity instanceof PermissionRequestCallback) {
			final PermissionRequestCallback callback =
					(PermissionRequestCallback) activity;
			callback.onBeforePermissionRequest(requestCode);
		}
		activity.requestPermissions(filteredPermissions, requestCode);
	}

	public static void startActivityForResultSafely(Activity activity, Intent intent,
								   int requestCode, Bundle options) {
		activity.startActivityForResult(intent, requestCode, options);
	}

	public static void startIntentSenderSafely(Activity activity, IntentSender intent,
											   int requestCode, Intent fillInIntent,
											   int flagsMask, int flagsValues, int extraFlags,
											   Bundle options)
			throws IntentSender.SendIntentException {
		activity.startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask,
				flagsValues, extraFlags, options);
	}

}
