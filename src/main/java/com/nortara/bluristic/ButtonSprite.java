/*
 * Holds one on-screen button's position, opacity, flags and texture-coordinate buffers, and steps
 * its fade and slide animations. A caller runs init first, which copies the settings and fills the
 * UV buffers from TextureCoords by button id. After that, update is called once per frame to
 * advance the animation chosen by state, and hitTest checks a touch against a square around the
 * position. fadeIn and fadeOut only switch state, so the fade itself happens over later update
 * calls.
 */
package com.nortara.bluristic;

import app.capture.TextureCoords;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class ButtonSprite {
	/**
	 * Selects which of the four UV buffers is drawn, 0 to 3 for A to D.
	 */
	public int uvIndex = 0;
	
	public float posX;
	public float posY;
	public float alpha;
	/**
	 * Animation mode read by update: 0 is idle, 1 and 2 slide right to targetX, 4 fades in, 5
	 * fades out, and 6 fades out then restarts the slide from the left.
	 */
	public int state;
	
	public float startY;
	public int id;
	
	public float fadeStep;
	public float moveStep;
	
	public float targetX;
	
	public Boolean active;
	public Boolean pressed;
	public Boolean touchable;
	
	/**
	 * Half the side of the square touch area, in the same units as posX and posY.
	 */
	float hitRadius = 0.16f;
	
	public FloatBuffer uvBufferA;
	public FloatBuffer uvBufferB;
	public FloatBuffer uvBufferC;
	public FloatBuffer uvBufferD;
	
	public void setTouchable(final Boolean touch) {
		touchable = touch;
	}
	
	public void reset() {
		active = false;
		alpha = 0.0f;
	}
	
	public void setState(final int newVal) {
		state = newVal;
	}
	
	public void setActive(final Boolean newVal) {
		active = newVal;
	}
	
	public Boolean isActive() {
		return active;
	}
	
	/**
	 * The box test uses strict inequalities, so with posX 0.5 a touch at x 0.65 hits and one at
	 * exactly 0.66 misses. A hit also marks the button pressed, and the caller clears that through
	 * setPressed.
	 */
	public int hitTest(final float xCoord, final float yCoord) {
		if (touchable && xCoord > posX - hitRadius &&
			xCoord < posX + hitRadius &&
			yCoord > posY - hitRadius &&
			yCoord < posY + hitRadius)
		{
			pressed = true;
			
			return id;
		}
		
		// 18: nothing was hit
		return 18;
	}
	
	public void setPressed(final Boolean newVal) {
		pressed = newVal;
	}
	
	public void fadeOut() {
		state = 5;
	}
	
	public void fadeIn() {
		state = 4;
		active = true;
	}
	
	/**
	 * Each buffer holds 32 bytes, which is eight floats or four UV pairs, and every tileUvs entry
	 * copied in must fit that or put overflows. Which buffers are filled depends on id, and ids
	 * outside the listed cases leave all four unwritten.
	 */
	public void loadBuffers() {
		// 4 vertices, 2 floats each, 4 bytes per float
		uvBufferA = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
		uvBufferB = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
		uvBufferC = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
		uvBufferD = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
		
		switch (id) {
		case 0:
			// put moves the position to 8, so it is set back to 0 for GL to read from the start.
			uvBufferA.put(TextureCoords.tileUvs[15]).position(0);
			uvBufferB.put(TextureCoords.tileUvs[14]).position(0);
			uvBufferC.put(TextureCoords.tileUvs[13]).position(0);
			uvBufferD.put(TextureCoords.tileUvs[12]).position(0);
			break;
		case 2:
			uvBufferA.put(TextureCoords.tileUvs[7]).position(0);
			uvBufferB.put(TextureCoords.tileUvs[6]).position(0);
			uvBufferC.put(TextureCoords.tileUvs[8]).position(0);
			break;
		case 4:
			uvBufferA.put(TextureCoords.tileUvs[10]).position(0);
			uvBufferB.put(TextureCoords.tileUvs[10]).position(0);
			break;
		case 6:
			uvBufferA.put(TextureCoords.tileUvs[17]).position(0);
			uvBufferB.put(TextureCoords.tileUvs[17]).position(0);
			break;
		case 8:
			uvBufferA.put(TextureCoords.tileUvs[11]).position(0);
			uvBufferB.put(TextureCoords.tileUvs[11]).position(0);
			break;
		case 10:
			uvBufferA.put(TextureCoords.tileUvs[19]).position(0);
			uvBufferB.put(TextureCoords.tileUvs[18]).position(0);
			break;
		case 12:
			uvBufferA.put(TextureCoords.tileUvs[9]).position(0);
			uvBufferB.put(TextureCoords.tileUvs[9]).position(0);
			break;
		case 14:
			uvBufferA.put(TextureCoords.tileUvs[16]).position(0);
			uvBufferB.put(TextureCoords.tileUvs[16]).position(0);
			break;
		case 16:
			uvBufferA.put(TextureCoords.tileUvs[20]).position(0);
			uvBufferB.put(TextureCoords.tileUvs[20]).position(0);
			break;
		}
				
		// Resets every buffer, including those the switch did not touch, so all start at 0
		// whichever case ran.
		uvBufferA.position(0);
		uvBufferB.position(0);
		uvBufferC.position(0);
		uvBufferD.position(0);
	}
	
	public void init(final float anX, final float aY, final Boolean isActive, final Boolean isTouchable, final Boolean isPressed, final int newState, int buttonId, final float alphaVal, final float fadestep, final float movestep) {
		posX = anX;
		targetX = anX;
		
		posY = aY;
		startY = aY;
		active = isActive;
		touchable = isTouchable;
		pressed = isPressed;
		
		uvIndex = 0;
		
		state = newState;
		id = buttonId;
		alpha = alphaVal;	
		fadeStep = fadestep;
		moveStep = movestep;
		
		loadBuffers();
	}
	
	public void setUvIndex(int uv) {
		uvIndex = uv;
	}
	
	/**
	 * Default button: active, touchable, not pressed, and idle at full opacity. With fadeStep 0.08
	 * a fade from 0 reaches full after 13 updates (12 give 0.96, the 13th gives 1.04, which is
	 * clamped to 1). With moveStep 0.01 a slide covers 0.3 units in 30 updates.
	 */
	public void init(int buttonId, float anX, float aY) {
		init(anX, aY, true, true, false, 0, buttonId, 1.0f, 0.08f, 0.01f);
	}
	
	/**
	 * Returns a sound id for the caller to play, or 13 when there is none. Only arrival in state 2
	 * yields one (7), and states without a case are left untouched.
	 */
	public int update() {
		if (state != 0) {			
			
			switch (state) {
			case 4:
				alpha += fadeStep;
				
				// Overshoot is clamped, and the button goes idle so later updates don't change
				// alpha.
				if (alpha > 1.0) {
					state = 0;
					alpha = 1.0f;
				}
				
				break;
			case 5:
				alpha -= fadeStep;
				
				if (alpha < 0.0) {
					state = 0;
					alpha = 0.0f;
					// Fading out ends with the button inactive, so drawing skips it.
					active = false;
				}
				
				break;
				
			case 6:
				alpha -= fadeStep;
				
				if (alpha < 0.0) {
					// Instead of hiding, the button jumps off to the left at full opacity and
					// slides back to targetX in state 2.
					state = 2;
					posX = -1.2f;
					alpha = 1.0f;
				}
				
				break;
				
			case 1:
				posX += moveStep;
				
				if (posX >= targetX) {
					state = 0;
					posX = targetX;
				}
				
				break;
				
			case 2:
				posX += moveStep;
				
				if (posX >= targetX) {
					state = 0;
					posX = targetX;
					
					return 7;
				}
				
				break;
			}
		}
		
		// 13: no sound to play
		return 13;
	}
}
