/*
 * Shows a centred white "Please wait…" message on black as the whole screen, built in code without
 * a layout resource.
 */
package com.jalvilix.gstompercommon;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A screen that asks the user to wait.
 */
public abstract class PleaseWaitBase extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("Please wait\u2026");
		text.setTextColor(Color.WHITE);
		text.setBackgroundColor(Color.BLACK);
		text.setGravity(Gravity.CENTER);
		// The text view becomes the full content view, so its black background fills the screen.
		setContentView(text);
	}
}
