package com.jalvilix.gstompercommon;

import android.os.Bundle;

import unnamed.AppSettings2;
import unnamed.AudioContext;
import unnamed.DisplayLayout;

/**
 * The app's init activity: sets the audio engine up and starts it.
 */
public abstract class GstBaseInitActivity extends GprdBaseInitActivity {
	public GstBaseAnalyticsApplication appController;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appController = (GstBaseAnalyticsApplication) getApplication();
	}

	/**
	 * Runs in the background: engine, mixer and effects context, then the engine starts. A failure
	 * releases what was set up and is thrown on.
	 */
	public void performInit() {
		busy = true;
		try {
			AppSettings2.tabletMode = DisplayLayout.diagonalInches >= 7.0f;
			initAudio(false);
			advanceProgress();
			setupMixer(new AudioContext(), 0);
			audioEngine.start();
			advanceProgress();
		} catch (RuntimeException e) {
			releaseAllAudio();
			throw e;
		} finally {
			busy = false;
		}
	}
}
