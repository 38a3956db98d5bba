package com.nortara.bluristic;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;

import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The camera screen as its GL thread drives it, with ShadowCamera as the device: a back camera
 * and a front one, and frames that the test makes.
 */
class CameraScreen {
	static final int VIEW_WIDTH = 1600, VIEW_HEIGHT = 800;

	final MainActivity activity;
	final MyRenderer renderer;

	/**
	 * Starts MainActivity past its first start, with the preferences given as key, value pairs.
	 */
	CameraScreen(Object... prefs) {
		android.content.SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
				.getSharedPreferences("BluristicSave1", Context.MODE_PRIVATE).edit().putInt("FirstTimeCount", 1);
		for (int i = 0; i < prefs.length; i += 2) {
			if (prefs[i + 1] instanceof Boolean)
				editor.putBoolean((String) prefs[i], (Boolean) prefs[i + 1]);
			else
				editor.putString((String) prefs[i], (String) prefs[i + 1]);
		}
		editor.commit();
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
		addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());

		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		renderer = activity.view.renderer;
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, VIEW_WIDTH, VIEW_HEIGHT);
	}

	static void addCamera(int id, int facing, int orientation) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		info.orientation = orientation;
		ShadowCamera.addCameraInfo(id, info);
	}

	Camera camera() {
		return ReflectionHelpers.getField(renderer.cameraController, "camera");
	}

	/**
	 * Hands the camera a frame and draws it.
	 */
	void frame(byte[] data) {
		shadowOf(camera()).invokePreviewCallback(data);
		renderer.onDrawFrame(null);
	}

	/**
	 * A dark frame of the preview's size with a bright 16-pixel square whose corner is at x, y.
	 */
	byte[] square(int x, int y) {
		int w = renderer.width, h = renderer.height;
		byte[] data = new byte[w * h * 3 / 2];
		Arrays.fill(data, 0, w * h, (byte) 20);
		Arrays.fill(data, w * h, data.length, (byte) 128);
		for (int row = y; row < y + 16; ++row)
			Arrays.fill(data, row * w + x, row * w + x + 16, (byte) 230);
		return data;
	}

	/**
	 * Touches the view at a point in clip space, -1..1 each way.
	 */
	void tap(float clipX, float clipY) {
		int x = Math.round((clipX + 1.0f) / 2.0f * VIEW_WIDTH), y = Math.round((1.0f - clipY) / 2.0f * VIEW_HEIGHT);
		renderer.onTouch(x, y);
		renderer.onTouchUp(x, y);
	}

	/**
	 * Lets the buttons slide and fade in, then touches the one with this id where it is, and
	 * returns where, in view pixels.
	 */
	int[] touch(int id) {
		for (int i = 0; i < 40; ++i)
			renderer.onDrawFrame(null);
		for (int i = 0; i < renderer.overlay.buttonCount; ++i) {
			ButtonSprite button = renderer.overlay.buttons[i];
			if (button.id == id) {
				int[] at = {(int) ((button.posX + 1.0f) / 2.0f * VIEW_WIDTH), (int) ((1.0f - button.posY) / 2.0f * VIEW_HEIGHT)};
				renderer.onTouch(at[0], at[1]);
				return at;
			}
		}
		return null;
	}

	void press(int id) {
		int[] at = touch(id);
		renderer.onTouchUp(at[0], at[1]);
	}

	/**
	 * Sets the tracking point on a pixel of the frame.
	 */
	void track(int x, int y) {
		tap(2.0f * x / renderer.width - 1.0f, 1.0f - 2.0f * y / renderer.height);
	}
}
