/*
 * Tests of the overlay's button layout, its hit testing and menu group, and the ButtonSprite fade
 * and slide states. The overlay helper writes ManualSave before setPreferences, so the layout it
 * builds follows that flag. ids reads only the first buttonCount entries of buttons.
 */
package com.nortara.bluristic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OverlayRendererTest {

	static OverlayRenderer overlay(boolean manualSave) {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("BluristicSave1", Context.MODE_PRIVATE);
		prefs.edit().putBoolean("ManualSave", manualSave).commit();
		OverlayRenderer overlay = new OverlayRenderer();
		// Twenty-entry arrays and null for the last two arguments are enough for layout and hit
		// testing.
		overlay.init(new int[20], new int[20][20], new int[20][20], 0, null, null);
		overlay.setPreferences(prefs);
		return overlay;
	}

	static int[] ids(OverlayRenderer overlay) {
		int[] ids = new int[overlay.buttonCount];
		for (int i = 0; i < ids.length; ++i)
			ids[i] = overlay.buttons[i].id;
		return ids;
	}

	@Test
	public void layoutStacksTheColumnAndPutsTheGroupBesideIt() {
		OverlayRenderer overlay = overlay(true);
		// With ManualSave on there are nine buttons, and the column runs from 0.8333 down to
		// −0.8333 in steps of 0.3333. Button 0 starts 0.3 left of its target, at −1.15, and the
		// group starts 0.3 right of it, at −0.55. Button 8 sits two steps below button 2.
		assertArrayEquals(new int[] {0, 2, 4, 6, 8, 10, 12, 14, 16}, ids(overlay));
		assertEquals(0.8333f, overlay.buttons[0].posY, 0.001f);
		assertEquals(-0.8333f, overlay.buttons[5].posY, 0.001f);
		assertEquals(-0.85f, overlay.buttons[0].targetX, 0.001f);
		assertEquals(-1.15f, overlay.buttons[0].posX, 0.001f);
		assertEquals(-0.55f, overlay.buttons[6].posX, 0.001f);
		assertEquals(overlay.buttons[2].posY - 2 * 0.3333f, overlay.buttons[8].posY, 0.001f);
		assertFalse(overlay.buttons[6].isActive());
		assertEquals(0.052f, overlay.halfSize, 0.0f);

		overlay = overlay(false);
		// Without ManualSave, id 8 is dropped, button 4 sits at 0.8333 − 4 × 0.3333 = −0.5, and
		// halfSize grows to 0.057.
		assertArrayEquals(new int[] {0, 2, 4, 6, 10, 12, 14, 16}, ids(overlay));
		assertEquals(-0.5f, overlay.buttons[4].posY, 0.001f); // six-slot spacing, bottom slot empty
		assertEquals(0.057f, overlay.halfSize, 0.0f);
	}

	@Test
	public void hitTestTakesTheFirstTouchableButtonAndAMissClosesTheGroup() {
		OverlayRenderer overlay = overlay(true);
		ButtonSprite capture = overlay.buttons[0];
		// A hit within 0.15 of the button's centre returns its id and marks it pressed. At 0.16
		// away it is a miss, reported as 18.
		assertEquals(0, overlay.hitTest(capture.posX + 0.15f, capture.posY - 0.15f));
		assertTrue(capture.pressed);
		assertEquals(18, overlay.hitTest(capture.posX + 0.16f, capture.posY));
		overlay.releasePresses();
		assertFalse(capture.pressed);

		// A button made untouchable misses even at its centre.
		overlay.setButtonTouchable(0, false);
		assertEquals(18, overlay.hitTest(capture.posX, capture.posY));

		// Toggling opens the group with a scaled unit of 0.6, so button 6, id 12, can be hit. A
		// miss closes the group and sets button 6 to state 5.
		overlay.toggle();
		assertTrue(overlay.engaged);
		assertEquals(0.6f, overlay.getScaledUnit(), 0.0001f);
		assertEquals(12, overlay.hitTest(overlay.buttons[6].posX, overlay.buttons[6].posY));
		assertEquals(18, overlay.hitTest(0.5f, 0.5f));
		assertFalse(overlay.engaged);
		assertEquals(5, overlay.buttons[6].state);
	}

	@Test
	public void buttonSpriteFadesSlidesAndReportsArrival() {
		ButtonSprite button = new ButtonSprite();
		button.init(4, -0.85f, 0.5f);
		button.reset();
		// After fadeIn the sprite stays in state 4 for 12 updates and reaches state 0 with alpha 1
		// on the 13th. fadeOut then takes 13 updates to leave it inactive with alpha 0.
		button.fadeIn();
		for (int i = 0; i < 12; ++i)
			button.update();
		assertEquals(4, button.state);
		button.update();
		assertEquals(0, button.state);
		assertEquals(1.0f, button.alpha, 0.0f);

		button.fadeOut();
		for (int i = 0; i < 13; ++i)
			button.update();
		assertFalse(button.isActive());
		assertEquals(0.0f, button.alpha, 0.0f);

		// From state 6 the sprite returns to its initial x of −0.85, and exactly one update on the
		// way returns 7. The cap of 100 updates keeps a failure from hanging the test.
		button.setState(6);
		button.alpha = 1.0f;
		int sounds = 0, updates = 0;
		while (button.state != 0 && updates < 100) {
			if (button.update() == 7)
				++sounds;
			++updates;
		}
		assertEquals(1, sounds);
		assertEquals(-0.85f, button.posX, 0.0f);

		// From state 1 at x −1.0, every update returns 13 until state 0.
		button.posX = -1.0f;
		button.setState(1);
		while (button.state != 0)
			assertEquals(13, button.update());
	}
}
