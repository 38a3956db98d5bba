/*
 * Robolectric tests of the camera screen, each built through the CameraScreen helper. The helper
 * exposes the shadowed camera, the renderer and its overlay, and lets a test feed preview frames,
 * press overlay buttons by id and tap. The tests cover preview setup, orientation from the
 * accelerometer, tap and drag tracking with focus areas, camera switching, auto contrast, the
 * menu, and releasing the camera on pause. Some checks poll with short sleeps, up to a fixed
 * count, before they assert.
 */
package com.nortara.bluristic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class MyRendererTest {

	@Test
	public void cameraScreenOpens() {
		CameraScreen screen = new CameraScreen();
		Camera.Size size = screen.camera().getParameters().getPreviewSize();
		assertEquals(640, size.width);
		assertEquals(480, size.height);
		// A processed frame's buffer is handed back to the camera as a callback buffer for reuse.
		byte[] data = screen.square(100, 100);
		screen.frame(data);
		assertTrue(shadowOf(screen.camera()).getAddedCallbackBuffers().contains(data));
		// Forty drawn frames are enough for button 0 to finish sliding to its target x.
		for (int i = 0; i < 40; ++i)
			screen.renderer.onDrawFrame(null);
		assertEquals(screen.renderer.overlay.buttons[0].targetX, screen.renderer.overlay.buttons[0].posX, 0.0001f);
	}

	@Test
	public void heldOrientationReachesTheRendererAndTurnsTheIcons() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The accelerometer is added before the screen is built, so the screen can register a
		// listener on it.
		shadowOf(sensors).addSensor(accelerometer);
		CameraScreen screen = new CameraScreen();

		// Gravity almost entirely on y, as when the device is held upright, sets captureMode to 1.
		// After 30 frames the overlay icons have turned to about 90 degrees, within 5.
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {0.5f, 9.7f, 0.5f}).build());
		for (int i = 0; i < 100 && screen.renderer.captureMode != 1; ++i)
			Thread.sleep(20);
		assertEquals(1, screen.renderer.captureMode);
		for (int i = 0; i < 30; ++i)
			screen.renderer.onDrawFrame(null);
		assertEquals(90.0f, screen.renderer.overlay.rotation, 5.0f);

		// Destroying the activity leaves no sensor listener registered.
		screen.activity.onDestroy();
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}

	@Test
	public void tapOffTheButtonsSetsTheTrackingPointAndFocusesThere() {
		// Camera 0 is registered as a back camera with orientation 90 and given the
		// auto-exposure-lock flag. It is then released before the screen opens it.
		CameraScreen.addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
		Camera device = Camera.open(0);
		device.getParameters().set("auto-exposure-lock-supported", "true");
		device.release();
		CameraScreen screen = new CameraScreen();
		screen.renderer.cameraController.setExposureLockOnFocus(true); // as a capture's end leaves it
		// A tap at (0.5, 0.0) sets the tracking point to (0.75, 0.5).
		screen.tap(0.5f, 0.0f);
		assertEquals(0.75f, screen.renderer.trackX, 0.001f);
		assertEquals(0.5f, screen.renderer.trackY, 0.001f);
		assertTrue(shadowOf(screen.camera()).hasRequestedAutoFocus());
		Rect focus = screen.camera().getParameters().getFocusAreas().get(0).rect;
		// Focus areas use the camera's -1000 to 1000 grid. The point (0.75, 0.5) maps to (0.75 ×
		// 2000 − 1000, 0.5 × 2000 − 1000) = (500, 0), and the area reaches 210 on either side of
		// it.
		assertEquals(new Rect(290, -210, 710, 210), focus);
		// Once focus reports success, auto exposure is locked.
		shadowOf(screen.camera()).invokeAutoFocusCallback(true, screen.camera());
		assertTrue(screen.camera().getParameters().getAutoExposureLock()); // held once focused

		// A drag in view pixels maps straight to the tracking point as x / width and y / height,
		// here (0.5, 0.25).
		screen.renderer.onTouchMove(CameraScreen.VIEW_WIDTH / 2, CameraScreen.VIEW_HEIGHT / 4);
		assertEquals(0.5f, screen.renderer.trackX, 0.001f);
		assertEquals(0.25f, screen.renderer.trackY, 0.001f);
	}

	@Test
	public void switchCameraAndBack() {
		CameraScreen screen = new CameraScreen();
		// Button id 2 toggles between camera 0 and the front camera 1, and sets button 1's uvIndex
		// to match.
		screen.press(2);
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertTrue(screen.renderer.front);
		assertEquals(1, screen.renderer.overlay.buttons[1].uvIndex);

		screen.press(2);
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertEquals(0, screen.renderer.overlay.buttons[1].uvIndex);
	}

	@Test
	public void autoContrastStretchesTheLiveFrameUntilTurnedOff() {
		CameraScreen screen = new CameraScreen();
		// On the test square frame the screen computes minus 20 and mal 255 / 210, about 1.2143.
		screen.frame(screen.square(100, 100));
		assertEquals(20.0f, screen.renderer.minus, 0.0f);
		assertEquals(255.0f / 210.0f, screen.renderer.mal, 0.0001f);

		// Button id 10 turns auto contrast off. minus and mal go back to 0 and 1, button 5 shows
		// uvIndex 1, Auto is stored false, and later frames keep mal at 1.
		screen.press(10);
		assertEquals(0.0f, screen.renderer.minus, 0.0f);
		assertEquals(1.0f, screen.renderer.mal, 0.0f);
		assertEquals(1, screen.renderer.overlay.buttons[5].uvIndex);
		assertFalse(MainActivity.prefs.getBoolean("Auto", true));
		screen.frame(screen.square(100, 100));
		assertEquals(1.0f, screen.renderer.mal, 0.0f);

		// When it is turned on again, an all-zero frame leaves minus 0 and mal 1, and Auto is
		// stored true.
		screen.press(10);
		screen.frame(new byte[screen.renderer.frame.length]); // flat
		assertEquals(0.0f, screen.renderer.minus, 0.0f);
		assertEquals(1.0f, screen.renderer.mal, 0.0f);
		assertTrue(MainActivity.prefs.getBoolean("Auto", false));
	}

	@Test
	public void menuOpensSettingsHelpAndTheGallery() {
		CameraScreen screen = new CameraScreen();
		OverlayRenderer overlay = screen.renderer.overlay;
		screen.press(12); // hidden: a tap there only moves the tracking point
		assertNull(shadowOf(screen.activity).getNextStartedActivity());

		// Each pass opens the menu with button 4 and picks id 12, 14 or 16, which closes it and
		// opens Settings, Help or the gallery. The gallery intent carries no component, so its
		// data URI is recorded instead.
		String[] opened = new String[3];
		for (int i = 0; i < 3; ++i) {
			screen.press(4);
			assertTrue(overlay.engaged);
			screen.press(12 + 2 * i);
			assertFalse(overlay.engaged);
			Intent intent = shadowOf(screen.activity).getNextStartedActivity();
			opened[i] = (intent.getComponent() != null) ? intent.getComponent().getClassName() : intent.getData().toString();
		}
		assertEquals(Settings.class.getName(), opened[0]);
		assertEquals(Help.class.getName(), opened[1]);
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(), opened[2]);
	}

	@Test
	public void pauseReleasesTheCameraAndResumeOpensItAgain() throws Exception {
		CameraScreen screen = new CameraScreen();
		Camera camera = screen.camera();
		// Pausing releases the camera, and the loop waits up to 2 seconds for that.
		screen.activity.onPause();
		for (int i = 0; i < 100 && !shadowOf(camera).isReleased(); ++i)
			Thread.sleep(20);
		assertTrue(shadowOf(camera).isReleased());

		// After resume and a new surface, preview runs on a Camera instance other than the
		// released one.
		screen.activity.onResume();
		screen.renderer.onSurfaceCreated(null, null);
		assertTrue(shadowOf(screen.camera()).isPreviewing());
		assertTrue(screen.camera() != camera);
	}
}
