package com.jalvilix.gstompercommon;

import android.app.Activity;
import android.net.Uri;

import unnamed.CancelListener;
import unnamed.ControllerBase;
import unnamed.LayoutState;
import unnamed.StartupCallback;
import unnamed.StartupCallbackAlt;

/**
 * Main activity base: builds the main screen and switches its pages.
 */
public abstract class BaseActivity extends Activity {
	// the document of a VIEW intent, kept for the main screen to open
	public static Uri viewUri;
	public static String viewType;

	public ControllerBase controller;
	public final LayoutState layoutState = new LayoutState();

	public static void openViewIntent(Uri data, String type, boolean initialized) {
		viewUri = data;
		viewType = type;
	}

	/**
	 * Builds the tablet screen when callbackAlt is given, else the phone screen, and shows the page.
	 */
	public void setupMainScreen(Class initClass, Class mainClass, StartupCallback callback,
			StartupCallbackAlt callbackAlt, int pageId) {
		controller = callbackAlt != null ? callbackAlt.createController() : callback.createController();
		controller.initialize(pageId);
	}

	public void showScreen(int pageId) {
		controller.showScreen(pageId);
		layoutState.refresh(this);
	}

	public void openScreen(int pageId) {
		showScreen(pageId);
	}

	public BaseApplication getBaseApplication() {
		return (BaseApplication) getApplication();
	}

	public LayoutState getLayoutState() {
		return layoutState;
	}

	/**
	 * Closes this activity before the init activity starts it again.
	 */
	public void prepareRelaunch() {
		finish();
	}

	/** Builds the campaign parameters appended to the app's store and share links. */
	public interface LinkBuilder {
		String buildParams(String medium, String source);
	}

	/** The application's in-app parameters. */
	public LinkBuilder getLinkBuilder() {
		final GstBaseApplication application = (GstBaseApplication) getApplication();
		return application::getInAppParams;
	}

	/** A screen's command: opens the page with this id. */
	public void handleCommand(int pageId) {
		openScreen(pageId);
	}

	/** Shows the page with this id in the main pane in place of the shown one. */
	public void handleAltCommand(int pageId) {
		showScreen(pageId);
	}

	/** Builds the shown page again after delay ms, so that it shows changed settings. */
	public void handlePageCommand(int delay) {
		final CancelListener page = controller.mainPage;
		if (page != null) {
			controller.handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showScreen(page.pageId);
				}
			}, delay);
		}
	}

	/** Applies the layout state (screen settings) again. */
	public void refresh() {
		layoutState.refresh(this);
	}

	/**
	 * Starts the main screen anew so that it is built with the current settings (a changed colour
	 * design included).
	 */
	public void relaunch(boolean designChanged) {
		prepareRelaunch();
		startActivity(new android.content.Intent(this, getClass()));
	}
}
