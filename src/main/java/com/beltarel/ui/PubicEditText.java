/*
 * An EditText that draws a one-pixel line along its bottom row, one colour while it has focus and
 * another while it does not. onFocusChanged records the focus state and redraws, and onDraw picks
 * the colour from that flag.
 */
package com.beltarel.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

import com.beltarel.R;

public class PubicEditText extends EditText{
	
	private Paint paint;
	private boolean isFocuse = false;
	public PubicEditText(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	@Override
	public void onDraw(android.graphics.Canvas canvas){
		super.onDraw(canvas);
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		// glay4 is used while focused and green_actionbar otherwise; a new Paint is built on every
		// draw.
		if (isFocuse) {
			paint.setColor(getResources().getColor(R.color.glay4));
		}else {
			paint.setColor(getResources().getColor(R.color.green_actionbar));
		}
		paint.setDither(true);
		// underline along the bottom edge
		canvas.drawLine(0, getHeight()-1, getWidth()-1, getHeight()-1,paint);
	};
	
	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		isFocuse = focused;
		// invalidate makes onDraw run again, so the line takes the new colour as soon as focus
		// changes.
		invalidate();
	}
	
}
