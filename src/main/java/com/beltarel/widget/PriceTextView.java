/*
 * Lays out children like a LinearLayout and then draws one vertical line over them, 10px right of
 * the last exact width and as tall as the last exact height.
 */
package com.beltarel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PriceTextView extends LinearLayout{
	/**
	 * Both start at 0 and change only when onMeasure gets an EXACTLY spec; other modes keep the
	 * previous value.
	 */
	int measuredWidth = 0 , measuredHeight = 0;
	private Paint linePaint = new Paint();
	public PriceTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override 
	public void draw(Canvas canvas) {
		// Drawing after super.draw puts the line on top of the children.
		super.draw(canvas);
		linePaint.setStyle(Paint.Style.FILL);
		linePaint.setAntiAlias(true);
		linePaint.setColor(Color.parseColor("#00000000")); 
		linePaint.setTextSize(16);
		linePaint.setTypeface(Typeface.SERIF);
		canvas.drawLine(measuredWidth+10, 0, measuredWidth+10, measuredHeight, linePaint);
		
	}
	
	@Override 
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 
		super.onMeasure(widthMeasureSpec, heightMeasureSpec); 
		int measureModeWidth = MeasureSpec.getMode(widthMeasureSpec); 
		int measureModeHeight = MeasureSpec.getMode(heightMeasureSpec); 
		int measureSizeWidth = MeasureSpec.getSize(widthMeasureSpec); 
		int measureSizeHeight = MeasureSpec.getSize(heightMeasureSpec); 
		if (measureModeWidth == MeasureSpec.EXACTLY) { 
		// Must be this size 
		measuredWidth = measureSizeWidth; 
		} 
		if(measureModeHeight == MeasureSpec.EXACTLY) { 
			measuredHeight= measureSizeHeight; 
		}
	}
}
