package com.jalvilix.gstompercommon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import unnamed.AudioContext;
import unnamed.DisplayLayout;
import unnamed.ViewIds;

/**
 * Init screen: a title and a progress bar while the app sets up its audio in the background.
 * Subclasses start the work in onInit and set the engine up through initAudio and setupMixer.
 */
public abstract class BaseInitActivity extends Activity {
	public LinearLayout content;
	public ProgressBar progressBar;
	public volatile boolean busy;
	public boolean initStarted;
	public boolean launched;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayLayout.updateMetrics(this);
	}

	/**
	 * The init work starts once the screen shows, and only once.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (!initStarted && !isFinishing()) {
			initStarted = true;
			setBackgroundImage();
			onInit();
		}
	}

	/**
	 * Leaving before the main screen was launched stops the engine that was set up.
	 */
	@Override
	public void onDestroy() {
		if (initStarted && !launched && !busy) {
			cleanupMemory();
			releaseAudio();
		}
		super.onDestroy();
	}

	public abstract void onInit();

	public abstract void setBackgroundImage();

	public abstract void initAudio(boolean bPlaying);

	public abstract int setupMixer(AudioContext efx, int lvl);

	public abstract void releaseAudio();

	public abstract void releaseAllAudio();

	public abstract void cleanupMemory();

	public View createRootView() {
		FrameLayout root = new FrameLayout(this);
		root.setId(ViewIds.ROOT);
		root.setBackgroundColor(Color.BLACK);
		content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER);
		root.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		return root;
	}

	public void createTitleArea(String title, String subtitle, int titleSize, int subtitleSize, boolean bold) {
		content.addView(createLabel(title, titleSize, bold));
		content.addView(createLabel(subtitle, subtitleSize, false));
	}

	private TextView createLabel(String text, int sizeSp, boolean bold) {
		TextView label = new TextView(this);
		label.setText(text);
		label.setTextColor(Color.WHITE);
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
		label.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
		label.setGravity(Gravity.CENTER);
		return label;
	}

	public void startProgress(int viewId, int steps) {
		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setId(viewId);
		progressBar.setMax(steps);
		progressBar.setProgress(0);
		int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240, getResources().getDisplayMetrics());
		content.addView(progressBar, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * One step further; callable from any thread.
	 */
	public void advanceProgress() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressBar != null) {
					progressBar.incrementProgressBy(1);
				}
			}
		});
	}

	public void hideProgress() {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	public boolean isBusy() {
		return busy;
	}

	/**
	 * The delayed start on the UI thread: the first step shows.
	 */
	public void beginInit() {
		advanceProgress();
	}

	public void onInitFinished() {
		advanceProgress();
	}

	/**
	 * Shows what failed; with prompt the dialog must be answered, and its OK closes the app.
	 */
	public void showErrorDialog(Context context, String message, Exception error, boolean prompt) {
		String details = error != null && error.getMessage() != null ? error.getMessage() : "";
		new AlertDialog.Builder(context)
				.setTitle(message)
				.setMessage(details)
				.setCancelable(!prompt)
				.setPositiveButton(android.R.string.ok, (dialog, which) -> finish())
				.show();
	}

	public void onRequirementMissing() {
		showErrorDialog(this, "Audio output not supported", null, true);
	}

	public void prepareLaunch() {
		launched = true;
	}

	public void finishInitActivity() {
		finish();
	}
}
