package com.nortara.bluristic;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

/**
 * The launcher's splash screen: shows the app's name while SplashThread waits, then MainActivity
 * takes over.
 */
public class WelcomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		TextView title = new TextView(this);
		title.setText(R.string.app_name);
		title.setTextSize(32);
		title.setGravity(Gravity.CENTER);
		setContentView(title);

		new SplashThread(this).start();
	}
}
