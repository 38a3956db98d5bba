/*
 * Entry activity that hosts a GameView and forwards pause and resume to it. While the first-time
 * count in the shared preferences is 0, onResume sets it to 1 and opens the Help tutorial instead
 * of the game; on the next resume the GameView is created and shown. The OnUi helpers post
 * runnables to the UI thread so screens and toasts can be requested from other threads. An
 * accelerometer listener is registered in onCreate and removed in onDestroy.
 */
package com.nortara.bluristic;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

public class MainActivity extends Activity {
	/**
	 * Settings Menu and other Utilities
	 */

	public static SharedPreferences prefs;

	final void openSettings() // Open the settings page
	{
		Intent intent = new Intent(MainActivity.this, Settings.class);
		startActivity(intent);
	}

	final void openHelp() // Open the help page
	{
		Intent intent = new Intent(MainActivity.this, Help.class);
		startActivity(intent);
	}

	public void openSettingsOnUi()
	{
		runOnUiThread(new OpenSettingsRunnable(MainActivity.this));
	}

	public void showToastOnUi(String toast, Boolean longDuration)
	{
		runOnUiThread(new StringFlagRunnable(MainActivity.this, toast,
				longDuration));
	}

	public void openHelpOnUi() {
		runOnUiThread(new OpenHelpRunnable(MainActivity.this));
	}

	public void showToast(String toast, Boolean longDuration) {
		Toast dialog = Toast.makeText(MainActivity.this, toast,
				longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		// Anchors the toast at the bottom centre, offset 10 px sideways and 45 px up.
		dialog.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 10, 45);
		dialog.show();
	}

	public void openGalleryOnUi() {
		runOnUiThread(new OpenGalleryRunnable(MainActivity.this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set fullscreen
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow()
				.setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		prefs = getSharedPreferences("BluristicSave1", MODE_PRIVATE);
		int firstTimeCount = prefs.getInt("FirstTimeCount", 0);

		// On the very first start no view is created here; onResume shows the tutorial first and
		// builds the view after returning.
		if (firstTimeCount >= 1) {
			view = new GameView(this);
			viewCreated = true;
			setContentView(view);
		}

		// Create sensor manager for input
		SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		accelerometerListener = new AccelerometerListener(this);
		sensorManager.registerListener(accelerometerListener,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI);

	}

	private static final String TAG = MainActivity.class.getSimpleName();
	Boolean viewCreated = false; // Whether the view has been created
	GameView view;
	AccelerometerListener accelerometerListener;
		
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(accelerometerListener);
		if (view != null) {
			view.onPause();
		}

	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		return super.onMenuOpened(featureId, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		super.onOptionsMenuClosed(menu);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (view != null)
			view.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		int firstTimeCount = prefs.getInt("FirstTimeCount", 0);

		if (firstTimeCount < 1) {
			// First start of the program

			SharedPreferences.Editor editor = prefs.edit();
			// Save the updated prefs
			editor.putInt("FirstTimeCount", 1);
			// commit writes synchronously, so the counter is stored before Help starts and reads
			// it.
			editor.commit();
			startActivity(new Intent(MainActivity.this, Help.class));

		} else {
			// The view is kept across resumes and only built once, including after a first run
			// where onCreate skipped it.
			if (view == null) {
				view = new GameView(this);
				viewCreated = true;
			}

			setContentView(view);

			if (view != null) {
				view.onResume();
			}
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("showed_toast", true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stop also forwards onPause to the view, as does onDestroy, so the view can get more than
		// one pause call per resume.
		if (view != null) {
			view.onPause();
		}
	}

}
