package com.jalvilix.gstompercommon;

import unnamed.BaseScreen;

/**
 * The app's main activity base: creates the screen of each page.
 */
public abstract class GstBaseActivity extends BaseActivity {
	public static String packageName;

	public static void applyPackageName(String name) {
		packageName = name;
	}

	/**
	 * The screen of a page, or null for a page that has no screen.
	 */
	public BaseScreen createScreen(int pageId) {
		return null;
	}
}
