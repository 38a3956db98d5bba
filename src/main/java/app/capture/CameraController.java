/*
 * Wraps the legacy android.hardware.Camera for the renderer. openCamera releases any earlier
 * camera, probes focus, exposure-lock and metering support, picks a frame-rate range, a preview
 * size and the NV21 format, wires the renderer in as buffered preview callback and SurfaceTexture
 * target, and starts the preview. focusAt then turns a touch point into focus and metering areas
 * and starts autofocus, and onAutoFocus relocks exposure when exposureLockOnFocus is set. Every
 * public method is synchronized on the instance, and those that touch the camera check the shared
 * previewing and capability flags, so they do nothing until openCamera has succeeded.
 */
package app.capture;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import com.nortara.bluristic.MyRenderer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraController implements Camera.AutoFocusCallback {
	Camera camera; //Camera Capture functionality

	// Camera device capabilities
	Boolean autoFocusSupported = false;
	Boolean exposureLockSupported = false;
	Boolean exposureLockOnFocus = true;
	Boolean previewing = false;
	/**
	 * True from the moment autoFocus is started in focusAt until onAutoFocus or clearFocusing
	 * resets it.
	 */
	Boolean focusing = false;
	Boolean meteringAreasSupported = false;
	int focusSize = 0;

	public CameraController(MyRenderer renderer) {
		this.renderer = renderer;
		// The renderer doubles as the preview callback that openCamera registers for buffered
		// frames.
		previewCallback = renderer;

		// Capabilities - During the initialization these are set in the setup camera parts
		autoFocusSupported = false; // Focus on touch possible at all
		exposureLockSupported = false; // Lock focus / Exposure for tracking
		exposureLockOnFocus = false;

		previewing = false;
		focusing = false;
		meteringAreasSupported = false;

		focusSize = 210;
	}

	private int clamp(int x) { //if x value is outside -1000 to 1000 then clamp it
		if (x > 1000)
			return 1000;
		if (x < -1000)
			return -1000;
		return x;
	}

	/**
	 * Builds a square area centred at (focus*2000) with half side focusSize*factor, each edge
	 * clamped to the -1000..1000 range the camera area API takes; e.g. focusX 0.25, factor 1.0
	 * gives size 210, centre 500, left 290, right 710.
	 */
	private Rect focusRect(float focusX, float focusY, float factor)
	{
		int size = (int) (focusSize * factor);

		int left = clamp((int) (focusX * 2000) - size);
		int right = clamp((int) (focusX * 2000) + size);

		int top = clamp((int) (focusY * 2000) - size);
		int bottom = clamp((int) (focusY * 2000) + size);

		return new Rect(left, top, right, bottom);
	}

	public synchronized void stopCamera() {

		if (camera != null) {
			// The callback is removed first so no frame reaches the renderer while the camera is
			// torn down.
			camera.setPreviewCallbackWithBuffer(null);
			try {
				// A failing stopPreview is swallowed so release still runs and the camera is never
				// left open.
				camera.stopPreview();
			} catch (Exception e) {
			}
			previewing = false;
			camera.release();
			// Nulling the field turns every later camera call in this class into a no-op until
			// openCamera runs again.
			camera = null;
		}
	}

	/**
	 * Does nothing unless previewing with auto focus. A pending focus is cancelled before the
	 * areas are replaced. The metering box is 1.5 times the focus box, and 1000 is the highest
	 * area weight. With exposure lock on focus, the exposure is freed to meter the new area, and
	 * onAutoFocus locks it again.
	 */
	public synchronized void focusAt(float x, float y) {

		if (camera != null) {
			if (previewing && autoFocusSupported) {

				camera.cancelAutoFocus();
				if (exposureLockOnFocus)
					unlockExposure();
				cameraParams = camera.getParameters();
				cameraParams.setFocusMode("auto");
				Rect focusRect = focusRect(x, y, 1.0f);
				Camera.Area focusArea = new Camera.Area(focusRect, 1000);
				List<Camera.Area> focusList = new ArrayList<Camera.Area>();
				focusList.add(focusArea);
				cameraParams.setFocusAreas(focusList);
				if (meteringAreasSupported) {
					Rect meteringRect = focusRect(x, y, 1.5f);
					Camera.Area meteringArea = new Camera.Area(meteringRect,
							1000);
					List<Camera.Area> meteringList = new ArrayList<Camera.Area>();
					meteringList.add(meteringArea);
					cameraParams.setMeteringAreas(meteringList);
				}
				camera.setParameters(cameraParams);

				// focusing stays true until onAutoFocus reports back, so callers can poll
				// isFocusing to wait for the result.
				camera.autoFocus(this);
				focusing = true;
			}
		}
	}

	public synchronized void setPreviewTexture(SurfaceTexture sTex) {
		try {
			// Needs an opened camera; an IOException is only logged and the preview keeps its old
			// target.
			camera.setPreviewTexture(sTex);
		} catch (IOException ioe) {
			Log.e("Camera", "Cannot set preview texture target!");
		}
	}

	public synchronized void setExposureLockOnFocus(
			Boolean exposureLockOnFocusParam) {
		exposureLockOnFocus = exposureLockOnFocusParam;
		// When locking on focus, exposure is freed now so the next focus can meter and onAutoFocus
		// locks it; otherwise it is locked at once. Both calls do nothing unless previewing with
		// exposure lock supported.
		if (exposureLockOnFocus) {
			unlockExposure();
		} else {
			lockExposure();
		}
	}

	public int previewWidth; // Size of Preview
	public int previewHeight = 0;
	private MyRenderer renderer;

	/*
	 * Open the camera. cameraId: 0 -> first camera (normally back facing) 1 ->
	 * second camera (normally front facing)
	 */
	public synchronized boolean openCamera(int cameraId, Boolean highRes,
			int textureId) {
		boolean rotatedImage;

		// Any id other than 1, or 1 on a single-camera device, falls back to camera 0.
		int newcameraId = 0;

		if (cameraId == 1) {
			int numberOfCameras = Camera.getNumberOfCameras();
			if (numberOfCameras > 1) {
				newcameraId = 1;
			}
		}

		stopCamera();
		// Capability flags are cleared so values probed for the previous camera never carry over
		// if opening fails.
		exposureLockSupported = false;
		autoFocusSupported = false;
		focusing = false;
		meteringAreasSupported = false;
		try {
			camera = Camera.open(newcameraId);
		} catch (RuntimeException e) {
			Log.e("Camera", "Cant open camera!!!!!!!!");
			return false;
		}

		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		Camera.getCameraInfo(newcameraId, cameraInfo);

		int result;
		// Front cameras are mirrored, so the sensor angle is negated: an orientation of 270 gives
		// (360 - 270) % 360 = 90. Back cameras keep their angle, so 90 stays 90; any result other
		// than 90 marks the image as rotated.
		if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			result = cameraInfo.orientation % 360;
			result = (360 - result) % 360; // compensate the mirror
		} else { // back-facing
			result = (cameraInfo.orientation + 360) % 360;
		}
		if (result != 90) {
			rotatedImage = true;
		} else {
			rotatedImage = false;
		}
		Log.e("Camera", "result DEGREEE " + result + "  Rotated "
				+ rotatedImage);

		cameraParams = camera.getParameters();

		List<String> scenelist = cameraParams.getSupportedSceneModes();
		if (scenelist != null) {
			if (scenelist.contains(Camera.Parameters.SCENE_MODE_AUTO))
				cameraParams.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
		}

		List<String> focusList = cameraParams.getSupportedFocusModes();
		if (focusList != null) {
			if (focusList.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
				cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				autoFocusSupported = true;
			}
		}

		List<String> flashList = cameraParams.getSupportedFlashModes();
		if (flashList != null) {
			if (flashList.contains(Camera.Parameters.FLASH_MODE_OFF)) {
				cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			}
		}

		exposureLockSupported = cameraParams.isAutoExposureLockSupported();
		if (cameraParams.getMaxNumMeteringAreas() > 0) {
			meteringAreasSupported = true;
		}
		
		// Set FPS range - highest maximum, preferring the widest range
		int targetFpsMin = 99999999;
		int targetFpsMax = 0;
		int bestFpsDiff = -1;

		// Finds the highest maximum and, among ranges with that maximum, the widest one; e.g.
		// [15000,30000], [30000,30000], [7000,30000] give 30000 and then minimum 7000. Resetting
		// bestFpsDiff on a new maximum lets the first range at that maximum win, and >= lets a
		// later range of equal width replace it.
		List<int[]> fpsList = cameraParams.getSupportedPreviewFpsRange();
		if (fpsList != null) {
			for (int i = 0; i < fpsList.size(); i++) {
				int[] currentListItem = fpsList.get(i);
				int currentMinFps = currentListItem[0];
				int currentMaxFps = currentListItem[1];
				int currentWeightingDiff = currentMaxFps - currentMinFps;

				if (currentMaxFps > targetFpsMax) {
					targetFpsMax = currentMaxFps;
					bestFpsDiff = -1;
				}
				if (currentMaxFps == targetFpsMax) {
					if (currentWeightingDiff >= bestFpsDiff) {
						targetFpsMin = currentMinFps;
						bestFpsDiff = currentWeightingDiff;
					}
				}
			}
			cameraParams.setPreviewFpsRange(targetFpsMin, targetFpsMax);
		}
		
		// Set best preview Size

		List<Camera.Size> sizes = cameraParams.getSupportedPreviewSizes();

		if (sizes != null) {
			int desiredHeight = 682;
			int desiredWidth = 1024;

			if (highRes) {
				desiredHeight = 1364;
				desiredWidth = 2048;
			}

			int bestHeightDiff = 99999;
			int bestWidthDiff = 99999;

			// A size is taken only if neither its width nor its height is further from the target
			// than the best so far; for 1024x682, 1280x720 (256, 38) then 960x720 (64, 38) are
			// taken, but 1024x768 (0, 86) is not because its height is worse.
			for (Camera.Size size : sizes) {
				int widthDiff = desiredWidth - size.width;
				if (widthDiff < 0)
					widthDiff = widthDiff * (-1);

				int heightDiff = desiredHeight - size.height;
				if (heightDiff < 0)
					heightDiff = heightDiff * (-1);

				if (widthDiff <= bestWidthDiff && heightDiff <= bestHeightDiff) {
					bestWidthDiff = widthDiff;
					bestHeightDiff = heightDiff;
					previewWidth = size.width;
					previewHeight = size.height;
				}
			}

			cameraParams.setPreviewSize(previewWidth, previewHeight);

		}

		List<Integer> formats = cameraParams.getSupportedPreviewFormats();
		if (formats != null) {
			if (formats.contains(ImageFormat.NV21)) {
				cameraParams.setPreviewFormat(ImageFormat.NV21);
			}
		}

		try {
			// A rejected parameter set is swallowed, so opening goes on and the preview still
			// starts.
			camera.setParameters(cameraParams);
		} catch (RuntimeException e) {
		}

		camera.setPreviewCallbackWithBuffer(previewCallback);

		// The SurfaceTexture is built once and reused across reopens, so textureId only matters on
		// the first call.
		if (surfaceTexture == null) {
			surfaceTexture = new SurfaceTexture(textureId);
		}
		setPreviewTexture(surfaceTexture);

		renderer.setupCamera(camera, previewWidth, previewHeight,
				newcameraId == 1, rotatedImage);

		camera.startPreview();

		previewing = true;

		return true;
	}

	SurfaceTexture surfaceTexture;
	private Camera.Parameters cameraParams;
	Camera.PreviewCallback previewCallback;

	public synchronized void clearFocusing() {
		if (camera != null) {
			if (previewing && autoFocusSupported) {
				// Lets callers stop waiting on a focus without touching the camera; onAutoFocus
				// may still arrive later.
				focusing = false;
			}
		}
	}

	public synchronized Boolean isFocusing() {
		return focusing;
	}

	public synchronized void unlockExposure() {
		if (camera != null) {
			if (previewing && exposureLockSupported) {

				cameraParams = camera.getParameters();
				cameraParams.setAutoExposureLock(false);
				camera.setParameters(cameraParams);
			}
		}
	}

	public synchronized void lockExposure() {
		if (camera != null) {
			if (previewing && exposureLockSupported) {

				cameraParams = camera.getParameters();
				cameraParams.setAutoExposureLock(true);
				camera.setParameters(cameraParams);

			}
		}
	}

	@Override
	public synchronized void onAutoFocus(boolean success, Camera camera) {
		if (exposureLockOnFocus) {
			lockExposure();
		}
		focusing = false;
	}
}
