package com.nortara.bluristic;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Tells from gravity whether the device is held landscape (0) or portrait (1) and hands each
 * change to the activity's GameView, which may not exist yet on a first start.
 */
class AccelerometerListener implements SensorEventListener {

	final MainActivity activity;
	int orientation = 0;

	AccelerometerListener(MainActivity a) {
		activity = a;
	}

	public void onSensorChanged(SensorEvent event) {
		// Held landscape, gravity pulls along the device's x axis; held portrait, along its y axis.
		int mode = (Math.abs(event.values[0]) >= Math.abs(event.values[1])) ? 0 : 1;

		if (mode != orientation && activity.view != null) {
			orientation = mode;
			activity.view.setOrientation(mode);
		}
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
