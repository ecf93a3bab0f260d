package com.jalvilix.gstompercommon;

import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

import unnamed.AudioHost;
import unnamed.BaseScreen;
import unnamed.ChannelAction;
import unnamed.EfxEditScreen;
import unnamed.EffectSettingsScreen;
import unnamed.MainEngine;
import unnamed.NoteSequencerScreen;
import unnamed.SequencerPanel;
import unnamed.SongData;
import unnamed.StartupCallback;
import unnamed.StartupCallbackAlt;

/**
 * The app's main activity base: opens the song a VIEW intent brought, creates the sequencer panel
 * over the engine's song and the screen of each page.
 */
public abstract class GstBaseActivity extends BaseActivity {
	public static String packageName;
	// the one sequencer panel the screens share
	public SequencerPanel sequencer;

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
	}

	/**
	 * The panel's threads and timers end with the activity.
	 */
	@Override
	public void onDestroy() {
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
		if (pageId == ChannelAction.EFX_EDIT || pageId == ChannelAction.EFX_EDIT_ALT) {
			return new EfxEditScreen(this);
		}
		if (pageId == ChannelAction.EFX_SETTINGS) {
			return new EffectSettingsScreen(this);
		}
		if (pageId == ChannelAction.MIXER) {
			return new unnamed.MixerScreen(this);
		}
		if (pageId == ChannelAction.DRUM_PADS) {
			return new unnamed.DrumPadsScreen(this);
		}
		return null;
	}
}
