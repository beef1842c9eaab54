/*
 * Scrolls one LinearLayout that receives every view passed to addView, and outlines the row at
 * selectedIndex with 1px lines. Unlike onLayout, onMeasure is what sets width and height: only an
 * EXACTLY spec updates them, so draw uses the last exact size, starting from zero.
 */
package com.beltarel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class RightLineScrollView extends ScrollView{
	private LinearLayout container;
	private int top;
	private int left;
	private int maxWidth=0;
	private int maxHeight=0;
	private int itemHeight=0;
	int width=0,height=0;
	int selectedIndex=0;
	private Paint linePaint=new Paint();
	
	
	public RightLineScrollView(Context context, AttributeSet attrs){
		super(context, attrs);
		linePaint.setStyle(Paint.Style.FILL);
		linePaint.setAntiAlias(true);
		linePaint.setColor(Color.parseColor("#e0e0e0")); 
		linePaint.setTextSize(16);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(1);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		// Added through super so the override does not route the container into itself.
		super.addView(container);
	}
	@Override
	public void addView(View v){
		// Resetting maxHeight makes the next layout compare child bottoms against this view's
		// height rather than the earlier maximum.
		maxHeight = v.getMeasuredHeight();
		if(v!=null){
			container.addView(v);
		}
	}
	@Override 
	public void draw(Canvas canvas) {
		super.draw(canvas);
		
		// The right-edge line skips the selected row's span, from selectedIndex*itemHeight to
		// (selectedIndex+1)*itemHeight; index 1 with rows of 40 leaves 40 to 80 open, and the two
		// horizontal lines border that span.
		canvas.drawLine(width, 0, width, selectedIndex*itemHeight, linePaint);
		canvas.drawLine(width, (selectedIndex+1)*itemHeight, width, height, linePaint);
		canvas.drawLine(0, selectedIndex*itemHeight, width, selectedIndex*itemHeight, linePaint);
		canvas.drawLine(0, (selectedIndex+1)*itemHeight, width, (selectedIndex+1)*itemHeight, linePaint);
		
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = container.getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = container.getChildAt(i);
			final int childRight=(int) child.getX()+child.getMeasuredWidth();
			final int childBottom=(int) child.getY()+child.getMeasuredHeight();
			// The last child's measured height becomes the row height for every row.
			itemHeight=child.getMeasuredHeight();
			if(childRight>maxWidth){
				maxWidth=childRight;
				// setMinimumWidth and setMinimumHeight keep the container at least as large as the
				// farthest child extent seen so far.
				container.setMinimumWidth(childRight);
			}
			if(childBottom>maxHeight){
				maxHeight=childBottom;
				container.setMinimumHeight(childBottom);
			}
		}
		// Bounds follow the position and size given by the parent.
		this.setLeft(l);
		this.setRight(r);
		this.setTop(t);
		this.setBottom(b);
		super.onLayout(changed, l, t, r, b);
	}
	@Override 
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 
		super.onMeasure(widthMeasureSpec, heightMeasureSpec); 
		int measureModeWidth = MeasureSpec.getMode(widthMeasureSpec); 
		int measureModeHeight = MeasureSpec.getMode(heightMeasureSpec); 
		int measureSizeWidth = MeasureSpec.getSize(widthMeasureSpec); 
		int measureSizeHeight = MeasureSpec.getSize(heightMeasureSpec); 
		if (measureModeWidth == MeasureSpec.EXACTLY) { 
		width = measureSizeWidth; 
		} 
		if(measureModeHeight == MeasureSpec.EXACTLY) { 
			height= measureSizeHeight; 
		}
	}
	public void setIndexOfSelChild(int index){
		this.selectedIndex=index;
	}
	
	public void setOrientation(int orient){
		container.setOrientation(orient);
	}
}
