package com.nortara.bluristic;

/**
 * Holds a message and its duration so the showToast call can be made later, when run.
 */
class StringFlagRunnable implements Runnable {
	
	final MainActivity activity;
	private final String message;
	private final Boolean longDuration;
	
	StringFlagRunnable(MainActivity a, final String msg, final Boolean longDuration) {
		activity = a;
		message = msg;
		this.longDuration = longDuration;
	}

	public void run() {
		activity.showToast(message, longDuration);
	}
}
