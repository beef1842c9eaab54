/*
 * Scrolls a single LinearLayout that receives every view passed to addView, and frames the row at
 * selectedIndex with 1px lines. onLayout takes the row height from the children and records the
 * view's width and height, which draw then uses for the lines. setIndexOfSelChild only stores the
 * index, so the frame moves at the next redraw.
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

public class RecomScrollView extends ScrollView{
	private LinearLayout container;
	private int top;
	private int left;
	private int maxWidth = 0;
	private int maxHeight = 0;
	private int itemHeight = 0;
	int width = 0 , height = 0 ;
	int selectedIndex = 0;
	private Paint linePaint = new Paint();
	public RecomScrollView(Context context, AttributeSet attrs){
		super(context, attrs);
		linePaint.setStyle(Paint.Style.FILL);
		linePaint.setAntiAlias(true);
		linePaint.setColor(Color.parseColor("#e0e0e0")); 
		linePaint.setTextSize(16);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(1);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		// Added through super so the overridden addView does not try to put the container into
		// itself.
		super.addView(container);
	}
	
	public void clearChildren(){
		container.removeAllViews();
	}
	@Override
	public void addView(View v){
		// maxHeight is reset to the new view's measured height, so the next onLayout compares
		// child bottoms against that instead of the earlier maximum.
		maxHeight = v.getMeasuredHeight();
		if (v != null) {
			container.addView(v);
		}
	}
	@Override 
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// With selectedIndex 2 and itemHeight 50, the right edge is drawn from 0 to 100 and from
		// 150 to the bottom, leaving a gap beside the selected row, and full-width lines at y 100
		// and 150 close it above and below.
		canvas.drawLine(width, 0, width, selectedIndex * itemHeight, linePaint);
		canvas.drawLine(width, (selectedIndex + 1)* itemHeight, width, height, linePaint);
		canvas.drawLine(0, selectedIndex * itemHeight, width, selectedIndex * itemHeight, linePaint);
		canvas.drawLine(0, (selectedIndex + 1)* itemHeight, width, (selectedIndex + 1)* itemHeight, linePaint);
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = container.getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = container.getChildAt(i);
			final int childRight = (int) child.getX() + child.getMeasuredWidth();
			final int childBottom = (int) child.getY() + child.getMeasuredHeight();
			// Each child overwrites itemHeight, so the last child's height sets the row size draw
			// uses for every row.
			itemHeight = child.getMeasuredHeight();
			if (childRight > maxWidth){
				maxWidth =  childRight;
				container.setMinimumWidth(childRight);
			}
			if(childBottom > maxHeight){
				maxHeight = childBottom;
				container.setMinimumHeight(childBottom);
			}
		}
		// Bounds are taken from the position and size the parent assigned in this layout pass.
		left = l;
		top = t;
		width = r - l;
		height = b - t;
		this.setLeft(left);
		this.setRight(left + width);
		this.setTop(top);
		this.setBottom(top + height);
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
	public void setIndexOfSelChild(int selectedIndex){
		this.selectedIndex = selectedIndex;
	}
	
	public void setOrientation(int orientation){
		container.setOrientation(orientation);
	}
}
