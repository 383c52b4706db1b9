/*
 * A custom view that draws a horizontal hue strip of 32 slices, with a filled circle to its right
 * previewing the chosen colour. Touches inside the strip set the hue from the x position and
 * redraw the view. Saturation and value stay at 1, so only the hue ever changes. onMeasure
 * computes the strip and preview geometry that drawing and hit testing both read, so those fields
 * are zero until the view has been measured.
 */
package com.ralronex.android.easyshopping;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPicker extends View {

    /**
     * HSV triple: index 0 is the hue in degrees (0 to below 360), and indices 1 and 2 are
     * saturation and value, set to 1 by init.
     */
    float[] mChosenColor;
    
    static final int GRADIENT_SLICES_COUNT = 32;
    
    private int mColorChooserWidth;
    private int mColorChooserHeight;
    private int mChosenColorWidth;
    private int mChosenColorHeight;
    private int mLeftShift;
    
    static final int BREAK_SIZE = 10;
    
    public ColorPicker(Context context) {
    	super(context);
    	init();
    }

    public ColorPicker(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
        init();
    }

    public ColorPicker(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	init();
    }

    /**
     * Only the hue of the argument is kept and its saturation and value are discarded. A grey has
     * hue 0 under colorToHSV, so getColor then returns pure red.
     */
    public void setColor(int color) {
    	float []tmp = new float[3];
    	Color.colorToHSV(color, tmp);
    	mChosenColor[0] = tmp[0];
    	invalidate();
    }
    
    public int getColor() {
    	return Color.HSVToColor(mChosenColor);
    }
    
    void init() {
    	mChosenColor = new float[3];
    	mChosenColor[0] = 0f;
    	mChosenColor[1] = 1f;
    	mChosenColor[2] = 1f;
    }
    
	@Override protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		drawChosenColor(canvas);
		drawColorChooser(canvas);
	}
	
	Rect getColorChooserRect() {
		return new Rect(mLeftShift, 0, mLeftShift + mColorChooserWidth, mColorChooserHeight);
	}
	
	private void drawColorChooser(Canvas canvas) {
		for (int i = 0; i < GRADIENT_SLICES_COUNT; i++) {
			drawColorChooserGradientSlice(canvas, i);
		}
	}
	
	private void drawColorChooserGradientSlice(Canvas canvas, int i) {
		Rect rect = getColorChooserRect();
		// Slice i gets hue 360/32*i, i.e. 11.25 degrees per slice, so slice 31 is 348.75.
		int color = Color.HSVToColor(new float[] {360f / GRADIENT_SLICES_COUNT * i, mChosenColor[1], mChosenColor[2]});
		
		int w = rect.width();
		// Integer division truncates, so each slice is made one pixel wider and overlaps the next
		// to leave no gaps. With w=310, slices are 10 wide and slice 1 starts at 9 while slice 2
		// starts at 310*2/32=19.
		int rectWidth = w / GRADIENT_SLICES_COUNT + 1;
		int left = rect.left + w * i / GRADIENT_SLICES_COUNT;
		int right = left + rectWidth;
		int top = rect.top;
		int bottom = rect.bottom;

		Rect gradientRect = new Rect(left, top, right, bottom);
		
		Paint p = new Paint();
		p.setColor(color); 
       	canvas.drawRect(gradientRect, p);
	}
	
	Rect getChosenColorRect() {
		int top = 0;
		// Starts BREAK_SIZE pixels right of the strip. Its width is mChosenColorWidth, which
		// onMeasure sets to the full view width.
		int left = mLeftShift + mColorChooserWidth + BREAK_SIZE; 
		int right = left + mChosenColorWidth;
		int bottom = top + mChosenColorHeight;
		
		return new Rect(left, top, right, bottom);
	}
	
	private void drawChosenColor(Canvas canvas) {
		Paint p = new Paint();
		p.setColor(Color.HSVToColor(mChosenColor));
		// The circle's diameter equals the strip height, and its centre sits one radius past the
		// strip plus the gap, so it fills the square reserved beside the strip.
		int x = mColorChooserWidth + BREAK_SIZE + mColorChooserHeight / 2;
		int y = mColorChooserHeight / 2;
		int r = mColorChooserHeight / 2;
		canvas.drawCircle(x, y, r, p);
	}
	
	@Override 
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		// The preview square's side is min(h, w/5). For example, w=500 and h=150 give 100, a strip
		// 500-10-100=390 wide and 100 high.
		int chosenColorSquare = h;
		if (w / 5 < h) {
			chosenColorSquare = w / 5;
		}
		mColorChooserWidth = w - BREAK_SIZE - chosenColorSquare;
		mColorChooserHeight = chosenColorSquare;
		mChosenColorWidth = w;
		mChosenColorHeight = chosenColorSquare;
		mLeftShift = 0;

		setMeasuredDimension(w, h);
	}
	
	@Override
	 public boolean onTouchEvent(MotionEvent event)
    {
		boolean handled = false;
		int x = (int) event.getX();
		int y = (int) event.getY();
		int action = event.getAction();
		// Down, move and up all pick a colour, so dragging along the strip updates the hue
		// continuously. Other actions are left unhandled.
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			handled = colorChooserTouched(x, y, action);
			break;
		}

		return handled;
    }
	
	private boolean colorChooserTouched(int x, int y, int action) {
		boolean res = false;
		Rect rect = getColorChooserRect();
		// Rect.contains excludes the right edge, so x-left stays below the width and the hue stays
		// below 360.
		if (rect.contains(x, y)) {
			chooseColor(rect, x, y);
			invalidate();
			res = true;
		}
		return res;
	}
	
	private void chooseColor(Rect rect, int x, int y) {
		// Fraction of the strip width at x. For example, with width 390, x=195 gives 0.5 and a hue
		// of 180.
		float hof = (float) (x - rect.left) / rect.width(); 
		mChosenColor[0] = 360f * hof;
	}
}
