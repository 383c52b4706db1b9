/*
 * A custom view for picking a color, holding the choice as an HSV triple. onMeasure sizes a
 * hue/saturation area with a brightness strip and a swatch of the chosen color below it, and
 * onDraw paints all three. Touches inside the area set hue and saturation, touches inside the
 * strip set brightness, and each one triggers a redraw. setColor and getColor convert between the
 * triple and an ARGB int.
 */
package com.ralronex.android.easyshopping;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class HSVColorPicker extends View {

	/**
	 * Gap in pixels between the hue area and the lower row, and between the strip and the swatch.
	 */
	static final int BREAK_SIZE = 10;
	/**
	 * The hue area is drawn as this many vertical slices, each one hue fading to gray from top to
	 * bottom.
	 */
	static final int GRADIENT_SLICES_COUNT = 32;

	private int mColorChooserHeight;
	private int mColorChooserWidth;

	private int mBrightnessChooserHeight;
	private int mBrightnessChooserWidth;

	private int mChosenColorHeight;
	private int mChosenColorWidth;

	/**
	 * Horizontal offset that centers the hue area within the measured width.
	 */
	private int mLeftShift;

	/**
	 * HSV values: hue 0 to 360, saturation 0 to 1, brightness 0 to 1.
	 */
	float[] mChosenColor;

	public HSVColorPicker(Context context) {
		super(context);
		init();
	}

	public HSVColorPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public HSVColorPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void setColor(int color) {		
		Color.colorToHSV(color, mChosenColor);
		invalidate();
	}

	public int getColor() {
		return Color.HSVToColor(mChosenColor);
	}

	void init() {
		mChosenColor = new float[3];
		Color.colorToHSV(Color.RED, mChosenColor);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		drawChosenColor(canvas);

		drawBrightnessChooser(canvas);

		drawColorChooser(canvas);
	}

	Rect getColorChooserRect() {
		return new Rect(mLeftShift, 0, mLeftShift + mColorChooserWidth, mColorChooserHeight);
	}

	private void drawColorChooser(Canvas canvas) {
		for (int i = 0; i < GRADIENT_SLICES_COUNT; i++)
			drawColorChooserGradientSlice(canvas, i);
	}

	private void drawColorChooserGradientSlice(Canvas canvas, int i) {
		Rect fullRect = getColorChooserRect();
		int startColor = Color.HSVToColor(new float[] {
				(float) i / GRADIENT_SLICES_COUNT * 360f, 1.0f, 1.0f });
		int endColor = Color.GRAY;

		// The +1 makes neighbouring slices overlap by one pixel so integer rounding leaves no
		// gaps: with width 200 each slice is 7 wide and slice 5 starts at 31.
		int sliceWidth = fullRect.width() / GRADIENT_SLICES_COUNT + 1;
		int left = fullRect.left + i * fullRect.width() / GRADIENT_SLICES_COUNT;
		Rect rect = new Rect(left, fullRect.top, left + sliceWidth, fullRect.bottom);

		final Paint paint = new Paint();
		Shader shader = new LinearGradient(0, 0, 0, rect.bottom, startColor, endColor, Shader.TileMode.CLAMP);
		paint.setShader(shader);
		canvas.drawRect(rect, paint);
	}

	Rect getBrightnessChooserRect() {
		int top = mColorChooserHeight + BREAK_SIZE;
		int left = mLeftShift;
		return new Rect(left, top, left + mBrightnessChooserWidth, top + mBrightnessChooserHeight);
	}

	private void drawBrightnessChooser(Canvas canvas) {
		int startColor = getBrightnessChooserStartColor();
		int endColor = Color.BLACK;

		final Paint paint = new Paint();
		Rect rect = getBrightnessChooserRect();
		// Horizontal gradient from full brightness at the left to black at the right, matching how
		// chooseBrightness maps x.
		Shader shader = new LinearGradient(rect.left, 0, rect.right, 0, startColor, endColor, Shader.TileMode.CLAMP);
		paint.setShader(shader);
		canvas.drawRect(rect, paint);
	}

	Rect getChosenColorRect() {		
		int top = mColorChooserHeight + BREAK_SIZE;
		int left = mLeftShift + mBrightnessChooserWidth + BREAK_SIZE;
		return new Rect(left, top, left + mChosenColorWidth, top + mChosenColorHeight);
	}

	private void drawChosenColor(Canvas canvas) {
		final Paint paint = new Paint();
		paint.setColor(Color.HSVToColor(mChosenColor));
		Rect rect = getChosenColorRect();
		canvas.drawRect(rect, paint);
	}

	private int getBrightnessChooserStartColor() {
		// The current hue and saturation at full brightness, so the strip varies in brightness
		// only.
		return Color.HSVToColor(new float[] {mChosenColor[0], mChosenColor[1], 1.0f});				
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int w = getMeasuredWidth();
		int h = getMeasuredHeight();

		// With w=300 and h=250: side 250, available 240, hue area 250x192, strip 192x48, swatch
		// 48x48, left shift 25.
		mColorChooserWidth = Math.min(w, h);

		int availableHeight = mColorChooserWidth - BREAK_SIZE;
		// Clamped so a view smaller than the gap gets zero sizes instead of negative ones.
		if (availableHeight < 0) 
			availableHeight = 0;
		
		mColorChooserHeight = availableHeight/5*4;

		mBrightnessChooserWidth = availableHeight/5*4;
		mBrightnessChooserHeight = availableHeight/5;

		mChosenColorWidth = availableHeight/5; 
		mChosenColorHeight = availableHeight/5;

		mLeftShift = (w - mColorChooserWidth) / 2; 
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		int x = (int) event.getX();
		int y = (int) event.getY();
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_MOVE:
			// The hue area is tested first and the brightness strip second; touches on the swatch
			// return false.
			result = colorChooserTouched(x, y, action);

			// Continue processing because the touch is not in color chooser.
			if (!result)
				result = brightnessChooserTouched(x, y, action);			
			break;
		}
		return result;
	}

	private boolean brightnessChooserTouched(int x, int y, int action) {
		boolean result;
		final Rect rect = getBrightnessChooserRect();
		if (!rect.contains(x, y)) {
			result = false;			
		} else {
			chooseBrightness(rect, x, y);
			invalidate();
			result = true;
		}
		return result;
	}

	private boolean colorChooserTouched(int x, int y, int action) {
		boolean result;
		final Rect rect = getColorChooserRect();
		if (!rect.contains(x, y)) {
			result = false;			
		} else {
			chooseColor(rect, x, y);
			invalidate();
			result = true;
		}
		return result;
	}

	private void chooseBrightness(Rect rect, int x, int y) {
		// The left edge gives 1 and points further right give less; x-left at a quarter of the
		// width gives 0.75.
		mChosenColor[2] = 1f - (float)(x - rect.left)/rect.width();
	}

	private void chooseColor(Rect rect, int x, int y) {
		// Hue grows with x and saturation falls with y, 1 at the top; in a 200-wide area, x-left
		// of 50 gives hue 90.
		mChosenColor[0] = (((float)(x - rect.left))/rect.width())*360f;
		mChosenColor[1] = 1f-(((float)(y - rect.top))/rect.height());
	}

}
