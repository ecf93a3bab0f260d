package com.jalvilix.gstompercommon;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.KeyEvent;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.AudioHost;
import unnamed.BaseScreen;
import unnamed.ChannelAction;
import unnamed.FileNames;
import unnamed.EfxEditScreen;
import unnamed.EffectSettingsScreen;
import unnamed.MainEngine;
import unnamed.MidiConnections;
import unnamed.NoteSequencerScreen;
import unnamed.ProgressDrawer;
import unnamed.PatternSelectorScreen;
import unnamed.SequencerPanel;
import unnamed.SettingsScreen;
import unnamed.SongData;
import unnamed.SongSource;
import unnamed.SoundEditor;
import unnamed.SoundEditorBase;
import unnamed.StartupCallback;
import unnamed.StartupCallbackAlt;
import unnamed.SynthesizerScreen;

/**
 * The app's main activity base: opens the song a VIEW intent brought, creates the sequencer panel
 * over the engine's song and the screen of each page.
 */
public abstract class GstBaseActivity extends BaseActivity {
	public static String packageName;
	// the one sequencer panel the screens share
	public SequencerPanel sequencer;
	// the sound editor (export, import and file menus) the screens share
	public SoundEditorBase soundEditor;
	// the VIEW document the song was opened from, as the sound editor's song source
	public Uri viewSource;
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
		soundEditor = new SoundEditor(this, new ProgressDrawer(this, getDrawable(android.R.drawable.progress_horizontal)));
		if (viewSource != null) {
			soundEditor.session.source = new SongSource(viewSource.getLastPathSegment(), viewSource.toString());
		}
		super.setupMainScreen(initClass, mainClass, callback, callbackAlt, pageId);
		soundEditor.attachTo(findViewById(android.R.id.content));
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

	/** The document picker's results go to the sound editor, which asked for them. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (soundEditor != null) {
			soundEditor.onActivityResult(requestCode, resultCode, data);
		}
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
		if (soundEditor != null) {
			soundEditor.onRequestPermissionsResult(requestCode, granted);
		}
		if (settings != null) {
			settings.onRequestPermissionsResult(requestCode, granted);
		}
	}

	/** The document's display name. */
	public String getFileName(Uri uri) {
		if ("content".equals(uri.getScheme())) {
			try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
				if (cursor != null && cursor.moveToFirst()) {
					return cursor.getString(0);
				}
			}
		}
		return uri.getLastPathSegment();
	}

	public String getMimeType(Uri uri) {
		return getContentResolver().getType(uri);
	}

	/** Copies the picked document into the folder of its type; null when it cannot be read. */
	public String copyIn(String name, Uri uri, int folderType) {
		String path = FileNames.combine(FileNames.folderFor(folderType), name);
		try (InputStream in = getContentResolver().openInputStream(uri)) {
			// read in full before the file is opened for writing: a document of the app's own
			// folder (its document provider's) is that same file
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) {
				data.write(buffer, 0, n);
			}
			try (OutputStream out = new FileOutputStream(path)) {
				data.writeTo(out);
			}
			return path;
		} catch (IOException | RuntimeException e) {
			Toast.makeText(this, "Unable to import " + name, Toast.LENGTH_LONG).show();
			return null;
		}
	}

	/** A picked pattern file (kind 0) or MIDI file (kinds 1, 2): copied in, then taken into the slot. */
	public void importPattern(String name, Uri uri, int folderType, int kind, boolean soundSetOnly, int slot, SoundEditorBase editor) {
		String path = copyIn(name, uri, folderType);
		if (path != null) {
			editor.openPatternSet(path, kind, slot, soundSetOnly);
		}
	}

	/** A picked file: copied in, then opened by its type. */
	public void importFile(String name, Uri uri, int folderType, SoundEditorBase editor) {
		String path = copyIn(name, uri, folderType);
		if (path != null) {
			editor.openFile(path, folderType);
		}
	}

	/**
	 * The panel's and the sound editor's threads and timers end with the activity.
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
		if (soundEditor != null) {
			soundEditor.releaseResources();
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
			viewSource = viewUri;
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
		if (pageId == ChannelAction.SYNTHESIZER_MAIN) {
			return new SynthesizerScreen(this);
		}
		if (pageId == ChannelAction.PATTERN_SELECTOR) {
			return new PatternSelectorScreen(this);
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
