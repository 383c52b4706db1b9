/*
 * Checks both colour pickers by laying each out at a fixed size, feeding it raw touch events and
 * reading back getColor after each one.
 */
package com.ralronex.android.easyshopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerTest {

	/**
	 * EXACTLY specs force the view to the given width and height, and layout puts it at the
	 * origin; the touch coordinates in the tests rely on these sizes.
	 */
	private static <V extends View> V laidOut(V view, int width, int height) {
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
			View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
		return view;
	}

	/**
	 * Calls onTouchEvent directly, without dispatch, and returns whether the view consumed the
	 * event.
	 */
	private static boolean touch(View view, int action, float x, float y) {
		return view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void touchOnTheHueStripSetsTheHueAndTouchesBesideItAreIgnored() {
		// 500 x 60: a strip 430 wide, then the break and the chosen colour's square.
		ColorPicker picker = laidOut(new ColorPicker(RuntimeEnvironment.getApplication()), 500, 60);

		// x 215 is half of the 430-wide strip, and the test expects half the strip to be hue 180,
		// cyan.
		touch(picker, MotionEvent.ACTION_DOWN, 215, 30);
		assertEquals(Color.CYAN, picker.getColor());

		// x 0 is the strip's start, hue 0, red.
		touch(picker, MotionEvent.ACTION_MOVE, 0, 10);
		assertEquals(Color.RED, picker.getColor());

		// x 470 is past the strip's 430, so the event is not consumed and the colour is kept.
		assertFalse(touch(picker, MotionEvent.ACTION_DOWN, 470, 30));
		assertEquals(Color.RED, picker.getColor());
	}

	@Test
	public void hsvPickerAreaSetsHueAndSaturationAndTheBarSetsBrightness() {
		// 300 x 200: a 200 wide square shifted 50 right; area 200 x 152, bar 152 x 38 at y 162.
		HSVColorPicker picker = laidOut(new HSVColorPicker(RuntimeEnvironment.getApplication()), 300, 200);

		// x 150 is the middle of the square (50 + 200 / 2), giving hue 180; y 0 at the top gives
		// full saturation.
		touch(picker, MotionEvent.ACTION_DOWN, 150, 0);
		assertEquals(Color.CYAN, picker.getColor());

		// The bar starts at x 50, and 76 of its 152 width gives brightness 0.5; hue and saturation
		// are kept.
		touch(picker, MotionEvent.ACTION_MOVE, 50 + 76, 170);
		assertEquals(Color.HSVToColor(new float[] {180f, 1f, 0.5f}), picker.getColor());

		// ACTION_UP also sets the colour: y 76 of the area's 152 height gives saturation 0.5,
		// where y 0 gave 1, and the brightness from the bar is kept.
		touch(picker, MotionEvent.ACTION_UP, 150, 76);
		assertEquals(Color.HSVToColor(new float[] {180f, 0.5f, 0.5f}), picker.getColor());
	}
}
