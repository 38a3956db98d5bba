/*
 * Checks, on Robolectric's camera shadow, which preview size and frame-rate range are chosen from
 * offered lists, and how the focus box of a corner tap is cut.
 */
package com.nortara.bluristic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraControllerTest {

	@Test
	public void previewSizeAndFrameRateRangeComeClosestToTheWish() {
		CameraScreen.addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
		Camera device = Camera.open(0);
		Camera.Parameters offered = device.getParameters();
		offered.set("preview-size-values", "1280x720,960x720,320x240");
		offered.set("preview-fps-range-values", "(1000,25000),(15000,30000),(30000,30000),(7000,30000),(5000,20000)");
		device.release();

		CameraScreen screen = new CameraScreen("HighRes", false);
		Camera.Parameters chosen = screen.camera().getParameters();
		assertEquals(960, chosen.getPreviewSize().width);
		assertEquals(720, chosen.getPreviewSize().height);
		int[] fps = new int[2];
		chosen.getPreviewFpsRange(fps);
		assertArrayEquals(new int[] {7000, 30000}, fps);
		// setupCamera sizes the frame buffer for the chosen preview: a full Y plane plus a VU
		// plane half its size, here 1,036,800 bytes.
		assertEquals(960 * 720 * 3 / 2, screen.renderer.frame.length);

		screen.renderer.cameraController.openCamera(0, true, 1);
		assertEquals(1280, screen.renderer.width);
	}

	@Test
	public void focusBoxIsClampedToTheCameraArea() {
		CameraScreen screen = new CameraScreen();
		// The tap lands at view pixel (1550, 25) of the 1600 by 800 view, near the top-right
		// corner, where the focus box would reach past the camera's 1000 limit.
		screen.tap(0.9375f, 0.9375f);
		Rect focus = screen.camera().getParameters().getFocusAreas().get(0).rect;
		assertEquals(new Rect(727, -1000, 1000, -727), focus);
	}
}
