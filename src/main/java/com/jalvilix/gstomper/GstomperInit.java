package com.jalvilix.gstomper;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.jalvilix.gstompercommon.BaseActivity;
import com.jalvilix.gstompercommon.GstBaseActivity;
import com.jalvilix.gstompercommon.GstBaseInitActivity;

import java.io.File;
import java.lang.ref.WeakReference;

import unnamed.AppFlags;
import unnamed.AppSettings2;
import unnamed.AppStrings;
import unnamed.Assets;
import unnamed.BackgroundExecutor;
import unnamed.BaseHandler;
import unnamed.Checks;
import unnamed.Engine;
import unnamed.FileNames;
import unnamed.FileUtil;
import unnamed.Globals;
import unnamed.IntentHelper;
import unnamed.Preferences;
import unnamed.ScreenInfo;
import unnamed.Storage;
import unnamed.ViewIds;

/**
 * Start-up activity that initializes the app and then launches {@link GstomperMain}.
 *
 */
public class GstomperInit extends GstBaseInitActivity {

	/**
	 * A member class of outer activity with weak reference to activity.
	 * Provides setup of the message handler.
	 *
	 */
	public static class InitHandler extends BaseHandler {
		/**
		 * Held weakly so a queued message does not keep a finished activity alive. Messages for an
		 * activity that has been collected are dropped.
		 */
		public final WeakReference activityRef;

		/**
		 * Constructor: Required an instance of the outer activity which will be weakly referenced.
		 * @param activity The instance of the outer activity.
		 */
		public InitHandler(GstomperInit activity) {
			activityRef = new WeakReference(activity);
		}

		/** {@inheritDoc} */
		@Override
		public void handleMessage(Message msg) {
			// Get a reference to the outer activity instance.
			GstomperInit activity = (GstomperInit) activityRef.get();
			if (activity != null) {
				// 99 means init is done, 3 means init failed, and 4 means the audio claim failed.
				// Codes 3 and 4 expect a RuntimeException in obj. Any other code is ignored.
				switch (msg.what) {
				case 99:
					// Init is finished before the progress closes and the main activity is
					// launched.
					finishInit(activity);
					dismissProgress(activity);
					activity.launchMain(true);
					break;
				case 3:
					dismissProgressOnError(activity);
					showInitError(activity, activity,
							"Unable to initialize App!",
							(RuntimeException) msg.obj, false);
					break;
				case 4:
					dismissProgressOnClaim(activity);
					// The cause is wrapped in a message formatted with the app version.
					showAudioError(activity, activity,
							"Unable to claim Audio Hardware",
							new RuntimeException(activity.getResources().getString(AppStrings.CLAIM_ERROR,
									AppSettings2.appVersion),(RuntimeException) msg.obj), true);
					break;
				}
			}
		}
	};

	public static void finishInit(GstomperInit activity) {
		activity.onInitFinished();
	}

	public static void dismissProgress(GstomperInit activity) {
		activity.hideProgress();
	}

	public static void dismissProgressOnError(GstomperInit activity) {
		activity.hideProgress();
	}

	public static void showInitError(GstomperInit activity,
			Context context, String message, Exception error, boolean prompt) {
		activity.showErrorDialog(context, message, error, prompt);
	}

	public static void dismissProgressOnClaim(GstomperInit activity) {
		activity.hideProgress();
	}

	public static void showAudioError(GstomperInit activity,
			Context context, String message, Exception error, boolean prompt) {
		activity.showErrorDialog(context, message, error, prompt);
	}

	public static boolean isLoading(GstomperInit activity) {
		return activity.isBusy();
	}

	public static void loadDemos(GstomperInit activity) {
		activity.performInit();
	}

	public static void startInitWork(GstomperInit activity) {
		activity.beginInit();
	}

	/**
	 * Initialize the activity when instance is created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// no saved state is passed on
		super.onCreate(null);

		// engine already running
		if (Engine.isRunning()) {
			// initialization is already done!
			launchMain(false);
			// Returns before any UI is built. Passing false to launchMain skips the startup
			// completion steps.
			return;
		}

		setContentView(createRootView());

		setupUi();
	}

	public void setupUi() {
		Resources res = getResources();
		// Flags are reset every time the init screen is built.
		AppFlags.reset();
		AppFlags.initialized = true;
		AppFlags.setFlag(false);

		// create upper title area
		createTitleArea(res.getString(AppStrings.TITLE),
				res.getString(AppStrings.SUBTITLE), 24, 12, true);

		// execute if required constraint not met
		if (!Checks.hasRequired(this)) {
			onRequirementMissing();
		}
	}

	/**
	 * Only a fresh init (true) runs startup completion. This activity finishes after starting the
	 * main one.
	 */
	public void launchMain(boolean initialized) {
		if (initialized) {
			appController.onStartupComplete();
			GstBaseActivity.applyPackageName(getPackageName());
		}
		// forward a view intent to the main activity
		Intent intent = getIntent();
		// Only VIEW intents whose data URI has a scheme are forwarded.
		if (intent != null && "android.intent.action.VIEW".equals(intent.getAction())) {
			Uri data = intent.getData();
			if (data != null && data.getScheme() != null) {
				BaseActivity.openViewIntent(data, intent.getType(), initialized);
			}
		}
		prepareLaunch();
		startActivity(IntentHelper.createIntent(this, GstomperMain.class));
		finishInitActivity();
	}

	public void createInternalDemoDir() {
		try {
			// Best effort: failures are swallowed so that init continues.
			File outFile = new File(Storage.internalDir()
					.getAbsolutePath() + "/demo");
			// create demo directory if not available
			if (!outFile.exists()) {
				outFile.mkdirs();
			}
		} catch (RuntimeException e) {
			// ignore: any error to mute this method
		}
	}

	public void createExternalDemoDir() {
		try {
			File outFile = new File(Storage.externalDir()
					.getAbsolutePath() + "/demo");
			// create demo directory if not available
			if (!outFile.exists()) {
				outFile.mkdirs();
			}
		} catch (RuntimeException e) {
			// ignore: any error to mute this method
		}
	}

	public void copyDemoFromAssetsExternal(String filename) {
		try {
			// Copies only when the destination is missing, so existing files are never
			// overwritten.
			String dst = Storage.externalDir()
					.getAbsolutePath() + "/demo/" + filename;
			// copy demo song file if not available
			if (!FileNames.exists(dst)) {
				String src = "assets:demo/" + filename;
				Globals.decoder.copy(src, dst);
			}
		} catch (RuntimeException e) {
			// ignore: demo could not be copied
		}
	}

	public void copyDemoFromAssets(String filename) {
		try {
			String dst = Storage.internalDir()
					.getAbsolutePath() + "/demo/" + filename;
			// copy demo song file if not available
			if (!FileNames.exists(dst)) {
				String src = "assets:demo/" + filename;
				Globals.decoder.copy(src, dst);
			}
		} catch (RuntimeException e) {
			// ignore: demo could not be copied
		}
	}

	/**
	 * Removing the file lets the next copy put a fresh version from assets in place.
	 */
	public void deleteDemo(String filename) {
		try {
			String dst = Storage.internalDir()
					.getAbsolutePath() + "/demo/" + filename;
			// delete demo song file if available
			File f = new File(dst);
			if (f.exists()) {
				FileUtil.delete(dst, false);
			}
		} catch (RuntimeException e) {
			// ignore: demo could not be deleted
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onInit() {
		// start progress
		startProgress(ViewIds.PROGRESS, 6);

		// wait in the background while still loading
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// Polls every 200 ms until isBusy reports false.
				while (isLoading(GstomperInit.this)) {
					BackgroundExecutor.sleep(200);
				}
			}
		});

		// receives the results of the background work
		final Handler h = new GstomperInit.InitHandler(this);
		BackgroundExecutor.execute(new Runnable() {

			public void run() {
				// 2' load everything in here in the background
				try {
					// On failure, sends code 3 and returns, which skips demo copying and the
					// completion message.
					loadDemos(GstomperInit.this);
				} catch (RuntimeException e) {
					Message msg = new Message();
					msg.obj = e;
					msg.what = 3;
					h.sendMessage(msg);
					return;
				}
				// release memory
				System.gc();
				System.gc();

				// try to create directories
				createExternalDemoDir();
				createInternalDemoDir();

				// COPY DEFAULT FILES
				float inches = ScreenInfo.getInches();
				// upgrade the content
				boolean updateContent = false;
				try {
					Preferences.PreferencesHolder prefs = Preferences.get(GstomperInit.this);

					int demoContentRevision = prefs.getInt("demoContentRevision", 0);
					// check if outdated demo content
					if (demoContentRevision < 8) {
						// The new revision is stored at once, so the update delete runs only once
						// per upgrade even if copying fails later. A preferences error leaves
						// updateContent false.
						updateContent = true;

						Preferences.PreferencesHolder.PreferencesEditor editor = prefs.edit();
						editor.putInt("demoContentRevision", 8);
						editor.apply();
					}
				} catch (Exception e) {
					// ignore: demo update check failure
				}
				// big screen
				if (inches > 2f) {
					// Screen tiers: above 2 gets the full set, above 1 gets the same set with the
					// Dual track, and anything else gets only the Single variants.
					if (updateContent) {
						// Deleted before the copy further down, so the updated asset replaces it.
						deleteDemo("G-Stomper-Time-Signatures-Demo.gss");
					}
					copyDemoFromAssets("G-Stomper-5-Piano-Demo.gss");
					copyDemoFromAssets("G-Stomper-EFX-Vocoder.gss");
					copyDemoFromAssets("G-Stomper-5-Demo.gss");
					copyDemoFromAssets("G-Stomper-4-Demo.gss");
					copyDemoFromAssets("G-Stomper-3-ChipTune-Demo.gss");
					copyDemoFromAssets("G-Stomper-441-Basic-Video-Tutorial-Set.gss");
					copyDemoFromAssets("G-Stomper-3-Demo-Track.gss");
					copyDemoFromAssets("G-Stomper-265-Demo-Song.gss");
					copyDemoFromAssets("G-Stomper-268-EFX-Side-Chaining1.gss");
					copyDemoFromAssets("G-Stomper-268-EFX-Side-Chaining2.gss");
					copyDemoFromAssets("G-Stomper-EFX-Gate-and-Transient-Shaper.gss");
					copyDemoFromAssets("G-Stomper-Time-Signatures-Demo.gss");
					// This preset goes to external storage, while the songs go to internal
					// storage.
					copyDemoFromAssetsExternal("Demo-G-Stomper-3-VA-Beast.gsp");
				} else if (inches > 1f) {
					// medium screen
					if (updateContent) {
						deleteDemo("G-Stomper-Time-Signatures-Demo.gss");
					}
					copyDemoFromAssets("G-Stomper-5-Piano-Demo.gss");
					copyDemoFromAssets("G-Stomper-EFX-Vocoder.gss");
					copyDemoFromAssets("G-Stomper-5-Demo.gss");
					copyDemoFromAssets("G-Stomper-4-Demo.gss");
					copyDemoFromAssets("G-Stomper-3-ChipTune-Demo.gss");
					copyDemoFromAssets("G-Stomper-441-Basic-Video-Tutorial-Set.gss");
					copyDemoFromAssets("G-Stomper-3-Demo-Track-Dual.gss");
					copyDemoFromAssets("G-Stomper-265-Demo-Song.gss");
					copyDemoFromAssets("G-Stomper-268-EFX-Side-Chaining1.gss");
					copyDemoFromAssets("G-Stomper-268-EFX-Side-Chaining2.gss");
					copyDemoFromAssets("G-Stomper-EFX-Gate-and-Transient-Shaper.gss");
					copyDemoFromAssets("G-Stomper-Time-Signatures-Demo.gss");
					copyDemoFromAssetsExternal("Demo-G-Stomper-3-VA-Beast.gsp");
				} else {
					if (updateContent) {
						deleteDemo("G-Stomper-Time-Signatures-Demo.gss");
					}
					// small screen
					copyDemoFromAssets("G-Stomper-265-Demo-Song-Single.gss");
					copyDemoFromAssets("G-Stomper-Time-Signatures-Demo.gss");
					copyDemoFromAssetsExternal("Demo-G-Stomper-3-VA-Beast-Single.gsp");
				}

				// release memory
				System.gc();
				// The completion message is sent even when some demo copies failed, because those
				// errors are swallowed.
				System.gc();

				// 4' dismiss progress
				h.sendEmptyMessage(99);
			}

		});
		// start the init work after a short delay
		h.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Runs 200 ms after onInit, on the handler's thread.
				startInitWork(GstomperInit.this);
			}
		}, 200);
	}

	/**
	 * <p>Setter for activity background image.
	 *
	 */
	@Override
	public void setBackgroundImage() {
		// set the background of the root view to the loaded drawable
		findViewById(ViewIds.ROOT).setBackground(Assets.loadDrawable("rinit_bg_add_studio.png",
				true));
	}

}
