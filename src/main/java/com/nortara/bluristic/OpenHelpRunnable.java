/*
 * Runnable that calls MainActivity.openHelp when run, and logs any exception instead of
 * propagating it.
 */
package com.nortara.bluristic;

import android.util.Log;

class OpenHelpRunnable implements Runnable {
	
	final MainActivity activity;
	
	OpenHelpRunnable(MainActivity a) {
		activity = a;
	}

	public void run() {
		try {
			activity.openHelp();
		}
		catch (Exception e) {
	         Log.e("ERR", "Error: " + e.getMessage());	
		}
	}
}
