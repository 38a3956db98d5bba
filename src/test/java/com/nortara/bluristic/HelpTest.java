/*
 * Robolectric tests for the tutorial activity Help and for how MainActivity treats a first start.
 * The static helpers drive an activity the way a user would: a pair of touch events makes a swipe
 * or a tap, and a recursive search clicks labelled buttons. Other helpers read back its TextViews
 * and the picture in its ImageSwitcher. click and checkRate are static and package-visible, so
 * SettingsTest reuses them on the Settings screen.
 */
package com.nortara.bluristic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

	/**
	 * Sends a down event at fromX and an up event at toX, both at y 100 and time 0. The tests
	 * treat a smaller toX as a left swipe, a larger one as a right swipe, and equal values as a
	 * tap.
	 */
	static void swipe(Activity help, float fromX, float toX) {
		help.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		help.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	/**
	 * Clicks the buttons that show this word.
	 */
	static void click(View view, String word) {
		// Walks the whole view tree depth first and clicks every Button whose text matches
		// exactly, not just the first one found.
		if (view instanceof Button && ((Button) view).getText().toString().equals(word))
			view.performClick();
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i)
				click(((ViewGroup) view).getChildAt(i), word);
	}

	/**
	 * Throws if the id is not found or names a view that is not a TextView.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The picture that the switcher was last given.
	 */
	static int image(Activity a) {
		ImageSwitcher switcher = (ImageSwitcher) a.findViewById(R.id.imageSwitcher);
		// Returns the resource id of the first child ImageView that holds a drawable, or 0 when
		// none has one yet.
		for (int i = 0; i < switcher.getChildCount(); ++i) {
			ImageView view = (ImageView) switcher.getChildAt(i);
			if (view.getDrawable() != null)
				return shadowOf(view.getDrawable()).getCreatedFromResId();
		}
		return 0;
	}

	@Test
	public void firstStartStoresTheCountAndOpensHelpThenShowsTheCameraView() {
		Context app = RuntimeEnvironment.getApplication();
		org.robolectric.android.controller.ActivityController<MainActivity> main =
				Robolectric.buildActivity(MainActivity.class).setup();

		// A first start stores the count 1 under FirstTimeCount, starts Help, and leaves the
		// camera view unset.
		assertEquals(1, app.getSharedPreferences("BluristicSave1", Context.MODE_PRIVATE).getInt("FirstTimeCount", 0));
		assertEquals(Help.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
		assertNull(main.get().view);

		// Coming back from Help, through pause and resume, installs a GameView as the content.
		main.pause().resume();
		assertTrue(shadowOf(main.get()).getContentView() instanceof GameView);
	}

	@Test
	public void tutorialPagesFollowTapsAndSwipesWithinTheirRange() {
		Help help = Robolectric.buildActivity(Help.class).setup().get();
		assertEquals("Welcome to Bluristic", text(help, R.id.textViewUber));
		assertEquals(R.drawable.tut_1, image(help));
		assertEquals("Skip", text(help, R.id.buttonSkip));

		// Page 0 shows the welcome texts, and a left swipe moves to page 1 and blanks them.
		swipe(help, 500, 200); // a left swipe
		assertEquals("Point the camera on your object.", text(help, R.id.textViewText));
		assertEquals("", text(help, R.id.textViewUber));
		assertEquals("", text(help, R.id.textViewWelcome));
		assertEquals(R.drawable.tut_2, image(help));

		// From page 1, the first right swipe returns to page 0 and the second stays there, so the
		// step never drops below 0.
		swipe(help, 200, 500); // a right swipe
		swipe(help, 200, 500);
		assertEquals(0, help.step);

		// Fourteen taps from page 0 would reach step 14, but the step stops at 11. That is the
		// last page, whose picture is tut_12 and whose button reads Start instead of Skip.
		for (int i = 0; i < 14; ++i)
			swipe(help, 300, 300); // a tap
		assertEquals(11, help.step);
		assertEquals(R.drawable.tut_12, image(help));
		assertEquals("That`s it", text(help, R.id.textViewUber));
		assertEquals("Start", text(help, R.id.buttonSkip));

		help.findViewById(R.id.buttonSkip).performClick();
		assertTrue(help.isFinishing());
	}

	/**
	 * Rating opens the market's page of the app, and does nothing where no app handles it.
	 */
	static void checkRate(Activity screen) {
		// With activity checking on and nothing registered for the market link, the first Rate
		// click must start no activity.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click(screen.getWindow().getDecorView(), "Rate");
		assertNull(shadowOf(screen).getNextStartedActivity());

		// Registers a store entry for the market link to this package. The second click then
		// starts an activity whose data is that link, and only the data is compared.
		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.nortara.bluristic"));
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new android.content.pm.ActivityInfo();
		store.activityInfo.packageName = "market";
		store.activityInfo.name = "market.Store";
		shadowOf(screen.getPackageManager()).addResolveInfoForIntent(market, store);
		click(screen.getWindow().getDecorView(), "Rate");
		assertEquals(market.getData(), shadowOf(screen).getNextStartedActivity().getData());
	}

	@Test
	public void rateAndBackFromHelp() {
		Help help = Robolectric.buildActivity(Help.class).setup().get();
		checkRate(help);
		// Back finishes Help as well.
		click(help.getWindow().getDecorView(), "Back");
		assertTrue(help.isFinishing());
	}
}
