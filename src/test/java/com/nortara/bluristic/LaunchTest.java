/*
 * Starts the app the way the manifest declares it and follows it into MainActivity. The launcher
 * entry of this package is resolved, and that class is built with the launch intent. The test then
 * waits for the activity it starts and builds MainActivity with the same intent.
 */
package com.nortara.bluristic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start, as a device makes it: the launcher that the manifest names, then MainActivity
 * after the splash wait.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launcherOpensMainActivityAfterTheSplash() throws Exception {
		android.content.Context context = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		ResolveInfo launcher = context.getPackageManager().resolveActivity(launch, 0);
		assertEquals(WelcomeActivity.class.getName(), launcher.activityInfo.name);

		// Loading the class by the resolved name makes the test launch whatever the manifest names
		// rather than a fixed class.
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcherClass = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
		ActivityController<? extends Activity> welcome = Robolectric.buildActivity(launcherClass, launch).setup();
		Intent next = null;
		// Polls every 50 ms, at most 100 times or about 5 seconds, and stops as soon as an intent
		// appears. If none appears, next stays null and the assertion below fails with a
		// NullPointerException.
		for (int i = 0; i < 100 && next == null; ++i) {
			Thread.sleep(50);
			next = shadowOf(welcome.get()).getNextStartedActivity();
		}
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// Runs the tasks queued on the main looper before checking that the launcher is finishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(welcome.get().isFinishing());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertTrue(main.getWindow() != null);
		System.out.println("Started " + launcher.activityInfo.name + ", then " + main.getClass().getName());
	}
}
