package com.nortara.bluristic;

/**
 * Holds a message and flag so the showToast call can be made later, when run.
 */
class StringFlagRunnable implements Runnable {
	
	final MainActivity activity;
	private final String message;
	private final Boolean flag;
	
	StringFlagRunnable(MainActivity sat_, final String msg, final Boolean flag_) {
		activity = sat_;
		message = msg;
		flag = flag_;
	}

	public void run() {
		activity.showToast(message, flag);
	}
}
