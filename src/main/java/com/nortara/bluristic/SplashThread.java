/*
 * Thread that waits 700 ms, even if interrupted, then starts the main activity and finishes the
 * welcome activity so back does not return to it.
 */
package com.nortara.bluristic;

import android.content.Intent;

class SplashThread extends Thread {

    final WelcomeActivity activity;
    SplashThread(WelcomeActivity a) {
        activity = a;
    }
    public void run() {
         try {
            sleep(700);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

            Intent intent = new Intent(activity, MainActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }
}
