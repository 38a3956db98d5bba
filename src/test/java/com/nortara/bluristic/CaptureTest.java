/*
 * Drives the camera screen with made-up frames of a bright square, then checks the tracker's
 * offsets, when and where the result is saved, the toasts shown and the output file's name.
 */
package com.nortara.bluristic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Captures of a bright square that moves on a dark ground.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureTest {

	static File pictures() {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Bluristic");
	}

	@Before
	public void saveAtOnce() {
		// Runs AsyncTask work on the calling thread, so a save's file exists once the touch that
		// started it returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static int toasts() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.shownToastCount();
	}

	/**
	 * Starts a held capture on the square at x, y and moves it by dx, dy a frame; returns the
	 * offset found last.
	 */
	static int[] follow(CameraScreen screen, int x, int y, int frames, int dx, int dy) {
		// A first frame fills current, whose patch startCapture copies as the template.
		screen.frame(screen.square(x, y));
		// Aims at the square's centre, so the 32-pixel patch centred there holds the whole
		// 16-pixel square.
		screen.track(x + 8, y + 8);
		int[] button = screen.touch(0);
		for (int i = 1; i <= frames; ++i)
			screen.frame(screen.square(x + dx * i, y + dy * i));
		screen.renderer.onTouchUp(button[0], button[1]);
		return new int[] {screen.renderer.patchX - screen.renderer.startX, screen.renderer.patchY - screen.renderer.startY};
	}

	@Test
	public void heldCaptureFollowsTheSubjectAndSavesOnRelease() {
		CameraScreen screen = new CameraScreen("ManualSave", false);
		screen.frame(screen.square(300, 220));
		screen.track(308, 228);
		int[] button = screen.touch(0);
		assertTrue(screen.renderer.capturing);
		assertEquals(1, screen.renderer.overlay.buttons[0].uvIndex);
		for (int i = 1; i <= 12; ++i) {
			// Steps of 4 and -2 pixels stay inside the 16-pixel search window, so each frame's
			// offset is found exactly.
			screen.frame(screen.square(300 + 4 * i, 220 - 2 * i));
			assertEquals(4 * i, screen.renderer.patchX - screen.renderer.startX);
			assertEquals(-2 * i, screen.renderer.patchY - screen.renderer.startY);
		}
		assertTrue(pictures().list() == null || pictures().list().length == 0);

		screen.renderer.onTouchUp(button[0], button[1]);
		assertFalse(screen.renderer.capturing);
		String[] saved = pictures().list();
		assertEquals(1, saved.length);
		assertTrue(saved[0], saved[0].endsWith(".jpg"));
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(new File(pictures(), saved[0])), scan.getData());
		assertEquals(2, toasts()); // from the save and from its result
		assertEquals("image saved", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowToast.showedToast(MyRenderer.HINT));
	}

	@Test
	public void tapCaptureWithManualSaveWaitsForTheSaveButton() throws Exception {
		File card = Files.createTempDirectory("card").toFile();
		// HoldTracking off makes the capture button toggle on taps; SaveToSD with a stored folder
		// sends the file to card/Bluristic.
		CameraScreen screen = new CameraScreen("HoldTracking", false, "SavePng", true, "SaveToSD", true,
				"SaveToSDFolder", card.getPath());
		screen.frame(screen.square(300, 220));
		screen.press(0);
		assertTrue(screen.renderer.capturing);
		for (int i = 1; i <= 10; ++i)
			screen.frame(screen.square(300 + 2 * i, 220));
		screen.press(0);
		assertFalse(screen.renderer.capturing);
		assertTrue(screen.renderer.overlay.buttons[4].touchable);
		File folder = new File(card, "Bluristic");
		assertTrue(folder.list() == null || folder.list().length == 0);

		screen.press(8);
		assertTrue(folder.list()[0].endsWith(".png"));
		assertFalse(screen.renderer.overlay.buttons[4].touchable);

		screen.press(6); // back to the live image
		assertFalse(screen.renderer.hasResult);
	}

	@Test
	public void shortCaptureHintsAndTheSaveLeavesItsFirstToastOut() {
		CameraScreen screen = new CameraScreen("ManualSave", false);
		screen.frame(screen.square(300, 220));
		int[] button = screen.touch(0);
		for (int i = 1; i <= 3; ++i)
			screen.frame(screen.square(300, 220));
		screen.renderer.onTouchUp(button[0], button[1]);

		// Three frames bring the short-capture hint; the test expects the save to clear showHint
		// and skip its first toast, leaving the hint and the saved message.
		assertEquals(1, pictures().list().length);
		assertFalse(screen.renderer.showHint);
		assertEquals(2, toasts());
		assertTrue(ShadowToast.showedToast(MyRenderer.HINT));
		assertEquals("image saved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void trackerLooksWithinItsWindowAndInsideTheFrame() {
		CameraScreen screen = new CameraScreen();
		// A step of 16 pixels is just inside SEARCH, so three steps are followed to 48 and -48.
		assertArrayEquals(new int[] {48, -48}, follow(screen, 300, 220, 3, 16, -16));
		// A 20-pixel step lies past the window; the nearest place the window allows, 16 pixels on,
		// matches best.
		assertArrayEquals(new int[] {16, 0}, follow(screen, 300, 220, 1, 20, 0));
		// track() never lets the patch's corner pass width - PATCH or height - PATCH, which caps
		// the offset at 16 each way here.
		assertArrayEquals(new int[] {16, 16}, follow(screen, 600, 440, 2, 10, 10)); // held at the frame's edge

		screen.frame(screen.square(300, 220));
		screen.track(308, 228);
		screen.touch(0);
		// A uniform frame gives every place the same difference, and only a strictly smaller one
		// moves the patch, so it stays at its start.
		screen.frame(new byte[screen.renderer.frame.length]);
		assertEquals(screen.renderer.startX, screen.renderer.patchX);
		assertEquals(screen.renderer.startY, screen.renderer.patchY);
	}

	@Test
	public void outputFileIsNewAndNamedByTimeAndNumberInItsFolder() throws Exception {
		CameraScreen screen = new CameraScreen("SaveToSD", true); // but no folder stored
		File first = screen.renderer.createOutputFile(1);
		assertEquals(pictures(), first.getParentFile());
		assertTrue(pictures().isDirectory());
		assertTrue(first.getName(), first.getName().matches("Bluristic_\\d{8}_\\d{6}_1\\.jpg"));

		// With this name taken, the loop tries the next n, or a new second gives a new stamp;
		// either way the file is new.
		assertTrue(first.createNewFile());
		File second = screen.renderer.createOutputFile(1);
		assertFalse(second.exists());

		screen.renderer.savePng = true;
		assertTrue(screen.renderer.createOutputFile(1).getName().endsWith(".png"));
	}
}
