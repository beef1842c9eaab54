/*
 * Draws a TextView's text turned 45 degrees counterclockwise about the point one third across and
 * one third down the view.
 */
package com.beltarel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class RotateTextView extends TextView{

	public RotateTextView(Context context) {
		super(context);
		 
	}
	
	 public RotateTextView(Context context, AttributeSet attrs) { 
	        super(context, attrs); 
	    } 
	     
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.rotate(315f, getMeasuredWidth()/3, getMeasuredHeight()/3);
		super.onDraw(canvas);
	}

}
