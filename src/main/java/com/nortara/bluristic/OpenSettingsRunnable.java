/*
 * Runnable that calls MainActivity.openSettings when run, and logs any exception instead of
 * propagating it.
 */
package com.nortara.bluristic;

import android.util.Log;

class OpenSettingsRunnable implements Runnable {
	
	final MainActivity activity;
	
	OpenSettingsRunnable(MainActivity a) {
		activity = a;
	}

	public void run() {
		try {
			activity.openSettings();
		}
		catch (Exception e) {
	         Log.e("ERR", "Error: " + e.getMessage());		
		}
	}
}
