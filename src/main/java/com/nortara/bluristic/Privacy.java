/*
 * Builds its layout in code: a padded TextView holding the policy text inside a ScrollView, so a
 * policy longer than the screen can be scrolled.
 */
package com.nortara.bluristic;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows the app's privacy policy, opened from Settings.
 */
public class Privacy extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		TextView text = new TextView(this);
		text.setText(R.string.privacy_policy);
		// 16 density-independent pixels, e.g. 32 pixels at density 2.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		text.setPadding(padding, padding, padding, padding);

		ScrollView scroll = new ScrollView(this);
		scroll.addView(text);
		setContentView(scroll);
	}
}
