/*
 * Robolectric tests of the Settings activity, whose preferences are shared through the static
 * Settings.prefs. They check that each enabled setting gets a row with its label and default, and
 * that clicks store values and show toasts. They also check that resume reloads from the
 * preferences, that the SD card option follows the mounts file StorageUtils reads, and that the
 * last row opens Privacy. Clicking by label and the Rate check come from HelpTest.
 */
package com.nortara.bluristic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.nortara.bluristic.storage.StorageUtils;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void settingsShowARowEachAndStoreWhatIsClicked() {
		ActivityController<Settings> controller = Robolectric.buildActivity(Settings.class).setup();
		Settings settings = controller.get();
		SharedPreferences prefs = Settings.prefs;
		LinearLayout rows = (LinearLayout) settings.findViewById(R.id.mylinearlayout);

		int enabled = 0;
		// Only enabled settings get a row. The label is the first child of the row that holds the
		// checkbox, and the row count adds one for the privacy button.
		for (int i = 0; i < 8; ++i) {
			if (settings.enabled[i]) {
				assertEquals(Settings.labels[i], ((TextView) ((LinearLayout) settings.checkBoxes[i].getParent()).getChildAt(0)).getText());
				assertEquals(Settings.defaultValues[i], settings.checkBoxes[i].isChecked());
				++enabled;
			}
		}
		assertEquals(enabled + 1, rows.getChildCount()); // and the privacy button

		// Clicking checkbox 6 stores PlaySound false, and checkbox 5 stores HoldTracking false and
		// shows a toast.
		settings.checkBoxes[6].performClick();
		assertFalse(prefs.getBoolean("PlaySound", true));

		settings.checkBoxes[5].performClick();
		assertEquals("Tap again to stop capture.", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs.getBoolean("HoldTracking", true));
		// Checkbox 1 is tested only when enabled, and its click shows the picture size as a toast.
		if (settings.enabled[1]) {
			settings.checkBoxes[1].performClick();
			assertEquals("1024 x 682 pixel", ShadowToast.getTextOfLatestToast());
		}

		// A value written straight to the preferences shows up after pause and resume, so the
		// boxes are refreshed from the preferences on resume.
		prefs.edit().putBoolean("RotateInput", true).commit();
		controller.pause().resume();
		assertTrue(settings.checkBoxes[7].isChecked());

		// With checkbox 7 unchecked, clicking the checkHold view stores RotateInput false.
		prefs.edit().putBoolean("PlaySound", true).commit();
		settings.checkBoxes[7].setChecked(false);
		settings.findViewById(R.id.checkHold).performClick();
		assertFalse(prefs.getBoolean("RotateInput", true));

		// The LinearTracking row stays invisible.
		View tracking = settings.findViewById(R.id.LinearTracking);
		assertEquals(View.INVISIBLE, tracking.getVisibility());

		HelpTest.click(settings.getWindow().getDecorView(), "Back");
		assertTrue(settings.isFinishing());
	}

	@Test
	public void rateFromSettings() {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		HelpTest.checkRate(settings);
	}

	@Test
	public void saveToSdCardNeedsAReadableMount() throws Exception {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		// StorageUtils reads the mounts file through a static field, set here by reflection to a
		// temp file listing only root and proc. No SD card is found, so the toast says so, the box
		// stays unchecked and SaveToSD is false.
		File mounts = File.createTempFile("mounts", null);
		Files.write(mounts.toPath(), "/dev/root / ext4 rw 0 0\nproc /proc proc rw 0 0\n".getBytes());
		ReflectionHelpers.setStaticField(StorageUtils.class, "mounts", mounts);

		settings.checkBoxes[4].performClick();
		assertEquals("No external SD Card found", ShadowToast.getTextOfLatestToast());
		assertFalse(settings.checkBoxes[4].isChecked());
		assertFalse(Settings.prefs.getBoolean("SaveToSD", true));

		// Adding a vold block device mounted at /mnt makes the click pick /mnt. The path is shown
		// in a toast and stored as SaveToSDFolder, with SaveToSD true.
		Files.write(mounts.toPath(), "/dev/root / ext4 rw 0 0\n/dev/block/vold/179:65 /mnt rw 0 0\n".getBytes());
		settings.checkBoxes[4].performClick();
		assertEquals("/mnt", ShadowToast.getTextOfLatestToast());
		assertEquals("/mnt", Settings.prefs.getString("SaveToSDFolder", null));
		assertTrue(Settings.prefs.getBoolean("SaveToSD", false));
	}

	@Test
	public void privacyPolicyButtonOpensThePolicy() {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		LinearLayout rows = (LinearLayout) settings.findViewById(R.id.mylinearlayout);
		// The last child of the rows is the privacy button. Its intent builds a Privacy activity
		// whose first content child is a TextView holding the policy.
		rows.getChildAt(rows.getChildCount() - 1).performClick();

		android.content.Intent opened = shadowOf(settings).getNextStartedActivity();
		Privacy privacy = Robolectric.buildActivity(Privacy.class, opened).setup().get();
		TextView text = (TextView) ((android.view.ViewGroup) shadowOf(privacy).getContentView()).getChildAt(0);
		assertTrue(text.getText().toString().contains("Nothing is sent anywhere."));
	}
}
