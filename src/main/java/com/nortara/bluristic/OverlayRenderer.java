/*
 * Draws and animates a side panel of sprite buttons with OpenGL ES 2: translucent strips along the
 * left edge, a column of buttons that slide in from off-screen, and a three-button group beside
 * them that fades with the engaged flag. init must come first, since it sets unit, the shader
 * tables, the texture and the renderer. The static prefs must be set before setAspect or
 * setPreferences, because both rebuild the layout through layoutButtons, which reads it. draw runs
 * once per frame and passes any sound a sprite returns to the renderer's sound player, while
 * hitTest routes touches to the sprites.
 */
package com.nortara.bluristic;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLES20;
import android.renderscript.Matrix4f;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class OverlayRenderer {
	Matrix4f matrix;
	
	/**
	 * True while the side group is shown; draw also adds the second strip then.
	 */
	Boolean engaged = false;
	
	public static SharedPreferences prefs;
	
	private FloatBuffer fullQuad;
	private FloatBuffer leftQuad;
	private FloatBuffer rightQuad;
	
	float scrollX;
	float unit;
	float rotation;
	float targetRotation;
	
	private int textureId;
	int buttonCount;
	int groupStart;
	
	Boolean rotating = false;
	
	float halfSize;
	
	int scrollState;
	
	/**
	 * Slots 0 to buttonCount-1 are live; the column fills the first ones, and groupStart marks the
	 * first group button after them.
	 */
	ButtonSprite[] buttons = new ButtonSprite[10];
	
	private int[] programs = new int[20];
	int[][] attribLocations = new int[20][20];
	int[][] uniformLocations = new int[20][20];
	
	float aspect;
	
	
	private MyRenderer renderer;
	
	/**
	 * Returns the id of the first touchable button containing the point. A touch that misses every
	 * button disengages the group and returns 18.
	 */
	public int hitTest(final float x, final float y) {
		int ret;

		for (int i = 0; i < buttonCount; ++i) {
			ret = buttons[i].hitTest(x,  y);
			
			if (ret != 18)
				return ret;
		}
		
		disengage();
		
		return 18;
	}
	
	/**
	 * Square of side 2*halfSize centred on the origin, in triangle-strip order bottom-left,
	 * bottom-right, top-left, top-right. Every sprite draws from it, moved and scaled by its own
	 * matrix.
	 */
	public void buildFullQuad() {
		final float[] posArr = {
		    	-halfSize, -halfSize,
		    	halfSize, -halfSize,		    	
		    	-halfSize, halfSize,
		    	halfSize, halfSize
		    };
		        
		        fullQuad = ByteBuffer.allocateDirect(posArr.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		        fullQuad.put(posArr).position(0);
		        fullQuad.position(0);
	}
	
	/**
	 * With unit 0.3 the left strip covers x from -1 to -0.7 and the right strip covers -0.7 to
	 * -0.4, both full height. Rebuilding the layout here recreates every sprite and restarts the
	 * slide-in.
	 */
	public void setAspect(final float aspectVal) {

		aspect = aspectVal;
		
		float offsetX = unit;
		
		float[] posArr = {
		    	-1.0f, -1.0f,
		    	-1.0f + offsetX, -1.0f,
		    	
		    	-1.0f, 1.0f,
		    	-1.0f + offsetX, 1.0f,
		    };
		        
		        leftQuad = ByteBuffer.allocateDirect(posArr.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		        leftQuad.put(posArr).position(0);
		        leftQuad.position(0);
		        
		float[] quadPos2 = {
		    	-1.0f + offsetX, -1.0f,
		    	-1.0f + offsetX * 2.0f, -1.0f,		    	
		    	-1.0f + offsetX, 1.0f,
		    	-1.0f + offsetX * 2.0f, 1.0f,
		    };
				
        // Sized from posArr, which has the same eight floats as quadPos2.
        rightQuad = ByteBuffer.allocateDirect(posArr.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        rightQuad.put(quadPos2).position(0);
        rightQuad.position(0);
        
        layoutButtons();
	}
	
	/**
	 * Only the first button with the id is changed, whereas setButtonUvIndex below updates every
	 * match.
	 */
	public void setButtonState(int id, int state) {
		for (int i = 0; i < buttonCount; ++i) {
			if (buttons[i].id == id) {
				buttons[i].setState(state);
				break;
			}
		}
	}
	
	public void setButtonTouchable(int id, Boolean touchable) {
		for (int i = 0; i < buttonCount; ++i) {
			if (buttons[i].id == id) {
				buttons[i].setTouchable(touchable);
				break;
			}
		}
	}
	
	public void setPreferences(final SharedPreferences pref) {
		OverlayRenderer.prefs = pref;
		layoutButtons();
	}
	
	public void init(int[] prog, int[][] uniformLocs, int[][] attribLocs, int texId, final Context context, MyRenderer r)
	{		
		unit = 0.30f;
		programs = prog;
		uniformLocations = uniformLocs;
		attribLocations = attribLocs;
		textureId = texId;
		
		scrollX = 0.0f;
		rotation = 0.0f;
		
		rotating = false;
		
		matrix = new Matrix4f();
		
		renderer = r;
	}
	
	public void toggle() {
		if (!engaged) {
			engage();
		}
		else {
			disengage();
		}
	}
	
	public void setButtonUvIndex(int id, int uv) {
		for (int i = 0; i < buttonCount; ++i) {
			if (buttons[i].id == id) {
				buttons[i].setUvIndex(uv);
			}
		}
	}
	
	/**
	 * Disengages once the group's first button has fully faded in.
	 */
	public void endIfFaded() {
		if (buttons[groupStart].alpha >= 1.0f && engaged) {
			disengage();
		}
	}
	
	/**
	 * Each fadeIn sets state 4 and marks the sprite active, so draw raises its alpha by fadeStep
	 * per frame.
	 */
	public void engage() {
		engaged = true;
		
		buttons[groupStart].fadeIn();
		buttons[groupStart + 1].fadeIn();
		buttons[groupStart + 2].fadeIn();
		buttons[groupStart + 3].fadeIn();
	}
	
	public void disengage() {
		engaged = false;
		
		buttons[groupStart].fadeOut();
		buttons[groupStart + 1].fadeOut();
		buttons[groupStart + 2].fadeOut();
		buttons[groupStart + 3].fadeOut();
	}
	
	/**
	 * Doubles while engaged: 0.3 becomes 0.6, the width covered by the left and right strips
	 * together.
	 */
	public float getScaledUnit() {
		return ((engaged) ? unit * 2.0f : unit);
	}
	
	public float getBaseUnit() {
		return unit;
	}

	/**
	 * Recreates all ten sprites, so earlier states, presses and uvIndex choices are lost. It reads
	 * prefs, which must be set beforehand.
	 */
	public void layoutButtons() {
		final float HALF_UNIT = unit / 2.0f;
		
		scrollState = 1;
		// The strips start one unit off-screen and move 0.01 per frame in draw, reaching 0 after
		// 30 frames.
		scrollX = -unit;
		
		buttonCount = 6;
		
		for (int i = 0; i < 10; ++i) {
			buttons[i] = new ButtonSprite();
			buttons[i].setActive(false);
		}
		
		Boolean manualSaveOn = prefs.getBoolean("ManualSave", true);
		Boolean autoContrastOn = true;
		
		if (!autoContrastOn) {
			--buttonCount;
		}
		
        final int NUM_FIT_BUTTONS = buttonCount;
        
        float spacing;
        float y;
        
        if (!manualSaveOn && !autoContrastOn) {
        	spacing = 2.0f / (NUM_FIT_BUTTONS + 1.0f);
        	y = 1.0f - spacing;
        }
        else {
        	// With six slots the spacing is 2/6, so rows sit at about 0.833, 0.5, 0.167, -0.167,
        	// -0.5 and -0.833. When button 8 is skipped, the bottom slot is left empty because the
        	// spacing still counts it.
        	spacing = 2.0f / NUM_FIT_BUTTONS;
        	y = 1.0f - spacing / 2.0f;
        }
        
        int[] ordering = {0, 2, 4, 6, 8, 10};
        
        float x = -1.0f + unit * 0.5f;
        
        buttonCount = 0;
        
        for (int i = 0; i < 6; ++i) {
        	// button 8 is only shown when manual saving is on
        	if (ordering[i] == 8 && !manualSaveOn)
        		continue;
        	
        	if (ordering[i] == 10 && !autoContrastOn)
        		continue;
        	
			// Each button's target is x -0.85, but it starts at -1.15 in state 1, so it slides
			// right 0.01 per update and arrives after 30 updates.
			buttons[buttonCount].init(ordering[i], x, y);
			buttons[buttonCount].posX = -1.0f - unit / 2.0f;
			buttons[buttonCount].setState(1);
						
			++buttonCount;
			
			y -= spacing;	
		}
        
        // Counts without a case keep the previous halfSize.
        switch (buttonCount) {
        case 4:
        	halfSize = 0.0620f;
        	break;
        case 5:
        	halfSize = 0.0570f;
        	break;
        case 6:
        	halfSize = 0.0520f;
        	break;
        }
        
        buildFullQuad();
        
        // The group takes the slots right after the column, so buttonCount at this point decides
        // groupStart.
        groupStart = buttonCount;
        
        // x -0.55 is the centre of the right strip, and starting at the third row's y keeps the
        // group aligned with rows 3 to 5 of the column.
        x =  -1.0f + unit + HALF_UNIT;
        y = buttons[2].posY;
        
        buttons[buttonCount].init(12, x, y);
        // reset hides the group at alpha 0 until engage fades it in.
        buttons[buttonCount].reset();
        ++buttonCount;
        
        buttons[buttonCount].init(14, x, y - spacing);
        buttons[buttonCount].reset();
        ++buttonCount;
        
        buttons[buttonCount].init(16, x, y - spacing * 2.0f);
        buttons[buttonCount].reset();
        ++buttonCount;
        
        engaged = false;
	}
	
	public void releasePresses() {
		for (int i = 0; i < buttonCount; ++i) {
			buttons[i].setPressed(false);
		}
	}
	
	public void draw() {
				
		// Steps 5 degrees per frame toward targetRotation and stops once the gap measured before
		// the step is under 5.1; going from 0 to 90 takes 18 frames.
		if (rotating) {
			float diff = targetRotation - rotation;
			
			if (diff < 0.0f) {
				rotation -= 5.0f;
			}
			else {
				rotation += 5.0f;
			}
			
			if (diff < 0.0f)
				diff = -diff;
			
			if (diff < 5.1f)
				rotating = false;
		}
		
		 // The strips use program 11, shifted by scrollX. The right strip takes 0.4 of the group's
		 // alpha, so it fades with the buttons.
		 GLES20.glUseProgram(programs[11]);
		 	 
	        matrix.loadTranslate(scrollX, 0.0f, 0.0f);
	        
	        GLES20.glUniformMatrix4fv(uniformLocations[11][MyRenderer.U_MATRIX_P], 1, false, matrix.getArray(), 0);
	        
	        GLES20.glVertexAttribPointer(attribLocations[11][0], 2, GLES20.GL_FLOAT, false, 8, leftQuad);
	        GLES20.glEnableVertexAttribArray(attribLocations[11][0]);  	    	    
	        GLES20.glUniform1f(uniformLocations[11][MyRenderer.U_FADE], 0.5f);   	       
	        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	       	    	    
	        if (engaged) {
	        	GLES20.glVertexAttribPointer(attribLocations[11][0], 2, GLES20.GL_FLOAT, false, 8, rightQuad);
	       	    GLES20.glEnableVertexAttribArray(attribLocations[11][0]);  	    	    
	       	    GLES20.glUniform1f(uniformLocations[11][MyRenderer.U_FADE], buttons[groupStart].alpha * 0.4f);   	        
	       	    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	        }	        
	        
				
	     GLES20.glUseProgram(programs[MyRenderer.SPRITE_PROGRAM]);
	        
	        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
	        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
	        GLES20.glUniform1i(uniformLocations[MyRenderer.SPRITE_PROGRAM][MyRenderer.U_TEXTURE], 0);
	        
	       GLES20.glVertexAttribPointer(attribLocations[MyRenderer.SPRITE_PROGRAM][0], 2, GLES20.GL_FLOAT, false, 8, fullQuad);
	        GLES20.glEnableVertexAttribArray(attribLocations[MyRenderer.SPRITE_PROGRAM][0]);
	        
	        // scrollX advances here, after the strips were drawn, so its change shows in the next
	        // frame.
	        switch (scrollState) {
	        case 0:
	        	break;
	        case 1:
	        	scrollX += 0.01f;
	        	
	        	if (scrollX >= 0.0f) {
	        		scrollState = 0;
	        		scrollX = 0.0f;
	        	}
	        	
	        	break;
	        }
	        	        
	        for (int i = 0; i < buttonCount; ++i) {
	        	if (!buttons[i].isActive())
	        		continue;
	        	
	        	// update runs before drawing, so the sprite shows its new position and alpha in
	        	// this frame.
	        	int sound = buttons[i].update();
	        	
	        	if (sound != 13) {
	        		renderer.soundPlayer.playSound(sound);
	        	}	        	
	        	
	        	matrix.loadTranslate(buttons[i].posX, buttons[i].posY, 0.0f);
	        		        	
	        	// The y axis is scaled by aspect, and pressed buttons are drawn at 90% size.
	        	if (buttons[i].pressed)
	        		matrix.scale(0.9f, aspect * 0.9f, 1.0f);
	        	else
	        		matrix.scale(1.0f, aspect, 1.0f);
	        	
	        	matrix.rotate(rotation, 0.0f, 0.0f, 1.0f);
	        	
	        	float alpha = buttons[i].alpha;
	        	
	        	// Untouchable or pressed buttons lose 0.4, so full opacity draws at 0.6.
	        	if (!buttons[i].touchable || buttons[i].pressed)
	        		alpha -= 0.4;
	        	
	        	 GLES20.glUniformMatrix4fv(uniformLocations[MyRenderer.SPRITE_PROGRAM][MyRenderer.U_MATRIX_P], 1, false, matrix.getArray(), 0);	        	 
	        	 GLES20.glUniform1f(uniformLocations[MyRenderer.SPRITE_PROGRAM][MyRenderer.U_FADE], alpha);
	        	
	        	 // uvIndex 0 to 3 picks buffers A to D; any other value leaves the attribute
	        	 // pointing at whatever was set last.
	        	 switch (buttons[i].uvIndex) {
	        	 case 0:
	        		 GLES20.glVertexAttribPointer(attribLocations[MyRenderer.SPRITE_PROGRAM][1], 2, GLES20.GL_FLOAT, false, 0, buttons[i].uvBufferA);
	        		 break;
	        	 case 1:
	        		 GLES20.glVertexAttribPointer(attribLocations[MyRenderer.SPRITE_PROGRAM][1], 2, GLES20.GL_FLOAT, false, 0, buttons[i].uvBufferB);
	        		 break;
	        	 case 2:
	        		 GLES20.glVertexAttribPointer(attribLocations[MyRenderer.SPRITE_PROGRAM][1], 2, GLES20.GL_FLOAT, false, 0, buttons[i].uvBufferC);
	        		 break;
	        	 case 3:
	        		 GLES20.glVertexAttribPointer(attribLocations[MyRenderer.SPRITE_PROGRAM][1], 2, GLES20.GL_FLOAT, false, 0, buttons[i].uvBufferD);
	        		 break;
	        	 }
	        	 GLES20.glEnableVertexAttribArray(attribLocations[MyRenderer.SPRITE_PROGRAM][1]);

	        	 GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	        }
	}
}
