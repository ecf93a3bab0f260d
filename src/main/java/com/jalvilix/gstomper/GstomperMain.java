package com.jalvilix.gstomper;

import android.os.Bundle;

import com.jalvilix.gstompercommon.GstBaseActivity;

import unnamed.AppSettings2;
import unnamed.ChannelAction;
import unnamed.Engine;
import unnamed.IntentHelper;
import unnamed.StartupCallback;
import unnamed.StartupCallbackAlt;

public class GstomperMain extends GstBaseActivity {

	/**
	 * Initialize the instance.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(null);

		// First, check to see if the engine is already started.
		boolean engineRunning = Engine.isRunning();

		// not running yet: start the init activity instead
		if (!engineRunning) {
			// Started without a running engine: hands over to the init activity, which launches
			// this one again when init is done.
			prepareRelaunch();
			startActivity(IntentHelper.createIntent(this, GstomperInit.class));
			return;
		}

		// Tablet mode passes StartupCallbackAlt as the fourth argument. Otherwise StartupCallback
		// goes in as the third.
		if (AppSettings2.tabletMode) {
			setupMainScreen(GstomperInit.class,
					GstomperMain.class, null, new StartupCallbackAlt(this),
					ChannelAction.DEFAULT);
			return;
		}

		setupMainScreen(GstomperInit.class,
				GstomperMain.class, new StartupCallback(this), null,
				ChannelAction.DEFAULT);
	}
}
