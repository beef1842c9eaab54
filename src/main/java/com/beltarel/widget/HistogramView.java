/*
 * Draws a left axis and a bottom axis inside the view's padding with a grey anti-aliased paint.
 * setChartType stores the type and asks for a redraw; onDraw reads only the size and padding.
 */
package com.beltarel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The frame of a bar chart: a vertical and a horizontal axis. Callers only set the chart type and
 * hand it no data, so no bars are drawn.
 */
public class HistogramView extends View {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int chartType;

	public HistogramView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GRAY);
		// The stroke is two density-independent pixels: at density 3.0 the lines are 6 px wide.
		paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
	}

	public void setChartType(int chartType) {
		this.chartType = chartType;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int right = getWidth() - getPaddingRight();
		int bottom = getHeight() - getPaddingBottom();
		canvas.drawLine(left, top, left, bottom, paint);
		canvas.drawLine(left, bottom, right, bottom, paint);
	}
}
