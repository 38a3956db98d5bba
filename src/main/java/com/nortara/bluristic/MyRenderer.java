package com.nortara.bluristic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.Environment;
import android.renderscript.Matrix4f;
import android.util.Log;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.capture.CameraController;
import app.capture.FrameTimer;
import app.capture.TextureCoords;
import common.ShaderHelper;

/**
 * The camera screen: the camera's frames under the button overlay. A capture adds the frames up to
 * a running average, each moved back onto the tracked subject, so that the background blurs while
 * the subject stays sharp. Everything runs on the GL thread but onPreviewFrame.
 */
public class MyRenderer implements GLSurfaceView.Renderer, Camera.PreviewCallback {
	// Programs: the camera image, the accumulation and the result; OverlayRenderer draws with 11
	// and 14, and 14 also draws the tracking markers.
	static final int CAMERA_PROGRAM = 0, ACCUMULATE_PROGRAM = 1, RESULT_PROGRAM = 2, SPRITE_PROGRAM = 14;
	// Uniform indices of ShaderNames.uniformNames
	static final int U_CAM = 0, U_CAM2 = 1, U_TEXTURE = 2, U_FRAME_COUNT = 4, U_MOVE_TEXTURE = 6,
			U_FADE = 11, U_MATRIX_P = 12, U_MINUS = 14, U_MAL = 15;
	// The tracked patch is PATCH pixels square and is looked for within SEARCH pixels of its last place.
	static final int PATCH = 32, SEARCH = 16;
	static final String HINT = "Hold the capture button and move the camera slowly";

	final MainActivity activity;
	final GameView messages;
	final CameraController cameraController;
	final OverlayRenderer overlay;
	final SoundPlayer soundPlayer;
	final FrameTimer frameTimer;

	int[] programs = new int[20];
	int[][] uniformLocations = new int[20][20];
	int[][] attribLocations = new int[20][20];
	// 0 and 1 the camera's Y and VU planes, 2 and 3 the accumulation, 4 the buttons, 5 the preview's
	int[] textures = new int[6];
	int[] framebuffers = new int[2];

	boolean manualSave, highRes, savePng, autoContrast, saveToSD, holdTracking, rotateInput;
	boolean showHint = false;

	boolean ready; // the surface exists
	int cameraId;
	int captureMode;
	int viewWidth, viewHeight;

	int width, height; // of the preview
	boolean front, turned;
	byte[] frame, current; // the newest frame from the camera, and the one being drawn
	boolean newFrame;
	int textureWidth, textureHeight; // the preview size the textures were made for

	float minus = 0.0f, mal = 1.0f;

	float trackX = 0.5f, trackY = 0.5f; // the tracking point, 0..1 across the frame
	boolean capturing, hasResult, unsaved;
	byte[] template = new byte[PATCH * PATCH];
	int startX, startY, patchX, patchY; // the patch's corner where the capture started and now
	int frames; // frames added in this capture
	int accumulation; // the accumulation texture that holds the result

	FloatBuffer quad, liveCoords, resultCoords, frameCoords, markerQuad, startMarker, dotMarker;
	Matrix4f matrix = new Matrix4f();

	public MyRenderer(MainActivity activity, GameView view) {
		this.activity = activity;
		messages = view;
		cameraController = new CameraController(this);
		overlay = new OverlayRenderer();
		soundPlayer = new SoundPlayer(activity);
		frameTimer = new FrameTimer();

		quad = floats(-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f);
		// the accumulation keeps the frame as it is, its rows bottom-up as GL has them
		frameCoords = floats(0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f);
		markerQuad = floats(-0.06f, -0.06f, 0.06f, -0.06f, -0.06f, 0.06f, 0.06f, 0.06f);
		startMarker = floats(TextureCoords.tileUvs[0]);
		dotMarker = floats(TextureCoords.tileUvs[4]);
	}

	private static FloatBuffer floats(float... values) {
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values).position(0);
		return buffer;
	}

	private static boolean pref(int i) {
		return MainActivity.prefs.getBoolean(Settings.preferenceKeys[i], Settings.defaultValues[i]);
	}

	private static void setTextureParameters() {
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
	}

	/**
	 * Runs again on every resume, since GameView keeps no GL context over a pause.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		manualSave = pref(0);
		highRes = pref(1);
		savePng = pref(2);
		autoContrast = pref(3);
		saveToSD = pref(4);
		holdTracking = pref(5);
		rotateInput = pref(7);
		minus = 0.0f;
		mal = 1.0f;

		for (int program : new int[] {CAMERA_PROGRAM, ACCUMULATE_PROGRAM, RESULT_PROGRAM, 11, SPRITE_PROGRAM})
			ShaderHelper.initProgram(programs, uniformLocations, attribLocations, activity, program);

		GLES20.glGenTextures(textures.length, textures, 0);
		GLES20.glGenFramebuffers(framebuffers.length, framebuffers, 0);
		textureWidth = textureHeight = 0;
		hasResult = unsaved = false;

		Bitmap buttons = BitmapFactory.decodeResource(activity.getResources(), R.drawable.buttons);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[4]);
		setTextureParameters();
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, buttons, 0);
		buttons.recycle();

		overlay.init(programs, uniformLocations, attribLocations, textures[4], activity, this);
		overlay.setPreferences(MainActivity.prefs);
		soundPlayer.setSoundEnabled(pref(6));
		cameraController.openCamera(cameraId, highRes, textures[5]);
		ready = true;
		setCaptureMode(captureMode);
		showButtonStates();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		GLES20.glViewport(0, 0, w, h);
		viewWidth = w;
		viewHeight = h;
		overlay.setAspect((float) w / h);
		showButtonStates();
	}

	/**
	 * Puts back on the buttons what they show, since each layout makes them anew.
	 */
	private void showButtonStates() {
		overlay.setButtonUvIndex(0, capturing ? 1 : 0);
		overlay.setButtonUvIndex(2, front ? 1 : 0);
		overlay.setButtonUvIndex(10, autoContrast ? 0 : 1);
		overlay.setButtonTouchable(8, unsaved);
	}

	/**
	 * Called by CameraController before the preview starts.
	 */
	public void setupCamera(Camera camera, int w, int h, boolean frontCamera, boolean rotated) {
		synchronized (this) {
			width = w;
			height = h;
			frame = new byte[w * h * 3 / 2];
			current = new byte[frame.length];
			newFrame = false;
		}
		front = frontCamera;
		turned = (rotated != rotateInput);
		camera.addCallbackBuffer(new byte[frame.length]);
		camera.addCallbackBuffer(new byte[frame.length]);
		liveCoords = viewCoords(true);
		resultCoords = viewCoords(false);
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		synchronized (this) {
			System.arraycopy(data, 0, frame, 0, frame.length);
			newFrame = true;
		}
		camera.addCallbackBuffer(data);
	}

	/**
	 * Turns a point of the view (0..1, rows downwards) into the frame's, and back: by 180° when
	 * the camera's rotation differs from RotateInput, mirrored for the front camera.
	 */
	float[] toFrame(float u, float v) {
		if (turned) {
			u = 1.0f - u;
			v = 1.0f - v;
		}
		if (front)
			u = 1.0f - u;
		return new float[] {u, v};
	}

	/**
	 * Texture coordinates of the full-screen quad; the camera's rows run top-down, the
	 * accumulation's bottom-up.
	 */
	private FloatBuffer viewCoords(boolean topDown) {
		float[] coords = new float[8];
		for (int i = 0; i < 4; ++i) {
			float[] p = toFrame(i % 2, (i < 2) ? 1.0f : 0.0f);
			coords[2 * i] = p[0];
			coords[2 * i + 1] = topDown ? p[1] : 1.0f - p[1];
		}
		return floats(coords);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		float fps = frameTimer.tick();
		if (fps > 0.0f)
			Log.i("MyRenderer", "frames per second: " + fps);

		boolean fresh = false;
		synchronized (this) {
			if (newFrame) {
				byte[] drawn = current;
				current = frame;
				frame = drawn;
				newFrame = false;
				fresh = true;
			}
		}
		if (fresh) {
			uploadFrame();
			if (capturing) {
				track();
				accumulate();
			} else if (autoContrast) {
				measureContrast();
			}
		}

		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		GLES20.glViewport(0, 0, viewWidth, viewHeight);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		if (hasResult) {
			useProgram(RESULT_PROGRAM);
			bindTexture(RESULT_PROGRAM, U_TEXTURE, 0, textures[2 + accumulation]);
			drawQuad(RESULT_PROGRAM, quad, resultCoords);
		} else if (textureWidth > 0) {
			useCameraProgram(CAMERA_PROGRAM);
			drawQuad(CAMERA_PROGRAM, quad, liveCoords);
		}
		if (capturing)
			drawMarkers();
		overlay.draw();
	}

	private void uploadFrame() {
		if (textureWidth != width || textureHeight != height) {
			for (int i = 0; i < 4; ++i) {
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
				setTextureParameters();
			}
			for (int i = 0; i < 2; ++i) {
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[2 + i]);
				GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
						GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
				GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[i]);
				GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
						GLES20.GL_TEXTURE_2D, textures[2 + i], 0);
			}
			textureWidth = width;
			textureHeight = height;
		}
		int size = width * height;
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
				GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(current, 0, size));
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[1]);
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE_ALPHA, width / 2, height / 2, 0,
				GLES20.GL_LUMINANCE_ALPHA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(current, size, size / 2));
	}

	/**
	 * The darkest and brightest of the Y plane stretch the live image's contrast.
	 */
	void measureContrast() {
		int darkest = 255, brightest = 0;
		for (int i = 0; i < width * height; ++i) {
			int y = current[i] & 0xff;
			if (y < darkest)
				darkest = y;
			if (y > brightest)
				brightest = y;
		}
		minus = darkest;
		mal = (brightest > darkest) ? 255.0f / (brightest - darkest) : 1.0f;
	}

	private long difference(int x, int y) {
		long sum = 0;
		for (int row = 0; row < PATCH; ++row)
			for (int col = 0; col < PATCH; ++col)
				sum += Math.abs((current[(y + row) * width + x + col] & 0xff) - (template[row * PATCH + col] & 0xff));
		return sum;
	}

	/**
	 * Finds the template again within SEARCH pixels of its last place, inside the frame: the least
	 * sum of absolute differences wins, and the last place wins a tie.
	 */
	void track() {
		int bestX = patchX, bestY = patchY;
		long best = difference(patchX, patchY);
		for (int y = Math.max(0, patchY - SEARCH); y <= Math.min(height - PATCH, patchY + SEARCH); ++y) {
			for (int x = Math.max(0, patchX - SEARCH); x <= Math.min(width - PATCH, patchX + SEARCH); ++x) {
				long d = difference(x, y);
				if (d < best) {
					best = d;
					bestX = x;
					bestY = y;
				}
			}
		}
		patchX = bestX;
		patchY = bestY;
	}

	/**
	 * Adds the frame, moved back by the subject's offset, to the running average.
	 */
	private void accumulate() {
		int target = 1 - accumulation;
		frames = frameTimer.countFrame();
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[target]);
		GLES20.glViewport(0, 0, width, height);
		useCameraProgram(ACCUMULATE_PROGRAM);
		bindTexture(ACCUMULATE_PROGRAM, U_TEXTURE, 2, textures[2 + accumulation]);
		GLES20.glUniform1f(uniformLocations[ACCUMULATE_PROGRAM][U_FRAME_COUNT], frames);
		GLES20.glUniform2f(uniformLocations[ACCUMULATE_PROGRAM][U_MOVE_TEXTURE],
				(float) (patchX - startX) / width, (float) (patchY - startY) / height);
		drawQuad(ACCUMULATE_PROGRAM, quad, frameCoords);
		accumulation = target;
		hasResult = true;
	}

	private void useProgram(int program) {
		GLES20.glUseProgram(programs[program]);
		matrix.loadIdentity();
		GLES20.glUniformMatrix4fv(uniformLocations[program][U_MATRIX_P], 1, false, matrix.getArray(), 0);
	}

	private void useCameraProgram(int program) {
		useProgram(program);
		bindTexture(program, U_CAM, 0, textures[0]);
		bindTexture(program, U_CAM2, 1, textures[1]);
		GLES20.glUniform1f(uniformLocations[program][U_MINUS], minus);
		GLES20.glUniform1f(uniformLocations[program][U_MAL], mal);
	}

	private void bindTexture(int program, int uniform, int unit, int texture) {
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
		GLES20.glUniform1i(uniformLocations[program][uniform], unit);
	}

	private void drawQuad(int program, FloatBuffer positions, FloatBuffer texCoords) {
		GLES20.glVertexAttribPointer(attribLocations[program][0], 2, GLES20.GL_FLOAT, false, 8, positions);
		GLES20.glEnableVertexAttribArray(attribLocations[program][0]);
		GLES20.glVertexAttribPointer(attribLocations[program][1], 2, GLES20.GL_FLOAT, false, 8, texCoords);
		GLES20.glEnableVertexAttribArray(attribLocations[program][1]);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	}

	/**
	 * The rectangle where the subject started and the red dot where it is now.
	 */
	private void drawMarkers() {
		GLES20.glUseProgram(programs[SPRITE_PROGRAM]);
		bindTexture(SPRITE_PROGRAM, U_TEXTURE, 0, textures[4]);
		GLES20.glUniform1f(uniformLocations[SPRITE_PROGRAM][U_FADE], 1.0f);
		drawMarker(startX, startY, startMarker);
		drawMarker(patchX, patchY, dotMarker);
	}

	private void drawMarker(int x, int y, FloatBuffer uvs) {
		float[] p = toFrame((x + PATCH / 2.0f) / width, (y + PATCH / 2.0f) / height);
		matrix.loadTranslate(p[0] * 2.0f - 1.0f, 1.0f - p[1] * 2.0f, 0.0f);
		GLES20.glUniformMatrix4fv(uniformLocations[SPRITE_PROGRAM][U_MATRIX_P], 1, false, matrix.getArray(), 0);
		drawQuad(SPRITE_PROGRAM, markerQuad, uvs);
	}

	private void startCapture() {
		if (current == null)
			return;
		soundPlayer.playSound(0);
		cameraController.setExposureLockOnFocus(false);
		cameraController.clearFocusing();
		startX = patchX = Math.max(0, Math.min(width - PATCH, (int) (trackX * width) - PATCH / 2));
		startY = patchY = Math.max(0, Math.min(height - PATCH, (int) (trackY * height) - PATCH / 2));
		for (int row = 0; row < PATCH; ++row)
			System.arraycopy(current, (startY + row) * width + startX, template, row * PATCH, PATCH);
		frameTimer.restart();
		frames = 0;
		capturing = true;
		hasResult = unsaved = false;
		showButtonStates();
	}

	private void endCapture() {
		capturing = false;
		soundPlayer.playSound(1);
		cameraController.setExposureLockOnFocus(true);
		showButtonStates();
		if (frames < 10) {
			// the save that follows leaves its toast out, so that this one stays
			showHint = hasResult;
			messages.showToast(HINT, true);
		}
		if (!hasResult)
			return;
		if (manualSave) {
			unsaved = true;
			overlay.setButtonTouchable(8, true);
		} else {
			save();
		}
	}

	/**
	 * Reads the result back, turns it upright and as the device was held, and saves it.
	 */
	void save() {
		unsaved = false;
		overlay.setButtonTouchable(8, false);
		ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[accumulation]);
		GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		Bitmap read = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		read.copyPixelsFromBuffer(pixels);
		Matrix upright = new Matrix();
		// GL rows run bottom-up
		upright.preScale(1.0f, -1.0f);
		upright.postRotate((captureMode == 1 ? 90 : 0) + (turned ? 180 : 0));
		Bitmap bitmap = Bitmap.createBitmap(read, 0, 0, width, height, upright, false);
		read.recycle();
		new SaveImageTask(this).execute((Object[]) new Bitmap[] {bitmap});
	}

	/**
	 * A new file named from the date, the time and n, in SaveToSDFolder/Bluristic when saving to
	 * the SD card, else in Pictures/Bluristic; the folder is made when missing.
	 */
	File createOutputFile(int n) {
		String sdFolder = MainActivity.prefs.getString("SaveToSDFolder", null);
		File folder = (saveToSD && sdFolder != null) ? new File(sdFolder, "Bluristic")
				: new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Bluristic");
		folder.mkdirs();
		String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		File file;
		do {
			file = new File(folder, "Bluristic_" + stamp + "_" + n++ + (savePng ? ".png" : ".jpg"));
		} while (file.exists());
		return file;
	}

	/**
	 * mode 0 is landscape, 1 portrait: the icons turn to it and the saved picture follows it.
	 */
	public void setCaptureMode(int mode) {
		captureMode = mode;
		overlay.targetRotation = (mode == 1) ? 90.0f : 0.0f;
		overlay.rotating = (overlay.targetRotation != overlay.rotation);
	}

	/**
	 * Ends a running capture without saving and stops the camera.
	 */
	public void release() {
		capturing = false;
		cameraController.stopCamera();
		ready = false;
	}

	/**
	 * A touch in view pixels: a button of the overlay, or else, right of the panel, the tracking
	 * point, where the camera focuses.
	 */
	public void onTouch(int x, int y) {
		if (!ready)
			return;
		float clipX = 2.0f * x / viewWidth - 1.0f;
		float clipY = 1.0f - 2.0f * y / viewHeight;
		float panelEdge = -1.0f + overlay.getScaledUnit();
		int id = overlay.hitTest(clipX, clipY);

		// the group's buttons are only there while the menu shows them
		if (id >= 12 && id < 18 && !overlay.engaged)
			id = 18;
		if (id != 0 && id != 18)
			soundPlayer.playSound(3);

		switch (id) {
		case 0:
			if (!capturing)
				startCapture();
			else if (!holdTracking)
				endCapture();
			break;
		case 2:
			if (!capturing) {
				cameraId = front ? 0 : 1;
				cameraController.openCamera(cameraId, highRes, textures[5]);
				showButtonStates();
			}
			break;
		case 4:
			overlay.toggle();
			break;
		case 6:
			hasResult = unsaved = false;
			showButtonStates();
			break;
		case 8:
			save();
			break;
		case 10:
			autoContrast = !autoContrast;
			MainActivity.prefs.edit().putBoolean(Settings.preferenceKeys[3], autoContrast).commit();
			if (!autoContrast) {
				minus = 0.0f;
				mal = 1.0f;
			}
			showButtonStates();
			break;
		case 12:
			messages.openSettings();
			overlay.endIfFaded();
			break;
		case 14:
			messages.openHelp();
			overlay.endIfFaded();
			break;
		case 16:
			messages.openGallery();
			overlay.endIfFaded();
			break;
		case 18:
			if (clipX > panelEdge) {
				moveTrackingPoint(clipX, clipY);
				cameraController.focusAt(trackX - 0.5f, trackY - 0.5f);
			}
			break;
		}
	}

	private void moveTrackingPoint(float clipX, float clipY) {
		float[] p = toFrame((clipX + 1.0f) / 2.0f, (1.0f - clipY) / 2.0f);
		trackX = p[0];
		trackY = p[1];
	}

	public void onTouchMove(int x, int y) {
		if (!ready || capturing)
			return;
		float clipX = 2.0f * x / viewWidth - 1.0f;
		if (clipX > -1.0f + overlay.getScaledUnit())
			moveTrackingPoint(clipX, 1.0f - 2.0f * y / viewHeight);
	}

	public void onTouchUp(int x, int y) {
		if (!ready)
			return;
		overlay.releasePresses();
		if (capturing && holdTracking)
			endCapture();
	}
}
