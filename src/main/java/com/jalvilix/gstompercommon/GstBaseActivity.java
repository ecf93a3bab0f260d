package com.jalvilix.gstompercommon;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

import unnamed.AudioHost;
import unnamed.BaseScreen;
import unnamed.ChannelAction;
import unnamed.MainEngine;
import unnamed.MidiConnections;
import unnamed.NoteSequencerScreen;
import unnamed.ProgressDrawer;
import unnamed.SequencerPanel;
import unnamed.SettingsScreen;
import unnamed.SongData;
import unnamed.StartupCallback;
import unnamed.StartupCallbackAlt;

/**
 * The app's main activity base: opens the song a VIEW intent brought, creates the sequencer panel
 * over the engine's song, the screen of each page, the settings dialog and the MIDI devices.
 */
public abstract class GstBaseActivity extends BaseActivity {
	public static String packageName;
	// the one sequencer panel the screens share
	public SequencerPanel sequencer;
	// the settings dialog (opened by the menu key) and the MIDI devices
	public SettingsScreen settings;
	public MidiConnections midi;

	public static void applyPackageName(String name) {
		packageName = name;
	}

	@Override
	public void setupMainScreen(Class initClass, Class mainClass, StartupCallback callback,
			StartupCallbackAlt callbackAlt, int pageId) {
		openViewDocument();
		sequencer = new SequencerPanel();
		sequencer.initialize(AudioHost.context);
		super.setupMainScreen(initClass, mainClass, callback, callbackAlt, pageId);
		settings = new SettingsScreen(this, new ProgressDrawer(this, getDrawable(android.R.drawable.progress_horizontal)));
		midi = new MidiConnections(this);
		midi.start();
	}

	/** The menu key opens the settings dialog. */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU && settings != null) {
			settings.showSettingsDialog();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/** Results of what the settings started (Bluetooth, permissions) go back to them. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (settings != null) {
			settings.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		boolean granted = grantResults.length > 0;
		for (int result : grantResults) {
			granted &= result == PackageManager.PERMISSION_GRANTED;
		}
		if (settings != null) {
			settings.onRequestPermissionsResult(requestCode, granted);
		}
	}

	/**
	 * MIDI, the settings' timers and the panel's threads end with the activity.
	 */
	@Override
	public void onDestroy() {
		if (midi != null) {
			midi.release();
		}
		if (settings != null) {
			settings.stopLayoutTimer();
			settings.stopLatencyTimer();
		}
		if (sequencer != null) {
			sequencer.release();
		}
		super.onDestroy();
	}

	/**
	 * Loads the kept VIEW document into the engine as its song; it is opened once.
	 */
	public void openViewDocument() {
		if (viewUri == null) {
			return;
		}
		try (InputStream in = getContentResolver().openInputStream(viewUri)) {
			((MainEngine) AudioHost.engine).setSong(SongData.load(in));
		} catch (IOException e) {
			Toast.makeText(this, "Unable to open " + viewUri.getLastPathSegment(), Toast.LENGTH_LONG).show();
		} finally {
			viewUri = null;
		}
	}

	/**
	 * The screen of a page, or null for a page that has no screen.
	 */
	public BaseScreen createScreen(int pageId) {
		if (pageId == ChannelAction.NOTE_SEQUENCER) {
			return new NoteSequencerScreen(this);
		}
		return null;
	}
}
