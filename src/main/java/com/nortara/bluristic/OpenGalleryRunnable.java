/*
 * Runnable that opens the device's image collection through an ACTION_VIEW intent on the external
 * media-store images URI. Any exception, such as no app to handle the intent, is only logged.
 */
package com.nortara.bluristic;

import android.content.Intent;
import android.provider.MediaStore;
import android.util.Log;

class OpenGalleryRunnable implements Runnable {
	
	final MainActivity activity;
	
	OpenGalleryRunnable(MainActivity a) {
		activity = a;
	}

	public void run() {
		try {
	         Intent intent = new Intent(Intent.ACTION_VIEW, 
				    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	         activity.startActivity(intent);
		}
		catch (Exception e) {
	         Log.e("ERR", "Error: " + e.getMessage());	
		}
	}
}
