/*
 * Connects the init activity to the audio subsystem: initAudio creates the MainEngine and
 * publishes it to AudioHost, setupMixer links a MixerSession, the context and that engine, and the
 * release and cleanup methods tear this state down. audioEngine is shared, so initAudio must run
 * before setupMixer or cleanupMemory.
 */
package com.jalvilix.gstompercommon;

import unnamed.AppSettings2;
import unnamed.AudioContext;
import unnamed.AudioHost;
import unnamed.AudioLib;
import unnamed.BackgroundExecutor;
import unnamed.BaseEngine;
import unnamed.EffectsInit;
import unnamed.Globals;
import unnamed.MainEngine;
import unnamed.MixerSession;
import unnamed.Preferences;

public abstract class GprdBaseInitActivity extends BaseInitActivity {
	public MainEngine audioEngine;
	
	@Override
	public void releaseAudio() {
		AudioHost.reset();
		AppSettings2.clear();
		AudioLib.release();
	}

	@Override
	public void releaseAllAudio() {
		AudioHost.reset();
		// Unlike releaseAudio, this also frees the effect resources that initAudio loaded, plus
		// EffectsInit.
		com.jalvilix.audio.efx.EfxResources.release();
		AppSettings2.clear();
		EffectsInit.release();
		AudioLib.release();
	}

	@Override
	public void cleanupMemory() {
		if (Globals.Defaults != null) {Globals.Defaults = null;}

		BaseEngine engine = audioEngine;
    	if (engine.running) {engine.running = false;}
		
		BackgroundExecutor.sleep(200L);  // short pause before garbage collection
		
		System.gc();
		System.gc();
	}

	@Override
	public int setupMixer(AudioContext efx, int lvl) {
        MixerSession session = new MixerSession();
        session.setContext(efx);
        session.setEngine(audioEngine);

        // Published globally; cleanupMemory clears this reference again.
        Globals.Defaults = session;
        // lvl counts progress steps already reported, so each is advanced once: lvl 0 gives two
        // advances and returns 2, lvl 2 gives none.
        if (lvl < 1) {advanceProgress(); lvl++;}
        efx.attachSession(session);
        
        audioEngine.attachContext(efx);
        if (lvl < 2) {advanceProgress(); lvl++;}
        efx.attachEngine(audioEngine);
        efx.registerEngine(audioEngine);
        
		return lvl;
	}

	@Override
	public void initAudio(boolean bPlaying) {
    	// setup the audio engine
        audioEngine = new MainEngine();
        AudioHost.engine = audioEngine;
        com.jalvilix.audio.efx.EfxResources.load(getResources());
        
        // Any exception from preference setup is ignored, so audio initialisation still finishes.
        try {Preferences.PreferencesHolder(this);} catch (Exception e) {}

	}
		
}
